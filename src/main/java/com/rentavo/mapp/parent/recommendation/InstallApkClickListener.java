/*
 * Installs a downloaded app by package name. The detail page's button and the two list listeners
 * all call the static install, which scans AppState.installList and opens the first matching APK
 * with the system package installer.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;

import java.io.File;

/**
 * Handles the "安装" button of a downloaded app (state 2) on the detail page. The install list
 * entry with the app's package name is handed to the package installer.
 */
class InstallApkClickListener implements View.OnClickListener {

    final AppInfoActivity activity;

    InstallApkClickListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // The detail page keeps its app as a map, and "packageName" is read from it.
        install(activity, (String) activity.appInfo.get("packageName"));
    }

    /**
     * Hands the downloaded APK of the package in the install list to the package installer.
     */
    static void install(Context context, String packageName) {
        // This is a linear scan in which the first matching entry wins. If no entry matches, the
        // method returns without starting anything and without telling the user.
        for (int i = 0; i < AppState.installList.size(); i++) {
            ApkFileInfo apkFile = AppState.installList.get(i);
            // Calling equals on the argument means the argument must not be null. An entry whose
            // package name is null simply never matches.
            if (packageName.equals(apkFile.packageName)) {
                // 安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkFile.filePath)),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
                return;
            }
        }
    }

}
