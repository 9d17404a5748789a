/*
 * Reports an add-content task's lifecycle to the scrapbook model as ADD_CONTENT TaskState values,
 * then picks the category to show once the task ends. onStart and onProgress publish the same BUSY
 * state, and onComplete publishes IDLE before selecting a category. Unlike the copy, move and
 * delete listeners, it never calls endEdit.
 */
package com.samsung.android.app.pinboard.ui.scrapbook;

import com.samsung.android.app.pinboard.ui.controller.model.TaskState;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;
import com.samsung.android.app.pinboard.ui.task.TaskCallback;
import com.samsung.android.app.pinboard.ui.task.TaskResult;
import com.samsung.android.app.pinboard.util.SemLogger;

class AddContentRetryListener implements TaskCallback {
    final ScrapbookActions owner;
    /**
     * The category passed to addContents. onStart and onProgress have a parameter of the same name
     * that shadows this field, so only onComplete reads it.
     */
    final int position;

    AddContentRetryListener(ScrapbookActions owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onProgress(int position, int count, TaskResult result) {
        SemLogger.debug("ScrapbookController", "updateTaskInfo: " + position + ", " + count + ", " + result);

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.ADD_CONTENT, position, count, result));
    }

    @Override
    public void onStart(int position, int count, TaskResult result) {
        SemLogger.debug("ScrapbookController", "onStart: " + position + ", " + count + ", " + result);

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.ADD_CONTENT, position, count, result));
    }

    @Override
    public void onComplete(TaskResult result) {
        SemLogger.debug("ScrapbookController", "onFinish: " + result);
        owner.controller.setState(new TaskState(TaskStatus.IDLE, result));
        // With more than one category, the category the content went to is selected; otherwise -2
        // is set. For example, a list holding one category ends at -2.
        if (owner.controller.getCategories().size() > 1) {
            owner.controller.setCategoryId(position);
        } else {
            owner.controller.setCategoryId(-2);
        }
    }

}
