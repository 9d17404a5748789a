/*
 * Background-color span built with color 0, which is fully transparent in ARGB, so it draws
 * nothing. It carries an annotation's id, color and memo through the text so AnnotationEditText
 * can read them back.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.style.BackgroundColorSpan;

class TransparentsAnnotationSpan extends BackgroundColorSpan {

    long id = -1L;
    String memo = null;
    /**
     * The annotation's own color, stored apart from the transparent color the span draws with.
     */
    private int color;

    public TransparentsAnnotationSpan(long id, int color, String memo) {
        super(0);
        this.id = id;
        this.memo = memo;
        this.color = color;
    }

    public String getMemo() {
        return memo;
    }

    public long getId() {
        return id;
    }

    public int getColor() {
        return color;
    }
}
