/*
 * Confirm button of the large-export warning opened by PinboardSizeCheckListener. It reads the
 * activity, file name and path from that parent, deletes any file already at the path when the
 * name exists, and exports the currently selected items under that name.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.util.FileUtils;

class PinboardLargeSizeListener implements DialogInterface.OnClickListener {
    final PinboardSizeCheckListener parent;

    PinboardLargeSizeListener(PinboardSizeCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (SccExporter.fileExists(parent.activity, parent.fileName)) {
            FileUtils.deleteFileIfExists(parent.filePath);
        }
        parent.activity.pinboardPresenter.exportContents(parent.activity,
                parent.activity.pinboardState.getSelectedItemIds(),
                parent.fileName);
    }
}
