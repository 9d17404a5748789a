/*
 * Keeps the memo editor's counter and Save button in step with the text. Only the after-change
 * callback acts; the other two do nothing.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.text.Editable;
import android.text.TextWatcher;

class MemoTextWatcher implements TextWatcher {
    final MemoEditDialog memoDialog;

    MemoTextWatcher(MemoEditDialog memoDialog) {
        this.memoDialog = memoDialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so the counter reads the new length.
        memoDialog.updateCounter();
    }
}
