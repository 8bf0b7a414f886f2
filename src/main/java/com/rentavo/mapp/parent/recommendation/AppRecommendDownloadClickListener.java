/*
 * Click handler for the download or update button in a recommended-app row. It finds the row from
 * the Integer position tag set in getView, queues the APK with DownloadStore, records the package
 * state, shows a toast, starts DlMgrService, and logs the click according to the button label. An
 * update click also drops the package from AppState.updateItems.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Intent;
import com.rentavo.mapp.service.DlMgrService;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.service.LogService;

class AppRecommendDownloadClickListener implements View.OnClickListener {

    final AppRecommendAdapter adapter;

    AppRecommendDownloadClickListener(AppRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        // getView sets this tag on every bind; a view without an Integer tag would fail here.
        int position = (Integer) v.getTag();
        // The target file is the app name plus ".apk" in a fixed folder on external storage; appId
        // must parse as an int, or parseInt throws.
        if (DownloadStore.addDownload(Integer.parseInt(adapter.items.get(position).get(
                "appId")), adapter.items.get(position).get("appApkUrl"),
                Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/"
                        + adapter.items.get(position).get("appName") + ".apk",
                adapter.items.get(position).get("appIconUrl"), adapter.items
                .get(position).get("appName"), adapter.items.get(position)
                .get("appVersion"), adapter.items.get(position).get("appSize"),
                adapter.items.get(position).get("packageName"))) {

            // Runs only when addDownload returns true: it records code 1, which getView draws as a
            // greyed "下载中" button.
            AppFileHelper.record(
                    adapter.items.get(position).get("packageName"), 1);
            adapter.notifyDataSetChanged();
        }
        // The toast and the service start happen whether or not the download was added.
        Toast.makeText(adapter.context,
                "开始下载  " + adapter.items.get(position).get("appName"),
                Toast.LENGTH_SHORT).show();

        adapter.context.startService(new Intent(adapter.context, DlMgrService.class));

        // Type 0 is logged for "  下载" and type 1 for "  更新"; these strings must match getView's
        // labels exactly, spaces included.
        if(((TextView) v).getText().toString().equals("  下载")){
            LogService.reportChannelInfo(adapter.pageId, adapter.sourceId, 0,
                    adapter.items.get(position).get("appId"));
        }else if(((TextView) v).getText().toString().equals("  更新")){
            LogService.reportChannelInfo(adapter.pageId, adapter.sourceId, 1,
                    adapter.items.get(position).get("appId"));
            // Removes the first entry with the same package name and returns at once, so the index
            // shift caused by remove is never seen by the loop.
            for (int i = 0; i < AppState.updateItems.size(); i++) {
                if (adapter.items.get(position).get("packageName")
                        .equals(AppState.updateItems.get(i).get("packageName"))) {
                    AppState.updateItems.remove(i);
                    return;
                }
            }
        }
    }

}
