/*
 * Runs the startup check off the main thread. It collects user-installed launchable apps and sends
 * their package names and version codes to the server. The returned list goes into
 * AppState.updateItems, with ignored packages removed. The task then records package states
 * through AppFileHelper and fetches this app's own update info into AppState.updateInfo. Finally
 * it posts message 0 to the activity's mHandler, where StartupHandler completes the UI.
 */
package com.rentavo.mapp.parent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.rentavo.mapp.MamaUpdateInfo;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.AppInfo;
import com.rentavo.mapp.parent.recommendation.RecommendationListData;
import com.rentavo.mapp.tool.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class UpdateCheckTask extends AsyncTask<Integer, Integer, Integer> {
	final ParentActivity activity;
	
	UpdateCheckTask(ParentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		AppInfo appInfo = null;
		List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			// Only packages without FLAG_SYSTEM that have a launch intent are kept.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
					activity.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) {
				AppFileHelper.record(packageInfo.packageName, 3);
				
				appInfo = new AppInfo();
				appInfo.appName = packageInfo.applicationInfo.loadLabel(
						activity.getPackageManager()).toString();
				appInfo.packageName = packageInfo.packageName;
				appInfo.versionCode = packageInfo.versionCode;
				appList.add(appInfo);
			}
		}
		
		// Each row holds the package name, an empty string and the version code. For example,
		// versionCode 12 gives {"pkg", "", "12"}. Gson turns the rows into a JSON array of arrays.
		String[][] appRows = new String[appList.size()][3];
		for (int j = 0, i = 0; i < appList.size(); i++) {
			appRows[j][0] = appList.get(i).packageName;
			appRows[j][1] = "";
			appRows[j++][2] = appList.get(i).versionCode + "";
		}
		
		
		/**
		 * 获取推荐应用
		 */
		String appListJson = (new Gson().toJson(appRows))
				.toString();
		
	    try {        
			String response = NetworkUtils.fetchString("http://api.kidsapp.example/andr_app?channel=9&vers=1&cmd=15&list="+appListJson, "utf-8");
			AppState.updateItems = ((RecommendationListData) new Gson().fromJson(response,
					new RecommendationListTypeToken(this).getType()
					)).getAppListData();
			
			 /**
			  * 同步推荐应用列表
			  */
			for (int i = 0; i < AppState.updateItems.size(); i++) {
				// After an ignored item is removed, i is decremented so the element that shifted
				// into slot i is still checked.
				if (AppState.ignoredPackages.indexOf(AppState.updateItems
						.get(i).get("packageName")) == -1) {
					AppFileHelper.record(AppState.updateItems.get(i).get("packageName"), 4);
				} else {
					AppState.updateItems.remove(i);
					i--;
				}
			}
			
			for (int i = 0; i < AppState.installList.size(); i++) {
				if ((new File(AppState.installList.get(i).filePath)).exists()) {
					AppFileHelper.record(AppState.installList.get(i).packageName, 2);
				}
			}
			
		} catch (Exception e) {
		}
		// This sits outside the try block, so downloads are recorded even if the recommendation
		// request or parse failed. The list is read while holding its monitor.
		synchronized (AppState.downloadList) {
			for (int i = 0; i < AppState.downloadList.size(); i++) {
				AppFileHelper.record(AppState.downloadList.get(i).packageName, 1);
			}
		}

	    /**
	     * 检测是否需要更新tmmm
	     */
		try {
			String response = NetworkUtils.fetchString("http://api.kidsapp.example/andr_app?channel=9&vers=1&cmd=1", "utf-8");
			AppState.updateInfo = new Gson().fromJson(response, new MamaUpdateInfoTypeToken(this).getType()
					);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure a fallback MamaUpdateInfo is stored, so later reads of updateInfo
			// find an object.
			AppState.updateInfo = new MamaUpdateInfo("", "0", "0", "1", "");
		}
		
		// The message is sent whether or not either request succeeded, so StartupHandler still
		// opens the first tab.
		activity.mHandler.sendEmptyMessage(0);
		
		return 0;
	}
}
