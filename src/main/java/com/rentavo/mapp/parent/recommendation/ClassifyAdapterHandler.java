/*
 * Handler that calls notifyDataSetChanged on its ClassifyAdapter for any message, so icons
 * finished by the image cache get drawn.
 */
package com.rentavo.mapp.parent.recommendation;

import android.os.Handler;
import android.os.Message;

class ClassifyAdapterHandler extends Handler {

    final ClassifyAdapter adapter;

    ClassifyAdapterHandler(ClassifyAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }

}
