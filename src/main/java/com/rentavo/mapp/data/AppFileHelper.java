/*
 * Keeps each package's state code in a synchronized in-memory map that any thread may update. A
 * package that was never recorded reads as 0.
 */
package com.rentavo.mapp.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个应用(按包名)的状态: 0 未下载, 1 下载中, 2 已下载, 3 已安装, 4 可更新.
 * 只保存在内存中，启动时由检查更新重新记录.
 */
public class AppFileHelper {
	private static Map<String, Integer> states = Collections.synchronizedMap(new HashMap<String, Integer>());

	/**
	 * 记录应用的状态
	 */
	public static void record(String packageName, int state) {
		states.put(packageName, state);
	}

	/**
	 * 应用的状态，未记录的为0
	 */
	public static int getAppState(String packageName) {
		Integer state = states.get(packageName);
		// A missing entry comes back as null, and unboxing it would throw, so it is mapped to 0
		// first.
		return state == null ? 0 : state;
	}
}
