/*
 * Two-valued status a TaskState carries: IDLE or BUSY.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public enum TaskStatus {
    IDLE,
    BUSY
}
