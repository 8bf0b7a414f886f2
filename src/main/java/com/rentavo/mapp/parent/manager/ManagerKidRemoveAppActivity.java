/*
 * Lets the user pick allowed apps to remove from AppState.kidPackageList. onResume resets the
 * lists and rescans installed packages. Each non-system, launchable app other than this one that
 * is in the global list becomes a row and is copied into the static kidPackages. Checking a row
 * moves its package from kidPackages to removedPackages, and unchecking reverses this; remove-all
 * empties kidPackages at once. Save replaces the global list with kidPackages, persists it and
 * reports the removals; cancel closes without saving.
 */
package com.rentavo.mapp.parent.manager;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppInfo;
import com.rentavo.mapp.service.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ManagerKidRemoveAppActivity.java
 * @Description: 管理员模式->儿童应用管理->移除应用.
 */
public class ManagerKidRemoveAppActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Working copy built by loadKidApps; it becomes the global list on save, so it must be filled
	 * before any tap.
	 */
	public static ArrayList<String> kidPackages = null; // 准用应用列表
	public static HashMap<String, Boolean> checkedStates = null; // 列表项的选中状态
	private int removedCount = 0; // 准用新移除的应用数量
	public ArrayList<String> removedPackages = null; // 本次操作所移除的应用列表
	private TextView titleTextView = null;
	private TextView removeAllTextView = null;
	private TextView cancelTextView = null;
	private TextView saveTextView = null;
	
	private void bindViews() {
		this.titleTextView = (TextView) this.findViewById(R.id.title);
		this.removeAllTextView = (TextView) this.findViewById(R.id.removeAllTextView);
		this.cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		this.saveTextView = (TextView) this.findViewById(R.id.saveTextView);
		this.removeAllTextView.setOnClickListener(this);
		this.cancelTextView.setOnClickListener(this);
		this.saveTextView.setOnClickListener(this);
	}
	
	/**
	 * 扫描安装包列表，并返回准用应用列表
	 * @return List<AppInfo>
	 */
	private List<AppInfo> loadKidApps() {
		List<AppInfo> result = new ArrayList<AppInfo>();
		List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(0);
		int num = 0;
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// filter for system application
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			if (null == getPackageManager().getLaunchIntentForPackage(packageInfo.packageName)) { 
				continue;
			}
			// filter for self
			if (packageInfo.packageName.equals(this.getPackageName())) {
				continue;
			}
			// filter for application NOT in KidList
			if (AppState.kidPackageList.indexOf(packageInfo.packageName) == -1) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			appInfo.icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
			result.add(appInfo);
			// num always equals the row count, so the title shows how many allowed apps can be
			// removed here.
			num++;
			ManagerKidRemoveAppActivity.kidPackages.add(packageInfo.packageName);
		}
		this.titleTextView.setText("已添加" + num + "个应用");
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//全部移除，将本机所有儿童应用列表放入删除容器中
		case R.id.removeAllTextView:
			// Reports the whole global list as removed at click time, before any save.
			LogService.reportKidAppsRemoved(AppState.kidPackageList); // 打点，移除所有准用应用
			// With the working copy cleared, a later save empties the global list entirely.
			ManagerKidRemoveAppActivity.kidPackages.clear();
			for (int i = 0; i < this.appList.size(); i++) {
				this.removedPackages.add(this.appList.get(i).packageName);
			}
			// The count is set to the row count rather than added to, so rows already checked are
			// not counted twice.
			this.removedCount = this.appList.size();
			adapter.notifyDataSetChanged();
			break;
		//点击取消移除应用，则返回管理模式
		case R.id.cancelTextView:
			finish();
			break;
		//点击保存，则将准用应用列表保存
		case R.id.saveTextView:
			AppState.kidPackageList = ManagerKidRemoveAppActivity.kidPackages; // 将准用列表赋值给全局列表
			AppInfo.save(); // 保存
			this.onBackPressed(); // 返回上级界面
			LogService.reportKidAppsRemoved(removedPackages); // 打点，移除准用应用
			// A count of 0 means nothing was checked, or every check was undone; the global list
			// is still replaced, saved and reported.
			if (this.removedCount == 0) {
				Toast.makeText(this, "没有可以移除的应用", Toast.LENGTH_SHORT).show(); // 提示没有可以移除的应用
			} else {
				Toast.makeText(this, "移除了" + removedCount + "个应用", Toast.LENGTH_SHORT).show(); // 提示移除的应用数
			}
			finish();
			break;
		}
	}
	
	private List<AppInfo> appList = null;
	private KidRemoveAppAdapter adapter = null;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerkidremoveapp);
		this.bindViews();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row's tag holds its view holder; its checkbox state is recorded by position in the
		// adapter's static map.
		KidAppViewHolder holder = (KidAppViewHolder) v.getTag();
		holder.checkBox.toggle();
		KidRemoveAppAdapter.checkedStates.put(position, holder.checkBox.isChecked());
		if (holder.checkBox.isChecked()) {
			// Here checked means marked for removal, the reverse of the add screen, so checking
			// drops the package from the working copy.
			ManagerKidRemoveAppActivity.kidPackages.remove(holder.packageName);
			this.removedPackages.add(holder.packageName);
			this.removedCount++;
		} else {
			ManagerKidRemoveAppActivity.kidPackages.add(holder.packageName);
			this.removedPackages.remove(holder.packageName);
			this.removedCount--;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are rebuilt before the scan appends to kidPackages, so unsaved choices are
		// lost whenever the screen resumes.
		this.removedPackages = new ArrayList<String>();
		ManagerKidRemoveAppActivity.kidPackages = new ArrayList<String>();
		this.appList = this.loadKidApps();
		this.adapter = new KidRemoveAppAdapter(this, this.appList);
		this.getListView().setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}
}
