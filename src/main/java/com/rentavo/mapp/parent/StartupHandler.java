/*
 * Finishes startup on the main thread after UpdateCheckTask posts its message. It opens the
 * current tab and hides the splash image. It then sets the update count badge and the new-version
 * tag from AppState.
 */
package com.rentavo.mapp.parent;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rentavo.mapp.common.AppState;

class StartupHandler extends Handler {
	final ParentActivity activity;

	StartupHandler(ParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// The default tab's page is loaded only now, after the check, which is why the splash
		// image shows until this point.
		activity.onClick(activity.currentView);
		activity.mFirstFlag = false;
		activity.mLoadStartImageView.setVisibility(View.GONE);

		if (0 == AppState.updateItems.size()) {
			activity.mUpdateNumTextView.setVisibility(View.GONE);
		} else {
			activity.mUpdateNumTextView
					.setText(new StringBuilder().append(
							AppState.updateItems.size()).toString());
		}

		if (!activity.getUpdateTagFlag()) {
			activity.mUpdateTagImageView.setVisibility(View.GONE);
		} else {
			activity.mUpdateTagImageView.setVisibility(View.VISIBLE);
		}
	}
}
