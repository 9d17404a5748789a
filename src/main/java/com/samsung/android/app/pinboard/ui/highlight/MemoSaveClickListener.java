/*
 * Handles the memo editor's Save button. It passes the annotation and the current text to the
 * editor's listener and then closes the editor.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;
import android.text.Editable;

class MemoSaveClickListener implements DialogInterface.OnClickListener {
    final MemoEditDialog memoDialog;

    MemoSaveClickListener(MemoEditDialog memoDialog) {
        this.memoDialog = memoDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Editable editable = memoDialog.memoText.getEditableText();

        // The editor is closed even when the text or the listener is null, and in that case no
        // save is reported.
        if (editable != null) {
            String newMemo = editable.toString();
            if (memoDialog.listener != null) {
                memoDialog.listener.onEditSave(memoDialog.annotation, newMemo);
            }
        }

        memoDialog.dismiss();
    }
}
