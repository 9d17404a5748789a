/*
 * Recomputes the pinboard activity's display size on every state change it is told about, whether
 * a mode change, a zone change or a new main area size; the arguments are ignored.
 */
package com.samsung.android.app.pinboard.ui;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class PinboardViewChangeListener implements StateChangeCallback {
    final PinboardActivity activity;

    PinboardViewChangeListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(boolean isActionMode) {
        activity.updateDisplaySize();
    }

    @Override
    public void onZoneChanged(int mode) {
        activity.updateDisplaySize();
    }

    @Override
    public void onSizeChanged(Rect mainArea) {
        activity.updateDisplaySize();
    }
}
