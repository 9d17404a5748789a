/*
 * Holds a text label and an int position, which default to null and 0.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

class TaskItem {

    String label;
    int position;

    TaskItem() {
    }
}
