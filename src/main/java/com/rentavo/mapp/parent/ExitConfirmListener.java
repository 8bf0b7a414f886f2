/*
 * Handles the exit dialog's confirm button. It stops the download, log and alarm services, saves
 * the download queue, finishes the activity and ends the whole process with System.exit.
 */
package com.rentavo.mapp.parent;

import android.content.DialogInterface;
import com.rentavo.mapp.service.AlarmService;
import com.rentavo.mapp.service.DlMgrService;
import android.content.Intent;

import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.service.LogService;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ParentActivity activity;

	ExitConfirmListener(ParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopService(new Intent(activity, DlMgrService.class));
		// Parent-mode usage is reported while LogService is still running, before it is stopped.
		LogService.reportParentModeUsage();
		activity.stopService(new Intent(activity, LogService.class));
		activity.stopService(new Intent(activity, AlarmService.class));
		DownloadStore.saveQueue();
		activity.finish();
		System.exit(0);
	}
}
