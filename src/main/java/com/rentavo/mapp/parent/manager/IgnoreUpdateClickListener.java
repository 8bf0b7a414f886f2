/*
 * Click handler for an update row's ignore button. It shows a dialog naming the app at the bound
 * position, with ConfirmRemoveListener on the confirm button and CancelDialogListener2 on cancel.
 */
package com.rentavo.mapp.parent.manager;

import android.app.AlertDialog;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

/**
 * 忽略更新
 */
class IgnoreUpdateClickListener implements View.OnClickListener {
  final UpdateListAdapter adapter;
  private final int position;

  IgnoreUpdateClickListener(UpdateListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // The dialog is built on ParentActivity's static context, not on the clicked view's context.
    AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivity.mContext);
    builder.setMessage("确定忽略\"" + AppState.updateItems.get(position).get("appName") + "\"的更新");
    builder.setTitle("忽略应用更新");
    builder.setPositiveButton("确认", new ConfirmRemoveListener(this, position));
    builder.setNegativeButton("取消", new CancelDialogListener2(this));
    builder.create().show();
  }
}
