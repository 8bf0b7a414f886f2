/*
 * Shows the kid app list, where at most one row is expanded. setSelectedPosition records the open
 * row and redraws, and getView shows the operator layout only on that row. All rows share one
 * OpenAppClickListener and one UninstallClickListener. These read the row index from the button
 * tag that getView sets on each bind.
 */
package com.rentavo.mapp.parent.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.data.AppInfo;

import java.util.List;

public class KidAppListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<AppInfo> items;
  /**
   * -1 matches no row, so no operator layout is open until setSelectedPosition is called.
   */
  private int selectedPosition = -1;
  /**
   * Package-private so the click listeners can reach the package manager and start activities.
   */
  Context context;
  private View.OnClickListener uninstallListener = null;
  private View.OnClickListener openListener = null;

  public KidAppListAdapter(Context context, List<AppInfo> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.context = context;
    openListener = new OpenAppClickListener(this, items);
    uninstallListener = new UninstallClickListener(this, items);
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    super.notifyDataSetChanged();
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
    View view = convertView;
    // Listeners are attached only when a row is inflated, because they are shared and take the
    // position from tags; the operator layout's "close" tag is also set once here.
    if (view == null) {
      view = inflater.inflate(R.layout.managerkidapplistitem, null);
      view.findViewById(R.id.kidAppOperatorLayout).setTag("close");
      ((TextView) view.findViewById(R.id.openKidAppTextView)).setOnClickListener(openListener);
      ((TextView) view.findViewById(R.id.uninstallKidAppTextView)).setOnClickListener(uninstallListener);
    }

    if (position == selectedPosition) {
      view.findViewById(R.id.kidAppOperatorLayout).setVisibility(View.VISIBLE);
    } else {
      view.findViewById(R.id.kidAppOperatorLayout).setVisibility(View.GONE);
    }
    // Tags are reset on every bind, including on recycled views, so a click reports the row the
    // view now shows.
    view.findViewById(R.id.openKidAppTextView).setTag(position);
    view.findViewById(R.id.uninstallKidAppTextView).setTag(position);
    ((ImageView) view.findViewById(R.id.appIconImageView)).setImageDrawable(items.get(position).icon);
    ((TextView) view.findViewById(R.id.appNameTextView)).setText(items.get(position).appName);
    ((TextView) view.findViewById(R.id.appVersionTextView)).setText(items.get(position).versionName);
    ((TextView) view.findViewById(R.id.appSizeTextView)).setText(items.get(position).size);
    return view;
  }

}
