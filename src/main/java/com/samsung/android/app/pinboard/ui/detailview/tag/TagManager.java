/*
 * Reads and writes tags through two content provider tables: TAG_URI holds tag values keyed by
 * _id, and CLIP_TAG_URI holds rows that link a clipdata_id to a tag_id. The static helpers do the
 * work: they list tag values for all tags or for one clip, add or remove a link, copy one clip's
 * links to another clip, and build a batch delete operation. addTag turns a value into an id
 * through getTagId, which inserts the value as a new tag when no row matches it. An
 * instance only holds a context, a clip id and a list of ids queued by addDeleteTagList.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class TagManager implements Constants{
    private String TAG = "TagManager";

    /**
     * Static, so each new TagManager replaces the context held for all instances.
     */
    private static Context mContext;
    private long mClipDataId;

    private final ArrayList<TagItem> mTagDatas = new ArrayList<TagItem>();
    /**
     * Created empty by the constructor and filled only through addDeleteTagList.
     */
    private ArrayList<Integer> mDeleteTagIdList = null;
    private static final int TAG_MAX_INPUT_COUNT = 10;

    public TagManager(Context context, long clipContentId) {
        mContext = context;
        mClipDataId = clipContentId;
        mDeleteTagIdList = new ArrayList<Integer>();
    }

    /**
     * One tag as read from CLIP_TAG_URI: id is the tag_id, value is its text, and checked is a
     * selection flag that getOneClipTagItems always starts at false.
     */
    public static class TagItem {
        public int id;

        public String value;

        public boolean checked;

        public TagItem(int id, String value) {
            super();
            this.id = id;
            this.value = value;
        }
        public TagItem(){
        }
    }

    /**
     * Returns every tag value, highest _id first; the list is empty when the query returns null or
     * no rows.
     */
    public static ArrayList<String> getAllTags(Context context) {
        ArrayList<String> allTagsList = new ArrayList<String>();

        String orderBy = "_id DESC";
        Cursor c = context.getContentResolver().query(TAG_URI, null, null,
                null,
                orderBy);
        // The cursor is closed below on every path, including when no rows came back.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String tagValue = c.getString(c.getColumnIndex("tag_value"));
                allTagsList.add(tagValue);
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return allTagsList;
    }

    /**
     * Returns only the values of tags linked to one clip, ordered by the link rows' own _id
     * descending, so the most recently linked tags come first.
     */
    public static ArrayList<String> getClipTagValues(Context context, int dataId) {
        ArrayList<String> allTagsList = new ArrayList<String>();

        // The id is appended into the selection text; as an int it can only hold digits and a
        // minus sign.
        String selection = "clipdata_id=" + String.valueOf(dataId);
        String[] projection = new String[] { "tag_id",
                "tag_value" };
        String orderBy = "_id DESC";

        Cursor c = context.getContentResolver().query(CLIP_TAG_URI, projection,
                selection,
                null,
                orderBy);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String tagValue = c.getString(c.getColumnIndex("tag_value"));
                allTagsList.add(tagValue);
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return allTagsList;
    }

    /**
     * Same query as getClipTagValues, but each item also carries tag_id, so callers can later
     * delete a link by id.
     */
    public static ArrayList<TagItem> getOneClipTagItems(Context context, int dataId) {
        ArrayList<TagItem> allTagsList = new ArrayList<TagItem>();

        String selection = "clipdata_id=" + String.valueOf(dataId);
        String[] projection = new String[] { "tag_id",
                "tag_value" };
        String orderBy = "_id DESC";

        Cursor c = context.getContentResolver().query(CLIP_TAG_URI, projection,
                selection,
                null,
                orderBy);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                TagItem item = new TagItem();
                item.id = c.getInt(c.getColumnIndex("tag_id"));
                item.value = c.getString(c.getColumnIndex("tag_value"));
                item.checked = false;
                allTagsList.add(item);
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return allTagsList;
    }

    /**
     * Keyed by tag_id, so if several link rows name the same tag they collapse into one entry, and
     * the descending order of the query is not kept.
     */
    public static HashMap<Integer, String> getOneClipTagsMap(Context context, int dataId) {
        HashMap<Integer, String> allTagsMap = new HashMap<Integer, String>();

        String selection = "clipdata_id=" + String.valueOf(dataId);
        String[] projection = new String[] { "tag_id",
                "tag_value" };
        String orderBy = "_id DESC";

        Cursor c = context.getContentResolver().query(CLIP_TAG_URI, projection,
                selection,
                null,
                orderBy);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                int tagId = c.getInt(c.getColumnIndex("tag_id"));
                String tagValue = c.getString(c.getColumnIndex("tag_value"));
                allTagsMap.put(tagId,tagValue);
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return allTagsMap;
    }

    public void addDeleteTagList(int index) {
        mDeleteTagIdList.add(index);
    }

    /**
     * Deletes only the link row(s) for this clip and tag; the tag's own row in TAG_URI stays.
     */
    public static void deleteTag(Context context, int clipdataId, int tagId) {
        StringBuffer selection = new StringBuffer();
        selection.append("clipdata_id").append("=")
                .append(String.valueOf(clipdataId))
                .append(" AND ").append("tag_id").append("=")
                .append(String.valueOf(tagId));

        context.getContentResolver().delete(CLIP_TAG_URI,
                selection.toString(),
                null);
    }

    /**
     * Deletes every link of the clip; for example, clipdataId 7 removes all rows where
     * clipdata_id=7.
     */
    public static void deleteTag(Context context, int clipdataId) {
        StringBuffer selection = new StringBuffer();
        selection.append("clipdata_id").append("=")
                .append(clipdataId);
        context.getContentResolver().delete(CLIP_TAG_URI,
                selection.toString(),
                null);
    }

    /**
     * Copies by value: each tag value of the old clip goes through addTag, which reuses the
     * existing tag id and inserts a new link row for newContentId. The old clip's links are left
     * as they are. Each call inserts again, so copying twice gives duplicate link rows.
     */
    public static void copy(Context context, long oldContentId, long newContentId) {
        Cursor c = context.getContentResolver().query(CLIP_TAG_URI,
                null,
                "clipdata_id='" + oldContentId + "'",
                null,
                null);
        if (c != null && c.getCount() > 0) {
            // Puts the cursor before the first row so that the first moveToNext reads row 0.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                String tagValue = c.getString(c.getColumnIndex(
                        "tag_value"));
                addTag(context, newContentId, tagValue);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Links a value to a clip and creates the tag first if it is absent. If getTagId cannot insert
     * the tag, it returns -1, and that value is written into the link row as is.
     */
    public static void addTag(Context context, long clipdataId, String tagValue) {

        int tagId = getTagId(context, tagValue);

        ContentValues cv = new ContentValues();
        cv.put("clipdata_id", clipdataId);
        cv.put("tag_id", tagId);

        context.getContentResolver().insert(CLIP_TAG_URI, cv);
    }

    /**
     * The value is looked up without inserting; a value that has no tag row leaves everything as
     * it is.
     */
    public static void removeTag(Context context, long clipdataId, String tagValue) {
        int tagId = findTagId(context, tagValue);
        if (tagId == -1) {
            return;
        }

        StringBuffer selection = new StringBuffer();
        selection.append("clipdata_id").append("=")
                .append(String.valueOf(clipdataId))
                .append(" AND ").append("tag_id").append("=")
                .append(String.valueOf(tagId));

        context.getContentResolver().delete(CLIP_TAG_URI,
                selection.toString(),
                null);
    }

    private static int findTagId(Context context, String tagValue) {
        int tagId = -1;
        Cursor c = context.getContentResolver().query(TAG_URI, new String[] { "_id" },
                "tag_value= ?", new String[] { tagValue }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                tagId = c.getInt(c.getColumnIndex("_id"));
            }
            c.close();
        }
        return tagId;
    }

    /**
     * Looks up the value with a bound argument, so quotes in the text cannot change the query.
     * When no row matches, it inserts the value and takes the new id from the last segment of the
     * returned Uri; a Uri ending in /15 gives 15. It returns -1 only when insert returns null.
     * parseInt throws if that segment is not a number.
     */
    public static int getTagId(Context context, String tagValue) {
        int tagId = -1;

        String selection = "tag_value= ?";
        String[] projection = new String[] { "_id" };

        String[] selectionArgs = { tagValue };

        Cursor c = context.getContentResolver().query(TAG_URI, projection, selection,
                selectionArgs, null);

        try {
            if (c != null && c.getCount() > 0) {
                // If several rows share the value, only the first row's _id is used.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex("_id");
                tagId = c.getInt(columnIndex);
            } else { // add new tag value
                ContentValues cv = new ContentValues();
                cv.put("tag_value", tagValue);
                Uri ret = context.getContentResolver().insert(TAG_URI, cv);
                if (ret != null) {
                    tagId = Integer.parseInt(ret.getLastPathSegment());
                }
            }
        } finally {
            // This runs in finally, so the cursor is closed even when the insert or parseInt
            // throws.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return tagId;
    }

    /**
     * Builds a delete for one clip-tag link without running it; nothing is removed until the
     * caller applies the operation, usually in a batch.
     */
    public static ContentProviderOperation makeRemoveOperation(int clipdataId, int tagId) {
        StringBuffer selection = new StringBuffer();
        selection.append("clipdata_id").append("=")
                .append(clipdataId)
                .append(" AND ").append("tag_id").append("=")
                .append(tagId);

        ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(
                CLIP_TAG_URI)
                .withSelection(selection.toString(), null)
                .build();
        return deleteOperation;
    }


}
