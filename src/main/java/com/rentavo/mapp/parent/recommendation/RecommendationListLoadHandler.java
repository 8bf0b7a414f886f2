/*
 * Handler that runs when the hot-app list finishes loading. It hides the progress bar, and on
 * success it copies the static RecommendationListActivity.hotItems into the activity's static
 * adapter and refreshes it.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class RecommendationListLoadHandler extends Handler {

    final RecommendationListActivity activity;

    RecommendationListLoadHandler(RecommendationListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressBar.setVisibility(View.GONE);
        // A what value of -1 means failure: a toast appears, and only here is the empty view
        // toggled by the size of hotItems.
        if (msg.what == -1) {
            Toast.makeText(activity, "网络不给力，加载失败",
                    Toast.LENGTH_SHORT).show();
            if (RecommendationListActivity.hotItems.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        } else {
            // A what value of -2 leaves the adapter and the empty view unchanged.
            if (msg.what == -2) {

            } else {
                // 更新显示
                synchronized (RecommendationListActivity.hotItems) {
                    RecommendationListActivity.adapter.items.clear();
                    RecommendationListActivity.adapter.items
                            .addAll(RecommendationListActivity.hotItems);
                    RecommendationListActivity.adapter
                            .notifyDataSetChanged();
                }
            }
        }
    }

}
