/*
 * Positive-button listener for the large-media warning dialog. On click it starts the export with
 * the arguments captured when the dialog was built. copyMedia and useTempDir go into startExport's
 * includeMedia and isShare parameters.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.DialogInterface;

final class LargeExportClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final long[] ids;
    final boolean copyMedia;
    final boolean useTempDir;
    final String fileName;

    LargeExportClickListener(Context context, long[] ids, boolean copyMedia, boolean useTempDir, String fileName) {
        this.context = context;
        this.ids = ids;
        this.copyMedia = copyMedia;
        this.useTempDir = useTempDir;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SccExporter.startExport(this.context, this.ids, this.copyMedia, this.useTempDir, this.fileName);
    }
}
