/*
 * Relays messages to the view's annotation listener. Message what 0 reports a tap with the id and
 * x, y from the message bundle, and what 1 reports a selection by id. Other codes, and all
 * messages when no listener is set, are dropped.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AnnotationHandler extends Handler {

    final AnnotableWebView annotableView;

    AnnotationHandler(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        // A missing x or y reads as 0, and a missing id reads as 0 through Bundle.getLong.
        switch (msg.what) {
            case 0:
                if (annotableView.annotationListener != null) { // If the listener is present, pass on the message.
                    annotableView.annotationListener.onAnnotationTapped(annotableView, bundle.getLong("id"), bundle.getInt("x", 0), bundle.getInt("y", 0));
                }
                break;
            case 1:
                if (annotableView.annotationListener != null) { // If the listener is present, pass on the message.
                    annotableView.annotationListener.onAnnotationSelected(annotableView, bundle.getLong("id"));
                }
                break;

        }
    }
}
