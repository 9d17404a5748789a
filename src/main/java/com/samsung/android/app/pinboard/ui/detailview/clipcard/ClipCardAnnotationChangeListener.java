/*
 * Forwards any annotation change on the clip card to the card's callback as an update, without
 * using the changed list itself.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.OnAnnotationChangedListener;

import java.util.ArrayList;

class ClipCardAnnotationChangeListener implements OnAnnotationChangedListener {
    final ClipCardView clipCard;

    ClipCardAnnotationChangeListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void onAnnotationChanged(ArrayList<Annotation> annotations) {
        // The callback may be unset, and then the change is dropped without error.
        if (this.clipCard.clipCardCallback != null) {
            this.clipCard.clipCardCallback.onUpdate();
        }
    }
}
