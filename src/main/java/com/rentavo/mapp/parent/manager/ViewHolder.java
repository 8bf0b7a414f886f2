/*
 * Plain holder for one KidAddAppAdapter row's icon, checkbox, title and package name, plus the
 * adapter that created it.
 */
package com.rentavo.mapp.parent.manager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public ImageView icon;
	public CheckBox checkBox;
	public TextView title;
	public String packageName;
	final KidAddAppAdapter owner;

	public ViewHolder(KidAddAppAdapter kidAddAppAdapter) {
		owner = kidAddAppAdapter;
	}
}
