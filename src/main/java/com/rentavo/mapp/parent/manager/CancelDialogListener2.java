/*
 * Dialog button listener that closes its dialog and does nothing else, leaving the update list and
 * ignored packages untouched.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener
{

	final IgnoreUpdateClickListener owner;

	CancelDialogListener2(final IgnoreUpdateClickListener owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
