/*
 * One listener per category-list adapter. It reads the row position from the clicked view's tag,
 * takes that row's "packageName" from adapter.items, and hands it to
 * InstallApkClickListener.install.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;

/**
 * Handles the "安装" button of a downloaded app (state 2) in a category list row. The view's tag
 * is the row position. Its package's downloaded APK is handed to
 * the package installer.
 */
class RecommendationListUpdateClickListener implements View.OnClickListener {

    final RecommendationListAdapter adapter;

    RecommendationListUpdateClickListener(RecommendationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        InstallApkClickListener.install(adapter.context, adapter.items.get((Integer) v.getTag()).get("packageName"));
    }

}
