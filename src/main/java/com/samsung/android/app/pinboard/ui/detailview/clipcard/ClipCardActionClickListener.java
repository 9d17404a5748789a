/*
 * Click listener that hands every click on its view to the owning clip card so that the card opens
 * its photo editor.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.View;

class ClipCardActionClickListener implements View.OnClickListener {
    final ClipCardView clipCard;

    ClipCardActionClickListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void onClick(View view) {
        this.clipCard.openPhotoEditor();
    }
}
