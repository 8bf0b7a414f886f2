/*
 * Handles the exit dialog's cancel button by dismissing the dialog, leaving parent mode and its
 * services running.
 */
package com.rentavo.mapp.parent;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ParentActivity activity;

	DialogCancelListener(ParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
