/*
 * Opens the system package installer on the update APK in external storage under
 * TaomeeDownload/apk. The local file name is rebuilt from the last path segment of the update URL.
 * Any exception is caught with no further action.
 */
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
			String url = AppState.updateInfo.getUrl();
			// A dot counts as the extension separator only when it follows the last slash;
			// "h/a/game.APK" gives filename "game" and ext "apk", while "h/a.b/setup" has no dot
			// after the slash, so dot is the URL length and ext is empty.
			int dot = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
			String ext = dot < url.length() ? url.substring(dot + 1).toLowerCase() : "";
			String filename = url.substring(url.lastIndexOf("/") + 1, dot);
			String filePath =  Environment.getExternalStorageDirectory()+"/TaomeeDownload/apk/" + filename+"."+ext;
			File updateFile = new File(filePath);
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
			host.startActivity(installIntent);
		} catch (Exception e) {
		}
			
			}
}
