/*
 * Delete-button handler for an install-package row. It asks for confirmation in a dialog; on
 * confirm, ConfirmRemoveAppListener removes the entry, and otherwise CancelDialogListener just
 * closes the dialog.
 */
package com.rentavo.mapp.parent.manager;

import android.app.AlertDialog;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.parent.ParentActivity;

/**
 * 删除应用的安装包
 */
class UninstallConfirmClickListener implements View.OnClickListener {
  final InstallListAdapter adapter;
  private final int position;

  UninstallConfirmClickListener(InstallListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
    public void onClick(View v) {
      // The position captured at bind time is checked against AppState.installList, so if that
      // list has since shrunk, the click does nothing. The app name is read from the adapter's
      // copy.
      if (position < AppState.installList.size()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivity.mContext);
        builder.setMessage("确定删除\"" + ((ApkFileInfo) adapter.items.get(position)).appName + "\"的安装包");
        builder.setTitle("删除安装包");
        builder.setPositiveButton("确认", new ConfirmRemoveAppListener(this, position));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
      }
    }
}
