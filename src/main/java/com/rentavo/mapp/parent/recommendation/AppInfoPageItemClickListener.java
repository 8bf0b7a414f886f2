/*
 * Click listener that moves the given page indicator to the clicked item's position, so a tap on
 * an adapter item keeps the indicator on the same index.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;
import android.widget.AdapterView;

import com.rentavo.mapp.view.PageIndicatorView;

class AppInfoPageItemClickListener implements AdapterView.OnItemClickListener {

    final AppInfoActivity activity;
    private final PageIndicatorView pageIndicator;

    AppInfoPageItemClickListener(AppInfoActivity activity, PageIndicatorView pageIndicator) {
        this.activity = activity;
        this.pageIndicator = pageIndicator;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pageIndicator.setCurrentIndex(position);
    }
}
