/*
 * Reacts to content-change notifications for clip metadata by refreshing a ScrapbookModel's
 * per-category counts and previews and queuing a delayed reload. The URI's last path segment is
 * read as a metadata id, mapped to a clip id and then to that clip's category, which picks the
 * branch. Notifications that arrive while the model is busy or running a task are dropped.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;

class ContentChangeObserver extends ContentObserver {
    final ScrapbookModel owner;

    ContentChangeObserver(ScrapbookModel owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // While a task is active or the model is busy, the change is ignored and nothing is
        // refreshed.
        if (owner.state.status == TaskStatus.BUSY || owner.state.type != TaskType.NONE) {
            return;
        }
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            int metaId = -1;
            try {
                // A segment that is not a number leaves metaId at -1, and that value is still
                // passed to the clip lookup.
                metaId = Integer.parseInt(lastPathSegment);
            } catch (Exception e) {
                // keeps -1 for a segment that is not a number
            }
            int clipId = MetaDataHelper.getClipIdByMetaId(owner.context, metaId);
            // This branch is taken only when the clip resolves, the model has a category, and the
            // clip belongs to another category. The else branch does the same refresh and adds
            // scheduleReload.
            if (clipId >= 0 && owner.categoryId >= 0 && owner.categoryId != ContentManager.getCategoryId(owner.context, clipId)) {
                owner.loadItemCounts(owner.categories);
                owner.loadItemPreviews(owner.categories);
                owner.reloadHandler.sendEmptyMessageDelayed(0, 500);
            } else {
                owner.loadItemCounts(owner.categories);
                owner.loadItemPreviews(owner.categories);
                owner.reloadHandler.sendEmptyMessageDelayed(0, 500);
                owner.scheduleReload();
            }
        }
    }
}
