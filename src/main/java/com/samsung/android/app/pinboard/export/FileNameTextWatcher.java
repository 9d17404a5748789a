/*
 * Rechecks the name after every edit. The positive button of the static SccExporter dialog is
 * enabled only when the text is not empty and SccExporter.fileExists reports no file by that name.
 * The two other callbacks do nothing.
 */
package com.samsung.android.app.pinboard.export;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Turns the file-name dialog's positive button off while the name is empty or already taken.
 */
final class FileNameTextWatcher implements TextWatcher {
    final Context context;
    final EditText editText;

    FileNameTextWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The dialog is a shared static field, and while it is null edits are ignored and the
        // button keeps its current state.
        if (SccExporter.dialog != null) {
            boolean available = s.length() > 0 && !SccExporter.fileExists(context, s.toString());
            SccExporter.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(available);
        }
    }
}
