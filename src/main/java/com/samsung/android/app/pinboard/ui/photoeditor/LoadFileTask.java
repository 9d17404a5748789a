/*
 * Decodes the cropped image file off the UI thread into activity.backgroundBitmap and rebuilds the
 * note document from it. Then, on the UI thread, it hides the progress indicator and signals
 * penSettingHandler. The task's Bitmap result is always null, because the decoded image travels
 * through the activity field instead.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

class LoadFileTask extends AsyncTask<Void, Void, Bitmap> {
    private boolean loading = false;
    final PhotoEditActivity activity;

    public LoadFileTask(PhotoEditActivity activity) {
        this.activity = activity;
    }
    protected Bitmap loadBitmap(Void... params) {
        loading = true;

        // Step 1: Load the bitmap, retrying once after freeing memory
        try {
            activity.backgroundBitmap = BitmapFactory.decodeFile(activity.cropImagePath);
        }
        catch (OutOfMemoryError e) {
            SemLogger.error("PhotoEditActivity", "LoadFileTask:doInBackground() OutOfMemoryError, " + e);
            // A decode that throws never assigns, so the field still holds any bitmap from before.
            // That bitmap is recycled to free memory before the single retry, and a second
            // OutOfMemoryError is not caught.
            if (activity.backgroundBitmap != null) {
                activity.backgroundBitmap.recycle();
                activity.backgroundBitmap = null;
            }
            System.gc();

            // The decode result can be null when the file cannot be read, and resetNoteDoc still
            // runs afterwards.
            activity.backgroundBitmap = BitmapFactory.decodeFile(activity.cropImagePath);
        }

        // Step 2: Set up the canvas
        activity.resetNoteDoc();
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (activity.loadingProgress.getVisibility() == View.VISIBLE) {
            activity.loadingProgress.setVisibility(View.GONE);
        }
        // Message 0 goes out only after doInBackground, including resetNoteDoc, has returned.
        activity.penSettingHandler.sendEmptyMessage(0);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }
} // LoadFileTask
