/*
 * Click listener for a web clip card's edit switch button that passes every click to the card's
 * photo editor method.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    private final WebClipCard card;

    ToggleClickListener(WebClipCard clipCard) {
        this.card = clipCard;
    }

    @Override
    public void onClick(View v) {
        card.openPhotoEditor();
    }
}
