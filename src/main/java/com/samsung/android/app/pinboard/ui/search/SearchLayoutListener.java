/*
 * Relays layout state changes to the activity. Mode and size changes both trigger updateLayout,
 * and zone changes are ignored.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class SearchLayoutListener implements StateChangeCallback {

    final SearchActivity activity;

    SearchLayoutListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onZoneChanged(int zone) {

    }

    /**
     * The new mode flag itself is not passed on.
     */
    @Override
    public void onModeChanged(boolean newSmartCoverMode) {

        activity.updateLayout();
    }

    @Override
    public void onSizeChanged(Rect bound) {

        activity.updateLayout();
    }

}
