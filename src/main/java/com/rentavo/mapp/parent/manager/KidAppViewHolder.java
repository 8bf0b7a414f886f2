/*
 * Holds one row's views and package name for KidRemoveAppAdapter, kept as the row's tag;
 * packageName is refreshed on every bind.
 */
package com.rentavo.mapp.parent.manager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class KidAppViewHolder {
  public String packageName;

  public ImageView iconView;
  public TextView nameView;
  public CheckBox checkBox;

  final KidRemoveAppAdapter adapter;

  public KidAppViewHolder(KidRemoveAppAdapter adapter) {
    this.adapter = adapter;
  }
}
