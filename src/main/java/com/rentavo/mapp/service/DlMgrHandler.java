/*
 * Shows each message's obj text as a toast from the service. When arg1 is 3, it also sends empty
 * message 0 to the recommendation list adapter's handler, if that handler is set.
 */
package com.rentavo.mapp.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rentavo.mapp.parent.recommendation.RecommendationListActivity;

class DlMgrHandler extends Handler {
	final DlMgrService service;

	DlMgrHandler(DlMgrService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		Toast.makeText(service, (CharSequence)msg.obj, 
				Toast.LENGTH_SHORT).show();
		if (msg.arg1 == 3 && RecommendationListActivity.adapter.handler != null) {
			RecommendationListActivity.adapter.handler.sendEmptyMessage(0);
		}
	}
}
