/*
 * List adapter for app categories. Each row is a string map with id, name, title, introduction and
 * icon URL, bound through a ClassifyViewHolder that is reused when Android recycles the row. Icons
 * come from this adapter's own ImageCache; when a load finishes, the cache messages
 * ClassifyAdapterHandler, whose notifyDataSetChanged rebinds the rows with the cached drawable.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.tool.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * This cache belongs to the instance, unlike the static one in AppRecommendAdapter, so icons
     * are not shared across category adapters.
     */
    private ImageCache imageLoader = null;

    private Handler handler = null;

    /**
     * ClassifyActivityLoadHandler clears and refills this list from ClassifyActivity.classifyItems
     * before it calls notifyDataSetChanged.
     */
    public List<Map<String, String>> items = new ArrayList<Map<String, String>>();


    public ClassifyAdapter(Context context,
                           List<Map<String, String>> items) {
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageCache();
        handler = new ClassifyAdapterHandler(this);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ClassifyViewHolder holder = null;
        if (convertView == null) {
            // First use of a row: the child views are found once and kept in a holder stored as
            // the row's tag.
            holder = new ClassifyViewHolder(this);
            convertView = inflater.inflate(
                    R.layout.classifyitem, null);
            holder.idView = (TextView) convertView
                    .findViewById(R.id.classifyIdTextView);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.classifyTitleTextView);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.classifyImageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.classifyNameTextView);
            holder.introView = (TextView) convertView
                    .findViewById(R.id.classifyIntroduceTextView);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }

        String imageUrl = items.get(position).get("classifyIconUrl");
        // The id and title are written into views so that ClassifyItemClickListener can read them
        // back from the holder when the row is tapped.
        holder.idView.setText(items.get(position).get("classifyId"));
        holder.nameView.setText(items.get(position).get("classifyName"));
        holder.titleView.setText(items.get(position).get("classifyTitle"));
        holder.introView.setText(items.get(position).get("classifyIntroduce"));

        // Image loading is always requested here. A null result means the icon is not loaded yet,
        // so the placeholder shows until the handler's redraw.
        Drawable cachedImage = imageLoader.getDrawable(imageUrl, true,
                handler);

        if (cachedImage == null) {
            holder.imageView.setImageResource(R.drawable.icon_load);
        } else {
            holder.imageView.setImageDrawable(cachedImage);
        }

        return convertView;
    }

}
