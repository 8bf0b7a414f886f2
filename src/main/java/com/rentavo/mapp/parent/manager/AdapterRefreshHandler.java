/*
 * Handler that redraws every row of the download list whenever it receives any message, whatever
 * its content.
 */
package com.rentavo.mapp.parent.manager;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {

	final DownloadListAdapter adapter;

	AdapterRefreshHandler(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message message) {
		adapter.notifyDataSetChanged();
	}
}
