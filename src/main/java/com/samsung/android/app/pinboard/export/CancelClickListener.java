package com.samsung.android.app.pinboard.export;

import android.content.DialogInterface;

/**
 * "Cancel" in the file-exists dialog: closes it without exporting.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
