/*
 * Checks the result of the initialization script run after the first page load. If the script
 * reports success, the view sets up memo icons. Otherwise an error is logged and a highlight
 * restore is scheduled instead.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.util.SemLogger;

class InitJsResultCallback implements ValueCallback<String> {

    final AnnotationWebViewClient client;
    final WebView webView;

    InitJsResultCallback(AnnotationWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        // evaluateJavascript delivers results JSON-encoded, so a returned 'OK' arrives with its
        // double quotes.
        if ("\"OK\"".equals(result)) {
            client.annotableView.initMemoIcon(webView);
        } else {
            // javascript initialization has some error!!
            SemLogger.error("AnnotationWebView", "error in loading javascript!!");
            client.annotableView.scheduleRestore();
        }
    }
}
