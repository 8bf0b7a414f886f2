/*
 * Lists apps with a checkbox each, and shows as checked any app whose package is already in
 * ManagerKidAddAppActivity.kidPackages. Check state lives in the static checkedStates map, keyed
 * by row position. initCheckStates resets every position to false. getView then marks listed
 * packages true before it binds the checkbox from the map.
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

public class KidAddAppAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<AppInfo> items;
  /**
   * Public and static, so the selections can be read without the adapter instance; each new
   * adapter replaces it with a fresh map.
   */
  public static HashMap<Integer, Boolean> checkedStates = null;

  public KidAddAppAdapter(Context context, List<AppInfo> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
    initCheckStates();
  }

  /**
   * Keys 0 to size-1 are filled, so get(position) in getView never yields a null that setChecked
   * would fail to unbox for a valid row.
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

    // This only ever sets true, so a listed package shows checked on every bind, whatever was
    // stored for its position before.
    if (ManagerKidAddAppActivity.kidPackages.indexOf(items.get(position).packageName) != -1) {// 应用名单中已经存在该应用，该项显示对号
      checkedStates.put(position, true);
    }

    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder(this);
      convertView = inflater.inflate(R.layout.managerkiditem, null);
      holder.icon = (ImageView) convertView.findViewById(R.id.kidAppManagerAppImageView);
      holder.title = (TextView) convertView.findViewById(R.id.kidAppManagerAppNameTextView);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.kidAppManagerCheckBox);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.title.setText(items.get(position).appName);
    holder.icon.setImageDrawable(items.get(position).icon);
    holder.checkBox.setChecked(checkedStates.get(position));
    holder.packageName = items.get(position).packageName;
    return convertView;
  }
}
