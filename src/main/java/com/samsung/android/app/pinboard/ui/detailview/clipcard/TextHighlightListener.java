/*
 * Passes the text view's highlight state to the card's callback. It enables updates only when the
 * flag captured at construction and the reported state are both true, so a listener made with
 * false always disables.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.HighlightListener;

class TextHighlightListener implements HighlightListener {

    final TextClipCard card;
    final boolean highlighting;
    
    TextHighlightListener(TextClipCard card, boolean highlighting){
        this.card = card;
        this.highlighting = highlighting;
    }
    
    @Override
    public void setHighlighting(boolean enable) {
        if(card.clipCardCallback != null){
            card.clipCardCallback.setUpdateEnabled(highlighting && enable);
        }
        
    }
}
