/*
 * Handler that runs after the category list loads. It hides the progress bar, shows the empty view
 * when the static ClassifyActivity.classifyItems is empty, and on success copies that list into
 * the activity's adapter.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ClassifyActivityLoadHandler extends Handler {

    final ClassifyActivity activity;

    ClassifyActivityLoadHandler(ClassifyActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        activity.progressBar.setVisibility(View.GONE);

        if (ClassifyActivity.classifyItems.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        // A what value of -1 marks a failed load; a toast is shown and the adapter keeps its old
        // rows.
        if (msg.what == -1) {
            Toast.makeText(activity, "网络不给力，加载失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            // 更新显示
            synchronized (ClassifyActivity.classifyItems) {
                activity.classifyAdapter.items.clear();
                activity.classifyAdapter.items.addAll(ClassifyActivity.classifyItems);
                activity.classifyAdapter.notifyDataSetChanged();
            }
        }
    }

}
