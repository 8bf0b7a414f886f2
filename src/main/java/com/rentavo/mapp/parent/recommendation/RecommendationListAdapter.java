/*
 * List adapter for the apps inside a category list. Rows are string maps in items, icons come from
 * a static image cache, and the download button's label, colour and listener follow the package
 * state from AppFileHelper. A finished icon load messages RecommendationListAdapterHandler, which
 * calls notifyDataSetChanged so getView rebinds with the cached drawable. The two button listeners
 * find their row through the button's Integer position tag, and they report clicks with pageId and
 * sourceId.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.tool.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用分类列表中应用适配器，管理listView每一项显示
 *
 * 优化手段： 提高listView的性能和响应能力，图片异步缓存
 *
 * 主要对象：应用分类列表中应用
 *
 * 优化原理：使用自定义适配器，重复使用convertView，采用holder缓存事先指定的对象。
 */
public class RecommendationListAdapter extends BaseAdapter {

    /**
     * Static, so every instance of this adapter shares one cache.
     */
    public static ImageCache imageLoader = new ImageCache();
    /**
     * Passed to the cache on each lookup; setting it affects all instances at once.
     */
    public static boolean showImages = true;

    private LayoutInflater inflater = null;

    /**
     * Read by position in getView and in both listeners; callers fill it and then call
     * notifyDataSetChanged.
     */
    public List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    private View.OnClickListener downloadListener = null;
    private View.OnClickListener updateListener = null;

    /**
     * Used by the download listener for its toast and to start DlMgrService.
     */
    Context context = null;

    // 统计用的两个数据
    int pageId = 0;
    /**
     * Passed through to LogService by the download listener to tag the click.
     */
    int sourceId = 0;

    /**
     * Given to the image cache so that a finished load can post a redraw to the looper of the
     * thread that built this adapter.
     */
    private Handler handler = null;

    public RecommendationListAdapter(Context context,
                                     List<Map<String, String>> items, int pageId, int sourceId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.pageId = pageId;
        this.sourceId = sourceId;
        handler = new RecommendationListAdapterHandler(this);
        downloadListener = new RecommendationListDownloadClickListener(this);
        // Both listeners are built once and shared by every row, so they depend on the position
        // tag to know which app was tapped.
        updateListener = new RecommendationListUpdateClickListener(this);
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

        RecommendationViewHolder holder = null;
        if (convertView == null) {
            // Inflate and look up the child views only for a new row; the holder kept in the row's
            // tag lets a recycled row skip findViewById.
            holder = new RecommendationViewHolder(this);
            convertView = inflater.inflate(
                    R.layout.recommendationlistitem, null);
            holder.idView = (TextView) convertView
                    .findViewById(R.id.appIdTextView);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.appIconImageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.appNameTextView);
            holder.reasonView = (TextView) convertView
                    .findViewById(R.id.appReasonTextView);
            holder.scoreView = (TextView) convertView
                    .findViewById(R.id.appScoreTextView);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.appSizeTextView);
            holder.downloadView = (TextView) convertView
                    .findViewById(R.id.appDownloadTextView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendationViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind, because a recycled row still carries its old position
        // and the listeners would otherwise act on the wrong app.
        holder.downloadView.setTag(new Integer(position));
        holder.idView.setText(items.get(position).get("appId"));
        String imageUrl = items.get(position).get("appIconUrl");

        // A null result means the icon is not cached yet; the placeholder stands in until the
        // handler's refresh rebinds the row.
        Drawable cachedImage = imageLoader.getDrawable(imageUrl, showImages,
                handler);

        if (cachedImage == null) {
            holder.iconView.setImageResource(R.drawable.icon_load);
        } else {
            holder.iconView.setImageDrawable(cachedImage);
        }

        holder.nameView.setText(items.get(position).get("appName"));
        holder.sizeView.setText(items.get(position).get("appSize"));
        holder.reasonView.setText(items.get(position).get(
                "recommendateReason"));
        holder.scoreView.setText(items.get(position).get("appScore"));

        // State codes 0 to 4 map to download, downloading, install, installed and update; any
        // other value changes nothing on the button.
        int state = AppFileHelper.getAppState(items.get(position).get(
                ("packageName")));
        if (state == 0) {
            // The two leading spaces are part of the label, and the download listener matches this
            // exact string to log a download.
            holder.downloadView.setText("  下载");
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn1);
            holder.downloadView.setClickable(true);
            holder.downloadView.setOnClickListener(downloadListener);
        } else if (state == 1) {
            // Marked not clickable while downloading, so a listener left from an earlier bind does
            // not fire.
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("下载中");
            holder.downloadView.setTextColor(Color.GRAY);
            holder.downloadView.setClickable(false);
        } else if (state == 2) {
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("安装");
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setClickable(true);
            // Install is the only state that uses updateListener.
            holder.downloadView.setOnClickListener(updateListener);
        } else if (state == 3) {
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("已安装");
            holder.downloadView.setTextColor(Color.GRAY);
            holder.downloadView.setClickable(false);
        } else if (state == 4) {
            // Update reuses downloadListener; the "  更新" label, with two leading spaces, is what
            // makes it log an update instead of a download.
            holder.downloadView.setText("  更新");
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn1);
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setClickable(true);
            holder.downloadView.setOnClickListener(downloadListener);
        }
        return convertView;
    }

}
