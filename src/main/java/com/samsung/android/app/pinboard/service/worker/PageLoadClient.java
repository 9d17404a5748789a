/*
 * Watches the WebView that WebLoadTask loads. A finished page releases the worker's readerLock,
 * and each zoom change stores the new scale in the worker's pageScale.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {

    final WebLoadTask task;

    PageLoadClient(WebLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Release reader lock
        task.urlShareWorker.releaseLock(task.urlShareWorker.readerLock);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        
        task.urlShareWorker.pageScale = newScale;
    }

}
