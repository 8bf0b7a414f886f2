/*
 * Changes the shared download queue while holding the queue's monitor, then persists it as JSON
 * under "downloads". The install list is persisted under "installs". Saving happens after the lock
 * is released, and AppState.store takes the same monitor again while it serializes.
 */
package com.rentavo.mapp.data;

import com.rentavo.mapp.common.AppState;

/**
 * 下载列表(AppState.downloadList)和安装列表(AppState.installList)的修改与保存.
 */
public class DownloadStore {

	/**
	 * 添加一个下载任务，等待DownloadThread下载
	 * @return 新加入下载列表时为true，该应用已在列表中时为false
	 */
	public static boolean addDownload(Integer appId, String url, String filePath, String iconUrl,
			String appName, String version, String size, String packageName) {
		synchronized (AppState.downloadList) {
			// A new id is one above the largest id seen, starting at 1. Tasks with ids 1, 4 and 2
			// give 5, and an empty queue gives 1.
			int id = 1;
			for (int i = 0; i < AppState.downloadList.size(); i++) {
				DownloadTask task = AppState.downloadList.get(i);
				// A matching appId ends the scan and adds nothing, so each app is queued at most
				// once.
				if (appId.equals(task.appId)) {
					return false;
				}
				id = Math.max(id, task.id + 1);
			}
			DownloadTask task = new DownloadTask();
			task.id = id;
			task.appId = appId;
			task.url = url;
			task.filePath = filePath;
			task.iconUrl = iconUrl;
			task.appName = appName;
			task.version = version;
			task.size = size;
			task.packageName = packageName;
			task.status = 4; // 等待下载
			AppState.downloadList.add(task);
		}
		saveQueue();
		return true;
	}

	/**
	 * 从下载列表中删除第index项
	 */
	public static void removeDownload(int index) {
		synchronized (AppState.downloadList) {
			// An index outside the list throws from List.remove, and in that case nothing is
			// saved.
			AppState.downloadList.remove(index);
		}
		saveQueue();
	}

	/**
	 * 从下载列表中删除该任务(如下载完成的任务)
	 */
	public static void removeDownload(DownloadTask task) {
		synchronized (AppState.downloadList) {
			// DownloadTask does not override equals, so this removes that exact object. A copy
			// with the same fields is not removed.
			AppState.downloadList.remove(task);
		}
		saveQueue();
	}

	/**
	 * 保存下载列表
	 */
	public static void saveQueue() {
		AppState.store("downloads", AppState.downloadList);
	}

	/**
	 * 保存安装列表
	 */
	public static void save() {
		AppState.store("installs", AppState.installList);
	}
}
