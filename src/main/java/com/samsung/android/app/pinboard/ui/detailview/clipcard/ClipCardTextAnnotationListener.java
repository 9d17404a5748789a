/*
 * When a memo is deleted from the text view, saves that view's annotation list for the clip under
 * the "text" key.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.customview.annotationview.OnMemoDeletedListener;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;

import java.util.ArrayList;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

class ClipCardTextAnnotationListener implements OnMemoDeletedListener {
    final ClipCardView clipCard;

    ClipCardTextAnnotationListener(ClipCardView clipcard) {
        this.clipCard = clipcard;
    }

    @Override
    public void onMemoDeleted(AnnotationTextView editText) {
        ArrayList<Annotation> annotations = editText.getAnnotations();
        // The "text" key keeps these annotations apart from those saved under "title" for the same
        // clip id.
        AnnotationManager.saveAnnotations(this.clipCard.getContext(), this.clipCard.clipId, annotations, "text");
    }
}
