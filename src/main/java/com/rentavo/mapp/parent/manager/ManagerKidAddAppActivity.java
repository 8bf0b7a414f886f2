/*
 * Lets the user pick installed apps to add to the kid's allowed list in AppState.kidPackageList.
 * Each onResume rebuilds the static kidPackages and addedPackages lists and rescans installed
 * packages: already-allowed apps go straight into kidPackages, and the rest become rows. Row taps
 * toggle the row's checkbox and add or remove the package from both lists, keeping addedCount in
 * step. Save replaces the global list with kidPackages, persists it, reports addedPackages and
 * shows the count; cancel just closes.
 */
package com.rentavo.mapp.parent.manager;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * @ClassName: ManagerKidAddAppActivity.java
 * @Description: 管理员模式->儿童应用管理->添加应用
 */
public class ManagerKidAddAppActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Static and rebuilt in onResume; it must be non-null before loadCandidateApps runs, because
	 * that scan adds to it.
	 */
	public static ArrayList<String> kidPackages = null; // 被加入到准用应用列表.
	public static ArrayList<String> addedPackages = null; // 本次操作所新加入的应用列表
	public static HashMap<String, Boolean> checkedStates = null; // 列表项的选中状态
	/**
	 * Net number of checked rows: it rises on check and falls on uncheck, so it matches the size
	 * of addedPackages.
	 */
	private int addedCount = 0; // 准用新加入的应用数量
	private TextView titleTextView = null;
	private TextView totalNumTextView = null;
	private TextView cancelTextView = null;
	private TextView saveTextView = null;
	private ImageView emptyImageView = null;
	
	private void bindViews() {
		this.titleTextView = (TextView) this.findViewById(R.id.title);
		this.totalNumTextView = (TextView) this.findViewById(R.id.totalnum);
		this.cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		this.saveTextView = (TextView) this.findViewById(R.id.saveTextView);
		this.emptyImageView = (ImageView) this.findViewById(R.id.kidAppAddEmptyImageView);
		this.cancelTextView.setOnClickListener(this);
		this.saveTextView.setOnClickListener(this);
	}
	
	/**
	 * 扫描安装包列表，并返回应用列表
	 * @return List<AppInfo>
	 */
	private List<AppInfo> loadCandidateApps() {
		List<AppInfo> result = new ArrayList<AppInfo>();
		// Skips system apps, apps with no launcher entry and this app itself. num counts
		// everything left, allowed or not, so 12 such apps with 3 already allowed give the title
		// 12 and 9 rows.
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
			num++;
			// Already-allowed packages are copied into kidPackages instead of becoming rows, so
			// saving keeps them; allowed packages removed by the filters above are not copied and
			// leave the global list on save.
			if (AppState.kidPackageList.indexOf(packageInfo.packageName) != -1) {
				// filter for application alread in kidList
				kidPackages.add(packageInfo.packageName);	
				continue;				
			}
			AppInfo appInfo = new AppInfo();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			appInfo.icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
			result.add(appInfo);			
		}
		this.titleTextView.setText("本机共" + num + "款应用");
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击添加完成
		case R.id.saveTextView:
			// The global field now refers to the same list object as the static field until the
			// next onResume creates a new one.
			AppState.kidPackageList = ManagerKidAddAppActivity.kidPackages; // 将准用列表赋值给全局列表
			AppInfo.save(); // 保存
			this.onBackPressed(); // 返回上级界面
			LogService.reportKidAppsAdded(addedPackages); // 打点，添加准用应用
			Toast.makeText(this, "添加了" + addedCount + "个应用", Toast.LENGTH_SHORT).show();
			finish();
			break;
		//点击取消添加
		case R.id.cancelTextView:
			finish();
			break;
		}
	}
	
	private List<AppInfo> appList = null;
	private KidAddAppAdapter adapter = null; 	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerkidaddapp);
		this.bindViews();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ViewHolder holder = (ViewHolder) v.getTag();		
		holder.checkBox.toggle();
		// The checked state is stored in the adapter's static map keyed by row position, not by
		// package name.
		KidAddAppAdapter.checkedStates.put(position, holder.checkBox.isChecked());
		if (holder.checkBox.isChecked()) {
			// Checking adds the package to both lists; unchecking removes one occurrence from
			// each.
			ManagerKidAddAppActivity.kidPackages.add(holder.packageName);
			ManagerKidAddAppActivity.addedPackages.add(holder.packageName);
			this.addedCount++;
		} else {
			ManagerKidAddAppActivity.kidPackages.remove(holder.packageName);
			ManagerKidAddAppActivity.addedPackages.remove(holder.packageName);
			this.addedCount--;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists must be fresh before the scan fills kidPackages, so returning to this screen
		// drops any unsaved checks.
		ManagerKidAddAppActivity.addedPackages = new ArrayList<String>();
		ManagerKidAddAppActivity.kidPackages = new ArrayList<String>();
		this.addedCount = 0;
		this.appList = this.loadCandidateApps();
		this.adapter = new KidAddAppAdapter(this, this.appList);
		this.getListView().setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
		// Right after the scan kidPackages holds only the already-allowed apps, so this shows how
		// many were allowed before this visit.
		this.totalNumTextView.setText("已添加" + ManagerKidAddAppActivity.kidPackages.size() + "个");
		// The empty image is only made visible here and is never hidden again.
		if ((this.appList.size() == 0)) {
			this.emptyImageView.setVisibility(View.VISIBLE);
		}
	}
}
