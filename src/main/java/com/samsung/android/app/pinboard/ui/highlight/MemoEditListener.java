/*
 * Receives the outcome of a memo edit: a cancel, or a save with the annotation and its new text.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

public interface MemoEditListener {
    void onEditCancel();
    void onEditSave(Annotation annotation, String newMemo);
}
