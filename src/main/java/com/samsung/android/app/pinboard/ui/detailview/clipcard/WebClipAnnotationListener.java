/*
 * Receives annotation events from a web clip card's annotable web view. Selection, tap,
 * deselection and count-request events are only logged. Load, creation, color, memo and deletion
 * events notify the card's update callback. Clearing events save the web view's current
 * annotations under the html key, and a failed restore is logged as an error.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationListener;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class WebClipAnnotationListener implements AnnotationListener {
    private final WebClipCard card;

    WebClipAnnotationListener(WebClipCard webClip) {
        this.card = webClip;
    }

    @Override
    public void onAnnotationSelected(AnnotableWebView wv, long annoId) {
        SemLogger.verbose("WebClipCard", "onTouchHightlight called(" + annoId + ")");
    }

    @Override
    public void onAnnotationTapped(AnnotableWebView wv, long annoId, int x, int y) {
        SemLogger.verbose("WebClipCard", "onHoverEnter called(" + annoId + ")" + x + ",y");
    }

    @Override
    public void onAnnotationDeselected(AnnotableWebView wv, long annoId) {
        SemLogger.verbose("WebClipCard", "onHoverExit called(" + annoId + ")");
    }

    @Override
    public void onAnnotationsLoaded(AnnotableWebView wv, ArrayList<Annotation> list, long state) {
        SemLogger.verbose("WebClipCard", "onChanged called(" + state + ")");
        // The callback is optional; when the card has none, load events are dropped silently.
        if (card.clipCardCallback != null) {
            card.clipCardCallback.onUpdate();
        }
    }

    @Override
    public void onAnnotationsCleared() {
        // Clearing saves the view's current list straight away instead of only notifying, so the
        // stored html annotations follow the view.
        card.saveHtmlAnnotations();
    }

    @Override
    public void onAnnotationCreated(Annotation annotation) {
        notifyChanged();
    }

    @Override
    public void onColorChanged(Annotation annotation) {
        notifyChanged();
    }

    @Override
    public void onMemoSaved(Annotation annotation) {
        notifyChanged();
    }

    @Override
    public void onMemoDeleted() {
        notifyChanged();
    }

    @Override
    public void onDeletionCompleted(String deleted) {
        notifyChanged();
    }

    @Override
    public void onAllDeletionCompleted() {
        // Deleting all annotations takes the same path as clearing, so it also saves.
        onAnnotationsCleared();
    }

    @Override
    public void onAnnotationRequestCount() {
        SemLogger.verbose("WebClipCard", "onAnnotationRequestCount called");
    }

    @Override
    public void onAnnotationRestorationFailed() {
        SemLogger.error("WebClipCard", "annotations could not be restored");
    }

    /**
     * Shared by every edit event; a null callback means nothing is notified.
     */
    private void notifyChanged() {
        if (card.clipCardCallback != null) {
            card.clipCardCallback.onUpdate();
        }
    }
}
