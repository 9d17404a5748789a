/*
 * Confirms overwriting an export target: the file at fullPath is deleted, then the export starts
 * under fileName with the captured ids, media choice and share flag.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.app.pinboard.util.FileUtils;

/**
 * "Replace" in the file-exists dialog: deletes the existing file and exports under its name.
 */
final class ReplaceClickListener implements DialogInterface.OnClickListener {
    final boolean isShare;
    final Context context;
    final long[] checkedItemIds;
    final String fileName;
    final String fullPath;
    final boolean includeMedia;

    ReplaceClickListener(boolean isShare, Context context, long[] checkedItemIds, String fileName, String fullPath, boolean includeMedia) {
        this.isShare = isShare;
        this.context = context;
        this.checkedItemIds = checkedItemIds;
        this.fileName = fileName;
        this.fullPath = fullPath;
        this.includeMedia = includeMedia;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete is called before startExport, so the old file's removal is requested ahead of
        // any export work.
        FileUtils.deleteFileIfExists(fullPath);
        SccExporter.startExport(context, checkedItemIds, includeMedia, isShare, fileName);
    }
}
