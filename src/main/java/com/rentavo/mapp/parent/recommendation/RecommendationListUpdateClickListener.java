package com.rentavo.mapp.parent.recommendation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;

import java.io.File;

/**
 * Handles the "安装" button of a downloaded app (state 2) in a category list row. The view's tag
 * is the row position. The install list entry with the row's package name is handed to the
 * package installer.
 */
class RecommendationListUpdateClickListener implements View.OnClickListener {

    final RecommendationListAdapter adapter;

    RecommendationListUpdateClickListener(RecommendationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        String packageName = adapter.items.get((Integer) v.getTag()).get("packageName");
        for (int i = 0; i < AppState.installList.size(); i++) {
            ApkFileInfo apkFile = AppState.installList.get(i);
            if (packageName.equals(apkFile.packageName)) {
                // 安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkFile.filePath)),
                        "application/vnd.android.package-archive");
                adapter.context.startActivity(intent);
                return;
            }
        }
    }

}
