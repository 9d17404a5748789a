/*
 * Asks the owning title card's update callback to refresh whenever the title view reports an
 * annotation change; the changed list itself is ignored, and nothing happens until a callback has
 * been set.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.OnAnnotationChangedListener;

import java.util.ArrayList;

class MainTitleAnnotationListener implements OnAnnotationChangedListener {

    final MainTitleCard card;
    
    MainTitleAnnotationListener(MainTitleCard card) {
        this.card = card;
    }

    @Override
    public void onAnnotationChanged(ArrayList<Annotation> annotations) {
        if(card.clipCardCallback != null){
            card.clipCardCallback.onUpdate();
        }
    }
}
