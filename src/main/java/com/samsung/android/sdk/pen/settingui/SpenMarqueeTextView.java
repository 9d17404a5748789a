/*
 * A TextView that always reports itself as focused and ignores loss of view or window focus, so
 * behavior that needs focus, such as marquee scrolling, keeps running while another view holds
 * focus.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpenMarqueeTextView extends TextView {
    public SpenMarqueeTextView(Context context) {
        super(context);
    }

    public SpenMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus loss is not forwarded to the base class
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    /**
     * Only a gain of window focus reaches the base class, matching onFocusChanged above.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
