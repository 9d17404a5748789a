/*
 * Touch listener that logs each touch action and, while the highlight eraser is off, shows an
 * unable-to-highlight toast when a touch ends.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.SemLogger;

class ClipCardTouchListener implements View.OnTouchListener {
    final ClipCardView clipCard;

    ClipCardTouchListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SemLogger.debug("ClipCard", "action = " + event.getAction());
        // Only ACTION_UP, so the toast shows once per gesture and not on every move.
        if (event.getAction() == MotionEvent.ACTION_UP && !this.clipCard.highlightEraserOn) {
            ToastHelper.showToast(this.clipCard.context, R.string.unable_to_highlight);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
