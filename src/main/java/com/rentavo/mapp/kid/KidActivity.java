/*
 * The kid-mode home screen. Its grid shows the installed apps found in AppState.kidPackageList.
 * Tapping an app hands the package to KidService and LogService, and KidService then launches the
 * app and keeps other apps away. The activity starts AlarmService and shows the reminder whenever
 * an intent arrives with "alarmflag", either in onCreate or in onNewIntent. Each resume reports
 * the last app's usage and rebuilds the grid. The exit link reports kid-mode usage and returns to
 * ParentActivity.
 */
package com.rentavo.mapp.kid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.AlarmService;
import com.rentavo.mapp.service.KidService;
import com.rentavo.mapp.service.LogService;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: KidActivity
 * @Description: 儿童模式->桌面
 * 		显示准用应用，点击启动；提醒时间到了显示提醒.
 */
public class KidActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView appGridView = null; // 准用应用
	private TextView exitTextView = null; // 返回家长模式入口
	private RelativeLayout alertLayout = null; // 提醒
	private RelativeLayout alertTimeLayout = null;
	private TextView alertTextView = null;
	/**
	 * Rebuilt on every resume. Its order is the grid's order, which onItemClick relies on when it
	 * indexes by position.
	 */
	private List<ApplicationInfo> appList = null; // 已安装的准用应用

	/**
	 * 扫描安装包列表，返回已安装的准用应用
	 * @return List<ApplicationInfo>
	 */
	private List<ApplicationInfo> loadKidApps() {
		List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
		// The installed packages are scanned in the system's order. Allowed packages that are not
		// installed are skipped, and installed packages that are not allowed are left out.
		List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			if (AppState.kidPackageList.indexOf(packages.get(i).packageName) != -1) {
				result.add(packages.get(i).applicationInfo);
			}
		}
		return result;
	}

	/**
	 * CallAlarm带来"alarmflag"时显示提醒，样式同提醒设置（molele或momo）
	 */
	private void showAlert(Intent intent) {
		// Intents without the flag, such as those from the parent, the help screen or HOME, leave
		// the reminder's visibility as it is.
		if (!intent.getBooleanExtra("alarmflag", false)) {
			return;
		}
		// Any style other than "molele", including "" and "momo", gets the momo look.
		if (AppState.alertSettings.style.equals("molele")) {
			alertLayout.setBackgroundResource(R.drawable.alert_molele2_02);
			alertTimeLayout.setBackgroundResource(R.drawable.cloud_blue);
		} else {
			alertLayout.setBackgroundResource(R.drawable.alert_momo2_02);
			alertTimeLayout.setBackgroundResource(R.drawable.cloud_pink);
		}
		// With minute set to 5, the text is "已经玩了 5 分钟啦，休息一下吧！".
		alertTextView.setText("已经玩了 " + AppState.alertSettings.minute.toString() + " 分钟啦，休息一下吧！");
		alertLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kid);

		appGridView = (GridView) this.findViewById(R.id.kidAppGridView);
		exitTextView = (TextView) this.findViewById(R.id.kidExitTextView);
		alertLayout = (RelativeLayout) this.findViewById(R.id.kidAlertLayout);
		alertTimeLayout = (RelativeLayout) this.findViewById(R.id.kidAlertTimeLayout);
		alertTextView = (TextView) this.findViewById(R.id.kidAlertTextView);
		appGridView.setOnItemClickListener(this);
		exitTextView.setOnClickListener(this);
		alertLayout.setOnClickListener(this);

		// 儿童模式开始计时（桌面或提醒再次打开本页时不重新计时），并开始提醒计时
		if (LogService.kidModeStartTime == 0) {
			LogService.markKidModeStart();
		}
		startService(new Intent(this, AlarmService.class));
		// Only the intent that created the activity is handled here; later intents arrive in
		// onNewIntent.
		showAlert(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, so later reads see this intent and not the original
		// launch intent.
		setIntent(intent);
		showAlert(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从应用回来：记录该应用的使用时间
		LogService.reportAppUsage();
		// Reloading on each resume picks up apps that were installed, removed or allowed while
		// another app was in front.
		appList = loadKidApps();
		appGridView.setAdapter(new KidAppAdapter(this, appList));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes appList, which is the same list the grid adapter was built from.
		String packageName = appList.get(position).packageName;
		// The package is stored before the service is started, so the service sees the chosen app
		// when its start command runs.
		KidService.targetPackage = packageName;
		LogService.setCurrentApp(packageName);
		// KidService启动该应用，别的应用到前台时带回儿童模式
		startService(new Intent(this, KidService.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kidExitTextView:
			// 回到家长模式：ParentActivity在onStart中停止KidService、AlarmService并取消桌面
			LogService.reportKidModeUsage();
			Intent intent = new Intent(this, ParentActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing ParentActivity instead of stacking
			// a new one. Finishing removes the kid home from the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.kidAlertLayout: // 点击关闭提醒
			alertLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 儿童模式是桌面，返回键不离开
	}
}
