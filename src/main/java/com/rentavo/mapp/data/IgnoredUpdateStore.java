/*
 * Persists the ignored-update package list as JSON under "ignored", the key that AppState.load
 * reads.
 */
package com.rentavo.mapp.data;

import com.rentavo.mapp.common.AppState;

/**
 * 被忽略更新的应用列表的保存.
 */
public class IgnoredUpdateStore {

	/**
	 * 保存AppState.ignoredPackages，下次检查更新时跳过这些应用
	 */
	public static void save() {
		AppState.store("ignored", AppState.ignoredPackages);
	}
}
