/*
 * Load-complete callback that captures the loaded view through CaptureViewUtils.captureView with
 * the task's path, stores the returned string in the shared result holder under the task's lock,
 * and wakes any threads waiting on that lock.
 */
package com.samsung.android.app.pinboard.util;

import android.view.View;

import com.samsung.android.app.pinboard.customview.annotationview.LoadCompleteListener;

class AnnotationTextListener implements LoadCompleteListener {

    final AnnotationTextRenderTask task;

    AnnotationTextListener(AnnotationTextRenderTask task) {
        this.task = task;
    }

    @Override
    public void onLoadComplete(View annotationView) {

        synchronized (task.lock) {
            task.result.text = CaptureViewUtils.captureView(annotationView, task.path);
            task.lock.notifyAll();
        }
    }
}
