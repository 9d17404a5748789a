/*
 * Points the worker's WebView at a page. Any running load is stopped, and a PageLoadClient bound
 * to this task is installed so that readerLock is released when the page finishes. The HTML body
 * is then loaded with the URL as base, or the current page is reloaded when the body is empty.
 * Nothing happens when webView is null.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.SemLogger;

class WebLoadTask implements Runnable {

    final UrlShareWorker urlShareWorker;

    final String url;
    final String body;

    WebLoadTask(UrlShareWorker worker, String url, String body) {
        this.urlShareWorker = worker;

        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        if (urlShareWorker.webView != null) {
            urlShareWorker.webView.stopLoading();
            
            urlShareWorker.webView.setWebViewClient(new PageLoadClient(this));

            SemLogger.info("ShareUrlWorker", "url = " + url + ", body = " + body);
            
            if (!TextUtils.isEmpty(body)) {
                urlShareWorker.webView.loadDataWithBaseURL(url, body, "text/html; charset=UTF-8", null, null);
            } else {
                urlShareWorker.webView.reload();
            }
        }
    }

}
