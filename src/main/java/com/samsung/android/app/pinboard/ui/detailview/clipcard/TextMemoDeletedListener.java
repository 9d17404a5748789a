/*
 * When a memo is deleted, the remaining annotations are taken from the view that reported it. They
 * are stored under the card's clip id with key "plain". The base class's saveAnnotations is not
 * called, so its annotations are not written.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.customview.annotationview.OnMemoDeletedListener;

import java.util.ArrayList;

class TextMemoDeletedListener implements OnMemoDeletedListener {

    final TextClipCard card;

    TextMemoDeletedListener(TextClipCard card) {
        this.card = card;
    }

    @Override
    public void onMemoDeleted(AnnotationTextView view) {
        ArrayList<Annotation> annotations = view.getAnnotations();
        AnnotationManager.saveAnnotations(card.getContext(), card.clipId,
                annotations, "plain");
    }

}
