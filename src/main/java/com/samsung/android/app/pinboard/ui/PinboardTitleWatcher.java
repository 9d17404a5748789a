/*
 * Checks the file name typed into the rename dialog: it caps the name at 30 characters, clears
 * text that is only whitespace, and enables the positive button only for a non-empty name that no
 * existing export file uses.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;

class PinboardTitleWatcher implements TextWatcher {
    final PinboardActivity activity;
    final EditText input;

    PinboardTitleWatcher(PinboardActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting the excess from the Editable runs this method again with the trimmed text; for
        // example, pasting 35 characters leaves 30 and shows a toast stating the limit.
        if (s.length() > 30) {
            s.delete(30, s.length());
            ToastHelper.showToast(activity, activity.getResources().getString(
                    R.string.toast_max_characters_available, 30));
        }

        // setText("") runs this method again with length 0, which disables the positive button, so
        // returning here is enough.
        if ((s.length() > 0) && TextUtils.isEmpty(s.toString().trim())) {
            input.setText("");
            return;
        }
        // Assumes renameDialog is the dialog this input lives in; a null renameDialog would
        // throw here.
        if (SccExporter.fileExists(activity, s.toString()) || s.length() == 0) {
            activity.renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else {
            activity.renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }

    }
}
