/*
 * Clears the view's selection once a script evaluation completes, without looking at the value the
 * script returned.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

class ClearSelectionCallback implements ValueCallback {

    final AnnotableWebView annotableView;

    ClearSelectionCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        annotableView.clearSelection();
    }
}
