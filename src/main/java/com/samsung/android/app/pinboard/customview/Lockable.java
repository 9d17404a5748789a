package com.samsung.android.app.pinboard.customview;

/**
 * Lockable interface for custom views,
 * Lets you lock View.onTouchEvent() and View.onInterceptTouchEvent()
 */
public interface Lockable {
}
