/*
 * Carries a move task's lifecycle into the scrapbook model as MOVE TaskState values. onStart and
 * onProgress publish BUSY with position, count and result, and onComplete publishes IDLE with only
 * the result. moveContents creates it with its ScrapbookActions as owner, which gives access to
 * the model and endEdit.
 */
package com.samsung.android.app.pinboard.ui.scrapbook;

import com.samsung.android.app.pinboard.ui.controller.model.TaskState;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;
import com.samsung.android.app.pinboard.ui.task.TaskCallback;
import com.samsung.android.app.pinboard.ui.task.TaskResult;
import com.samsung.android.app.pinboard.util.SemLogger;

class MoveTaskListener implements TaskCallback {
    final ScrapbookActions owner;

    MoveTaskListener(ScrapbookActions owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int position, int count, TaskResult result) {
        SemLogger.debug("ScrapbookController", "updateTaskInfo: " + position + ", " + count + ", " + result);

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.MOVE, position, count, result));
    }

    @Override
    public void onStart(int position, int count, TaskResult result) {
        SemLogger.debug("ScrapbookController", "onStart: " + position + ", " + count + ", " + result);
        // Only onStart leaves edit mode, and it does so before BUSY is set. Progress updates only
        // refresh the state.
        owner.endEdit();

        owner.controller.setState(new TaskState(TaskStatus.BUSY, TaskType.MOVE, position, count, result));
    }

    @Override
    public void onComplete(TaskResult result) {
        SemLogger.debug("ScrapbookController", "onFinish: " + result);
        owner.controller.setState(new TaskState(TaskStatus.IDLE, result));
    }

}
