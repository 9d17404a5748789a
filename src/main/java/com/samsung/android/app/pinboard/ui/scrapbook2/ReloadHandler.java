/*
 * Runs reloadCategories on the model; clearing other pending what-0 messages first makes a burst
 * of delayed requests collapse into one rebuild.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
    final ScrapbookModel model;

    ReloadHandler(ScrapbookModel m) {
        super();
        model = m;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        removeMessages(0);
        model.reloadCategories();
    }
}
