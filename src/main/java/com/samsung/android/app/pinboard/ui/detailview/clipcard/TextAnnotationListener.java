/*
 * Forwards each annotation change in the text view to the card's update callback as a plain
 * refresh. The changed list is not read, and nothing happens while the callback is unset.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.OnAnnotationChangedListener;

import java.util.ArrayList;

class TextAnnotationListener implements OnAnnotationChangedListener {

    final TextClipCard card;
    
    TextAnnotationListener(TextClipCard card) {
        this.card = card;
    }

    @Override
    public void onAnnotationChanged(ArrayList<Annotation> annotations) {
        if(card.clipCardCallback != null){
            card.clipCardCallback.onUpdate();
        }
    }
}
