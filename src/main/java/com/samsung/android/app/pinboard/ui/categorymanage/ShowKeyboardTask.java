/*
 * Runnable posted with a delay to open the soft keyboard for the rename field, using the input
 * method manager stored on the activity.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.widget.EditText;

class ShowKeyboardTask implements Runnable {
    final CategoryManageActivity activity;
    final EditText editText;

    ShowKeyboardTask( CategoryManageActivity activity, EditText editText ) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(editText, 0);
    }
}
