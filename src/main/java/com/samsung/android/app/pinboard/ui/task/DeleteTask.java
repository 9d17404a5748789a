/*
 * Deletes each selected clip, expanding a group into its members, then deletes the tags of every
 * expanded clip id. A delete that removes nothing gives -10; on the last item a successful delete
 * is replaced by a result carrying getItems().
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.util.List;

public class DeleteTask extends Task {

    public DeleteTask(Context context, List<Integer> selectedPositions) {
        super(context, selectedPositions);
    }

    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public boolean checksStorage() {
        return false;
    }

    @Override
    protected TaskResult runItem(int position, int id) {
        final long[] ids = {id};
        final long[] clipIds = ContentManager.expandGroupIds(getContext(), ids);
        final String selectionClause = PinboardUtils.buildIdInClause(clipIds);
        final int removedCount = ContentManager.deleteCropItemsWhereDefault(getContext(), selectionClause, null);

        TaskResult taskResult = new TaskResult();
        // Tags are removed only when at least one row was deleted and ids exist; otherwise this
        // item's result is -10.
        if (removedCount > 0 && clipIds != null && clipIds.length > 0) {
            for (long clipId : clipIds) {
                TagHelper.deleteTagsOfClip(getContext(), (int) clipId);
            }
        } else {
            taskResult = new TaskResult(-10, true);
        }

        // Only the last item's own outcome decides this result, because taskResult is local to the
        // call.
        if (isLastItem(position)) {
            if (taskResult.code == 0) {
                taskResult = new TaskResult(0, false, getItems(), null);
            }
        }
        return taskResult;
    }
}
