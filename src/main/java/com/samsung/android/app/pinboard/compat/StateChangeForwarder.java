/*
 * Adapts the SDK StateChangeListener to the app's StateChangeCallback, passing each event and its
 * argument through unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Rect;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

class StateChangeForwarder implements SMultiWindowActivity.StateChangeListener {
    final SdkMultiWindowDelegate owner;
    /**
     * Never null when built by SdkMultiWindowDelegate, which wraps only non-null callbacks.
     */
    final StateChangeCallback callback;

    StateChangeForwarder(SdkMultiWindowDelegate owner, StateChangeCallback listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onModeChanged(boolean isMultiWindow) {
        callback.onModeChanged(isMultiWindow);
    }

    @Override
    public void onZoneChanged(int zone) {
        callback.onZoneChanged(zone);
    }

    @Override
    public void onSizeChanged(Rect rect) {
        callback.onSizeChanged(rect);
    }
}
