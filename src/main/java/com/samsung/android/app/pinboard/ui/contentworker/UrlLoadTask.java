/*
 * Drives the worker's WebView for one load. It stops any load in progress and installs a client
 * that wakes waiters on worker.articleLock when a page finishes and copies each new zoom into
 * worker.zoomScale. It then loads body as HTML with url as the base, or reloads the current page.
 * Nothing happens while worker.webView is null.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Loads the reader HTML (or reloads the page without it) into the worker's WebView and wakes the
 * article wait once that load finishes.
 */
class UrlLoadTask implements Runnable {
    final UrlWorker worker;
    final String url;
    final String body;

    UrlLoadTask(UrlWorker worker, String url, String body) {
        this.worker = worker;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        if (worker.webView != null) {
            worker.webView.stopLoading();
            worker.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    worker.notifyLock(worker.articleLock);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    worker.zoomScale = newScale;
                }
            });
            SemLogger.info(UrlWorker.TAG, "url = " + url + ", body = " + body);
            // TextUtils.isEmpty treats a null body and an empty body alike, so both reload the
            // page instead of loading blank HTML.
            if (!TextUtils.isEmpty(body)) {
                worker.webView.loadDataWithBaseURL(url, body, "text/html; charset=UTF-8", null, null);
            } else {
                worker.webView.reload();
            }
        }
    }
}
