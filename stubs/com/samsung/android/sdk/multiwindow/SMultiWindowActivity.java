// Stand-in for the vendor multi-window SDK's SMultiWindowActivity, answered from Android's own multi-window state.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Only stored here, never called; the vendor SDK calls the listener on mode, zone and size
 * changes.
 */
public class SMultiWindowActivity {
    private final Activity activity;
    private StateChangeListener listener;

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zone);

        void onSizeChanged(Rect rect);
    }

    public SMultiWindowActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isMultiWindow() {
        return activity.isInMultiWindowMode();
    }

    public boolean isScaleWindow() {
        return activity.isInPictureInPictureMode();
    }

    public Rect getRectInfo() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }
}
