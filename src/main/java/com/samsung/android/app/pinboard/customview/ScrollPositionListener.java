/*
 * Callback receiving a scroll view's current X and Y scroll offsets.
 */
package com.samsung.android.app.pinboard.customview;

public interface ScrollPositionListener {

    void onScrollPositionChanged(int x, int y);
}
