/*
 * Runs on the queue's handler after a background task ends and starts the queue's next pending
 * task.
 */
package com.samsung.android.app.pinboard.ui.task;

class QueueNextRunnable implements Runnable {
    final TaskThreadRunnable owner;

    QueueNextRunnable(TaskThreadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.queue.startNext();
    }
}
