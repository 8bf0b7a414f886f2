/*
 * Handler that runs after a category's app list loads. It hides the progress bar, shows or hides
 * the empty view according to the size of the static ClassifyListActivity.classifyDetailItems, and
 * on success copies that list into the activity's adapter.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ClassifyListLoadHandler extends Handler {

    final ClassifyListActivity activity;

    ClassifyListLoadHandler(ClassifyListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressBar.setVisibility(View.GONE);

        if (ClassifyListActivity.classifyDetailItems.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        // A what value of -1 means the load failed; a toast appears and the adapter's rows stay as
        // they were.
        if (msg.what == -1) {
            Toast.makeText(activity, "网络不给力，加载失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            // 更新显示
            synchronized (ClassifyListActivity.classifyDetailItems) {
                activity.adapter.items.clear();
                activity.adapter.items.addAll(ClassifyListActivity.classifyDetailItems);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

}
