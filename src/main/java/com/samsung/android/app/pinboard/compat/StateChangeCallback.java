/*
 * App-side callbacks for multi-window zone, size and mode changes.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Rect;

public interface StateChangeCallback {

    void onZoneChanged(int zone);

    void onSizeChanged(Rect rect);

    void onModeChanged(boolean isMultiWindow);

}
