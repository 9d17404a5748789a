/*
 * An EditText that shows a list of Annotation records as spans over its text and reads them back
 * from those spans. setAnnotation stores the list and raises a redraw flag. The next onDraw strips
 * every annotation span, adds one per stored annotation clamped to the text length, then clears
 * the flag. getAnnotations rebuilds the list from the spans now in the text, so offsets moved by
 * edits are picked up, and that rebuilt list replaces the stored one.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

public class AnnotationEditText extends EditText {


    /**
     * Applied to the text only on a flagged draw; getAnnotations replaces it wholesale.
     */
    private ArrayList<Annotation> annotations = new ArrayList<>();
    /**
     * True after construction and after setAnnotation. It gates span rebuilding in onDraw, so
     * ordinary redraws leave the spans, and any edits to them, alone.
     */
    private boolean needsRedraw = true;


    public AnnotationEditText(Context context) {
        super(context);
    }

    public AnnotationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnotationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the elements into the view's own list, so later changes to the caller's list don't
     * reach the view. Passing null clears all annotations.
     */
    public void setAnnotation(ArrayList<Annotation> annotations) {
        this.annotations.clear();
        if (annotations != null) {
            this.annotations.addAll(annotations);
        }
        needsRedraw = true;
    }

    private boolean hasAnnotations() {
        return annotations.size() > 0;
    }

    public ArrayList<Annotation> getAnnotations() {
        ArrayList<Annotation> updated = new ArrayList<Annotation>();
        Editable editable = getText();
        if(editable != null && editable instanceof Spannable) {
            Spannable spannable = (Spannable) editable;
            // Each span carries its id, color and memo, so an annotation is rebuilt from it using
            // the span's current bounds.
            Object[] spans = spannable.getSpans(0, spannable.length(), TransparentsAnnotationSpan.class);
            for (Object object : spans) {
                TransparentsAnnotationSpan span = (TransparentsAnnotationSpan) object;
                // Skips spans that edits collapsed to zero length, for example after all
                // highlighted text is deleted, and skips any span ending past the text.
                if(spannable.getSpanStart(span) != spannable.getSpanEnd(span)
                        && spannable.getSpanEnd(span) <= spannable.length()) {
                    Annotation annotation = new Annotation(span.getId(), spannable.getSpanStart(span),
                            spannable.getSpanEnd(span), span.getColor(), span.getMemo());
                    updated.add(annotation);
                }

            }
        }
        annotations = updated; // refresh the annotations.
        return updated;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(needsRedraw) {
            Editable editable = getText();
            if(editable != null && editable instanceof Spannable) {
                Spannable spannable = (Spannable) editable;
                TransparentsAnnotationSpan[] spans =
                        spannable.getSpans(0, spannable.length(), TransparentsAnnotationSpan.class);

                // Remove existing annotation spans before adding new ones.
                for(Object span : spans) {
                    spannable.removeSpan(span);
                }

                if(hasAnnotations()) {
                    for(Annotation annotation : annotations) {
                        // Example: with text length 10, an annotation from 4 to 15 becomes a span
                        // from 4 to 10. One from 12 to 15 is skipped because its start exceeds 10.
                        int start = annotation.start;
                        // If start is greater than spannable.length, do not set span.
                        int end = (spannable.length() >= annotation.end) ? annotation.end : spannable.length();

                        if (start <= spannable.length()) {
                            // SPAN_EXCLUSIVE_INCLUSIVE makes text typed at the span's end join the
                            // highlight, while text typed at its start does not.
                            spannable.setSpan(new TransparentsAnnotationSpan(
                                            annotation.id, annotation.color, annotation.memo),
                                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }

        super.onDraw(canvas);
        // Cleared only after drawing, so later draws keep the current spans until setAnnotation
        // raises the flag again.
        needsRedraw = false;

    }
}
