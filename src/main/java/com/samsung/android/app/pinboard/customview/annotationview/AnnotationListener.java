/*
 * Callbacks the annotable web view uses to report annotation events: selection, loading, taps,
 * creation, colour and memo changes, deletions, counts and a failed restore; AnnotationTapCallback
 * calls onAnnotationSelected.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import java.util.ArrayList;

public interface AnnotationListener {
    void onAnnotationDeselected(AnnotableWebView view, long id);

    void onAnnotationSelected(AnnotableWebView view, long id);

    void onAnnotationsCleared();

    void onAnnotationsLoaded(AnnotableWebView view, ArrayList<Annotation> annotations,
                             long selectedAnnotationId);

    void onAnnotationTapped(AnnotableWebView view, long id, int pageX, int pageY);

    void onAnnotationCreated(Annotation annotation);

    void onColorChanged(Annotation annotation);

    void onMemoSaved(Annotation annotation);

    void onMemoDeleted();

    void onDeletionCompleted(String deleted);

    void onAllDeletionCompleted();

    void onAnnotationRequestCount();

    void onAnnotationRestorationFailed();
}
