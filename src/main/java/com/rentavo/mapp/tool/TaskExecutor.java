/*
 * Holds one static single-thread executor on which loadData runs DataLoadTask jobs one at a time,
 * in the order they were submitted. Both the constructor and shutdownExecutor call shutdownNow on
 * it, and tasks submitted after that are rejected with RejectedExecutionException.
 */
package com.rentavo.mapp.tool;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	public static ExecutorService executor = Executors
			.newFixedThreadPool(1);

	public TaskExecutor() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public static void shutdownExecutor() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public static void loadData(final Activity activity, String taskType,
			final int page,final String category, final Handler handler) {
		// DataLoadTask takes handler before category, the reverse of this method's parameter
		// order.
		executor.submit(new DataLoadTask(taskType, page, handler,category));
	}
}
