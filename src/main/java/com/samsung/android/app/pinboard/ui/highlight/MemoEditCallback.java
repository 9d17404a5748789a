/*
 * Links the memo editor to the manager: a cancel is ignored, and a save is passed on as
 * onMemoSaved.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

class MemoEditCallback implements MemoEditListener {
    final HighlightPopupManager manager;

    MemoEditCallback(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEditCancel() {}

    @Override
    public void onEditSave(Annotation annotation, String memo) {
        // actionListener is read without a null check, so a save with no listener set throws
        // NullPointerException.
        manager.actionListener.onMemoSaved(annotation, memo);
    }
}
