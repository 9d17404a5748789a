/*
 * Ignores the script's result. Once evaluation finishes, it clears the view's selection and then
 * schedules a highlight restore.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

class ClearAndRestoreCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;

    ClearAndRestoreCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    /**
     * Only completion matters, so the clear and the restore run strictly after the script.
     */
    public void handleResult(String result) {
        annotableView.clearSelection();
        annotableView.scheduleRestore();
    }
}
