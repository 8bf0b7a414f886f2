/*
 * Background task that checks the foreground task's top activity once a second. It calls
 * service.sendKidIntent whenever that activity belongs to a package other than this app,
 * KidService.targetPackage, or a fixed set of system packages: phone, clock, camera and an album
 * app. It runs until stopWatching or onCancelled clears running, or until the task is cancelled.
 */
package com.rentavo.mapp.service;

import android.app.ActivityManager;
import android.os.AsyncTask;

public class TopActivityWatcher extends AsyncTask<Void, Void, Void> {
	final KidService service;

	protected TopActivityWatcher(KidService service) {
		this.service = service;
	}

	protected boolean running;

	@Override
	protected Void doInBackground(Void... params) {
		running = true;
		while (running && !isCancelled()) {
			try {
				Thread.sleep(1000);
				// getRunningTasks returns the most recent task first, so index 0 is the one in the
				// foreground.
				ActivityManager.RunningTaskInfo taskInfo = service.activityManager
						.getRunningTasks(1).get(0);

				if (!taskInfo.topActivity.getPackageName().equals(
						service.getPackageName())
						&& !taskInfo.topActivity.getPackageName().equals(
								KidService.targetPackage)
						&& !taskInfo.topActivity.getPackageName().equals(
								"com.android.phone")
						&& !taskInfo.topActivity.getPackageName().equals(
								"com.htc.album")
						//添加源  针对HTC手机
						&& !taskInfo.topActivity.getPackageName().equals(
								 "com.android.deskclock")
								 
						&& !taskInfo.topActivity.getPackageName().equals(
							"com.android.camera")
					) {
					service.sendKidIntent();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * The flags argument is not read; clearing running ends the loop once the current one-second
	 * sleep finishes.
	 */
	protected void stopWatching(Integer flags) {
		running = false;
	}

	@Override
	protected void onCancelled() {
		running = false;
	}

}
