/*
 * Handler that calls notifyDataSetChanged on its GalleryImageAdapter whenever a message arrives,
 * so the gallery rebinds its views.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;

class RecommendationGridAdapterHandler extends Handler {

    final GalleryImageAdapter adapter;

    RecommendationGridAdapterHandler(GalleryImageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }

}
