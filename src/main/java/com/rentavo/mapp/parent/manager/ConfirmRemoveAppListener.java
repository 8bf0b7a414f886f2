package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.service.LogService;

/**
 * 应用删除函数
 */
class ConfirmRemoveAppListener implements DialogInterface.OnClickListener {
  final UninstallConfirmClickListener owner;
  private final int position;

  ConfirmRemoveAppListener(UninstallConfirmClickListener owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Removes by the bind-time index and saves the install list before the manager screen is told
    // to redraw.
    AppState.installList.remove(position);
    LogService.reportStat2();
    DownloadStore.save();
    if (ManagerLocalAppAcitvity.handler != null) {
      ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
    }
  }
}
