/*
 * Confirm-button handler that drops one entry from the shared install list, saves the download
 * store and records state 0 for the package. It then opens AppInfoActivity for the given app id.
 */
package com.rentavo.mapp.parent.manager;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.parent.recommendation.AppInfoActivity;

class RemoveAndOpenAppInfoListener implements DialogInterface.OnClickListener {
	final ManagerLocalAppAcitvity activity;
	private final int position;
	private final String packageName;
	private final String appId;

	RemoveAndOpenAppInfoListener(final ManagerLocalAppAcitvity activity, final int position, final String pkgName, final String appId) {
		this.activity = activity;
		this.position  = position;
		this.packageName = pkgName;
		this.appId = appId;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Removal is by index, so position must still match the list as it was when the dialog was
		// built.
		AppState.installList.remove(this.position);
		DownloadStore.save();
		AppFileHelper.record(packageName, 0);
		Intent intent = new Intent(activity, AppInfoActivity.class);
		intent.putExtra("appId", appId);
		// SINGLE_TOP reuses an AppInfoActivity already on top instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
