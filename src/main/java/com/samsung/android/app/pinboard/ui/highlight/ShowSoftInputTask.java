/*
 * Posted with a delay by the memo editor to request the soft keyboard for its memo field.
 */
package com.samsung.android.app.pinboard.ui.highlight;

class ShowSoftInputTask implements Runnable {
    final MemoEditDialog memoDialog;

    ShowSoftInputTask(MemoEditDialog memoDialog) {
        this.memoDialog = memoDialog;
    }

    @Override
    public void run() {
        memoDialog.inputMethodManager.showSoftInput(memoDialog.memoText, 0);
    }
}
