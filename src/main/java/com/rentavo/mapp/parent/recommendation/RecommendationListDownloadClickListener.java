/*
 * Click handler for the download or update button in a category app row. It reads the position
 * from the button's Integer tag, queues the APK with DownloadStore, and on success records state 1
 * and refreshes the list. It then shows a toast, starts DlMgrService, and logs the click by its
 * label.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Intent;
import com.rentavo.mapp.service.DlMgrService;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.service.LogService;

class RecommendationListDownloadClickListener implements View.OnClickListener {

    final RecommendationListAdapter adapter;

    RecommendationListDownloadClickListener(RecommendationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        // getView sets this tag on every bind; a view without an Integer tag would fail the cast.
        int position = (Integer) v.getTag();
        // The APK goes to a fixed folder on external storage and is named after the app; a
        // non-numeric appId makes parseInt throw.
        if (DownloadStore.addDownload(Integer.parseInt(adapter.items.get(position).get(
                "appId")), adapter.items.get(position).get("appApkUrl"),
                Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/"
                        + adapter.items.get(position).get("appName") + ".apk",
                adapter.items.get(position).get("appIconUrl"), adapter.items
                .get(position).get("appName"), adapter.items.get(position)
                .get("appVersion"), adapter.items.get(position).get("appSize"),
                adapter.items.get(position).get("packageName"))) {

            AppFileHelper.record(
                    adapter.items.get(position).get("packageName"), 1);
            adapter.notifyDataSetChanged();
        }
        // The toast and the service start run even when addDownload returned false.
        Toast.makeText(adapter.context,
                "开始下载  " + adapter.items.get(position).get("appName"),
                Toast.LENGTH_SHORT).show();

        adapter.context.startService(new Intent(adapter.context, DlMgrService.class));
        // Logs type 0 for "  下载" and type 1 for "  更新"; the labels must match getView's exactly,
        // leading spaces included.
        if(((TextView) v).getText().toString().equals("  下载")){
            LogService.reportChannelInfo(adapter.pageId, adapter.sourceId, 0,
                    adapter.items.get(position).get("appId"));
        }else if(((TextView) v).getText().toString().equals("  更新")){
            LogService.reportChannelInfo(adapter.pageId, adapter.sourceId, 1,
                    adapter.items.get(position).get("appId"));

        }

    }

}
