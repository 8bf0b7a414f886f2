/*
 * Shows the installed version name and, when the shared AppState holds update info newer than the
 * installed version code, an entry to download or install it. loadVersionInfo must run before the
 * display choice, because it sets hasUpdate. The static updateState then picks one of three views
 * of the update row. The click listeners and the handler each get this activity, so they can reach
 * its package-visible fields such as updateVersionView and progressDialog.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;

public class AboutTMMMActivity extends Activity {
	private TextView currentVersionView = null;
	TextView updateVersionView = null;
	private int versionCode = 0;
	private String versionName = "";
	boolean hasUpdate = false;
	Handler handler = null;
	ProgressDialog progressDialog = null;

	//版本号更新状态
	static int updateState = 0;

	private void loadVersionInfo() {

		try {
			versionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, installed code 10, ver_code "12", result "0" and a non-empty URL give true.
		// If the package lookup failed, versionCode stays 0 and the result is false.
		if ((AppState.updateInfo != null)
				&& (versionCode != 0)
				&& AppState.updateInfo.getResult().equals("0")
				&& (!AppState.updateInfo.getUrl().equals("")
						&& versionCode < Integer.parseInt(AppState.updateInfo
								.getVer_code())))
			hasUpdate = true;
		else
			hasUpdate = false;
	}

	//版本更新安装按钮监听器
	View.OnClickListener versionClickListener = new ApkInstallClickListener(
			AboutTMMMActivity.this);
	//版本更新下载按钮监听器
	private View.OnClickListener updateClickListener = new ApkDownloadClickListener(
			AboutTMMMActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouttmmm);
		handler = new InstallButtonHandler(this);
		currentVersionView = (TextView) this
				.findViewById(R.id.currentVersionTextView);
		updateVersionView = (TextView) this
				.findViewById(R.id.updateVersionTextView);

		loadVersionInfo();
		currentVersionView.setText("V " + versionName);
		if (hasUpdate) {
			//需要下载
			if (updateState == 0) {
				updateVersionView.setText("宝贝助手   "
						+ AppState.updateInfo.getVersion() + "版本");
				//下载按钮监听器
				updateVersionView.setOnClickListener(updateClickListener);
			} else if (updateState == 2) {
				// In state 2 the label is not set here; message 0 goes to the InstallButtonHandler
				// created above.
				handler.sendEmptyMessage(0);
			} else {
				updateVersionView.setText("下载中...");
				updateVersionView.setClickable(false);
			}
		} else {
			updateVersionView.setVisibility(View.GONE);
		}
	}
}
