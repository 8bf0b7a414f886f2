/*
 * Handler that, on any message, fetches the drawable for the activity's appInfo "appicon" entry
 * through the activity's image loader and shows it in the icon view; the activity's own handler is
 * passed along for later callbacks.
 */
package com.rentavo.mapp.parent.recommendation;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class AppInfoIconHandler extends Handler {

    final AppInfoActivity activity;

    AppInfoIconHandler(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 设置应用图标
        Drawable icon = activity.imageLoader.getDrawable((String) activity.appInfo
                .get("appicon"), true, activity.handler);
        activity.iconView.setImageDrawable(icon);

    }

}
