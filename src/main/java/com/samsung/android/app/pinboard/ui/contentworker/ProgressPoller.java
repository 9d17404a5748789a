/*
 * Copies the shared WebView's progress into the caller's one-element array, then notifies
 * progressLock so that UrlWorker.waitUntilLoaded stops waiting.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

class ProgressPoller implements Runnable {
    final UrlWorker worker;
    final int[] progress;

    ProgressPoller(UrlWorker worker, int[] progress) {
        this.worker = worker;
        this.progress = progress;
    }

    @Override
    public void run() {
        progress[0] = worker.webView.getProgress();
        worker.notifyLock(worker.progressLock);
    }
}
