/*
 * Turns the JSON-encoded selected text returned by the web view into a plain string and passes it
 * to a SelectionTextCallback.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.samsung.android.app.pinboard.json.JsonUtils;

class SelectionResultCallback implements ValueCallback<Object> {

    final AnnotableWebView annotableView;
    final SelectionTextCallback callback;

    SelectionResultCallback(AnnotableWebView annotableView, SelectionTextCallback callback) {
        this.annotableView = annotableView;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        // An empty or null result, or a null decode, is skipped without calling back.
        if (!TextUtils.isEmpty(result)) {
            result = JsonUtils.decodeJsonString(result);
            if (result != null) {
                // Drops the first and last characters; for example, "abc" with its quotes gives
                // abc.
                result = result.substring(1, result.length() - 1);
                callback.onTextRetrieved(result);
            }
        }
    }
}
