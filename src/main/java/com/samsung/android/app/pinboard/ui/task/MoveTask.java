/*
 * Moves each selected clip into a positive target category, including all members when the clip is
 * a group, one item per runItem call. Items already in that category are skipped with -107.
 * Success and skip counts accumulate across calls and are reported in both outcomes. Status 1
 * gives -102 with the 1000 limit, and any other status gives -10.
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;

import java.util.List;

public class MoveTask extends Task {


    int categoryId = -1;

    int successCount = 0;
    int skipCount = 0;

    public MoveTask(Context context, int categoryId, List<Integer> selectedPositions) {
        super(context, selectedPositions);

        this.categoryId = categoryId;
        if (categoryId <= 0) {
            throw new IllegalArgumentException("cateogry id is special: " + categoryId);
        }
    }

    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public boolean checksStorage() {
        return true;
    }

    @Override
    protected TaskResult runItem(int position, int id) {
        final int movedStatus;
        // Only the selected id's category is compared; group members are not checked one by one.
        if (ContentManager.getCategoryId(getContext(), id) != categoryId) {
            final long[] ids = {id};
            long[] movedItems = ContentManager.expandGroupIds(getContext(), ids);
            movedStatus = ContentManager.moveCropItems(getContext(), movedItems, (long) categoryId);
        } else {
            // already in the target category
            movedStatus = -107;
        }

        final TaskResult taskResult;
        switch (movedStatus) {
            case -107:
                skipCount++;
                // For example, after two moves and one skip, this result carries -107, 2 and 1.
                taskResult = new TaskResult(-107, false, successCount, skipCount);
                break;

            case 0:
                successCount++;
                taskResult = new TaskResult(0, false, successCount, skipCount);
                break;
            case 1:
                taskResult = new TaskResult(-102, true, 1000, null);
                break;
            default:
                // Any unrecognised move status gives -10 with the flag true.
                taskResult = new TaskResult(-10, true);
        }

        return taskResult;
    }
}
