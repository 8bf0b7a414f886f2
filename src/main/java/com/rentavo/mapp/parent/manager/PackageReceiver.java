/*
 * Updates shared app state when packages are installed or removed. On install it records the
 * package with code 3 and removes every matching install-list entry. For each match it also saves
 * the download store, adds the package to the allowed kid list and saves that list. It then drops
 * the first matching update entry and asks the manager and recommendation screens to redraw
 * through their handlers. On removal it records code 0 and refreshes only the recommendation list.
 */
package com.rentavo.mapp.parent.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.AppInfo;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.parent.recommendation.RecommendationListActivity;

/**
 * @ClassName: PackageReceiver.java
 * @Description: 应用安装与卸载回调.
 */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// While the install list is null nothing runs, for installs or removals.
		if (null == AppState.installList) {
			return;
		}
		// 应用安装成功
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:name"; dropping its first 8 characters, the
			// length of "package:", leaves the package name.
			String packageName = intent.getDataString().substring(8);
			AppFileHelper.record(packageName, 3);
			for (int i = 0; i < AppState.installList.size(); i++) {
				ApkFileInfo app = AppState.installList.get(i);
				if (packageName.equals(app.packageName)) {
					// i-- keeps the index on the element that moved into the removed slot, so
					// matches next to each other are all removed.
					AppState.installList.remove(i--);
					DownloadStore.save();
					// Only packages found in the install list are added here; any other install
					// leaves the kid list unchanged.
					AppState.kidPackageList.add(packageName); // 将应用添加到准用应用列表中
					AppInfo.save();
					// With no manager handler only the redraw is skipped; the update-list and
					// recommendation steps below still run.
					if (null == ManagerLocalAppAcitvity.handler) {
						continue;
					}
					ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
				}
			}
			for (int j = 0; j < AppState.updateItems.size(); j++) {
				if (packageName.equals(AppState.updateItems.get(j).get("packageName"))) {
					// Only the first matching update entry is removed, and then the loop ends.
					AppState.updateItems.remove(j);
					if (null == ManagerLocalAppAcitvity.handler) {
						break;
					}
					ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
					break;
				}
			}
			if (RecommendationListActivity.adapter != null) {
				if (null != RecommendationListActivity.adapter.handler) {
					RecommendationListActivity.adapter.handler.sendEmptyMessage(0);
				}
			}
		}
		// 应用程序被卸载
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString().substring(8);
			AppFileHelper.record(packageName, 0);
			if (RecommendationListActivity.adapter != null) {				
				if (RecommendationListActivity.adapter.handler != null) {
					RecommendationListActivity.adapter.handler.sendEmptyMessage(0);
				}
			}
		}
	}
}
