/*
 * Background loop that, once a second until ManagerLocalAppAcitvity.paused becomes true, copies
 * AppState's download and install lists into the screen's two adapters on the UI thread.
 */
package com.rentavo.mapp.parent.manager;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.rentavo.mapp.common.AppState;

/**
 * 异步刷新本地应用列表
 */
class ListRefreshTask extends AsyncTask<Integer, Integer, Integer> {
  final ManagerLocalAppAcitvity activity;

  ListRefreshTask(ManagerLocalAppAcitvity activity) {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(final Integer... params) {
    // paused is read on each pass, so setting it ends the loop within about a second, and the task
    // then returns 0.
    while (!ManagerLocalAppAcitvity.paused) {
      // The -1 is not read; publishProgress only serves to run onProgressUpdate on the UI thread,
      // where the adapters may be touched.
      publishProgress(-1);
      SystemClock.sleep(1000);
    }
    return 0;
  }

  @Override
  protected void onPostExecute(final Integer result) {
  }

  @Override
  protected void onProgressUpdate(final Integer... values) {
    // 刷新下载和安装列表
    synchronized (AppState.downloadList) {
      activity.downloadAdapter.items.clear();
      activity.downloadAdapter.items.addAll(AppState.downloadList);
      activity.downloadAdapter.notifyDataSetChanged();
    }

    synchronized (AppState.installList) {
      // The install list is copied only when List.equals finds a difference, which avoids a redraw
      // every second when nothing changed.
      if (!activity.installAdapter.items.equals(AppState.installList)) {
        activity.installAdapter.items.clear();
        activity.installAdapter.items.addAll(AppState.installList);
        activity.installAdapter.notifyDataSetChanged();
      }
    }
  }
}
