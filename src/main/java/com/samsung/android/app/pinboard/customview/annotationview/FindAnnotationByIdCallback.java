/*
 * Takes an evaluated script's result, parses it as an annotation id, and asks the view to find
 * that annotation.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

class FindAnnotationByIdCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;

    FindAnnotationByIdCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String resultStr = (String) value;
        handleResult(resultStr);
    }

    public void handleResult(String resultStr) {
        // A null result or the text null is ignored. A fractional value such as 42.0 is cut at the
        // dot to 42, since Long.parseLong rejects decimals.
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
