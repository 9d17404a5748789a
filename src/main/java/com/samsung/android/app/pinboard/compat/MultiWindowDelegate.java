/*
 * Contract behind MultiWindowWrapper: window bounds, a state listener and two mode queries.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Rect;

interface MultiWindowDelegate {
    Rect getRectInfo();

    void setStateChangeListener(StateChangeCallback listener);

    boolean isMultiWindow();

    boolean isScaleWindow();
}
