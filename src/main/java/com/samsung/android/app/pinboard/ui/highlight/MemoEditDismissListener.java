/*
 * Clears the manager's memo editor reference whenever the editor's AlertDialog closes, whatever
 * closed it.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

class MemoEditDismissListener implements DialogInterface.OnDismissListener {
    final HighlightPopupManager manager;

    MemoEditDismissListener(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        manager.memoEditDialog = null;
    }
}
