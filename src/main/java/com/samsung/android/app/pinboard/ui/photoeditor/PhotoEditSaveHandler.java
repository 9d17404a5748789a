/*
 * Writes the captured drawing to a file, frees the captured bitmap, and leaves the returned path
 * in the bundle under "outfilepath" for the finish step.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;

class PhotoEditSaveHandler implements WorkCallback {
    final PhotoEditActivity activity;

    PhotoEditSaveHandler(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWork(Bundle data) {
        String path = activity.saveAnnotatedImage(activity.capturedBitmap);
        // The bitmap is recycled only after saveAnnotatedImage has returned with it.
        if (activity.capturedBitmap != null) {
            activity.capturedBitmap.recycle();
            activity.capturedBitmap = null;
        }
        data.putString("outfilepath", path);
    }

}
