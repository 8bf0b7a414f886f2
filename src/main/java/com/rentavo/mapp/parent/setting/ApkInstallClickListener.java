package com.rentavo.mapp.parent.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.rentavo.mapp.common.AppState;

import java.io.File;

class ApkInstallClickListener implements View.OnClickListener {

	final AboutTMMMActivity host;

	ApkInstallClickListener(AboutTMMMActivity host) {
		this.host = host;
	}

	public void onClick(View v) {
		try {
			// 安装
			String tempUrl = AppState.updateInfo.getUrl();
			int dot = tempUrl.lastIndexOf(".") > tempUrl.lastIndexOf("/") ? tempUrl.lastIndexOf(".") : tempUrl.length();
			String ext = dot < tempUrl.length() ? tempUrl.substring(dot + 1).toLowerCase() : "";
			String filename = tempUrl.substring(tempUrl.lastIndexOf("/") + 1, dot);
			String filePath =  Environment.getExternalStorageDirectory()+"/TaomeeDownload/apk/" + filename+"."+ext;
			File updateFile = new File(filePath);
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(android.content.Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
			host.startActivity(installIntent);
		} catch (Exception e) {
		}
			
			}
}
