/*
 * Starts kid mode on every start command. It cancels any earlier TopActivityWatcher and rebuilds
 * kidIntent for KidActivity, which sendKidIntent fires. It then runs a new watcher and opens the
 * launcher activity of targetPackage if one is set. START_STICKY_COMPATIBILITY asks the system to
 * restart the service after it is killed, and onDestroy cancels the watcher.
 */
package com.rentavo.mapp.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rentavo.mapp.kid.KidActivity;

public class KidService extends Service {
	public static String targetPackage = "";
	protected ActivityManager activityManager;
	public TopActivityWatcher kidTask = null;
	public PendingIntent kidIntent = null;

	final void sendKidIntent() {
		try {
			kidIntent.send();
		} catch (PendingIntent.CanceledException e) {
		}
	}

	public void startKid() {
		if (kidTask != null && !kidTask.isCancelled()) {
			kidTask.cancel(true);
		}
		try {
			kidIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					KidActivity.class), 0);
			kidTask = new TopActivityWatcher(this);
			kidTask.execute();

			// An empty targetPackage only starts the watcher; any exception from the launch is
			// logged with the package name.
			if (!targetPackage.equals("")) {
				startActivity(getPackageManager().getLaunchIntentForPackage(
						targetPackage));
			}

			return;
		} catch (Exception e) {
		    Log.e("KidService", "Error launching package: " + targetPackage, e);
		}
	}

	public void stopKid() {
		if (kidTask != null) {
			kidTask.cancel(true);
		}
		kidTask = null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		startKid();
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	@Override
	public void onDestroy() {
		stopKid();
	}
}
