/*
 * Singleton that records updated item ids and deletes content items through ContentManager.
 * addUpdatedId collects distinct ids under the instance lock and tracks the highest one seen.
 * removeContent builds a selection on the _id column that covers either every member of the item's
 * group or just the item itself. It then passes that selection to ContentManager for deletion,
 * using a stored application context.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.provider.BaseColumns;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

/**
 * Keeps track of updated item ids and removes content items.
 */
public class ActionManager {

    private final String tag = "ActionManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ActionManager instance =  new ActionManager();

    private ArrayList<Integer> updatedIds;

    /**
     * Highest id passed to addUpdatedId; it stays -1 until the first id arrives.
     */
    private int lastUpdatedId;

    private Context context;

    private ArrayList<DynamicView> dynamicViews = new ArrayList<>();

    private ActionManager() {
        updatedIds = new ArrayList<>();
        lastUpdatedId = -1;
    }

    public static ActionManager getInstance() {
        return instance;
    }

    /**
     * Duplicate ids are ignored, so each id is stored once. Example: with lastUpdatedId 5, adding
     * 3 keeps 5 and adding 9 raises it to 9.
     */
    public synchronized void addUpdatedId(int id) {
        if (!updatedIds.contains(id)) {
            SemLogger.verbose(tag, "addUpdatedId = " + id);
            updatedIds.add(id);
            lastUpdatedId = id > lastUpdatedId ? id : lastUpdatedId;
        }
    }

    public void removeContent(Context context, long itemId) {
        boolean firstGroup = true;
        // When this list is not null, every id in it is deleted; when it is null, only itemId is
        // deleted.
        ArrayList<Long> memberIds = ContentManager.getGroupMemberIds(context, itemId);
        // Selection on _id: all group members, or only the given item.
        StringBuffer selection = new StringBuffer();
        if (memberIds != null) {
            int size = memberIds.size();
            long[] memberMap = new long[size];

            for (int i = 0; i < size; i++) {
                memberMap[i] = memberIds.get(i);
            }

            if (dynamicViews != null && dynamicViews.size() > 0) {
                for (DynamicView dynamicView : dynamicViews) {
                    if (dynamicView != null) {
                    }
                }
            }
            // Builds an IN list, e.g. members 4, 7 and 9 give " IN (4, 7, 9)", so the final clause
            // reads _id IN (4, 7, 9).
            selection.append(" IN (");
            for (Long memberId : memberIds) {
                if (!firstGroup) {
                    selection.append(", ");
                }
                selection.append(memberId);
                firstGroup = false;
            }
            selection.append(")");
        } else {
            if (dynamicViews != null && dynamicViews.size() > 0) {
                for (DynamicView dynamicView : dynamicViews) {
                    if (dynamicView != null) {
                        long[] itemMap = new long[1];
                        itemMap[0] = itemId;
                    }
                }
            }
            // Single item case, e.g. itemId 12 gives the clause _id=12.
            selection.append("=").append(itemId);
        }
        // The application context of the first context passed in is kept and used for all later deletions.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        ContentManager.deleteCropItemsWhereDefault(this.context, BaseColumns._ID
                + selection.toString(), null);
        SemLogger.error(tag, ">>>>>>>>>>> ActionManager removeContent[END]");
    }
}
