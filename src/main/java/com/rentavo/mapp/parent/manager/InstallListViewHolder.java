/*
 * Caches the child views of one install-list row; InstallListAdapter.getView finds them once and
 * keeps the holder as the row's tag, so recycled rows skip the lookups.
 */
package com.rentavo.mapp.parent.manager;

import android.widget.ImageView;
import android.widget.TextView;

public final class InstallListViewHolder {
  public ImageView iconView;
  public TextView nameView;
  public TextView appIdView;
  public TextView versionView;
  public TextView sizeView;
  public TextView deleteView;

  final InstallListAdapter adapter;

  public InstallListViewHolder(InstallListAdapter adapter) {
    this.adapter = adapter;
  }
}
