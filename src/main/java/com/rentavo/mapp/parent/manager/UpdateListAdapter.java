/*
 * Backs the pending-updates list by reading AppState.updateItems directly; each entry is a string
 * map keyed by fields such as appName and appIconUrl. getView binds those fields to a recycled
 * row. It also gives each row new ignore and start listeners that hold its position, so the index
 * matches after recycling. Icon requests pass a RefreshHandler, which redraws the list on any
 * message.
 */
package com.rentavo.mapp.parent.manager;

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
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.tool.ImageCache;

public class UpdateListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private ImageCache imageLoader = null;
  /**
   * Package-private so the click listeners can show toasts and start the download service.
   */
  Context context = null;
  private Handler handler = null;

  public UpdateListAdapter(Context c) {
    context = c;
    inflater = LayoutInflater.from(c);
    imageLoader = new ImageCache();
    handler = new RefreshHandler(this);
  }

  @Override
  public int getCount() {
    // Count and rows both read the shared list live, so changes to updateItems show after the next
    // notifyDataSetChanged.
    return AppState.updateItems.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    UpdateListViewHolder holder;
    // A new row inflates the layout and caches its seven child views in a holder kept as its tag;
    // recycled rows reuse that holder.
    if (convertView == null) {
      holder = new UpdateListViewHolder(this);
      convertView = inflater.inflate(R.layout.managerupdatelistitem, null);
      holder.appIdView = (TextView) convertView.findViewById(R.id.appIdTextView);
      holder.appPassView = (TextView) convertView.findViewById(R.id.appPassTextView);
      holder.appUpdateView = (TextView) convertView.findViewById(R.id.appUpdateTextView);
      holder.iconView = (ImageView) convertView.findViewById(R.id.appIconImageView);
      holder.nameView = (TextView) convertView.findViewById(R.id.appNameTextView);
      holder.versionView = (TextView) convertView.findViewById(R.id.appVersionTextView);
      holder.sizeView = (TextView) convertView.findViewById(R.id.appSizeTextView);
      convertView.setTag(holder);
    } else {
      holder = (UpdateListViewHolder) convertView.getTag();
    }

    // A missing key gives null from the map, and TextView shows null text as empty.
    holder.appIdView.setText(AppState.updateItems.get(position).get("appId"));
    String iconUrl = AppState.updateItems.get(position).get("appIconUrl");
    Drawable iconDrawable = imageLoader.getDrawable(iconUrl, true, handler);
    // A null drawable shows the loading icon until the image arrives.
    if (iconDrawable != null) {
      holder.iconView.setImageDrawable(iconDrawable);
    } else {
      holder.iconView.setImageResource(R.drawable.icon_load);
    }

    holder.nameView.setText(AppState.updateItems.get(position).get("appName"));
    holder.versionView.setText(AppState.updateItems.get(position).get("appVersion"));
    holder.sizeView.setText(AppState.updateItems.get(position).get("appSize"));

    // 为忽略更新按钮设置监听函数
    holder.appPassView.setOnClickListener(new IgnoreUpdateClickListener(this, position));

    // 为开始更新按钮添加监听函数
    holder.appUpdateView.setOnClickListener(new StartUpdateClickListener(this, position));

    return convertView;
  }
}
