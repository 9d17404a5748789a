/*
 * Runs after a clear-all script finishes. It reports an empty annotation list to the listener and
 * makes that same empty list the view's current list.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

import java.util.ArrayList;

class ClearAnnotationsCallback implements ValueCallback {

    final AnnotableWebView annotableView;

    ClearAnnotationsCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        ArrayList<Annotation> annotations = new ArrayList<>();
        if (annotableView.annotationListener != null) {
            // -1L is passed in place of an annotation id because the change covers every
            // annotation.
            annotableView.annotationListener.onAnnotationsLoaded(annotableView, annotations, -1L);
        }
        annotableView.annotations = annotations;
    }
}
