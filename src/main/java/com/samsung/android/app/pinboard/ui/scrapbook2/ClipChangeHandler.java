/*
 * Retry step for CategoryObserver's deferrals: the model stores this handler as
 * categoryChangeHandler, and each message drops other pending what-0 messages, then replays
 * categoryObserver with CLIP_META_URI.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.SmartClipUris;

class ClipChangeHandler extends Handler {
    final ScrapbookModel model;

    ClipChangeHandler(ScrapbookModel m) {
        super();
        model = m;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        removeMessages(0);
        model.categoryObserver.onChange(true, SmartClipUris.CLIP_META_URI);
    }
}
