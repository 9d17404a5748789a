/*
 * Retry step for ClipObserver's deferrals: the model stores this handler as clipChangeHandler, and
 * each message drops other pending what-0 messages, then replays clipObserver with CATEGORY_URI.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.SmartClipUris;

class CategoryChangeHandler extends Handler {
    final ScrapbookModel model;

    CategoryChangeHandler(ScrapbookModel m) {
        super();
        model = m;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        removeMessages(0);
        model.clipObserver.onChange(true, SmartClipUris.CATEGORY_URI);
    }
}
