/*
 * Returns the edited image to the caller. It reads the saved path from the bundle under
 * "outfilepath", the key PhotoEditSaveHandler writes, adds that path and the image id to the
 * activity's own intent, reports RESULT_OK and finishes.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;

class PhotoEditResultHandler implements FinishCallback {
    final PhotoEditActivity activity;

    PhotoEditResultHandler(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Bundle data) {
        // An absent key yields null, which is then passed back as the output path.
        String path = data.getString("outfilepath");
        Intent intent = activity.getIntent();
        intent.putExtra("_id", activity.imageId);
        intent.putExtra("output_file_path", path);
        activity.setResult(Activity.RESULT_OK, intent);
        // Orientation goes back to sensor control before the activity finishes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        activity.finish();
    }
}
