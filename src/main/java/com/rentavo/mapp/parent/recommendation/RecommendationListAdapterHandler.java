/*
 * Handler that calls notifyDataSetChanged on its RecommendationListAdapter for any message, so
 * icons that the image cache has finished loading show up in the list.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;

class RecommendationListAdapterHandler extends Handler {

    final RecommendationListAdapter adapter;

    RecommendationListAdapterHandler(RecommendationListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }

}
