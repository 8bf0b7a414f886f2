/*
 * Lists apps with checkboxes in the same row layout as KidAddAppAdapter, checked against
 * ManagerKidRemoveAppActivity.kidPackages. A package found in kidPackages binds unchecked, and any
 * other package binds checked. So the static checkedStates map is rewritten for each row as that
 * row is drawn.
 */
package com.rentavo.mapp.parent.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.data.AppInfo;

import java.util.HashMap;
import java.util.List;

public class KidRemoveAppAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<AppInfo> items;
  /**
   * Static and replaced by each new adapter; keys are row positions.
   */
  public static HashMap<Integer, Boolean> checkedStates = null;

  public KidRemoveAppAdapter(Context context, List<AppInfo> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
    initCheckStates();
  }

  /**
   * Fills keys 0 to size-1 with false, so checkedStates.get never yields null when getView unboxes
   * it; getView then overwrites each entry it draws.
   */
  public void initCheckStates() {
    checkedStates = new HashMap<Integer, Boolean>();
    for (int i = 0; i < items.size(); i++) {
      checkedStates.put(i, false);
    }
  }

  @Override
  public int getCount() {
    return items.size();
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

    // The state depends only on list membership, so any value stored for this position is
    // overwritten when the row is rebound. For example, a listed package at position 2 always
    // binds unchecked.
    if (ManagerKidRemoveAppActivity.kidPackages.indexOf(items.get(position).packageName) != -1) {// 名单中存在该应用时不打对号，否则打对号
      checkedStates.put(position, false);
    } else {
      checkedStates.put(position, true);
    }

    KidAppViewHolder holder;
    if (convertView == null) {
      holder = new KidAppViewHolder(this);
      convertView = inflater.inflate(R.layout.managerkiditem, null);
      holder.iconView = (ImageView) convertView.findViewById(R.id.kidAppManagerAppImageView);
      holder.nameView = (TextView) convertView.findViewById(R.id.kidAppManagerAppNameTextView);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.kidAppManagerCheckBox);
      convertView.setTag(holder);
    } else {
      holder = (KidAppViewHolder) convertView.getTag();
    }

    holder.nameView.setText(items.get(position).appName);
    holder.iconView.setImageDrawable(items.get(position).icon);
    holder.checkBox.setChecked(checkedStates.get(position));
    holder.packageName = items.get(position).packageName;
    return convertView;
  }
}
