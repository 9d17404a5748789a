package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.style.BackgroundColorSpan;

/**
 * Painted highlight span of an AnnotationTextView: draws the annotation colour behind the text and
 * carries the annotation id and its memo text.
 */
class AnnotationSpan extends BackgroundColorSpan {

    long id = -1L;
    String text = null;

    public AnnotationSpan(long id, int color, String memo) {
        super(color);
        this.id = id;
        this.text = memo;
    }
}
