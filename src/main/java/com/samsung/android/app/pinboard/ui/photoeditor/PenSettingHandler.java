/*
 * Handler that, for any message, pushes the activity's current penInfo into its drawing view; the
 * message's what and contents are ignored.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PenSettingHandler extends Handler {

    final PhotoEditActivity activity;

    PenSettingHandler(PhotoEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.drawingView.setPenSettingInfo(activity.penInfo);
    }
}
