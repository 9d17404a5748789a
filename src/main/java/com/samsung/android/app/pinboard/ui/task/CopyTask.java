/*
 * Copies each selected clip into a positive target category, including all members when the clip
 * is a group, one item per runItem call. ContentManager's copy status maps to a TaskResult: 0
 * counts a success and reports the running total, 1 reports the 1000-item limit with -102, 4 gives
 * -101 with the flag false, and any other status gives -10.
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;

import java.util.List;

public class CopyTask extends Task {
    /**
     * Stays -1 only until the constructor, which rejects values of zero or below.
     */
    int categoryId = -1;
    int copiedCount = 0;

    public CopyTask(Context context, int categoryId, List<Integer> selectedPositions) {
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
        // Group names are set up before expanding and copying and released right after, within
        // each item.
        ContentManager.initGroupNames();
        final long[] ids = {id};
        long[] copiedIds = ContentManager.expandGroupIds(getContext(), ids);

        final int copyStatus = ContentManager.copyCropItems(getContext(), copiedIds, categoryId);

        ContentManager.releaseGroupNames();

        TaskResult taskResult = null;
        switch (copyStatus) {
            case 0:
                copiedCount++;
                // copiedCount accumulates across calls, so the third successful item reports 3.
                taskResult = new TaskResult(0, false, copiedCount, null);
                break;
            case 1:
                taskResult = new TaskResult(-102, true, 1000, null);
                break;
            case 4:
                taskResult = new TaskResult(-101, false);
                break;
            default:
                taskResult = new TaskResult(-10, true);
                break;
        }

        return taskResult;
    }

    @Override
    public String toString() {
        return "CopyTask{" +
                "categoryId=" + categoryId +
                "}" + super.toString();
    }
}
