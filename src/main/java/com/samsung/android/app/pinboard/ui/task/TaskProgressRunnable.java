/*
 * Delivers one progress report to the owning task's callback on the handler's thread, choosing the
 * callback method from the index, the result's error state and the final flag.
 */
package com.samsung.android.app.pinboard.ui.task;

class TaskProgressRunnable implements Runnable {
    final Task owner;
    final int index;
    final TaskResult result;
    final int total;
    final boolean isFinal;

    TaskProgressRunnable(Task owner, int index, TaskResult result, int total, boolean isFinal) {
        this.owner = owner;
        this.index = index;
        this.result = result;
        this.total = total;
        this.isFinal = isFinal;
    }

    @Override
    public void run() {
        // An index of zero whose result has an error code, as with an empty job, skips onStart and
        // falls through to the final or progress branch.
        if (index == 0 && !result.isError()) {
            owner.callback.onStart(index, total, result);
        } else if (isFinal) {
            owner.callback.onComplete(result);
        } else {
            owner.callback.onProgress(index, total, result);
        }
    }
}
