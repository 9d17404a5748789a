package com.samsung.android.app.pinboard.ui.controller.model;

/**
 * Callback receiving two TaskState snapshots; the second parameter is the new state.
 */
public interface OnStateChanged {
    void onStateChanged(TaskState taskState, TaskState newState);
}
