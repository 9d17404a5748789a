/*
 * Completes saving an annotation. It stores the returned serialized string on the view, parses it
 * with memos from the in-memory map, notifies the listener with the saved id, and replaces the
 * view's list. It then ends the action mode. The optional MemoCallback runs last, after the view's
 * list already holds the new annotations.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

import java.util.ArrayList;

class SaveAnnotationCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;
    final long annotationId;
    final MemoCallback callback;

    SaveAnnotationCallback(AnnotableWebView annotableView, long annotationId, MemoCallback callback) {
        this.annotableView = annotableView;
        this.annotationId = annotationId;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;

        handleResult(result);
    }

    public void handleResult(String result) {
        annotableView.serializedAnnotations = result;
        ArrayList<Annotation> annotationList = annotableView.parseAnnotations(result, annotableView.inMemoryMap);
        //the listener is present, notify the change
        if (annotableView.annotationListener != null) {
            annotableView.annotationListener.onAnnotationsLoaded(annotableView, annotationList, annotationId);
        }
        annotableView.annotations = annotationList;
        annotableView.finishActionMode();
        // A null callback is allowed and simply skipped.
        if(callback != null) {
            callback.onComplete(annotationId);
        }
    }
}
