/*
 * Arrow-key movement method whose behaviour depends on an enabled flag. When enabled it handles
 * touches; when disabled it handles focus instead. Its owner switches between the two through
 * setEnabled.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class HighlightMovementMethod extends ArrowKeyMovementMethod {

    boolean enabled = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // When disabled, touches return false without reaching the superclass, so they never move
        // the cursor or selection.
        return enabled && super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        // Skips the superclass's focus handling while enabled.
        if (!enabled)
            super.onTakeFocus(widget, text, direction);
    }

    /**
     * Sets whether touch events are handled by this movement method.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
