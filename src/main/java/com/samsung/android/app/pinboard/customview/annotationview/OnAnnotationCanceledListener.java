/*
 * Listener interface notified, with no arguments, that an annotation was canceled.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

public interface OnAnnotationCanceledListener {
    void onAnnotationCanceled();
}
