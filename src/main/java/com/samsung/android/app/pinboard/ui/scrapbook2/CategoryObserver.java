/*
 * Reacts to changes on CLIP_META_URI, where the model registers it. It first refreshes counts and
 * previews of the current category list in place. It then queues a category reload after 500 ms
 * and a cursor requery after 200 ms. While the task status is BUSY or any task type is set, it
 * defers instead, asking categoryChangeHandler to call it again in 300 ms.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;

class CategoryObserver extends ContentObserver {
    final ScrapbookModel model;

    CategoryObserver(ScrapbookModel m, Handler h) {
        super(h);
        model = m;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (model.state.status==TaskStatus.BUSY || model.state.type!=TaskType.NONE)
            model.categoryChangeHandler.sendEmptyMessageDelayed(0, 300);
        else {
            model.loadItemCounts(model.categories);
            model.loadItemPreviews(model.categories);
            model.reloadHandler.sendEmptyMessageDelayed(0, 500);
            model.scheduleReload();
        }
    }
}
