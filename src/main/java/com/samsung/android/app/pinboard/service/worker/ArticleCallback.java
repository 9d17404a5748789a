/*
 * Runs the article-recognition script's result through a check and picks the next step. A page
 * recognized as an article gets the reader script injected into the same WebView. Any other page
 * releases the load lock, so the worker thread waiting in checkHtmlBody can move on.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.util.SemLogger;

class ArticleCallback implements ValueCallback {
    final PageClient client;
    final WebView view;

    ArticleCallback(final PageClient client, final WebView view) {
        this.client = client;
        this.view = view;
    }

    @Override
    public void onReceiveValue(final Object value) {
        onRecognized((String) value);
    }

    public void onRecognized(final String result) {
        SemLogger.debug(UrlShareWorker.TAG, "Recognizearticle: " + result);
        if (result.contains("true@##@") && result.split("@##@").length > 1) {
            // In this branch the load lock is not released here, so checkHtmlBody's wait ends at
            // its timeout unless other code releases it.
            client.loader.worker.injectReaderScript(view);
        } else {
            SemLogger.info(UrlShareWorker.TAG, "onPageFinished height webview : " + view.getContentHeight());
            // Releasing here ends the wait on loadLock early instead of letting it run to its
            // timeout.
            client.loader.worker.releaseLock(client.loader.worker.loadLock);
        }
    }
}
