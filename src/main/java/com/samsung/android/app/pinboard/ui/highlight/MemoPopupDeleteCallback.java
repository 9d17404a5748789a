/*
 * Reports a delete from the memo viewer to the manager's action listener as onMemoDeleted for that
 * annotation; nothing happens when no listener is set.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

class MemoPopupDeleteCallback implements OnAnnotationChangedListener {
    final HighlightPopupManager manager;

    MemoPopupDeleteCallback(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnnotationChanged(Annotation annotation) {
        if (manager.actionListener != null) {
            manager.actionListener.onMemoDeleted(annotation);
        }
    }
}
