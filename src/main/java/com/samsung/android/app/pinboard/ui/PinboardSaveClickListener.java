/*
 * Save button of the export name dialog: it hides the keyboard, takes the file name from the
 * input, and exports the selected items. It asks for confirmation first when their estimated size
 * reaches the limit.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.export.SccExporter;

class PinboardSaveClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final EditText input;

    PinboardSaveClickListener(PinboardActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (InputMethodManagerWrapper.isInputMethodShown(mgr)) {
            mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        String fileName = SccExporter.getFileNameFromText(input);
        long totalSize = SccExporter.getMaxFileSize(activity,
                ContentManager.integersToLongArray(activity.pinboardState.getSelectedItemIds()));
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. At or above it, the export waits for
        // PinboardSaveConfirmListener, which exports under the same file name.
        if (totalSize >= 50 * 1024 * 1024) {
            final Dialog exportWarning = SccExporter.createLargeExportDialog(activity,
                    new PinboardSaveConfirmListener(this, fileName));
            exportWarning.show();
        } else {
            // Below the limit, the export starts at once with the items that are selected at click
            // time.
            activity.pinboardPresenter.exportContents(activity,
                    activity.pinboardState.getSelectedItemIds(),
                    fileName);
        }
    }
}
