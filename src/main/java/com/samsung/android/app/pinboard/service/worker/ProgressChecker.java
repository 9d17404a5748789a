/*
 * Runs after the first load wait; if the WebView reports progress above 98 it stops further
 * loading, otherwise it only logs the progress.
 */
package com.samsung.android.app.pinboard.service.worker;

import com.samsung.android.app.pinboard.util.SemLogger;

class ProgressChecker implements Runnable {
    final UrlShareWorker worker;

    ProgressChecker(final UrlShareWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        int loadedProgress = worker.webView.getProgress();
        SemLogger.debug(UrlShareWorker.TAG, "WebView loading: " + loadedProgress);

        if (loadedProgress > 98) {
            // Page is loaded, stop loading.
            worker.webView.stopLoading();
        }
    }
}
