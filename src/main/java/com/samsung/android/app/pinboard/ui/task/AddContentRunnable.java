/*
 * Runs a ContentWorker for the task's category on another thread, stores its integer result in
 * codes[0] and then wakes one thread waiting on the task's lock.
 */
package com.samsung.android.app.pinboard.ui.task;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.ui.contentworker.ContentWorker;

class AddContentRunnable implements Runnable {
    final AddContentTask task;
    final int[] codes;
    final ContentWorker worker;
    final SharedData data;

    AddContentRunnable(AddContentTask task, int[] rval, ContentWorker worker, SharedData data) {
        this.task = task;
        this.codes = rval;
        this.worker = worker;
        this.data = data;
    }

    @Override
    public void run() {
        // The result is written before notify, so a woken waiter reads the finished value.
        codes[0] = worker.execute(task.categoryId, data);

        // notify requires holding the lock's monitor, hence the synchronized block.
        synchronized (task.lock) {
            task.lock.notify();
        }
    }
}
