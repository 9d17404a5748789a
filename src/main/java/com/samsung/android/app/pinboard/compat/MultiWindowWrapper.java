/*
 * Wraps an Activity's multi-window queries. It picks NougatMultiWindowDelegate or
 * SdkMultiWindowDelegate once by the device check and forwards every call to that delegate.
 */
package com.samsung.android.app.pinboard.compat;

import android.app.Activity;
import android.graphics.Rect;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class MultiWindowWrapper {

    MultiWindowDelegate delegate;

    public MultiWindowWrapper(Activity activity) {
        if (PinboardUtils.isSamsungDevice()) {
            delegate = new NougatMultiWindowDelegate(this, activity);
        } else {
            delegate = new SdkMultiWindowDelegate(this, activity);
        }
    }

    /**
     * Whether the listener is ever called depends on the delegate: the Nougat one only logs and
     * drops it.
     */
    public void setStateChangeListener(StateChangeCallback listener) {
        delegate.setStateChangeListener(listener);
    }

    public Rect getRectInfo() {
        return delegate.getRectInfo();
    }

    public boolean isMultiWindow() {
        return delegate.isMultiWindow();
    }

    public boolean isScaleWindow() {
        return delegate.isScaleWindow();
    }
}
