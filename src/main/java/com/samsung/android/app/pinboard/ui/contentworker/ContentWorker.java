package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.Context;

import com.samsung.android.app.pinboard.addcontents.SharedData;

/**
 * Base for workers that turn one shared input into a stored clip; a caller picks a worker with
 * canHandle and then runs execute.
 */
public abstract class ContentWorker {

    private Context context;

    private boolean finished = false;

    public ContentWorker(Context context) {
        this.context = context;
    }

    /**
     * Execute add action for this data.
     * @param categoryId category id
     * @param sharedData shared data
     * @return action result error code.
     */
    public abstract int execute(int categoryId, SharedData sharedData);

    /**
     * Check if this worker can handle this input or not.
     * @param sharedData shared data
     * @return handling result
     */
    public abstract boolean canHandle(SharedData sharedData);

    /**
     * Get this worker handling data type name.
     * @return type name
     */
    public abstract String getTypeName();

    /**
     * Check whether type execute is deferred or not.
     * @return deferred result
     */
    public abstract boolean isDeferred();

    /**
     * Get the context this worker was created with.
     * @return context
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * Workers poll this between slow steps and return -11 once it is set.
     */
    public final boolean getFinished() {
        return finished;
    }

    /**
     * Only sets the flag; a running execute stops at its next check, so work already written stays
     * written.
     */
    public final void markFinished() {
        finished = true;
    }

    // No location is attached to added content.
    public final String getLocation() {
        return null;
    }
}
