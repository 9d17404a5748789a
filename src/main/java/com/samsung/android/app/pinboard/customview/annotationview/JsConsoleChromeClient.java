/*
 * Sends JavaScript console messages from the web view to the debug log with their line number and
 * source.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.samsung.android.app.pinboard.util.SemLogger;

class JsConsoleChromeClient extends  WebChromeClient {

    final AnnotableWebView annotableView;

    JsConsoleChromeClient(AnnotableWebView annotableView) {
        super();
        this.annotableView = annotableView;
    }
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        SemLogger.debug("AnnotationWebView", "javascript console line." + cm.lineNumber() + " of " + cm.sourceId()
                + ", message = [" + cm.message() + "]");
        // Returning true marks the message handled, so WebView does not also log it itself.
        return true;
    }
}
