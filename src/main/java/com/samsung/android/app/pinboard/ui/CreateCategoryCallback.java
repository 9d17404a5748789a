/*
 * Reacts to multi-window mode changes by having CreateCategoryActivity recompute its padding and
 * then its layout weights; zone and size changes do nothing.
 */
package com.samsung.android.app.pinboard.ui;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

/**
 * Updates the create category layout and views when the multi-window mode changes.
 */
class CreateCategoryCallback implements StateChangeCallback {
    final CreateCategoryActivity activity;

    CreateCategoryCallback(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneChanged(int zone) {}

    @Override
    public void onSizeChanged(Rect size) {}

    @Override
    public void onModeChanged(boolean multiWindowMode) {
        // Runs on every mode change in either direction, as the flag is ignored.
        activity.updateLayoutPadding();
        activity.updateLayoutWeights();
    }
}
