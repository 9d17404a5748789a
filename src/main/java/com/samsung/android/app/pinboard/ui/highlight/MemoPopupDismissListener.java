/*
 * Clears the manager's memo viewer reference once that popup is dismissed, so isShowing and
 * dismissAll skip it.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

class MemoPopupDismissListener implements DialogInterface.OnDismissListener {
    final HighlightPopupManager manager;

    MemoPopupDismissListener(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        manager.memoPopup = null;
    }
}
