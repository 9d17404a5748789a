/*
 * Merges the selected clips, and every member of any selected group, into one new group placed in
 * a positive target category. runItem keeps state across calls: the first item sets the lead clip,
 * timestamp and group id, and each item adds its clips after checking a 10-clip group limit and a
 * 1000-item category limit. MHTML web crops are only counted as blocked. On the last item one
 * ContentProvider batch rewrites the group metadata, after which favorites are shared and every
 * clip is moved into the category.
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;

import java.util.ArrayList;
import java.util.List;

public class AddToGroupTask extends Task {
    /**
     * Built as "G_" plus the first item's millisecond timestamp.
     */
    String groupId;
    long categoryId;
    /**
     * Starts as the category's crop count minus the lead item's size, then drops by each accepted
     * item's size when that item already sits in the target category.
     */
    int remainingCapacity;
    /**
     * Id of the first selected item; it is placed first in the group.
     */
    long clipId;
    String clipName;
    String timestamp;

    /**
     * clipIds holds every clip to group, with groups expanded; selectedIds holds the selected ids
     * that were accepted.
     */
    ArrayList<Long> clipIds = new ArrayList<>();
    ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * Number of selected MHTML web crops that were skipped.
     */
    int blockedCount = 0;

    /**
     * super runs first, so a zero or negative category id throws only after base setup.
     */
    public AddToGroupTask(Context context, int categoryId, List<Integer> selected) {
        super(context, selected);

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
        if (isFirstItem(position)) {
            clipId = id;
            // Holds the lead clip's group id; it is empty when the lead clip is not grouped.
            clipName = ContentManager.getGroupId(getContext(), clipId);
            timestamp = String.valueOf(System.currentTimeMillis());
            groupId = "G_" + timestamp;

            // calculate count
            remainingCapacity = ContentManager.countCropItemsInCategory(getContext(), (int) categoryId);
            // A grouped lead item subtracts its member count from the capacity; a single clip
            // subtracts 1.
            if (!TextUtils.isEmpty(clipName)) {
                ArrayList<Long> clips = ContentManager.getGroupMemberIds(getContext(), id);
                if (clips != null) {
                    remainingCapacity = remainingCapacity - clips.size();
                }
            } else {
                remainingCapacity = remainingCapacity - 1;
            }

        }

        // MHTML web crops are never added to clipIds, only counted.
        if (ContentManager.isMhtmlWebCrop(getContext(), id)) {
            blockedCount++;
        } else {
            ArrayList<Long> clips = new ArrayList<>();
            // A grouped item contributes all its members; a plain clip contributes itself.
            if (ContentManager.getGroupId(getContext(), id) != null) {
                clips.addAll(ContentManager.getGroupMemberIds(getContext(), id));
            } else {
                clips.add((long) id);
            }


            // group size limit
            if (clips.size() + clipIds.size() > 10) {
                return new TaskResult(-110, true, 10, null);
            }

            long cat = ContentManager.getCategoryId(getContext(), id);
            // Clips already in the target category are subtracted from the capacity count.
            if (cat == categoryId) {
                remainingCapacity = remainingCapacity - clips.size();
            }

            // This check returns -102 with 1000 when the collected clips plus the capacity figure
            // would pass 1000.
            if (clips.size() + clipIds.size() + remainingCapacity > 1000) {
                return new TaskResult(-102, true, 1000, null);
            }

            clipIds.addAll(clips);
            selectedIds.add((long) id);
        }

        final TaskResult taskResult;
        if (isLastItem(position)) {
            // A merge needs at least two accepted selections. A single accepted group fails even
            // if it has many members, with -111 if anything was blocked, else -101.
            if (clipIds.size() == 0 || selectedIds.size() == 1) {
                if (blockedCount > 0) {
                    taskResult = new TaskResult(-111,
                            true);
                } else {
                    taskResult = new TaskResult(-101, true);
                }
                return taskResult;
            }

            // the first selected clip leads the group
            if (clipIds.contains(clipId)) {
                clipIds.remove((Long) clipId);
                clipIds.add(0, clipId);
            }


            // build batch update
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            // Matches a clip's existing group_id, order_in_group and group_time rows; the clip id
            // is bound through selectionArgs.
            final StringBuilder builder = new StringBuilder();
            builder.append("clipdata_id").append("= ?")
                    .append(" AND (meta_key=\"")
                    .append("group_id").append("\"")
                    .append(" OR ")
                    .append("meta_key=\"")
                    .append("order_in_group").append("\"")
                    .append(" OR ")
                    .append("meta_key=\"")
                    .append("group_time").append("\")");

            // build ops
            String[] selectionArgs = {""};
            // The outer loop repeats the whole delete-then-insert sequence once per clip. Because
            // each clip's delete precedes its inserts, the rows left are those from the last pass.
            for (int index = 0; index < clipIds.size(); index++) {
                for (long cur : clipIds) {
                    selectionArgs[0] = String.valueOf(cur);

                    // Deleting first clears a clip's membership in any previous group.
                    ops.add(MetaDataHelper.buildDeleteOpWhere(builder.toString(), selectionArgs));

                    ops.add(MetaDataHelper.buildInsertOpValues((int) cur, "group_id", groupId));
                    // position continues from the last selected position and rises by one per clip
                    // written. With position 4 and two clips, the values come from
                    // getCategoryBaseId(5) and (6), then (7) and (8).
                    position++;
                    ops.add(MetaDataHelper.buildInsertOpValues((int) cur, "order_in_group", String.valueOf(ContentManager.getCategoryBaseId(position))));
                    ops.add(MetaDataHelper.buildInsertOpValues((int) cur, "group_time", timestamp));
                }
            }


            if (ops.size() > 0) {
                try {
                    // All operations go to the provider in a single applyBatch call.
                    ContentProviderResult[] result = getContext()
                            .getContentResolver()
                            .applyBatch("com.samsung.android.SmartClip", ops);
                    // A non-empty result array counts as success.
                    if (result.length > 0) {
                        // If any clip is a favorite, every clip in the group becomes one.
                        if (MetaDataHelper.hasFavoriteAny(getContext(), ContentManager.toLongArray(clipIds))) {
                            MetaDataHelper.setFavorites(getContext(), ContentManager.toLongArray(clipIds), true);
                        }

                        // update all categories
                        for (long l : clipIds) {
                            // Each clip, group members included, is moved to the target category.
                            ContentManager.updateCategoryOfCropItemDefault(getContext(), l, categoryId);
                        }

                        // Success reports the accepted selections and how many were blocked.
                        return new TaskResult(0, false, selectedIds, blockedCount);
                    }
                } catch (RemoteException e) {
                    // something failed in system
                    return new TaskResult(-132, true);
                } catch (OperationApplicationException e) {
                    // ...likewise
                    return new TaskResult(-132, true);
                }
            }

            // Reached when the batch returned no results; the same blocked or empty codes as above
            // apply.
            if (blockedCount > 0) {
                taskResult = new TaskResult(-111,
                        true);
            } else {
                taskResult = new TaskResult(-101, true);
            }
        } else {
            // Items before the last only accumulate state and return a default result.
            taskResult = new TaskResult();
        }

        return taskResult;
    }

}
