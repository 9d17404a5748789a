/*
 * On the file-name dialog's negative button, hides the soft keyboard for the name field's window
 * and then closes the dialog, so the keyboard does not stay up after the dialog is gone.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Negative action of the file-name dialog: hides the keyboard and closes the dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final EditText editText;
    final long[] checkedItemIds;

    CancelDialogListener(Context context, EditText editText, long[] checkedItemIds) {
        this.context = context;
        this.editText = editText;
        this.checkedItemIds = checkedItemIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs before dismiss, while the field is still attached and its window token can identify
        // the keyboard's target.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.dismiss();
    }
}
