/*
 * Reads user tags from the content provider, builds tag layouts through the TagReader base, and
 * narrows a clip selection as tags are picked. getTagViews lists every tag once per reader.
 * loadTagClipIds intersects the selection with each picked tag's clips, and it shares a
 * per-instance cache from tag to clip ids with getClipIdsOfTag. getUpdatedTagViews shows only the
 * tags found on a given set of clips. After finish, the cache, selection and layout list are set
 * to null, and loadTagClipIds and getClipIdsOfTag do no further lookups.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

/**
 * add or remove tags in tag container layout
 * 
 * 
 */
public class UserTagReader extends TagReader {
    private final String logTag = "UserTagReader";
    /**
     * Owned by this instance, so a newer reader's constructor does not replace the set that an
     * older reader still uses.
     */
    private HashSet<Integer> selectedClipIds;
    /**
     * Cache from tag value to the clip ids that carry it. It belongs to this instance like the
     * selection, and finish() sets it to null for this instance only.
     */
    private HashMap<String, int[]> tagClipCache;
    /**
     * Sorted set of every tag value. It is filled on the first getTagViews call and reused
     * afterwards, so tags added to the provider later are not seen by this reader.
     */
    TreeSet<String> allTags = null;

    /**
     * Instantiates a new user tag reader.
     * 
     * @param context
     *            the context
     * @param menuHandler
     *            the menu handler
     */
    public UserTagReader(Context context, Handler menuHandler) {
        super(context, menuHandler);
        // Marks this reader's tags as type 2, the same type passed to addTag and collectTagNames
        // below.
        tagType = 2;

        // Each reader starts with its own empty cache and selection.
        tagClipCache = new HashMap<String, int[]>();
        selectedClipIds = new HashSet<Integer>();

    }

