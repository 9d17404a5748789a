/*
 * Dialog button that closes the current dialog and opens the activity's export dialog for the
 * stored file name, with the soft keyboard forced visible.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;

class PinboardEditClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final EditText input;
    final String fileName;

    PinboardEditClickListener(PinboardActivity activity, EditText input, String fileName) {
        this.activity = activity;
        this.input = input;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden from the input's window first, so it does not stay up over the
        // dialog that is closing.
        if (InputMethodManagerWrapper.isInputMethodShown(mgr)) {
            mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        dialog.dismiss();
        AlertDialog exportDialog = activity.createExportDialog(fileName);
        // The soft input mode is set before show() so the keyboard comes up as the export dialog
        // opens.
        exportDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        exportDialog.show();
    }
}
