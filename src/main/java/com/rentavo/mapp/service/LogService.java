/*
 * Keeps usage statistics as request URLs in the static pendingLogs queue and saves them between
 * runs. Report methods build "cmd=..." query text, run it through AppState.prepareRequest, and
 * enqueueRequest prefixes the fixed endpoint; addLog stores a finished URL unchanged. onCreate
 * starts a LogUploadThread with this service, and saveLogs and loadLogs move the queue to and from
 * the private "logdata" file.
 */
package com.rentavo.mapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LogService extends Service {
	static LogUploadThread uploadThread = null;
	/**
	 * Every access in this class synchronizes on the list itself, since it is used from more than
	 * one thread.
	 */
	public static LinkedList<String> pendingLogs = new LinkedList<String>();
	/**
	 * The start times are whole seconds since the epoch, and 0 means no period is open.
	 */
	public static int parentModeStartTime = 0;
	public static int kidModeStartTime = 0;
	public static int appStartTime = 0;
	public static String currentApp;
	boolean stopped = false;

	/**
	 * Writes an Integer count, then that many strings, capped at 10000: with 12000 queued, only
	 * the first 10000 (the oldest, since entries are appended) are saved. The list itself is left
	 * unchanged.
	 */
	public static void saveLogs() {
		FileOutputStream out;
		try {
			out = ParentActivity.mGlobalApplication.openFileOutput("logdata", MODE_PRIVATE);
			ObjectOutputStream objOut = new ObjectOutputStream(out);
			synchronized (LogService.pendingLogs) {
				Integer count = LogService.pendingLogs.size();
				if (count > 10000) {
					count = 10000;
				}
				objOut.writeObject(count);
				for (int i = 0; i < count; i++) {
					objOut.writeObject(LogService.pendingLogs.get(i));
				}
			}
			objOut.flush();
			objOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportScreenInfo(int width, int height) {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=3&mobile="
				+ Build.MODEL + "&screen=" + width + "x" + height + "&sys="
				+ Build.VERSION.RELEASE));
	}

	/**
	 * The URL already contains the endpoint, so it goes through addLog rather than enqueueRequest;
	 * prepareRequest runs once before and once after the channel fields are appended.
	 */
	public static void reportChannelInfo(int ch1, int ch2, int flag, String packageName) {
		try {
			String url = AppState.prepareRequest("http://fcgi.parentapp.example/andr_app?channel=9&vers=1&cmd=31&device=4");
			url += ("&ch1=" + ch1 + "&ch2=" + ch2 + "&flag=" + flag + "&app_id=" + packageName);
			LogService.addLog(AppState.prepareRequest(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument must be the remaining query text, because it is appended after the endpoint's
	 * fixed channel and version parameters.
	 */
	public static void enqueueRequest(String url) {
		url = "http://fcgi.parentapp.example/andr_app?channel=9&vers=1&" + url;
		// 特别注意，由于离线记录是提交到被多线程操作的，因此需要加锁
		synchronized (LogService.pendingLogs) {
			LogService.pendingLogs.addLast(url);
		}
	}

	/**
	 * The packages are sent as a JSON array in the list parameter; op=0 marks additions, and
	 * reportKidAppsRemoved sends op=1.
	 */
	public static void reportKidAppsAdded(List<String> packages) {
		String[] list = new String[packages.size()];
		for (int i = 0; i < packages.size(); i++) {
			list[i] = packages.get(i);
		}
		LogService.enqueueRequest(AppState.prepareRequest("cmd=5&op=0&list="
				+ new Gson().toJson(list)));
	}

	/**
	 * Inserts each saved entry at its saved index, so loaded logs go ahead of anything queued
	 * since startup and keep their order. If the file is missing or the stream breaks, the error
	 * is printed and the entries read so far remain.
	 */
	public static void loadLogs() {
		FileInputStream inp;
		try {
			inp = ParentActivity.mGlobalApplication.openFileInput("logdata");
			ObjectInputStream objInp = new ObjectInputStream(inp);
			synchronized (LogService.pendingLogs) {
				Integer count = (Integer) objInp.readObject();
				for (int i = 0; i < count; i++) {
					String s = (String) objInp.readObject();
					LogService.pendingLogs.add(i, s);
				}
			}
			objInp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addLog(String url) {
		// 特别注意，由于离线记录是提交到被多线程操作的，因此需要加锁
		synchronized (LogService.pendingLogs) {
			LogService.pendingLogs.addLast(url);
		}
	}

	public static void reportKidAppsRemoved(List<String> packages) {
		String[] list = new String[packages.size()];
		for (int i = 0; i < packages.size(); i++) {
			list[i] = packages.get(i);
		}
		LogService.enqueueRequest(AppState.prepareRequest("cmd=5&op=1&list="
				+ new Gson().toJson(list)));
	}

	/**
	 * Each reportStatN queues one cmd=2 count of 1 for stat_id N.
	 */
	public static void reportStat1() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=1&stat_num=1"));
	}

	public static void setCurrentApp(String app) {
		LogService.appStartTime = (int) (new Date().getTime() / 1000);
		currentApp = app;
	}

	public static void reportStat2() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=2&stat_num=1"));
	}

	public static void reportStat3() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=3&stat_num=1"));
	}

	public static void reportStat4() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=4&stat_num=1"));
	}

	public static void reportStat5() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=5&stat_num=1"));
	}

	public static void reportStat6() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=6&stat_num=1"));
	}

	public static void reportStat7() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=7&stat_num=1"));
	}

	public static void reportStat8() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=8&stat_num=1"));
	}

	public static void reportStat9() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=9&stat_num=1"));
	}

	public static void reportStat10() {
		LogService.enqueueRequest(AppState.prepareRequest("cmd=2&stat_id=10&stat_num=1"));
	}

	public static void markParentModeStart() {
		LogService.parentModeStartTime = (int) (new Date().getTime() / 1000);
	}

	/**
	 * Sends one model=0 record from markParentModeStart to now, then resets the start to 0, so a
	 * second call without a new mark sends nothing; a mark at t and a report at t+300 give time1=t
	 * and time2=t+300. reportKidModeUsage does the same with model=1.
	 */
	public static void reportParentModeUsage() {
		if (LogService.parentModeStartTime == 0)
			return;
		Integer curTime = (int) (new Date().getTime() / 1000);
		LogService.enqueueRequest(AppState.prepareRequest("cmd=4&model=0&time1="
				+ new Integer(LogService.parentModeStartTime).toString() + "&time2="
				+ curTime.toString()));
		LogService.parentModeStartTime = 0;
	}

	public static void markKidModeStart() {
		LogService.kidModeStartTime = (int) (new Date().getTime() / 1000);
	}

	public static void reportKidModeUsage() {
		if (LogService.kidModeStartTime == 0)
			return;
		Integer curTime = (int) (new Date().getTime() / 1000);
		LogService.enqueueRequest(AppState.prepareRequest("cmd=4&model=1&time1="
				+ new Integer(LogService.kidModeStartTime).toString() + "&time2="
				+ curTime.toString()));
		LogService.kidModeStartTime = 0;
	}

	/**
	 * The cmd=6 record pairs currentApp with the start time that setCurrentApp recorded.
	 */
	public static void reportAppUsage() {
		if (LogService.appStartTime == 0)
			return;
		Integer curTime = (int) (new Date().getTime() / 1000);
		LogService.enqueueRequest(AppState.prepareRequest("cmd=6&app=" + currentApp
				+ "&time1="
				+ new Integer(LogService.appStartTime).toString() + "&time2="
				+ curTime.toString()));
		LogService.appStartTime = 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			stopped = false;
			uploadThread = new LogUploadThread(this);
			uploadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Only the flag is set here; the upload thread is neither joined nor interrupted.
		stopped = true;
	}
}