    /**
     * get initial user tag views
     * 
     * @return the tag views
     */
    public ArrayList<LinearLayout> getTagViews() {

        // The query runs only while allTags is null. An empty result still leaves a non-null empty
        // set, so the query is not retried.
        if (allTags == null) {
            allTags = new TreeSet<String>();
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver()
                        .query(SmartClipUris.tagUri, null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String tagValue = cursor.getString(cursor
                                .getColumnIndex("tag_value"));
                        // The TreeSet drops duplicate values and keeps them in String order, so
                        // tags are added alphabetically.
                        allTags.add(tagValue);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (allTags != null && allTags.size() > 0) {
            for (String tag : allTags) {
                addTag(tag, 2);
            }
        }

        // tagLayouts is cleared after building, so a later call does not start with this call's
        // entries.
        ArrayList<LinearLayout> layouts = makeMultiLineLayout();

        tagLayouts.clear();

        return layouts;
    }

    /**
     * Load tag clip ids.
     * 
     * @param tag
     *            the tag
     */
    public void loadTagClipIds(String tag) {

        String[] projection = new String[] { "clip_id" };
        HashSet<Integer> filteredSet = new HashSet<Integer>();
        int[] tagArray = null;

        // Narrows selectedClipIds to clips that also carry the tag: a selection of {1,2,3} and tag
        // clips {2,3,5} leave {2,3}. An empty selection counts as no filter, so the first tag
        // selects all of its clips, and an intersection that comes out empty is likewise treated
        // as no filter on the next call. Does nothing once finish has set the cache to null.
        if (tagClipCache != null) {
            if (tagClipCache.containsKey(tag)) {
                int[] result = tagClipCache.get(tag);

                if (result != null) {
                    for (int r : result) {
                        if (selectedClipIds.size() > 0) {
                            if (selectedClipIds.contains(r)) {
                                filteredSet.add(r);
                            }
                        } else {
                            filteredSet.add(r);
                        }
                    }
                    // The selection is replaced in place rather than reassigned, so a set already
                    // returned by getSelectedClipIds sees the change.
                    selectedClipIds.clear();
                    selectedClipIds.addAll(filteredSet);
                    filteredSet.clear();
                    return;
                } else {
                    SemLogger
                            .error(logTag,
                                    "mUserTagHelper has tag, but does not have value");
                }
            }

            // Reached on a cache miss or a cached null. The tag's clips are read from the
            // provider, kept in tagArray for the cache and filtered in the same pass.
            String[] selectionArgs = { tag };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(
                        SmartClipUris.tagListUri, projection,
                        "tag_value" + "= ?", selectionArgs,
                        null);

                if (cursor != null && cursor.getCount() > 0) {
                    int count = 0;
                    // tagArray gets one slot per row from getCount, so count stays within its
                    // bounds.
                    tagArray = new int[cursor.getCount()];

                    cursor.moveToFirst();

                    do {
                        int clipId = cursor.getInt(cursor
                                .getColumnIndex("clip_id"));
                        tagArray[count] = clipId;
                        count++;

                        if (selectedClipIds.size() > 0) {
                            if (selectedClipIds.contains(clipId)) {
                                filteredSet.add(clipId);
                            }
                        } else {
                            filteredSet.add(clipId);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            selectedClipIds.clear();
            selectedClipIds.addAll(filteredSet);
            filteredSet.clear();

            // Only a tag with at least one clip is cached. A tag with no rows is logged and
            // queried again on the next call.
            if (tagArray != null && tagArray.length > 0) {
                tagClipCache.put(tag, tagArray);
            } else {
                SemLogger.error(logTag, "wrong state. tag : " + tag);
            }
        }
    }

    /**
     * Reset tag selection.
     * 
     * @param tag
     *            the tag
     */
    public void resetTagSelection(String tag) {
        // Clears the whole selection whatever tag is passed. After finish the cache is null and
        // nothing is cleared.
        if (tagClipCache != null) {
            selectedClipIds.clear();
        }
    }

    /**
     * Gets the selected clip ids.
     * 
     * @return the selected clip ids
     */
    public HashSet<Integer> getSelectedClipIds() {
        // Returns the live set, not a copy. loadTagClipIds and resetTagSelection change it later,
        // and after finish this returns null.
        return selectedClipIds;
    }

    /**
     * get updated user tag layouts
     * 
     * @param clipIds
     *            the clip ids
     * @param selectedTagViews
     *            the selected tag views
     * @return the updated tag views
     */
    public ArrayList<LinearLayout> getUpdatedTagViews(int[] clipIds,
            HashMap<SearchTag, View> selectedTagViews) {

        // Builds views only for the tags found on clipIds, and marks those already in
        // selectedTagViews as selected. Null or empty clipIds yield layouts built from no tags.
        tagLayouts.clear();

        if (clipIds != null && clipIds.length > 0) {

            TreeSet<String> clipTags = new TreeSet<String>();
            Uri queryUri = SmartClipUris.tagListUri;
            Cursor tagCursor = null;
            HashSet<String> selectedTags = collectTagNames(
                    2, selectedTagViews);

            String[] columns = new String[] { "clip_id",
                    "tag_value" };
            HashSet<String> compTags = new HashSet<String>();

            try {
                // Up to 500 ids go into one IN clause; ids 4, 9 and 12 give clip_id in (4,9,12).
                // Larger sets are read in chunks of 500 ids.
                if (clipIds.length <= 500) {
                    StringBuilder where = new StringBuilder();
                    where.append("clip_id").append(" in (");
                    for (int index = 0; index < clipIds.length; index++) {
                        where.append(Integer.toString(clipIds[index]));
                        if (index < clipIds.length - 1) {
                            where.append(",");
                        }
                    }
                    where.append(")");

                    SemLogger.info(logTag, "getUpdateTags where : "
                            + where.toString());

                    tagCursor = context.getContentResolver().query(queryUri,
                            columns, where.toString(), null, null);

                } else {
                    SemLogger
                            .info(logTag,
                                    "count is too big. resultArray.length : "
                                            + clipIds.length);
                    // Chunk numbering starts at 1 for ids 0 to 500, and the rows of that chunk are
                    // copied here one by one into matrixCursor with the same columns.
                    int mCursorPosition = 1;

                    Cursor c = getDivideCursor(clipIds,
                            0,
                            500, queryUri,
                            "clip_id", null, null);

                    if (c != null) {
                        MatrixCursor matrixCursor = new MatrixCursor(
                                c.getColumnNames());

                        while (c.moveToNext()) {
                            Object[] rowData = readRow(c);
                            matrixCursor.addRow(rowData);
                        }

                        // the first chunk is already copied; append the remaining chunks
                        boolean bNeedRepeat = true;
                        while (bNeedRepeat) {
                            mCursorPosition++;

                            // Chunk n covers ids from (n-1)*500 up to n*500. With 1200 ids, chunk
                            // 2 covers 500 to 1000, and chunk 3 covers 1000 to 1500, trimmed to
                            // 1200, which ends the loop.
                            int from = (mCursorPosition - 1)
                                    * 500;
                            int to = mCursorPosition
                                    * 500;
                            if (from < clipIds.length && clipIds.length <= to) {
                                bNeedRepeat = false;
                                to = clipIds.length;
                            }

                            getDivideCursor(clipIds, from, to, queryUri,
                                    "clip_id", null,
                                    matrixCursor);

                        }

                        // Only the first chunk's cursor is closed here. The matrix cursor becomes
                        // tagCursor and is closed in the finally block.
                        c.close();
                        tagCursor = matrixCursor;
                    }
                }

                if (tagCursor != null && tagCursor.getCount() > 0) {
                    tagCursor.moveToFirst();
                    do {
                        String tagValue = tagCursor.getString(tagCursor
                                .getColumnIndex("tag_value"));

                        // Each tag value is kept once even when several clips carry it, and
                        // clipTags keeps the values sorted.
                        if (!compTags.contains(tagValue)) {
                            compTags.add(tagValue);
                            SemLogger.info(logTag, "test tag : " + tagValue);
                            clipTags.add(tagValue);
                        }
                    } while (tagCursor.moveToNext());
                }

            } finally {
                if (tagCursor != null) {
                    tagCursor.close();
                }
            }

            if (clipTags != null && clipTags.size() > 0) {
                for (String tag : clipTags) {
                    // selectedTags holds the names of type 2 tags among selectedTagViews, so tags
                    // the user has already picked are added as selected.
                    addTagWithSelection(tag, 2,
                            selectedTags.contains(tag), selectedTagViews);
                }
            }

            if (clipTags != null) {
                clipTags.clear();
            }
        }

        ArrayList<LinearLayout> layouts = makeMultiLineLayout();

        tagLayouts.clear();

        return layouts;
    }

    /**
     * Gets the clip ids of tag.
     * 
     * @param tag
     *            the tag
     * @return the ids of tag
     */
    public HashSet<Integer> getClipIdsOfTag(String tag) {
        // Returns a new set of the clips that carry the tag, taken from the cache or the provider.
        // Unlike loadTagClipIds, it leaves selectedClipIds unchanged.
        String[] projection = new String[] { "clip_id" };
        HashSet<Integer> clips = new HashSet<Integer>();

        // isFinished is set to true only by finish(); an empty set is returned then.
        if (isFinished) {
            SemLogger.error(logTag,
                    "getIdsOfTag. but SearchActivity is finished.");
        } else {

            if (tagClipCache.containsKey(tag)) {
                int[] result = tagClipCache.get(tag);

                if (result != null) {
                    for (int r : result) {
                        clips.add(r);
                    }
                    return clips;
                } else {
                    SemLogger
                            .error(logTag,
                                    "mUserTagHelper has tag, but does not have value");
                }
            }

            String[] selectionArgs = { tag };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(
                        SmartClipUris.tagListUri, projection,
                        "tag_value" + "= ?", selectionArgs,
                        null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int clipId = cursor.getInt(cursor
                                .getColumnIndex("clip_id"));
                        clips.add(clipId);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Only non-empty results are cached, through toIntArray, so loadTagClipIds can reuse
            // them.
            if (clips.size() > 0) {
                tagClipCache.put(tag, toIntArray(clips));
            }
        }

        return clips;
    }

    /**
     * Finish reader.
     * 
     */
    public void finish() {

        // Set before the fields are nulled; getClipIdsOfTag checks this flag rather than the
        // cache.
        isFinished = true;

        SemLogger.info(logTag, "finishTagReader");

        // This instance's cache and selection are set to null; other instances keep theirs.
        // loadTagClipIds on this reader then skips its work.
        if (tagClipCache != null) {
            tagClipCache.clear();
            tagClipCache = null;
        }

        if (selectedClipIds != null) {
            selectedClipIds.clear();
            selectedClipIds = null;
        }

        // The base's tagLayouts list is cleared and dropped along with this reader's own state.
        if (tagLayouts != null) {
            tagLayouts.clear();
            tagLayouts = null;
        }
    }
}
