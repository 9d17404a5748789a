/*
 * Highlight listener that turns on the card callback's update action only when both the flag fixed
 * at creation and the current highlighting state are true.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.HighlightListener;

class ClipCardSwitchCallback implements HighlightListener {
    final ClipCardView clipCard;
    final boolean enabled;

    ClipCardSwitchCallback(ClipCardView clipCardView, boolean enabled) {
        this.clipCard = clipCardView;
        this.enabled = enabled;
    }

    @Override
    public void setHighlighting(boolean highlighting) {
        // Without a callback the highlighting change is ignored.
        if (this.clipCard.clipCardCallback != null) {
            this.clipCard.clipCardCallback.setUpdateEnabled(this.enabled && highlighting);
        }
    }
}
