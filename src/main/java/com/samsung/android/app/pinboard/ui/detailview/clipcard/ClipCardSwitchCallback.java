package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.HighlightListener;

/**
 * Same rule as the toggle callback: the reported state is the fixed enabled flag combined with the
 * new state.
 */
class ClipCardSwitchCallback implements HighlightListener {
    final ClipCardView clipCard;
    final boolean enabled;

    ClipCardSwitchCallback(ClipCardView clipCardView, boolean z) {
        this.clipCard = clipCardView;
        this.enabled = z;
    }

    @Override
    public void setHighlighting(boolean z) {
        if (this.clipCard.clipCardCallback != null) {
            this.clipCard.clipCardCallback.setUpdateEnabled(this.enabled && z);
        }
    }
}
