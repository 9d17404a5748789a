/*
 * Runs the queue's current task on the handler's thread, then asks the queue to start the next
 * pending task.
 */
package com.samsung.android.app.pinboard.ui.task;

class QueueStartRunnable implements Runnable {
    final TaskQueue queue;

    QueueStartRunnable(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.current.execute();

        // Move on to the next job.
        queue.startNext();
    }
}
