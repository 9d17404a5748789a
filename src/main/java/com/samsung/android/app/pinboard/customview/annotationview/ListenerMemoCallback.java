/*
 * When a memo save completes, looks up the annotation by id on the view and hands it to the
 * listener's onMemoSaved. Nothing happens if no listener is set.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

class ListenerMemoCallback implements MemoCallback {

    final AnnotableWebView annotableView;

    ListenerMemoCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onComplete(long id) {
        if (annotableView.annotationListener != null) {
            annotableView.annotationListener.onMemoSaved(annotableView.findAnnotationById(id));
        }
    }
}
