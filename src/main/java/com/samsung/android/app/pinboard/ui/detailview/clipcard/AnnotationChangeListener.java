/*
 * Forwards annotation-change events from an annotation view to the owning card's callback, so any
 * edit to the annotation list becomes an update notification.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.OnAnnotationChangedListener;

import java.util.ArrayList;

class AnnotationChangeListener implements OnAnnotationChangedListener {

    private final ClipCardView card;

    AnnotationChangeListener(ClipCardView clipCardView) {
        this.card = clipCardView;
    }

    @Override
    public void onAnnotationChanged(ArrayList<Annotation> annotations) {
        // The callback may be unset, and the changed list itself is ignored: only the fact of a
        // change is reported.
        if (card.clipCardCallback != null) {
            card.clipCardCallback.onUpdate();
        }
    }
}
