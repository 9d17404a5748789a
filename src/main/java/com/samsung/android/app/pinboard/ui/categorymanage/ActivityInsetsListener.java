/*
 * Passes multi-window state changes to the category manager screen. Padding is recalculated only
 * when freeform mode switches; size and zone changes are ignored.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class ActivityInsetsListener implements StateChangeCallback {
    final CategoryManageActivity activity;

    ActivityInsetsListener( CategoryManageActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged( Rect rect ) {
        // Do nothing for Activity
    }

    @Override
    public void onModeChanged( boolean enabledFreeform ) {
        activity.updatePadding();
    }

    @Override
    public void onZoneChanged( int zone ) {
        // Do nothing
    }
}
