/*
 * Runs after a JavaScript evaluation and, whatever value comes back, asks the annotable view to
 * initialise its JavaScript on the given WebView.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

class AnnotationSyncCallback implements ValueCallback {
    final AnnotableWebView annotableView;
    final WebView webView;

    AnnotationSyncCallback(AnnotableWebView annotableView, WebView webView) {
        this.annotableView = annotableView;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object o) {
        // A non-String result would throw ClassCastException here.
        handleResult((String)o);
    }

    public void handleResult(String value) {
        annotableView.initJavascript(webView);
    }
}
