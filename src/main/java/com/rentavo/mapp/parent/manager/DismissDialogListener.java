/*
 * Button handler owned by DeleteConfirmClickListener; it only closes the dialog and leaves the
 * download and its file untouched.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final DeleteConfirmClickListener owner;

  DismissDialogListener(DeleteConfirmClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
