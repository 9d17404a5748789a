/*
 * Forwards multi-window mode changes to CategorySelectionActivity so that it recomputes its layout
 * padding; zone and size changes are ignored.
 */
package com.samsung.android.app.pinboard.ui;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

/**
 * Updates the category selection layout when the multi-window mode changes.
 */
class CategorySelectionCallback implements StateChangeCallback {
    final CategorySelectionActivity activity;

    CategorySelectionCallback(CategorySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneChanged(int zone) {
    }

    @Override
    public void onSizeChanged(Rect size) {
    }

    @Override
    public void onModeChanged(boolean multiWindowMode) {
        // Runs both when entering and when leaving multi-window mode, since the flag is not
        // checked.
        activity.updateLayoutPadding();
    }
}
