/*
 * Positive-button listener for ConfirmDialog: it dismisses the dialog first, then calls the
 * wrapped ConfirmListener's onConfirm.
 */
package com.rentavo.mapp.view;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

  private final ConfirmListener listener;

  ConfirmClickListener(ConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    listener.onConfirm();
  }
}
