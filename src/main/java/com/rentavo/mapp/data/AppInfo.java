/*
 * Display data for one installed app. Its static save writes the allowed-app list under
 * "kidPackages", the key that AppState.load reads back.
 */
package com.rentavo.mapp.data;

import android.graphics.drawable.Drawable;

import com.rentavo.mapp.common.AppState;

/**
 * 本机已安装的一个应用.
 */
public class AppInfo {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	/** 格式化后的安装包大小 */
	public String size;
	public Drawable icon;

	/**
	 * 保存准用应用列表(AppState.kidPackageList)
	 */
	public static void save() {
		AppState.store("kidPackages", AppState.kidPackageList);
	}
}
