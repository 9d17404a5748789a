/*
 * Dialog button that exports the selected items under a given name. When their estimated size
 * reaches 50 MB, it first shows a warning whose confirm button goes to PinboardLargeSizeListener.
 * Otherwise it deletes any existing file at filePath and exports at once.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.util.FileUtils;

class PinboardSizeCheckListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final String fileName;
    final String filePath;

    PinboardSizeCheckListener(PinboardActivity activity, String fileName, String filePath) {
        this.activity = activity;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long totalSize = SccExporter.getMaxFileSize(activity,
                ContentManager.integersToLongArray(activity.pinboardState.getSelectedItemIds()));
        // Both branches end in the same export; on the warning path, the file deletion happens
        // later in PinboardLargeSizeListener, which reads fileName and filePath from this
        // listener.
        if (totalSize >= 50 * 1024 * 1024) {
            Dialog exportWarning = SccExporter.createLargeExportDialog(activity,
                    new PinboardLargeSizeListener(this));
            exportWarning.show();
        } else {
            if (SccExporter.fileExists(activity, fileName)) {
                FileUtils.deleteFileIfExists(filePath);
            }
            activity.pinboardPresenter.exportContents(activity,
                    activity.pinboardState.getSelectedItemIds(), fileName);
        }
    }
}
