/*
 * Handler that calls notifyDataSetChanged on its AppRecommendAdapter for any message; the adapter
 * passes it to the image cache so finished icon loads redraw the list.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;

class AppRecommendAdapterHandler extends Handler {

    final AppRecommendAdapter adapter;

    AppRecommendAdapterHandler(AppRecommendAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }

}
