/*
 * Finishes removing one highlight. It drops the highlight's memo from the view's in-memory map,
 * parses the serialized annotations the script returned, and reports them to the listener with the
 * removed id. It then stores the list on the view and ends the action mode.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class RemoveHighlightCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;
    final long annotationId;

    RemoveHighlightCallback(AnnotableWebView annotableView, long annotationId) {
        this.annotableView = annotableView;
        this.annotationId = annotationId;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        SemLogger.verbose("AnnotationWebView", "Remove Hightlight id=" + annotationId);

        // Removed before parsing, because parseAnnotations is handed this same map to supply
        // memos.
        if (annotableView.inMemoryMap.containsKey(annotationId)) {
            annotableView.inMemoryMap.remove(annotationId);
        }
        ArrayList<Annotation> annotationList = annotableView.parseAnnotations(result, annotableView.inMemoryMap);
        if (annotableView.annotationListener != null) {
            annotableView.annotationListener.onAnnotationsLoaded(annotableView, annotationList, annotationId);
        }
        annotableView.annotations = annotationList;
        annotableView.finishActionMode();
    }
}
