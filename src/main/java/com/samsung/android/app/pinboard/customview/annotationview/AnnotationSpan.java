package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

/**
 * Painted highlight span of an AnnotationTextView: draws the annotation colour behind the text and
 * carries the annotation id and its memo text. Selecting it selects its range in the view.
 */
class AnnotationSpan extends BackgroundColorSpan {

    long id = -1L;
    String text = null;

    public AnnotationSpan(long id, int color, String memo) {
        super(color);
        this.id = id;
        this.text = memo;
    }

    void select(TextView view) {
        if (view.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) view.getText();
            int start = spannable.getSpanStart(this);
            if (start >= 0) {
                Selection.setSelection(spannable, start, spannable.getSpanEnd(this));
            }
        }
    }
}
