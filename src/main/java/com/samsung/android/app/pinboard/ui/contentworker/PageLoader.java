package com.samsung.android.app.pinboard.ui.contentworker;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Loading a web page
 */
class PageLoader implements Runnable {
    final UrlWorker worker;
    final String url;

    PageLoader(UrlWorker worker, String url) {
        this.worker = worker;
        this.url = url;
    }

    @Override
    public void run() {
        worker.webView = new WebView(worker.getContext());
        // The view is never attached to a window, so a size must be laid out by hand before draw
        // and getWidth can give non-zero values.
        worker.webView.layout(0, 0, 1200, 1200); // Fix WebView size to perform best capture

        // Use a desktop User-Agent unless the URL must keep the default one
        if (worker.needsDesktopAgent(url)) {
            worker.webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        }

        // Avoid external url open
        worker.webView.setWebViewClient(new PageFinishedClient(this));
        worker.webView.getSettings().setJavaScriptEnabled(true);
        worker.webView.getSettings().setLoadWithOverviewMode(true);
        worker.webView.getSettings().setUseWideViewPort(true);
        worker.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cached copies are preferred over the network, even when stale.
        worker.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        SemLogger.info(UrlWorker.TAG, "url = " + url);
        worker.webView.loadUrl(url);
    }
}
