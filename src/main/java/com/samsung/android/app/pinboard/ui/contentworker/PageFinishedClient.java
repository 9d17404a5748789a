package com.samsung.android.app.pinboard.ui.contentworker;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Adjust some behavior after page is finished
 */
class PageFinishedClient extends WebViewClient {
    final PageLoader loader;

    PageFinishedClient(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every path that does not go on to the reader script must notify pageLoadLock, or
        // loadPageBody waits the full 12000 ms.
        if (view != null) {
            // Only http(s) pages outside the reader blacklist get the recognize script.
            String originalUrl = view.getOriginalUrl();
            if (!TextUtils.isEmpty(originalUrl) && originalUrl.startsWith("http") && loader.worker.isReaderAllowedUrl(originalUrl)) {
                // Recognize whether the page has article layout
                view.evaluateJavascript(loader.worker.getRecognizeScript(), new RecognizeCallback(this, view));
            } else {
                loader.worker.notifyLock(loader.worker.pageLoadLock); // Recognize script can't be executed.
            }
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        loader.worker.zoomScale = newScale;
    }
}
