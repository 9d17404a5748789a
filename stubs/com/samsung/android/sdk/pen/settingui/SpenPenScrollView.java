// Stand-in for the pen SDK's scroll view of the pen settings panel: scrolling can be switched off.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SpenPenScrollView extends ScrollView {

    /** Told of scrolls (the panel calls none of its members). */
    public interface scrollChangedListener {
    }

    private boolean mScrollingEnabled = true;

    public SpenPenScrollView(Context context) {
        super(context);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    public void setOnScrollChangedListener(scrollChangedListener listener) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mScrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollingEnabled && super.onTouchEvent(event);
    }
}
