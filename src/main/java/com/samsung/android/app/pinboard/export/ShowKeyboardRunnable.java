package com.samsung.android.app.pinboard.export;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for the file-name field once the dialog has attached.
 */
final class ShowKeyboardRunnable implements Runnable {
    final InputMethodManager inputMethodManager;
    final EditText editText;

    ShowKeyboardRunnable(InputMethodManager inputMethodManager, EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void run() {
        inputMethodManager.showSoftInput(editText, 0);
    }
}
