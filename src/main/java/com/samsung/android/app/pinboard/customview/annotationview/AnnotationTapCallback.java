/*
 * Turns the script's answer to a tap into an annotation id and looks that annotation up on the web
 * view. In mode 1 any found annotation plays a click, opens the contextual menu and is reported as
 * selected. In other modes only an annotation with a non-empty memo plays a click and opens the
 * memo popup.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.webkit.ValueCallback;

class AnnotationTapCallback implements ValueCallback {

    final AnnotationGestureListener gestureListener;

    AnnotationTapCallback(AnnotationGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void onReceiveValue(Object o) {
        handleResult((String)o);
    }

    public void handleResult(String value) {
        // A JavaScript null arrives as the text "null"; either form means no annotation is under
        // the tap.
        if(value == null || "null".equals(value)) {
            return;
        }

        long annotationId;
        // The script's number may carry a fraction, so "42.0" is cut to "42"; any other
        // non-numeric text makes parseLong throw NumberFormatException.
        if (value.contains(".")) {
            annotationId = Long.parseLong(value.substring(0, value.indexOf('.')));
        } else {
            annotationId = Long.parseLong(value);
        }

        Annotation annotation = gestureListener.webView.findAnnotationById(annotationId);
        AudioManager am = (AudioManager) gestureListener.webView.getContext().getSystemService(Context.AUDIO_SERVICE);
        if(gestureListener.webView.interactionMode == 1) {
            if(annotation != null) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0F);
                // The menu is anchored at the view's locationX and locationY, not at the tap
                // point.
                gestureListener.webView.highlightHelper.showContextualMenu(gestureListener.webView.locationX, gestureListener.webView.locationY, 0, 0, annotation);
                if(gestureListener.webView.annotationListener != null) {
                    gestureListener.webView.annotationListener.onAnnotationSelected(gestureListener.webView, annotation.id);
                }
            }
        } else {
            if(annotation != null && !TextUtils.isEmpty(annotation.memo)) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0F);
                gestureListener.webView.highlightHelper.showMemoPopup(gestureListener.webView.locationX, gestureListener.webView.locationY, 0, 0, annotation);
            }
        }
    }
}
