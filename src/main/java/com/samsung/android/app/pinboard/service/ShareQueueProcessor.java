package com.samsung.android.app.pinboard.service;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.service.worker.WorkResult;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

/**
 * Drains the share queue on one thread until dequeue returns null, then clears the static worker
 * reference so KillHandler can end the process.
 */
class ShareQueueProcessor implements Runnable {
    final ScrapShareService service;
    final ShareResultListener2 listener;

    ShareQueueProcessor(ScrapShareService scrapShareService, ShareResultListener2 handler) {
        super();
        this.service = scrapShareService;
        this.listener = handler;
    }

    @Override
    public void run() {
        while (true) {
            SharedDataBatch batch = service.dequeue();
            if (batch == null)  {
                break;
            }

            int categoryId = batch.categoryId;
            ArrayList<SharedData> datas = batch.items;

            ArrayList<Integer> resultCodes = new ArrayList<>();

            ScrapShareNotifier notifier = new ScrapShareNotifier(service, service, datas.size());

            int successCount = 0;
            Uri lastSavedUri = null;

            int seg = 0;
            boolean terminated = false;
            for (SharedData data : datas) {
                // Progress is posted before each item, starting at 0. The final call after the
                // loop marks the batch as done.
                notifier.updateProgress(seg++);

                // Only the first worker that can handle an item processes it. An item that no
                // worker handles adds no result code.
                for (com.samsung.android.app.pinboard.service.worker.ShareWorker
                        worker : service.jobs) {
                    if (worker.canHandle(data)) {
                        SemLogger.debug("ScrapShareService", "worker: " + worker + ", " + data);
                        // DRM content is refused with code -105 before the worker runs.
                        if (PinboardUtils.isDrmUri(service, data.getUri())) {
                            SemLogger.debug("ScrapShareService",
                                    "It is DRM file: " + data.getUri());
                            // -105: DRM content is not copied
                            listener.onItemResult(categoryId, data, -105);
                            resultCodes.add(-105);
                            break;
                        } else {
                            String name = worker.getName();
                            if (!TextUtils.isEmpty(name)) {
                                ContextSurveyLogger.logFeatureWithExtra("SCTY", name);
                            }

                            WorkResult result;

                            int canProcess = worker.getRemainingCapacity(categoryId);
                            // When the category has no room left, the item is marked -102 and
                            // the remaining items in the batch are not processed.
                            if (canProcess < 1) {
                                // -102: the remaining items are skipped
                                result = new WorkResult(-102);
                                terminated = true;
                            } else {
                                result = worker.process(categoryId, data);
                            }
                            if (result.resultCode != 0) {
                                listener.onItemResult(categoryId, data, result.resultCode);
                            }

                            if (result.uri != null) {
                                successCount++;
                            }
                            resultCodes.add(result.resultCode);
                            // This is overwritten even when the result has no URI, so a failed
                            // final item leaves it null.
                            lastSavedUri = result.uri;
                            break;
                        }
                    }
                }
                if (terminated) {
                    SemLogger.debug("ScrapShareService", "No need to check others");
                    break;
                }
            }
            notifier.updateProgress(seg++);

            listener.onBatchResult(categoryId, datas, successCount, lastSavedUri);
        }

        ScrapShareService.worker = null;
    }
}
