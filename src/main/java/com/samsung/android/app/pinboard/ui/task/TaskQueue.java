package com.samsung.android.app.pinboard.ui.task;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Job queue. Runs one task at a time.
 */
public class TaskQueue {

    /**
     * Created with the looper of the thread that builds the queue, so that thread runs the
     * callbacks and startNext.
     */
    Handler handler = new Handler();

    ArrayList<Task> pending = new ArrayList<>();
    Task current = null;

    public void enqueue(Task task) {
        pending.add(task);
        startNext();
    }

    public void cancelCurrent() {
        if (current != null && !current.isFinished()) {
            current.cancel();
        }
    }

    final void startNext() {
        // Does nothing while a task is running, so at most one task runs at a time; the next one
        // starts only from a runnable posted after execute ends.
        if (current != null && !current.isFinished()) {
            // If a task is still running, don't do anything.
            return;
        }

        // There's no current job on the queue.
        // Set current to null first.
        current = null;

        // Try to get a new job.
        if (pending.size() > 0) {
            // Tasks run in the order they were enqueued.
            current = pending.remove(0);
        }

        // If there is a job to run, run it
        if (current != null) {
            if (current.runsOnMainThread()) {
                // Run through the handler
                handler.post(new QueueStartRunnable(this));
            } else {
                // Start a new thread
                new Thread(new TaskThreadRunnable(this)).start();
            }
        }
    }
}
