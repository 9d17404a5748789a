/*
 * Receives a task's start, per-item progress and completion reports, delivered on the task's
 * handler by TaskProgressRunnable.
 */
package com.samsung.android.app.pinboard.ui.task;

public interface TaskCallback {

    public void onStart(int progress, int count, TaskResult result);

    public void onProgress(int progress, int count, TaskResult result);

    public void onComplete(TaskResult result);

}
