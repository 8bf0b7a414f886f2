/*
 * Click handler for an update row's start button. It logs the action and queues a download built
 * from the row's update map. It then shows a toast, starts DlMgrService, removes the row from
 * AppState.updateItems and sends message 0 to the manager screen's handler.
 */
package com.rentavo.mapp.parent.manager;

import android.content.Intent;
import com.rentavo.mapp.service.DlMgrService;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.service.LogService;

/**
 * 应用更新
 */
class StartUpdateClickListener implements View.OnClickListener {
  final UpdateListAdapter adapter;
  private final int position;

  StartUpdateClickListener(UpdateListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // 添加到下载列表
    LogService.reportChannelInfo(5, 0, 1, AppState.updateItems.get(position).get("appId"));
    // appId must parse as an int, or parseInt throws before anything is queued. The file path is
    // an apk folder under external storage, named after the app; for example, an appName of "Foo"
    // gives Foo.apk there.
    DownloadStore.addDownload(
        Integer.parseInt(AppState.updateItems.get(position).get("appId")),
        AppState.updateItems.get(position).get("appApkUrl"),
        Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/"
            + AppState.updateItems.get(position).get("appName") + ".apk",
        AppState.updateItems.get(position).get("appIconUrl"),
        AppState.updateItems.get(position).get("appName"),
        AppState.updateItems.get(position).get("appVersion"),
        AppState.updateItems.get(position).get("appSize"),
        AppState.updateItems.get(position).get("packageName"));
    Toast.makeText(adapter.context,
        "开始更新  " + AppState.updateItems.get(position).get("appName"),
        Toast.LENGTH_SHORT).show();

    adapter.context.startService(new Intent(adapter.context, DlMgrService.class));
    // Removal comes last because every earlier step reads updateItems at this position; removing
    // it earlier would shift the next entry into that slot.
    AppState.updateItems.remove(position);
    if (ManagerLocalAppAcitvity.handler != null) {
      ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
    }
  }
}
