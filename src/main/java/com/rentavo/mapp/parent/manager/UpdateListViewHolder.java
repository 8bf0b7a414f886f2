package com.rentavo.mapp.parent.manager;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one update-list row, kept as the row's tag.
 */
public final class UpdateListViewHolder {
  public ImageView iconView;
  public TextView nameView;
  public TextView appIdView;
  public TextView versionView;
  public TextView sizeView;
  public TextView appPassView;
  public TextView appUpdateView;

  final UpdateListAdapter adapter;

  public UpdateListViewHolder(UpdateListAdapter adapter) {
    this.adapter = adapter;
  }
}
