/*
 * Handles changes on CATEGORY_URI, where the model registers it, by asking reloadHandler to
 * rebuild the category list in 500 ms. While the task status is BUSY or a task type is set, it
 * re-arms itself through clipChangeHandler every 300 ms until the model is idle.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;

class ClipObserver extends ContentObserver {
    final ScrapbookModel model;

    ClipObserver(ScrapbookModel m, Handler h) {
        super(h);
        model = m;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        if (model.state.status==TaskStatus.BUSY || model.state.type!=TaskType.NONE)
            model.clipChangeHandler.sendEmptyMessageDelayed(0, 300);
        else {
            model.reloadHandler.sendEmptyMessageDelayed(0, 500);
        }
    }
}
