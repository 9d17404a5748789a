/*
 * Load-complete callback that stores an annotated web view's content width and height in its
 * task's shared size holder.
 */
package com.samsung.android.app.pinboard.util;

import android.view.View;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;
import com.samsung.android.app.pinboard.customview.annotationview.LoadCompleteListener;

class AnnotationSizeListener implements LoadCompleteListener {

    final AnnotationSizeTask task;

    AnnotationSizeListener(AnnotationSizeTask task) {

        this.task = task;
    }

    @Override
    public void onLoadComplete(View annotationView) {
        // The view must be an AnnotableWebView; both values are written under the task's lock
        // before notifyAll wakes any thread waiting on it.
        synchronized (task.lock) {
            task.size.width = ((AnnotableWebView) annotationView).getContentWidth();
            task.size.height = ((AnnotableWebView) annotationView).getContentHeight();
            task.lock.notifyAll();
        }
    }
}
