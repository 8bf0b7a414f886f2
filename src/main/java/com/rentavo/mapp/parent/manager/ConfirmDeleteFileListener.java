/*
 * Positive-button handler that removes a download. It marks the task, records the package with 0,
 * deletes the package file, drops the task from DownloadStore, then redraws the recommendation
 * list and sends message 0 to the manager screen's handler when that handler is set.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.recommendation.RecommendationListActivity;

import java.io.File;

class ConfirmDeleteFileListener implements DialogInterface.OnClickListener {
  final DeleteConfirmClickListener owner;
  private final DownloadTask downloadInfo;
  private final int position;

  ConfirmDeleteFileListener(
      DeleteConfirmClickListener owner, DownloadTask downloadInfo, int position) {
    this.owner = owner;
    this.downloadInfo = downloadInfo;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 删除数据
    synchronized (downloadInfo) {
      // The status write happens while holding the task's own monitor, the same lock any other
      // code synchronizing on this task takes.
      downloadInfo.status = 1;
    }

    AppFileHelper.record(downloadInfo.packageName, 0);

    // 删除安装包
    File file = new File(downloadInfo.filePath);
    // File.delete returns false rather than throwing when the file is absent, and the result is
    // not checked, so removal from the store goes ahead either way.
    file.delete();
    DownloadStore.removeDownload(downloadInfo);
    RecommendationListActivity.adapter.notifyDataSetChanged();
    if (ManagerLocalAppAcitvity.handler != null) {
      ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
    }
  }
}
