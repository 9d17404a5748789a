/*
 * Takes the value returned by evaluated JavaScript, parses it as an annotation id, and asks the
 * view to find that annotation.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

class AnnotationIdCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;

    AnnotationIdCallback(AnnotableWebView webView) {
        annotableView = webView;
    }

    @Override
    public void onReceiveValue(Object result) {
        String resultStr = (String) result;
        handleResult(resultStr);
    }

    public void handleResult(String resultStr) {
        // A null result or the text null is ignored. A value with a fractional part such as 1712.0
        // is cut at the dot to 1712 before parsing.
        if (resultStr != null && !"null".equals(resultStr)) {
            if (resultStr.contains(".")) {
                int index = resultStr.indexOf('.');
                resultStr = resultStr.substring(0, index);
            }

            long id = Long.parseLong(resultStr);
            annotableView.findAnnotationById(id);
        }
    }
}
