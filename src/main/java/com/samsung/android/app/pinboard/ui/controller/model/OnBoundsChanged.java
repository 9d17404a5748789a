/*
 * Callback receiving a rectangle's new left, top, right and bottom edges.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface OnBoundsChanged {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
