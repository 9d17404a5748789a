/*
 * On each finger-down on the view it watches, asks the search activity to handle the touch,
 * choosing the region-specific handler when FeatureUtils reports the US region.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.util.FeatureUtils;

class SearchTouchListener implements View.OnTouchListener {

    final private SearchActivity activity;

    SearchTouchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (FeatureUtils.isUsRegion()) {
                this.activity.handleTouchDownForRegion();
            } else {
                this.activity.handleTouchDown();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
