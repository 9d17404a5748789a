/*
 * Runs the queue's current task off the main thread, then posts QueueNextRunnable so the next task
 * starts on the handler.
 */
package com.samsung.android.app.pinboard.ui.task;

class TaskThreadRunnable implements Runnable {
    final TaskQueue queue;

    TaskThreadRunnable(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.current.execute();
        queue.handler.post(new QueueNextRunnable(this));
    }
}
