package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A job or series of jobs. A job could be actions on a series of collects.
 * <p>
 * Note that there will only be one thread that runs the jobs at any one time.
 * </p>
 */
public abstract class Task {

    /**
     * For reporting job progress or errors.
     */
    TaskCallback callback;
    private Handler handler;
    private Context context;
    private TaskResult lastResult;

    private List<Integer> items;

    private volatile boolean canceled = false;
    private boolean finished = false;

    private int finishedCount;
    private int totalCount;

    /**
     * Items are copied, so later changes to the caller's list do not affect the job.
     */
    public Task(Context context, List<Integer> items) {
        // Must be built on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("It should be created in main-thread");
        }

        this.context = context;
        this.items = new ArrayList<>(items);
    }

    public void setCallback(Handler handler, TaskCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Reports job progress and errors to the callback through the handler.
     *
     * @param index      how much work has been done (including this update)
     * @param total      the total amount of work to do in this job.
     * @param lastResult the result of the latest work.
     * @param isFinal    true if this is the last progress report
     */
    public final void publishProgress(int index, int total, TaskResult lastResult, boolean isFinal) {
        // Stored so toString can show the latest state even when no handler is set.
        this.finishedCount = index;
        this.totalCount = total;
        this.lastResult = lastResult;

        // With no handler the callback is never called, though the counts are still kept.
        if (handler != null) {
            handler.post(new TaskProgressRunnable(this, index, lastResult, total, isFinal));
        }
    }

    protected final Context getContext() {
        return context;
    }

    protected final List<Integer> getItems() {
        return items;
    }

    /**
     * Process every item in the job. Processing stops when the job is canceled,
     * when storage is full, or when an item's result asks to stop.
     */
    public final void execute() {
        // The first report goes out before markFinished, so it is sent with isFinal false and
        // reaches onProgress, or onStart if it were not an error. The second is sent after
        // markFinished and reaches onComplete.
        if (items == null || items.size() == 0) {
            publishProgress(0, 0, new TaskResult(-101, true), isFinished());
            markFinished();
            publishProgress(0, 0, new TaskResult(-101, true), isFinished());
            return;
        }

        // A zero index with a non-error result makes TaskProgressRunnable call onStart.
        publishProgress(0, items.size(), new TaskResult(), isFinished());

        // Short pause before processing
        try {
            // An interrupt during the pause is swallowed, and processing goes on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        // If the loop body never runs to completion, this default is reported as the final result.
        TaskResult res = new TaskResult(-101, true);
        // For tasks that can still be done do them
        for (int i = 0; i < items.size(); i++) {
            // If canceled, report the job as canceled
            if (isCanceled()) {
                // Cancel is only checked between items; an item already running finishes.
                res = new TaskResult(-11, true);
                break;
            }

            // Obtain the item_id
            int itemId = items.get(i);

            // Check storage full for operations.
            if (checksStorage() && isStorageFull()) {
                // Checked before every item, not once, so storage used up partway through the job
                // stops it with -106.
                res = new TaskResult(-106, true);
                break;
            }

            // Do overriding work on the item
            res = runItem(i, itemId);

            // Report progress to the queue every update
            publishProgress(i + 1, items.size(), res, isFinished());

            // Abort the job if needed
            if (res.shouldStop()) {
                break;
            }
        }

        // Short pause before the job ends
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        // Mark job finished and report done
        markFinished();
        // The final report always uses the full item count as the index, even after an early stop.
        publishProgress(items.size(), items.size(), res, isFinished());
    }

    private final void markFinished() {
        finished = true;
    }

    /**
     * Cancels the job and calls {@link #onCancel()}.
     */
    public final void cancel() {
        canceled = true;

        onCancel();
    }

    /**
     * Returns if this job has been canceled.
     */
    public final boolean isCanceled() {
        return canceled;
    }

    /**
     * Override for task-specific cancellations.
     */
    protected void onCancel() {

    }

    /**
     * Returns if this job has finished.
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns true if this item is the first item in the job.
     *
     * @param index should be the 0-based index in execute().
     */
    protected final boolean isFirstItem(int index) {
        // The size-zero case can't arise from execute, which returns early for an empty list.
        return items.size() == 0 || index == 0;
    }

    /**
     * Returns true if this item is the last item in the job.
     *
     * @param index should be the 0-based index in execute().
     */
    protected final boolean isLastItem(int index) {
        return index == items.size() - 1;
    }

    /**
     * Override this method to do the work on one item.
     * The returned result is reported as progress; if it asks to stop,
     * the remaining items are skipped.
     * <p>
     * Note: DO NOT mark the job finished, that is done by execute().
     */
    protected abstract TaskResult runItem(int index, int itemId);

    private final boolean isStorageFull() {
        long availableMb = FileUtils.getAvailableStorageMb();
        boolean full = false;
        // Under 50 MB of free space counts as full.
        if (availableMb < 50) {
            full = true;
            SemLogger.error("Task", "Storage Full :" + availableMb);
        }

        return full;
    }

    public abstract boolean runsOnMainThread();

    public abstract boolean checksStorage();

    @Override
    public String toString() {
        return "Task{" +
                "items=" + TextUtils.join(", ", items) +
                ", taskError=" + lastResult +
                ", isFinished=" + finished +
                ", finishJobCount=" + finishedCount +
                ", totalJobCount=" + totalCount +
                ", isCanceled=" + canceled +
                '}';
    }

}
