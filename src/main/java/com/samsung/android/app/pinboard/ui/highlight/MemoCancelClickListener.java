/*
 * Handles the memo editor's cancel button. It tells the editor's listener, if one is set, and then
 * closes the editor, which also hides the keyboard.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

class MemoCancelClickListener implements DialogInterface.OnClickListener {
    final MemoEditDialog memoDialog;

    MemoCancelClickListener(MemoEditDialog memoDialog) {
        this.memoDialog = memoDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (memoDialog.listener != null) {
            memoDialog.listener.onEditCancel();
        }
        memoDialog.dismiss();
    }
}
