/*
 * Passes the title view's highlight state to the card's callback. Updates are enabled only when
 * both the flag fixed at construction and the reported state are true; a listener built with false
 * always disables them.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.HighlightListener;

class MainTitleHighlightListener implements HighlightListener{

    final MainTitleCard card;
    final boolean highlighting;
    
    MainTitleHighlightListener(MainTitleCard card, boolean highlighting){
        this.card = card;
        this.highlighting = highlighting;
    }
    
    @Override
    public void setHighlighting(boolean highlighted) {
        if(card.clipCardCallback != null){
            card.clipCardCallback.setUpdateEnabled(highlighting && highlighted);
        }
    }
}
