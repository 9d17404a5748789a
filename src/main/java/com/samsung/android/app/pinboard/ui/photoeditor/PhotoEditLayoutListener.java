/*
 * Reacts to window state changes only when the multi-screen mode flips, re-applying the toolbar
 * button backgrounds; zone and size changes are ignored.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class PhotoEditLayoutListener implements StateChangeCallback {
    final PhotoEditActivity activity;

    PhotoEditLayoutListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneChanged(int zone) {

    }

    @Override
    public void onSizeChanged(Rect rect) {
    }

    @Override
    public void onModeChanged(boolean multiScreen) {

        // Runs whether multi-screen mode turns on or off.
        activity.updateButtonBackgrounds();
    }

}
