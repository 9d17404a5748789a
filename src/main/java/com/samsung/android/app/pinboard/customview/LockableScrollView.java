/*
 * A ScrollView that can ignore touches while locked and that reports scroll offsets to one
 * ScrollPositionListener. Locking makes onInterceptTouchEvent always decline and makes ACTION_DOWN
 * report the gesture as unhandled. onScrollChanged forwards the current offsets after the
 * framework updates them.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView implements Lockable {

    private boolean locked = false;

    private ScrollPositionListener scrollListener = null;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When locked, returning false on the down event keeps this view from claiming the
                // gesture; other actions still reach super.
                if (!locked) {
                    return super.onTouchEvent(event);
                } else {
                    return !locked;
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null stops notifications.
     */
    public void setOnTouchEventListener(ScrollPositionListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        // Notifies on any vertical change, and also whenever the view rests at the top (newY 0),
        // even if only the X offset moved.
        if (Math.abs(newY - oldY) > 0 || newY == 0) {
            if (scrollListener != null)
                scrollListener.onScrollPositionChanged(getScrollX(), getScrollY());
        }
    }
}
