/*
 * Confirm-button handler that moves one entry from the shared update list into the ignored-package
 * set, saves that set, logs a statistic and asks the local-app screen to refresh.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.IgnoredUpdateStore;
import com.rentavo.mapp.service.LogService;

class ConfirmRemoveListener implements DialogInterface.OnClickListener
{
	final IgnoreUpdateClickListener owner;
	private final int position;

	ConfirmRemoveListener(final IgnoreUpdateClickListener owner, final int position)
	{
		this.owner = owner;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The package name is read before the removal, because removing shifts later entries down
		// and position would then name the next item.
		AppState.ignoredPackages.add(AppState.updateItems.get(this.position).get("packageName"));
		AppState.updateItems.remove(this.position);
		LogService.reportStat3();
		IgnoredUpdateStore.save();
		if (ManagerLocalAppAcitvity.handler != null)
			ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
	}
}
