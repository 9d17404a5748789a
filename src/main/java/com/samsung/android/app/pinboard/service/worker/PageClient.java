/*
 * Acts as the WebView client for the page load started by PageLoader. It records HTTP error
 * statuses, and when the page finishes it either runs the article-recognition script or releases
 * the worker's load lock. The httpError flag set in onReceivedHttpError is read later in
 * onPageFinished, so an error response reported during the load turns reader extraction off. It
 * also copies scale changes into the worker.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.app.pinboard.util.SemLogger;

class PageClient extends WebViewClient {
    boolean httpError = false;
    final PageLoader loader;

    PageClient(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (errorResponse != null) {
            int statusCode = errorResponse.getStatusCode();
            // Check error status code.
            httpError = statusCode >= 400 && statusCode <= 599;
            SemLogger.debug(UrlShareWorker.TAG, "errorResponse: " + statusCode + ", error: " +
                    httpError);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view != null) {
            String originalURL = view.getOriginalUrl();
            boolean extractReaderData = false;
            // Extraction needs a non-empty original URL starting with "http" (which also covers
            // https), a URL not on the reader blacklist, and no recorded HTTP error.
            if (!TextUtils.isEmpty(originalURL) && originalURL.startsWith("http") && loader.worker.isReaderAllowed(originalURL) && !httpError)
                extractReaderData = true;
            if (extractReaderData) {
                // Recognize article layout before reader extraction
                view.evaluateJavascript(loader.worker.getRecognizeScript(), new ArticleCallback(this, view));
                // loaded is the same array checkHtmlBody returns from, so only pages that reach
                // recognition count as loaded.
                loader.loaded[0] = true;
            } else {
                // Releasing at once lets checkHtmlBody stop waiting before its 12-second timeout.
                loader.worker.releaseLock(loader.worker.loadLock);
            }
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);

        // Cache current scale
        loader.worker.pageScale = newScale;
    }
}
