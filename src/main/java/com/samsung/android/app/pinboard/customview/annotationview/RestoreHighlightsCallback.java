/*
 * Waits for a script evaluation to finish, ignores its result, and then asks the view to restore
 * its highlights into the given web view.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

class RestoreHighlightsCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;
    final WebView webView;

    RestoreHighlightsCallback(AnnotableWebView annotableView, WebView webView) {
        this.annotableView = annotableView;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        annotableView.restoreHighlights(webView);
    }
}
