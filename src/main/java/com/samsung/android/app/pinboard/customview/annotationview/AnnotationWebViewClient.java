package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Blocks all navigation and loads the scripts after the first page load.
 */
class AnnotationWebViewClient extends  WebViewClient {

    final AnnotableWebView annotableView;

    AnnotationWebViewClient(AnnotableWebView annotableView) {
        super();
        this.annotableView = annotableView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops every link from loading in this view.
        return true;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        // Only the first finished load sets things up; later loads do nothing here.
        if (!annotableView.initialized) { // If not initialized, then this is the first page load.
            annotableView.initialized = true;//To check whether onPageFinished is called once when page finished

            // The script sources are static, so assets are read once for all instances.
            if (TextUtils.isEmpty(AnnotableWebView.jsSourceA)) {
                AnnotableWebView.jsSourceA = annotableView.readAssetScript("javascript/annotate.js"); // if jsSourceA is empty reading source from asset folder
            }
            if (TextUtils.isEmpty(AnnotableWebView.jsSourceB)) {
                AnnotableWebView.jsSourceB = annotableView.readAssetScript("javascript/rangy-core.js");// if jsSourceB is empty reading source from asset folder
            }
            if (TextUtils.isEmpty(AnnotableWebView.jsSourceC)) {
                AnnotableWebView.jsSourceC = annotableView.readAssetScript("javascript/rangy-cssclassapplier.js");// if jsSourceC is empty reading source from asset folder
            }
            if (TextUtils.isEmpty(AnnotableWebView.jsSourceD)) {
                AnnotableWebView.jsSourceD = annotableView.readAssetScript("javascript/rangy-highlighter.js");  // if jsSourceD is empty reading source from asset folder
            }

            String cssStyle = annotableView.getCssStyleString();
            // The rangy core loads first, then its plugins, then annotate.js, which uses them;
            // changing this order would break the setup.
            String initializeJs = "javascript: (function() {"
                    + annotableView.wrapInScriptTag(AnnotableWebView.jsSourceB)
                    + annotableView.wrapInScriptTag(AnnotableWebView.jsSourceC)
                    + annotableView.wrapInScriptTag(AnnotableWebView.jsSourceD)
                    + annotableView.wrapInScriptTag(AnnotableWebView.jsSourceA)
                    + cssStyle;
            // Returns 'OK' so the callback can see that all of it ran.
            initializeJs += "return 'OK';})()";
            view.evaluateJavascript(initializeJs, new InitJsResultCallback(this, view));
        }
    }
}
