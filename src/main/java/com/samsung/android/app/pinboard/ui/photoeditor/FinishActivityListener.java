/*
 * Ends the editing activity when any dialog button wired to this listener is pressed, without
 * setting a result here.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final PhotoEditActivity activity;

    FinishActivityListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
