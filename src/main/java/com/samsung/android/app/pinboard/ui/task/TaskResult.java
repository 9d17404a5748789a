/*
 * A task's item work returns this to Task.execute, which checks the stop flag to skip the
 * remaining items and forwards the result to the callback. ShareTask puts its share intent in data
 * and the limit flag in extra.
 */
package com.samsung.android.app.pinboard.ui.task;

/**
 * A simple report class for task results.
 * Holds a result code, whether the task should stop, and two optional values.
 */
public class TaskResult {
    public final int code;
    public final Object data;
    public final Object extra;
    private boolean stop = false;

    public TaskResult() {
        code = 0;
        stop = false;
        data = null;
        extra = null;
    }

    public TaskResult(int code, boolean stop) {
        this.code = code;
        this.stop = stop;
        data = null;
        extra = null;
    }

    public TaskResult(int code, boolean stop, Object data, Object extra) {
        this.code = code;
        this.stop = stop;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Any nonzero code counts as an error; TaskProgressRunnable uses this to decide whether an
     * index-zero report goes to onStart.
     */
    public boolean isError() {
        return code != 0;
    }

    public boolean shouldStop() {
        return stop;
    }

    @Override
    public String toString() {
        return "TaskResult[" + (stop ? "-" : "+") + "]{"
                + "type=" + code
                + ", arg1=" + data
                + ", arg2=" + extra
                + '}';
    }
}
