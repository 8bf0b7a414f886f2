/*
 * Backs the manager screen's list of downloaded install packages. ListRefreshTask fills items from
 * AppState.installList, and getView binds each ApkFileInfo to a recycled row. Icons are requested
 * from ImageCache with this adapter's RefreshActivityHandler. Each row's delete button gets an
 * UninstallConfirmClickListener that holds the row's position.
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
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.tool.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class InstallListAdapter extends BaseAdapter {

  /**
   * A copy of AppState.installList that ListRefreshTask refreshes. It holds ApkFileInfo objects,
   * which are cast on every bind.
   */
  public List<Object> items = new ArrayList<Object>();
  private LayoutInflater inflater;
  private ImageCache imageLoader = null;
  private Handler handler = null;

  public InstallListAdapter(Context c) {
    inflater = LayoutInflater.from(c);
    imageLoader = new ImageCache();
    // Created once and handed to every icon request in getView, so all asynchronous icon loads
    // report to this same handler.
    handler = new RefreshActivityHandler(this);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    // getItem returns null and getItemId returns 0; rows are looked up only by position in items.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    InstallListViewHolder holder;

    // A new row inflates the layout and caches its six child views in a holder kept as the view's
    // tag; a recycled row reuses that holder and skips findViewById.
    if (convertView == null) {
      holder = new InstallListViewHolder(this);
      convertView = inflater.inflate(R.layout.managerinstalllistitem, null);
      holder.appIdView = (TextView) convertView.findViewById(R.id.appIdTextView);
      holder.deleteView = (TextView) convertView.findViewById(R.id.appdeleteTextView);
      holder.iconView = (ImageView) convertView.findViewById(R.id.appIconImageView);
      holder.nameView = (TextView) convertView.findViewById(R.id.appNameTextView);
      holder.versionView = (TextView) convertView.findViewById(R.id.appVersionTextView);
      holder.sizeView = (TextView) convertView.findViewById(R.id.appSizeTextView);
      convertView.setTag(holder);
    } else {
      holder = (InstallListViewHolder) convertView.getTag();
    }

    holder.appIdView.setText(((ApkFileInfo) items.get(position)).appId.toString());
    String iconUrl = ((ApkFileInfo) items.get(position)).iconUrl;
    // Called on every bind, including recycled rows, so the icon always follows the row's current
    // position.
    Drawable iconDrawable = imageLoader.getDrawable(iconUrl, true, handler);
    // Null shows the loading icon until the image arrives.
    if (iconDrawable != null) {
      holder.iconView.setImageDrawable(iconDrawable);
    } else {
      holder.iconView.setImageResource(R.drawable.icon_load);
    }
    holder.nameView.setText(((ApkFileInfo) items.get(position)).appName);
    holder.versionView.setText(((ApkFileInfo) items.get(position)).version);
    // The package name is kept as the version view's tag, for the re-download dialog.
    holder.versionView.setTag(((ApkFileInfo) items.get(position)).packageName);
    holder.sizeView.setText(((ApkFileInfo) items.get(position)).size);
    // A fresh listener is made on each bind so that its captured index matches what a recycled row
    // now shows; it is the index into items at bind time.
    holder.deleteView.setOnClickListener(new UninstallConfirmClickListener(this, position));
    return convertView;
  }
}
