/*
 * Start callback that ignores the bundle it is given and takes no action, so starting needs no
 * preparation from the activity.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.StartCallback;

class PhotoEditEmptyHandler implements StartCallback {
    final PhotoEditActivity activity;

    PhotoEditEmptyHandler(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Bundle data) {
        // NOP
    }
}
