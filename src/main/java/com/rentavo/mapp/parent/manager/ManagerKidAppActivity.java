/*
 * Lists the installed apps whose package names are in AppState.kidPackageList, with label,
 * version, icon and formatted APK size. The add and remove buttons, and the empty-state image,
 * open the add or remove screens, which change the global list. onResume rescans and builds a new
 * adapter each time this screen comes back. With no allowed apps the empty image shows and the
 * remove button is greyed and made unclickable.
 */
package com.rentavo.mapp.parent.manager;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ManagerKidAppActivity
 * @Description: 管理员模式->儿童应用管理
 * 		儿童应用管理列表.
 */
public class ManagerKidAppActivity extends ListActivity implements View.OnClickListener {
    /**
     * Both child screens are started with this code; the list is refreshed in onResume, not from a
     * returned result.
     */
    private static final int REQUEST_CODE = 1; // 指定REQUEST_CODE
	private KidAppListAdapter adapter = null;
	private TextView addButton = null; // 添加应用入口
	private TextView removeButton = null; // 移除应用入口
	private TextView appCountTextView = null; // 显示适用应用数量
	private ImageView emptyImageView = null; // 无应用加载空图
	
	/**
	 * 格式化文件大小
	 * @param size 文件大小
	 * @return String 格式化后的文件大小
	 */
	private String formatSize(long size) {
		// Integer division picks the unit, and each unit is shown with two decimals. For example,
		// 1536 gives 1536/1024 = 1 (nonzero) and 1536/1048576 = 0, so "1.50KB"; 3145728 gives
		// "3.00MB"; 900 gives "900B".
		if ((size / 1024) != 0) {
			if ((size / 1024 / 1024) != 0) {
				return String.format("%.2f", (double) size / 1024 / 1024) + "MB";
			} else {
				return String.format("%.2f", (double) size / 1024) + "KB";
			}
		}
		return size + "B";
	}
	
	/**
	 * 绑定VIEW，初始化UI.
	 */
	private void bindViews() {
		this.addButton = (TextView) this.findViewById(R.id.addToKidModeTextView);
		this.removeButton = (TextView) this.findViewById(R.id.removeFromKidModeTextView);
		this.appCountTextView = (TextView) this.findViewById(R.id.appCountTextView);
		this.emptyImageView = (ImageView) this.findViewById(R.id.kidAppEmptyImageView);
		this.addButton.setOnClickListener(this);
		this.removeButton.setOnClickListener(this);
		this.emptyImageView.setOnClickListener(this);
	}
	
	/**
	 * 扫描安装包列表，并返回准用应用列表
	 * @return List<AppInfo>
	 */
	private List<AppInfo> loadKidApps() {
		List<AppInfo> result = new ArrayList<AppInfo>();
		List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Matches by exact package name, so allowed packages that are no longer installed are
			// not listed. System or non-launchable apps in the list still appear here, unlike in
			// the add and remove screens.
			if (AppState.kidPackageList.indexOf(packageInfo.packageName) == -1) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			appInfo.icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
			// The size is the length of the installed APK file at sourceDir; File.length returns 0
			// when the file cannot be read, which gives "0B".
			appInfo.size = this.formatSize(new File(packageInfo.applicationInfo.sourceDir).length());
			result.add(appInfo);			
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击添加应用入口；
		case R.id.kidAppEmptyImageView: // 点击空图，跳转到应用添加	
		case R.id.addToKidModeTextView:
	        startActivityForResult(new Intent(ManagerKidAppActivity.this, ManagerKidAddAppActivity.class), REQUEST_CODE);
			break;
		//点击移除应用入口
		case R.id.removeFromKidModeTextView:
	        startActivityForResult(new Intent(ManagerKidAppActivity.this, ManagerKidRemoveAppActivity.class), REQUEST_CODE);
			break;
		}
	}
	
	private List<AppInfo> appList = null;//准用应用列表
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.managerkidapp);
        this.bindViews();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Tells the adapter which row was tapped before the default list handling runs.
		this.adapter.setSelectedPosition(position);
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.appList = this.loadKidApps();
		// A new adapter is built on each resume because the list object itself is replaced.
		this.adapter = new KidAppListAdapter(this, this.appList);
		this.getListView().setAdapter(this.adapter);
		this.appCountTextView.setText("共添加" + this.appList.size() + "款应用");
		adapter.notifyDataSetChanged();
		//无应用时显示空图
		if (this.appList.size() == 0) {
			this.emptyImageView.setVisibility(View.VISIBLE);
			this.appCountTextView.setVisibility(View.GONE);
			this.removeButton.setBackgroundResource(R.drawable.dis_btn);
			this.removeButton.setTextColor(getResources().getColor(R.color.graydisable));
			// Turning off clickable stops taps while the listener from bindViews stays attached;
			// the else branch turns clicks back on once apps exist.
			this.removeButton.setClickable(false);
		} else {
			this.emptyImageView.setVisibility(View.GONE);
			this.appCountTextView.setVisibility(View.VISIBLE);
			this.removeButton.setBackgroundResource(R.drawable.remove_btn_selector);
			this.removeButton.setTextColor(getResources().getColor(R.color.gray));
			this.removeButton.setClickable(true);
		}
	}
}
