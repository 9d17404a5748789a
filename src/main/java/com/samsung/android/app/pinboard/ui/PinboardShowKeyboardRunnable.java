/*
 * When run, requests the soft keyboard for the stored input field through the stored
 * InputMethodManager; flags of 0 ask for no extra show options.
 */
package com.samsung.android.app.pinboard.ui;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PinboardShowKeyboardRunnable implements Runnable {
    final PinboardActivity activity;
    final InputMethodManager inputManager;
    final EditText input;

    PinboardShowKeyboardRunnable(PinboardActivity activity, InputMethodManager inputManager,
                                 EditText input) {
        this.activity = activity;
        this.inputManager = inputManager;
        this.input = input;
    }

    @Override
    public void run() {
        inputManager.showSoftInput(input, 0);
    }
}
