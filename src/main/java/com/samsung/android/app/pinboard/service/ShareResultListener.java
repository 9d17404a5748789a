/*
 * Receives share results for the share service. Each item result passes its result code to
 * showError. A finished batch clears the progress notification and then shows one saved clip, a
 * completion message, or nothing.
 */
package com.samsung.android.app.pinboard.service;

import android.net.Uri;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class ShareResultListener implements ShareResultListener2 {
    final ScrapShareService service;

    ShareResultListener(ScrapShareService service) {
        super();
        this.service = service;
    }

    @Override
    public void onItemResult(int categoryId, SharedData data, int resultCode) {
        service.showError(resultCode);
    }

    @Override
    public void onBatchResult(int categoryId, ArrayList<SharedData> datas,
                                    int successCount, Uri lastSavedUri) {
        ScrapShareNotifier notifier = new ScrapShareNotifier(service, service, 1);
        notifier.cancelNotification();

        // A single success with a non-empty URI shows that clip; two or more successes, or a
        // missing URI, show the general completion.
        if (successCount == 0) {
            SemLogger.debug("ScrapShareService", "No item is saved");
        } else if (successCount <= 1
                && lastSavedUri != null && !lastSavedUri.equals(Uri.EMPTY)) {
            notifier.showClipResult(lastSavedUri);
        } else {
            notifier.showCompleted();
        }
    }
}
