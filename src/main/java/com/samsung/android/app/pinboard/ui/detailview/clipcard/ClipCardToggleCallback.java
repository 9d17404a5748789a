package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.HighlightListener;

/**
 * Passes a highlight toggle on to the card's listener only when this callback was created enabled.
 */
class ClipCardToggleCallback implements HighlightListener {
    final ClipCardView clipCard;
    final boolean enabled;

    ClipCardToggleCallback(ClipCardView clipCardView, boolean z) {
        this.clipCard = clipCardView;
        this.enabled = z;
    }

    @Override
    public void setHighlighting(boolean z) {
        if (this.clipCard.clipCardCallback != null) {
            // If enabled is false, the listener always gets false, whatever the toggle state.
            this.clipCard.clipCardCallback.setUpdateEnabled(this.enabled && z);
        }
    }
}
