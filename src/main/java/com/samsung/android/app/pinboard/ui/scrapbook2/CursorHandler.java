/*
 * Requery step behind scheduleReload: when its message fires, it drops other pending what-0
 * messages and queries the crop items of the model's current categoryId. It then hands the cursor
 * to setClipCursor, which owns it from then on.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;

class CursorHandler extends Handler {
    final ScrapbookModel model;

    CursorHandler(ScrapbookModel m) {
        super();
        model = m;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        removeMessages(0);
        model.setClipCursor(ContentManager.queryCropItems(model.context, model.categoryId));
    }
}
