/*
 * Answers multi-window queries from the Activity's own methods added in API level 24. It reports
 * false on older releases or when activity is null.
 */
package com.samsung.android.app.pinboard.compat;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;

import com.samsung.android.app.pinboard.util.SemLogger;

class NougatMultiWindowDelegate implements MultiWindowDelegate {
    final MultiWindowWrapper wrapper;

    Activity activity;

    public NougatMultiWindowDelegate(MultiWindowWrapper wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    @Override
    public boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null
                && activity.isInMultiWindowMode();
    }

    /**
     * Scale window here means picture-in-picture mode.
     */
    @Override
    public boolean isScaleWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null
                && activity.isInPictureInPictureMode();
    }

    /**
     * Returns the default display size anchored at 0,0: a 1080x1920 size gives Rect(0, 0, 1080,
     * 1920).
     */
    @Override
    public Rect getRectInfo() {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return new Rect(0, 0, point.x, point.y);
    }

    /**
     * The listener is discarded after logging, so state changes never reach it through this
     * delegate.
     */
    @Override
    public void setStateChangeListener(StateChangeCallback listener) {
        SemLogger.error("MultiWindowWrapper", "Deprecated setStateChangeListener()");
    }
}
