/*
 * Runs the download queue in AppState.downloadList with two DownloadThread workers kept in static
 * fields, so one pair is shared across service instances. onCreate makes sure the external
 * TaomeeDownload/apk folder exists and creates the toast handler. onStart clears stopping and
 * starts any missing worker. onDestroy raises stopping, waits until both worker fields are null,
 * then saves the queue.
 */
package com.rentavo.mapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.DownloadStore;

import java.io.File;

public class DlMgrService extends Service {
	public final static int STATUS_PENDING = 1;
	public final static int STATUS_RUNNING = 2;
	public final static int STATUS_PAUSED = 3;
	public final static int STATUS_FAILED = 4;
	public final static int STATUS_DONE = 5;

	static DownloadThread firstWorker = null;
	static DownloadThread secondWorker = null;
	static boolean stopping = false;
	Handler handler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			File apkDir = new File(Environment.getExternalStorageDirectory()
					+ "/TaomeeDownload/apk/");
			if (!apkDir.exists()) {
				System.out.println(apkDir.mkdirs());
			}

			handler = new DlMgrHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		try {
			stopping = true;
			// Wait for both worker threads to finish.
			while (firstWorker != null || secondWorker != null) {
				// Polls every two seconds on the calling thread, so onDestroy blocks until both
				// fields are cleared.
				SystemClock.sleep(2000);
			}
			if (AppState.downloadList == null) {
				return;
			}
			synchronized (AppState.downloadList) {
				for (int i = 0; i < AppState.downloadList.size(); i++) {
					if (AppState.downloadList.get(i).status != STATUS_DONE) {
						// Running, paused and failed entries all become pending, so the saved
						// queue holds only done or pending entries.
						AppState.downloadList.get(i).status = STATUS_PENDING;
					}
				}
			}
			DownloadStore.saveQueue();
			DownloadStore.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart(Intent intent, int startid) {
		try {
			stopping = false;
			if (firstWorker == null) {
				firstWorker = new DownloadThread(this, 1, this);
				firstWorker.start();
			}
			if (secondWorker == null) {
				secondWorker = new DownloadThread(this, 2, this);
				secondWorker.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
