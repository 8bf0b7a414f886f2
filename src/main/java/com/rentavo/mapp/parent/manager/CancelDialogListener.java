/*
 * Negative-button handler for the install-package dialog built by UninstallConfirmClickListener;
 * it only closes the dialog and changes nothing.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final UninstallConfirmClickListener owner;

  CancelDialogListener(UninstallConfirmClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
