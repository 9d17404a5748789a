/*
 * Immutable snapshot of a task's progress: an IDLE or BUSY status, the TaskType, two untyped
 * arguments and the TaskResult. All fields are final and set only by the two constructors, and
 * toString prints each of them.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

import com.samsung.android.app.pinboard.ui.task.TaskResult;

public class TaskState {
    public final Object arg1;
    public final Object arg2;

    public final TaskResult result;
    public final TaskStatus status;
    public final TaskType type;

    /**
     * Short form for a status with no particular task: type becomes NONE and both arguments null.
     */
    public TaskState(TaskStatus status, TaskResult taskResult) {
        this.status = status;
        this.type = TaskType.NONE;
        this.arg1 = null;
        this.arg2 = null;
        this.result = taskResult;
    }

    public TaskState(TaskStatus status, TaskType taskType, Object arg1, Object arg2, TaskResult taskResult) {
        this.status = status;
        type = taskType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        result = taskResult;
    }

    @Override
    public String toString() {
        return "STATE{" +
                "type=" + type +
                ", code=" + status +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", taskResult=" + result +
                '}';
    }
}
