package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the user memo field: while a finger is on the field, the scroll view and the
 * pager above it may not take the touch, so a long memo scrolls inside the field.
 */
class UserTextTouchListener implements View.OnTouchListener {

    final ClipCardView clipCard;

    UserTextTouchListener(ClipCardView clipCard) {
        this.clipCard = clipCard;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getParent() != null) {
            int action = event.getActionMasked();
            boolean held = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            v.getParent().requestDisallowInterceptTouchEvent(held);
        }
        return false;
    }
}
