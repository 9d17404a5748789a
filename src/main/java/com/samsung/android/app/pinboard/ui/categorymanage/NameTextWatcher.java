/*
 * Watches the rename field. The dialog's positive button is enabled only for a trimmed name that
 * is non-empty and differs from the original, and text longer than maxNameLength is cut with a
 * toast.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

class NameTextWatcher implements TextWatcher {
    final CategoryManageActivity activity;
    final TextInputLayout layout;
    final String originalName;

    NameTextWatcher( CategoryManageActivity activity, TextInputLayout textInputLayout,
            String originalName ) {
        this.activity = activity;
        this.layout = textInputLayout;
        this.originalName = originalName;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start,
                                   int count, int after ) {
        // DO NOTHING
    }

    @Override
    public void onTextChanged( CharSequence s, int start,
                               int before, int count ) {
        // Trimming makes whitespace-only input count as empty: three spaces give length 0 and
        // disable the button.
        int length = s.toString().trim().length();

        layout.setErrorEnabled(true);

        if (length > 0) {
            activity.renameDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            activity.renameDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(false);
        }

        // Checked after the length test so it overrides it. An original "Work" and input "Work "
        // trim to equal strings, so the button stays disabled.
        if (s.toString().trim().equals(originalName)) {
            activity.renameDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged( Editable s ) {
        if (s.length() > activity.maxNameLength) {
            // Deleting from the Editable fires this watcher again. The text is then at most
            // maxNameLength long, so this branch does not repeat; 32 characters lose the last 2.
            s.delete(activity.maxNameLength, s.length());
            Toast.makeText(
                    activity.getBaseContext(),
                    activity.getResources().getString(
                            R.string.toast_max_characters_available,
                            activity.maxNameLength), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
