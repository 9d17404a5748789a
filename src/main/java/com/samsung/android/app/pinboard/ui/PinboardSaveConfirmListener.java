/*
 * Confirm button of the large-export warning: through the parent's activity, it exports the items
 * selected at click time under the file name captured by PinboardSaveClickListener.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

class PinboardSaveConfirmListener implements DialogInterface.OnClickListener {
    final PinboardSaveClickListener parent;
    final String fileName;

    PinboardSaveConfirmListener(PinboardSaveClickListener parent, String fileName) {
        this.parent = parent;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.pinboardPresenter.exportContents(parent.activity,
                parent.activity.pinboardState.getSelectedItemIds(),
                fileName);
    }
}
