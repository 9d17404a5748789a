/*
 * Debounced click handler that hides a card's drawing memo: when one is shown, it clears the flag
 * and hides both the photo frame and its title bar.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.View;

import com.samsung.android.app.pinboard.util.DebouncedClickListener;
import com.samsung.android.app.pinboard.util.SemLogger;

class DrawingMemoClickListener extends DebouncedClickListener {
    private final ClipCardView card;

    DrawingMemoClickListener(ClipCardView clipCard) {
        this.card = clipCard;
    }

    @Override
    public void onDebouncedClick(View v) {
        // A click with no memo showing changes nothing and only logs the current flag.
        if (card.hasDrawingMemo) {
            card.hasDrawingMemo = false;
            card.photoFrameLayout.setVisibility(View.GONE);
            card.editDrawingMemoTitleLayout.setVisibility(View.GONE);
        }
        SemLogger.debug("ClipCard", "mDrawingMemoBtnClickListener : mbDrawingMemoShowing = " + card.hasDrawingMemo);

    }
}
