/*
 * Runs on the worker's handler and creates a fresh WebView for each share. It gives the view a
 * size, picks the user agent, attaches a PageClient built from this loader and starts loading the
 * URL. The loaded array is passed on to PageClient, which sets its first element when recognition
 * starts, so the worker thread can read the outcome after its wait.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.util.SemLogger;

class PageLoader implements Runnable {
    final boolean[] loaded;
    final UrlShareWorker worker;
    final String url;

    PageLoader(final UrlShareWorker worker, final String url, final boolean[] loaded) {
        this.worker = worker;
        this.url = url;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        // Instantiate WebView with proper size
        worker.webView = new WebView(worker.getContext());

        // Laying out the off-screen view at a fixed 1200 by 1200 gives it a non-zero width and
        // height, which SnapshotSaver uses to size its bitmap.
        worker.webView.layout(0, 0, 1200, 1200);

        boolean needsDesktopUserAgent = worker.needsDesktopUserAgent(url);

        if (needsDesktopUserAgent) {
            String USER_AGENT_DESKTOP = "Mozilla/5.0 (X11; " + "U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
            worker.webView.getSettings().setUserAgentString(USER_AGENT_DESKTOP);
        }
        // The client gets this loader so it can reach both the worker and the shared loaded flag.
        worker.webView.setWebViewClient(new PageClient(this));

        worker.webView.getSettings().setJavaScriptEnabled(true);
        worker.webView.getSettings().setLoadWithOverviewMode(true);
        worker.webView.getSettings().setUseWideViewPort(true);
        worker.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cached copies are used when present, and the network only otherwise.
        worker.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        SemLogger.info(UrlShareWorker.TAG, "url = " + url);
        worker.webView.loadUrl(url);
    }
}
