/*
 * Callback run after the user taps the confirm button of ConfirmDialog.
 */
package com.rentavo.mapp.view;

public interface ConfirmListener {
  void onConfirm();
}
