/*
 * Reads the WebView progress on the handler's thread into the shared one-element array, then wakes
 * the worker thread waiting on progressLock in waitForLoad.
 */
package com.samsung.android.app.pinboard.service.worker;

class ProgressUpdater implements Runnable {
    final int[] progress;
    final UrlShareWorker worker;

    ProgressUpdater(final UrlShareWorker worker, final int[] progress) {
        this.worker = worker;
        this.progress = progress;
    }

    @Override
    public void run() {
        progress[0] = worker.webView.getProgress();

        worker.releaseLock(worker.progressLock);
    }
}
