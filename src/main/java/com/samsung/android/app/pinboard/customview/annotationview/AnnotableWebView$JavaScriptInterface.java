/*
 * Forwards highlight events from page scripts to a Handler. Each method packs the highlight id
 * into a Bundle, and onHoverEnter also packs x and y. It then sends a Message whose what code is 0
 * for hover enter, 1 for hover exit and 2 for touch.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class AnnotableWebView$JavaScriptInterface {

    private Handler jsHandler;

    public AnnotableWebView$JavaScriptInterface(Handler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @JavascriptInterface
    public void onHoverEnter(long highlightId, int x, int y) {
        Message message = new Message();
        message.what = 0;
        Bundle data = new Bundle();
        data.putLong("id", highlightId);
        data.putInt("x", x);
        data.putInt("y", y);
        message.setData(data);
        jsHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void onHoverExit(long highlightId) {
        Message message = new Message();
        message.what = 1;
        Bundle data = new Bundle();
        data.putLong("id", highlightId);
        message.setData(data);
        jsHandler.sendMessage(message);
    }
    
    @JavascriptInterface
    public void onTouch(long highlightId) {
        Message message = new Message();
        message.what = 2;
        Bundle data = new Bundle();
        data.putLong("id", highlightId);
        message.setData(data);
        jsHandler.sendMessage(message);
    }
}
