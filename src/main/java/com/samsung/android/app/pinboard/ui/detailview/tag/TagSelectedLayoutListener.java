/*
 * Reacts to every zone, size and multi-window mode change by asking the activity to refresh its
 * layout; the new zone, bounds and mode values are not passed on.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

/**
 * Handles zone/size/mode changes - refreshes the layout to match.
 */
class TagSelectedLayoutListener implements StateChangeCallback {

    final TagSelectedActivity activity;

    TagSelectedLayoutListener(TagSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneChanged(int zone) {
        activity.refreshLayout();
    }

    @Override
    public void onSizeChanged(Rect bounds) {
        activity.refreshLayout();
    }

    @Override
    public void onModeChanged(boolean isMultiWindow) {
        activity.refreshLayout();
    }
}
