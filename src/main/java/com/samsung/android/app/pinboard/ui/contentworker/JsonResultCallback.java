package com.samsung.android.app.pinboard.ui.contentworker;

import android.webkit.ValueCallback;

import com.samsung.android.app.pinboard.json.JsonUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Receives the reader script's result, keeps it as the worker's reader payload and wakes the page
 * load wait. A script without a value reports "null": no article.
 */
class JsonResultCallback implements ValueCallback<String> {
    final UrlWorker worker;

    JsonResultCallback(UrlWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onReceiveValue(String json) {
        SemLogger.verbose(UrlWorker.TAG, "reader result = " + json);
        if (json == null || json.equalsIgnoreCase("null")) {
            worker.readerPayload = "";
        } else {
            String decoded = JsonUtils.decodeJsonString(json);
            // Strip the enclosing quotes
            worker.readerPayload = decoded.substring(1, decoded.length() - 1);
            worker.parseReaderData(worker.readerPayload);
        }
        worker.notifyLock(worker.pageLoadLock);
    }
}
