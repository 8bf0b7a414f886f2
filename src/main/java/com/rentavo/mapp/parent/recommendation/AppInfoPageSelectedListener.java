/*
 * Selection listener that keeps a page indicator on the same index as the adapter view's selected
 * item, so a selection change that is not a click also moves the indicator.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;
import android.widget.AdapterView;

import com.rentavo.mapp.view.PageIndicatorView;

class AppInfoPageSelectedListener implements AdapterView.OnItemSelectedListener {
    final AppInfoActivity activity;
    private final PageIndicatorView pageIndicator;

    AppInfoPageSelectedListener(AppInfoActivity activity, PageIndicatorView pageIndicator) {
        this.activity = activity;
        this.pageIndicator = pageIndicator;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        pageIndicator.setCurrentIndex(position);

    }

    /**
     * When the selection is cleared, the indicator stays at its last index.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
