package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Rename" in the file-exists dialog: asks for another name for the exported file.
 */
final class ExportRenameListener implements DialogInterface.OnClickListener {
    final Context context;
    final long[] checkedItemIds;

    ExportRenameListener(Context context, long[] checkedItemIds) {
        this.context = context;
        this.checkedItemIds = checkedItemIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SccExporter.createFileNameDialog(context, checkedItemIds, false, false).show();
    }
}
