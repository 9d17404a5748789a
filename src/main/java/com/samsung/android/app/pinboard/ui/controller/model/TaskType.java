/*
 * Kinds of task a TaskState names; NONE is used when none applies.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public enum TaskType {
    NONE,
    COPY,
    MOVE,
    MERGE,
    DELETE,
    SHARE,
    EXPORT,
    ADD_CONTENT
}
