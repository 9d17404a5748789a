package com.samsung.android.app.pinboard.compat;

import android.graphics.Rect;

/**
 * Receives multi-window zone, size and mode changes forwarded from the SDK listener.
 */
public interface StateChangeCallback {

    void onZoneChanged(int arg0);

    void onSizeChanged(Rect arg0);

    void onModeChanged(boolean arg0);

}
