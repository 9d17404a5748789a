/*
 * When a memo is deleted from the title view, saves that view's annotation list for the clip under
 * the "title" key.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.customview.annotationview.OnMemoDeletedListener;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;

import java.util.ArrayList;

class ClipCardTitleAnnotationListener implements OnMemoDeletedListener {
    final ClipCardView clipCard;

    ClipCardTitleAnnotationListener(ClipCardView clipcard) {
        this.clipCard = clipcard;
    }

    @Override
    public void onMemoDeleted(AnnotationTextView editText) {
        ArrayList<Annotation> annotations = editText.getAnnotations();
        // The "title" key keeps these annotations apart from those saved under "text" for the same
        // clip id.
        AnnotationManager.saveAnnotations(this.clipCard.getContext(), this.clipCard.clipId, annotations, "title");
    }
}
