/*
 * Negative-button listener for a dialog on the local-app screen; it only dismisses the dialog and
 * changes no state.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener
{

	final ManagerLocalAppAcitvity activity;

	DismissDialogListener2(final ManagerLocalAppAcitvity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
