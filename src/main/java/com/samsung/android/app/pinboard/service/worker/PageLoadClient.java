package com.samsung.android.app.pinboard.service.worker;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client for one WebLoadTask: it releases the reader lock on finish and records the page scale on
 * the worker.
 */
class PageLoadClient extends WebViewClient {

    final WebLoadTask outer;

    PageLoadClient(WebLoadTask task) {
        this.outer = task;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Release reader lock
        outer.urlShareWorker.releaseLock(outer.urlShareWorker.readerLock);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        
        // Keeps the latest zoom factor on the worker for use after the page has loaded.
        outer.urlShareWorker.pageScale = newScale;
    }

}
