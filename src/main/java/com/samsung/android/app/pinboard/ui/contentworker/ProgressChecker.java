/*
 * Posted by UrlWorker.loadPageBody after the page-load wait. It logs the shared WebView's progress
 * and stops loading once progress exceeds 98, that is at 99 or 100.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Stop WebView loading if the progress is over 98%
 */
class ProgressChecker implements Runnable {
    final UrlWorker worker;

    ProgressChecker(UrlWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        int progress = worker.webView.getProgress();
        SemLogger.debug(UrlWorker.TAG, "WebView loading: " + progress);
        if (progress > 98) worker.webView.stopLoading();
    }
}
