/*
 * Tells the view's load-complete listener, if one is set, that loading finished. Every message
 * triggers this, whatever its what code or data.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.os.Handler;
import android.os.Message;

class LoadCompleteHandler extends Handler {

    final AnnotableWebView annotableView;

    LoadCompleteHandler(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (annotableView.loadCompleteListener != null) { // If the listener is present, pass on the message.
            annotableView.loadCompleteListener.onLoadComplete(annotableView);
        }
    }
}
