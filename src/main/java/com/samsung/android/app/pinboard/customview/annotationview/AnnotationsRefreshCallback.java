/*
 * Handles the serialized annotation string returned by a refresh script. It stores the string on
 * the view, parses it into Annotation records with memos taken from the view's in-memory map,
 * publishes the list to the view and its listener, and then ends the action mode.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

import java.util.ArrayList;

class AnnotationsRefreshCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;
    final long annotationId;

    AnnotationsRefreshCallback(AnnotableWebView annotableView, long annotationId) {
        this.annotableView = annotableView;
        this.annotationId = annotationId;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        annotableView.serializedAnnotations = result;
        // Parse the annotations out of the serialized string:
        ArrayList<Annotation> annotationList = annotableView.parseAnnotations(result, annotableView.inMemoryMap);
        annotableView.annotations = annotationList;
        // If the listener is present, notify the change:
        if (annotableView.annotationListener != null) {
            // Passes along the id this callback was built with, so the listener knows which
            // annotation the reload concerns.
            annotableView.annotationListener.onAnnotationsLoaded(annotableView, annotationList, annotationId);
        }

        annotableView.finishActionMode();
    }
}
