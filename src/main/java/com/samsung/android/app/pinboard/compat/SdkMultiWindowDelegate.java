/*
 * Answers multi-window queries through an SMultiWindowActivity built around the Activity. It also
 * adapts the app's StateChangeCallback to the SDK listener type.
 */
package com.samsung.android.app.pinboard.compat;

import android.app.Activity;
import android.graphics.Rect;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

class SdkMultiWindowDelegate implements MultiWindowDelegate {
    final MultiWindowWrapper wrapper;

    SMultiWindowActivity sdkActivity;

    public SdkMultiWindowDelegate(MultiWindowWrapper wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.sdkActivity = new SMultiWindowActivity(activity);
    }

    /**
     * The null checks cover sdkActivity, which is set once in the constructor.
     */
    @Override
    public boolean isMultiWindow() {
        return sdkActivity != null && sdkActivity.isMultiWindow();
    }

    @Override
    public boolean isScaleWindow() {
        return sdkActivity != null && sdkActivity.isScaleWindow();
    }

    @Override
    public Rect getRectInfo() {
        return sdkActivity.getRectInfo();
    }

    /**
     * A non-null callback is wrapped in a StateChangeForwarder, while null clears the SDK listener
     * instead of being wrapped.
     */
    @Override
    public void setStateChangeListener(StateChangeCallback listener) {
        if (listener != null) {
            sdkActivity.setStateChangeListener(new StateChangeForwarder(this, listener));
        } else {
            sdkActivity.setStateChangeListener(null);
        }
    }
}
