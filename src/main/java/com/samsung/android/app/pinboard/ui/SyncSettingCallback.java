package com.samsung.android.app.pinboard.ui;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

/**
 * Updates the layout padding of the sync settings when the multi-window mode changes.
 */
class SyncSettingCallback implements StateChangeCallback {
    final SyncSettingActivity activity;

    SyncSettingCallback(SyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneChanged(int zone) {}

    @Override
    public void onSizeChanged(Rect size) {}

    /**
     * Only the multi-window mode switch matters here; zone and size changes are ignored. The
     * padding is recomputed whichever way the mode flips.
     */
    @Override
    public void onModeChanged(boolean multiWindowMode) {
        activity.updateLayoutPadding();
    }
}
