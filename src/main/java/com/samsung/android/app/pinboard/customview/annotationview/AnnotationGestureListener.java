/*
 * Handles gestures on the annotable web view. A single tap while an action mode is open ends it
 * and clears the selection. Otherwise the tap asks the page script which annotation lies under the
 * tap point and hands the answer to AnnotationTapCallback. A long press marks the touch as handled
 * and drops focus, and the remaining gestures do nothing and return false.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

class AnnotationGestureListener implements GestureDetector.OnGestureListener {
    final AnnotableWebView webView;
    /**
     * Uptime of the previous tap in mode 0, used to throttle the handler message.
     */
    private long lastTapTime;

    AnnotationGestureListener(AnnotableWebView webView) {
        this.webView = webView;
        lastTapTime = 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (webView.actionMode != null) {
            webView.finishActionMode();
            webView.clearSelection();
        } else {
            if (webView.interactionMode == 0) {

                long currentTime = SystemClock.uptimeMillis();
                // The time is stored even when nothing is posted, so with taps at 5000, 5600 and
                // 6800 only the last (1200 apart) posts; steady taps under a second apart never
                // post.
                long difftime = currentTime - lastTapTime;
                lastTapTime = currentTime;

                // Only re-post the message when taps are more than a second apart
                if (difftime > 1000L) {
                    // Removing first keeps at most one pending message 0 queued.
                    webView.handler.removeMessages(0);
                    webView.handler.sendEmptyMessage(0);
                }
            }

            // Sends the tap point, truncated to whole pixels, together with the view's current
            // size.
            String js = "javascript: findAnnotationIdByPosition(" + (int) e.getX() + ", " + (int) e.getY() + ", " +
                    webView.getWidth() + ", " + webView.getHeight() + ")";
            // The script's answer arrives later, asynchronously, in AnnotationTapCallback.
            webView.evaluateJavascript(js, new AnnotationTapCallback(this));
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        webView.touchHandled = true;
        webView.clearFocus();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
