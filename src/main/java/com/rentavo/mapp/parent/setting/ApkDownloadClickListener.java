/*
 * Starts the update download from the about screen, but only when the host's hasUpdate flag is
 * set. It sets the shared updateState and relabels the version view. It then gives a horizontal
 * ProgressDialog and the host's handler to a DownloadTask for the update URL.
 */
package com.rentavo.mapp.parent.setting;

import android.app.ProgressDialog;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.tool.DownloadTask;

class ApkDownloadClickListener implements View.OnClickListener {

	final AboutTMMMActivity host;

	ApkDownloadClickListener(AboutTMMMActivity host) {
		this.host = host;
	}

	public void onClick(View v) {
		if (host.hasUpdate) {
			// 1 marks a download in progress; InstallButtonHandler later moves this static to 0 on
			// failure or 2 on success.
			AboutTMMMActivity.updateState = 1;
			host.updateVersionView.setText("下载中...");
			
			host.progressDialog = new ProgressDialog(host);
			host.progressDialog.setMessage("更新星星家园");
			host.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			DownloadTask dlTask = new DownloadTask(host, host.progressDialog,
					AppState.updateInfo.getUrl(), host.handler);
			dlTask.execute();
		}
	}
}
