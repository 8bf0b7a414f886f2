/*
 * Negative-button listener that only dismisses the dialog, used by ConfirmDialog.
 */
package com.rentavo.mapp.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
