/*
 * Shows a two-button AlertDialog from an Activity: the positive button dismisses and runs the
 * given ConfirmListener through ConfirmClickListener, while the negative button only dismisses via
 * CancelClickListener.
 */
package com.rentavo.mapp.view;

import android.app.Activity;
import android.app.AlertDialog;

public class ConfirmDialog {

  public static void showConfirmDialog(Activity activity, String title, String message,
                                       ConfirmListener confirmListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder
        .setMessage(message)
        .setTitle(title)
        .setPositiveButton("确认", new ConfirmClickListener(confirmListener))
        .setNegativeButton("取消", new CancelClickListener());
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
