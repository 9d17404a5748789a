/*
 * Outward callbacks through which the popups report a delete, a memo save, a memo removal or a
 * color change for a highlight annotation.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

public interface HighlightActionListener {
    void onDeleteRequested(Annotation annotation);
    void onMemoSaved(Annotation annotation, String memo);
    void onColorChanged(Annotation annotation, int color);
    void onMemoDeleted(Annotation annotation);
}
