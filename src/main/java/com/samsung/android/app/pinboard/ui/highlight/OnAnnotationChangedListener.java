/*
 * Receives an annotation reported by the highlight memo popup's delete button.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

public interface OnAnnotationChangedListener {
    void onAnnotationChanged(Annotation annotation);
}
