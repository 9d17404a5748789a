/*
 * Handles the recognize-script result that PageFinishedClient requests. An article starts the
 * reader script on the same view; any other result notifies pageLoadLock, ending the wait in
 * loadPageBody.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Receive a return value after recognizing an article script
 */
class RecognizeCallback implements ValueCallback {
    final PageFinishedClient pageClient;
    final WebView view;

    RecognizeCallback(PageFinishedClient pageClient, WebView view) {
        this.pageClient = pageClient;
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object o) {
        onRecognized((String) o);
    }

    public void onRecognized(String responseJson) {
        SemLogger.debug(UrlWorker.TAG, "Recognizearticle: " + responseJson);
        // A result counts as an article only if it contains "true@##@" and splits on "@##@" into
        // more than one part. For example "true@##@" alone splits to ["true"] and counts as no
        // article.
        String readerMarker = "@##@";

        // responseJson may have a value is "true" but empty content
        if (responseJson.contains("true" + readerMarker) && responseJson.split(readerMarker).length > 1) {
            pageClient.loader.worker.runReaderScript(view);
        } else {
            SemLogger.info(UrlWorker.TAG, "onPageFinished height webview : " + view.getContentHeight());
            pageClient.loader.worker.notifyLock(pageClient.loader.worker.pageLoadLock);
        }
    }
}
