/*
 * Listener interface told which AnnotationTextView had a memo deleted.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

public interface OnMemoDeletedListener {
    void onMemoDeleted(AnnotationTextView view);
}
