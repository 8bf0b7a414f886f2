/*
 * Grid adapter for the kid home. It shows the icon and label of each ApplicationInfo in the list
 * it was given. It keeps that list rather than copying it, so its positions match KidActivity's
 * appList.
 */
package com.rentavo.mapp.kid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;

import java.util.List;

/**
 * @ClassName: KidAppAdapter
 * @Description: 儿童模式桌面的应用图标和名称.
 */
class KidAppAdapter extends BaseAdapter {
	private Context context;
	private List<ApplicationInfo> items;

	KidAppAdapter(Context context, List<ApplicationInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with attachToRoot false so that the grid attaches it. A recycled
			// row is reused as it is, and only its icon and label are set again.
			convertView = LayoutInflater.from(context).inflate(R.layout.kidappitem, parent, false);
		}
		// The icon and label are loaded from the package manager on every bind, with no caching.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = items.get(position);
		((ImageView) convertView.findViewById(R.id.kidAppIconImageView)).setImageDrawable(info.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.kidAppNameTextView)).setText(info.loadLabel(pm));
		return convertView;
	}
}
