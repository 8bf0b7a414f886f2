/*
 * On any message, copies the shared download and install lists into the two adapters, each while
 * holding that list's lock. It then has the activity refresh its counts.
 */
package com.rentavo.mapp.parent.manager;

import android.os.Handler;
import android.os.Message;

import com.rentavo.mapp.common.AppState;

class RefreshDataHandler extends Handler {

	final ManagerLocalAppAcitvity activity;

	RefreshDataHandler(final ManagerLocalAppAcitvity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		synchronized (AppState.downloadList) {
			activity.downloadAdapter.items.clear();
			activity.downloadAdapter.items.addAll(AppState.downloadList);
		}
		synchronized (AppState.installList) {
			activity.installAdapter.items.clear();
			activity.installAdapter.items.addAll(AppState.installList);
		}
		// Counts are refreshed only after both adapters hold the new data.
		this.activity.refreshCounts();
	}
}
