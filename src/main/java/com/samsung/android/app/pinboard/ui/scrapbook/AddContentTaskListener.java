/*
 * Reports the add-content task queued by dropContents to the scrapbook model as ADD_CONTENT
 * TaskState values. onStart and onProgress publish the same BUSY state carrying position, count
 * and result, and onComplete publishes IDLE with the result. It calls neither endEdit nor
 * setCategoryId.
 */
package com.samsung.android.app.pinboard.ui.scrapbook;

import com.samsung.android.app.pinboard.ui.controller.model.TaskState;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;
import com.samsung.android.app.pinboard.ui.task.TaskCallback;
import com.samsung.android.app.pinboard.ui.task.TaskResult;
import com.samsung.android.app.pinboard.util.SemLogger;

class AddContentTaskListener implements TaskCallback {
    final ScrapbookActions owner;

    AddContentTaskListener(ScrapbookActions owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int position, int count, TaskResult result) {
        SemLogger.debug("ScrapbookController", "updateTaskInfo: " + position + ", " + count + ", " + result);

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.ADD_CONTENT, position, count, result));
    }

    @Override
    public void onStart(int position, int count, TaskResult result) {
        // Start and progress are handled alike here, and no edit-mode change comes before the BUSY
        // state.
        SemLogger.debug("ScrapbookController", "onStart: " + position + ", " + count + ", " + result);

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.ADD_CONTENT, position, count, result));
    }

    @Override
    public void onComplete(TaskResult result) {
        SemLogger.debug("ScrapbookController", "onFinish: " + result);
        owner.controller.setState(new TaskState(TaskStatus.IDLE, result));
    }

}
