/*
 * Posted by registerObservers 500 ms after registration, it runs both observers by hand so
 * categories, counts, previews and the cursor load without waiting for a content change.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import com.samsung.android.app.pinboard.SmartClipUris;

class ReloadRunnable implements Runnable {
    final ScrapbookModel model;

    ReloadRunnable(ScrapbookModel m) {
        model = m;
    }

    @Override
    public void run() {
        model.clipObserver.onChange(true, SmartClipUris.CATEGORY_URI);
        model.categoryObserver.onChange(true, SmartClipUris.CLIP_META_URI);
    }
}
