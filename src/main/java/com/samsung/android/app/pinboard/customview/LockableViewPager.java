/*
 * A ViewPager that, while setLocked(true) is in effect, refuses touches, never intercepts child
 * touches and ignores key events. Unlocking restores the normal paging behavior.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager implements Lockable {

    private boolean locked = false;

    public LockableViewPager(Context context) {
        super(context);
    }

    // Call this constructor if you inflate LockableViewPager from your xml layout
    public LockableViewPager(Context context, AttributeSet attrs) {super(context, attrs);}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        } else {
            return !locked;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
    }

    /**
     * Blocks keyboard-driven page changes while locked, so a lock holds for key input as well as
     * touch.
     */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if(locked)
            return false;
        return super.executeKeyEvent(event);
    }
}
