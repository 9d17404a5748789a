/*
 * Reads and writes rows of the metadata content provider at META_URI, where each row attaches a
 * meta_key, a meta_value and an optional meta_extra_data blob to one clip through clipdata_id. An
 * instance is bound to one clip id. Its analyzeMetaData queries that clip's rows, maps each key to
 * a group bit through the shared static mMetaGroupTable, and fills a MetaData holder that
 * getMetaData and getMetaCount then expose, so analyzeMetaData must run before either getter. The
 * static helpers work on rows directly. Lookups return Meta records, keys or ids; copy and move
 * rebuild a clip's rows under another clip id in one batch. delete removes drawing-memo files
 * before their rows, and the favorite helpers read and write one row per clip whose value '1'
 * marks a favorite.
 */
package com.samsung.android.app.pinboard.datamanger;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements Constants so META_URI and the other shared constants can be used without
 * qualification.
 */
public class MetaManager implements Constants {

    private static final String TAG = "Pinboard";

    /**
     * These strings are stored verbatim in the meta_key column, and every query below matches them
     * exactly.
     */
    public static final String META_KEY_TEXT_TITLE = "title";
    public static final String META_KEY_TEXT_PLAIN_TEXT = "plain_text";
    public static final String META_KEY_URL = "url";
    public static final String META_KEY_EVENT_DATE = "date";
    public static final String META_KEY_EVENT_TIME = "time";
    public static final String META_KEY_CONTACT_EMAIL = "email";
    public static final String META_KEY_CONTACT_PHONE_NUMBER = "phone_number";
    public static final String META_KEY_CONTACT_ADDRESS = "address";
    public static final String META_KEY_APP_LAUNCH_INFO = "app_launch_info";
    public static final String META_KEY_FILE_PATH_IMAGE = "file_path_image";
    public static final String META_KEY_FILE_PATH_AUDIO = "file_path_audio";
    public static final String META_KEY_FILE_PATH_VIDEO = "file_path_video";
    public static final String META_KEY_DATELOCATION = "location";
    public static final String META_KEY_FILE_PATH_DRAWING_MEMO = "file_path_drawing_memo";
    public static final String META_KEY_FILE_PATH_SPD = "file_path_spd";
    public static final String META_KEY_DM_HAND_WRITE_TEXT = "dm_hand_write_text";
    public static final String META_KEY_FA_HAND_WRITE_TEXT = "fa_hand_write_text";
    public static final String META_KEY_USER_MEMO = "user_memo";
    public static final String META_KEY_JOB_POSITION = "job_position";
    public static final String META_KEY_APP_DEEP_LINK = "app_deep_link";
    public static final String META_KEY_FAVORITE = "favorite";
    public static final int META_GROUP_COUNT = 6;

    /**
     * Bit flags that analyzeMetaData ORs into its returned mask. Several keys can share one flag,
     * so a group is counted once however many keys in it are present. META_GROUP_BASE has the same
     * value as META_GROUP_IMAGE.
     */
    public static final int META_GROUP_BASE = 0x0001;
    public static final int META_GROUP_IMAGE = 0x0001;
    public static final int META_GROUP_TEXT_TITLE = 0x0002;
    public static final int META_GROUP_TEXT_PLAINTEXT = 0x0004;
    public static final int META_GROUP_URL = 0x0008;
    public static final int META_GROUP_EVENT = 0x0010;
    public static final int META_GROUP_CONTACT = 0x0020;
    public static final int META_GROUP_FILE_PATH = 0x0100;
    public static final int META_GROUP_FILE_PATH_DRAWING_MEMO = 0x0200;
    public static final int META_GROUP_DATELOCTION = 0x0400;
    public static final int META_GROUP_HAND_WRITE_TEXT = 0x0800;
    public static final int META_GROUP_USER_MEMO = 0x1000;
    public static final int META_GROUP_JOB_POSITION = 0x2000;
    public static final int META_GROUP_APP_DEEP_LINK = 0x4000;
    public static final int META_GROUP_EXTRA = 0x0080;

    /**
     * Shared by all instances and filled by the first constructor call. Keys absent from it, such
     * as favorite and app_launch_info, are skipped by analyzeMetaData.
     */
    public static Hashtable<String, Integer> mMetaGroupTable = new Hashtable<String, Integer>();

    /**
     * Stays null until analyzeMetaData runs, and each call replaces it with a fresh holder.
     */
    private MetaData mMetaData;
    private Context mContext;
    private int mId = -1;
    /**
     * Number of distinct groups found by the last analyzeMetaData, less one when the URL group is
     * present.
     */
    private int mMetaCount = 0;
    /**
     * Bitmask of groups marked for removal; in this code only the memo listener sets a bit,
     * META_GROUP_USER_MEMO.
     */
    private int mDeleteGroup = 0x0000;

    /**
     * The casts assume the clicked view is an ImageButton whose parent and grandparent are both
     * LinearLayouts; any other layout throws ClassCastException.
     */
    public View.OnClickListener DeleteMemoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ORing keeps any bits already set, so repeated clicks leave the mask unchanged.
            mDeleteGroup |= META_GROUP_USER_MEMO;
            // hide the row that holds the clicked delete button
            LinearLayout parent = (LinearLayout) ((ImageButton) view).getParent();
            ((LinearLayout) parent.getParent()).setVisibility(View.GONE);
        }
    };

    /**
     * Records the context and clip id only. No query runs here, so analyzeMetaData must be called
     * before the getters return data.
     */
    public MetaManager(Context context, int id) {
        mContext = context;
        mId = id;
        mMetaData = null;

        // Filling only while the table is empty means later instances reuse the mappings instead
        // of putting them again.
        if (mMetaGroupTable != null && mMetaGroupTable.size() == 0) {
            initTagGroupTable();
        }
    }

    /**
     * Calling this again only overwrites each key with the same group, so it is harmless to
     * repeat.
     */
    public static void initTagGroupTable() {
        mMetaGroupTable.put(META_KEY_CONTACT_EMAIL, META_GROUP_CONTACT);
        mMetaGroupTable.put(META_KEY_CONTACT_PHONE_NUMBER, META_GROUP_CONTACT);
        mMetaGroupTable.put(META_KEY_CONTACT_ADDRESS, META_GROUP_CONTACT);
        mMetaGroupTable.put(META_KEY_TEXT_TITLE, META_GROUP_TEXT_TITLE);
        mMetaGroupTable.put(META_KEY_TEXT_PLAIN_TEXT, META_GROUP_TEXT_PLAINTEXT);
        mMetaGroupTable.put(META_KEY_URL, META_GROUP_URL);
        mMetaGroupTable.put(META_KEY_EVENT_DATE, META_GROUP_EVENT);
        mMetaGroupTable.put(META_KEY_EVENT_TIME, META_GROUP_EVENT);

        mMetaGroupTable.put(META_KEY_FILE_PATH_IMAGE, META_GROUP_FILE_PATH);
        mMetaGroupTable.put(META_KEY_FILE_PATH_VIDEO, META_GROUP_FILE_PATH);
        mMetaGroupTable.put(META_KEY_FILE_PATH_AUDIO, META_GROUP_FILE_PATH);

        mMetaGroupTable.put(META_KEY_DATELOCATION, META_GROUP_DATELOCTION);

        // Drawing memo, spd and dm hand-write text share one group, while fa hand-write text gets
        // its own flag, so they count separately.
        mMetaGroupTable.put(META_KEY_FILE_PATH_DRAWING_MEMO, META_GROUP_FILE_PATH_DRAWING_MEMO);
        mMetaGroupTable.put(META_KEY_FILE_PATH_SPD, META_GROUP_FILE_PATH_DRAWING_MEMO);
        mMetaGroupTable.put(META_KEY_DM_HAND_WRITE_TEXT, META_GROUP_FILE_PATH_DRAWING_MEMO);
        mMetaGroupTable.put(META_KEY_FA_HAND_WRITE_TEXT, META_GROUP_HAND_WRITE_TEXT);
        mMetaGroupTable.put(META_KEY_USER_MEMO, META_GROUP_USER_MEMO);
        mMetaGroupTable.put(META_KEY_JOB_POSITION, META_GROUP_JOB_POSITION);
        mMetaGroupTable.put(META_KEY_APP_DEEP_LINK, META_GROUP_APP_DEEP_LINK);
    }

    /**
     * Rebuilds mMetaData and mMetaCount from this clip's rows, sorted by meta_key, and returns the
     * OR of their group flags. For example, rows title, plain_text, url, url give mask
     * 0x0002|0x0004|0x0008 = 0x000E and a count of 3, which the URL rule then lowers to 2.
     */
    public int analyzeMetaData() {
        String selection = "clipdata_id = " + mId;
        String sortOrder = "meta_key ASC";
        int metaGroup = 0x0000;
        int group = 0x0000;
        // Resetting both fields makes repeated calls start fresh instead of adding to the previous
        // result.
        mMetaCount = 0;
        mMetaData = new MetaData();

        Cursor cursor = mContext.getContentResolver().query(META_URI, null, selection, null, sortOrder);
        // A null or empty cursor leaves MetaData with only its empty seeded lists and returns mask
        // 0.
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String key = cursor.getString(cursor.getColumnIndex("meta_key"));
                String value = cursor.getString(cursor.getColumnIndex("meta_value"));
                byte[] data = cursor.getBlob(cursor.getColumnIndex("meta_extra_data"));

                MetaValueItem metaValue;
                // A non-empty blob takes precedence, so such a row is kept even when its
                // meta_value is null.
                if (data != null && data.length > 0) {
                    metaValue = new MetaValueItem(id, value, data);
                } else {
                    // A row with neither a value nor a blob is logged and skipped; it adds no
                    // group and no item.
                    if (value == null) {
                        SemLogger.debug(TAG, "invalid meta value: " + key);
                        continue;
                    } else {
                        metaValue = new MetaValueItem(id, value);
                    }
                }

                // Keys without a group mapping are dropped, so favorite and app_launch_info rows
                // never reach MetaData here.
                if (mMetaGroupTable.containsKey(key)) {
                    group = mMetaGroupTable.get(key);
                    // The count rises only the first time a group appears. A second time row gives
                    // (0x0010 & 0x0010) == 0x0010 once date has been seen, so the event group is
                    // counted once.
                    if ((metaGroup & group) != group) {
                        metaGroup = (metaGroup | group);
                        mMetaCount++;
                    }
                    // addMeta cannot hit a missing list here, because every key in the group table
                    // is also seeded in the MetaData constructor.
                    mMetaData.addMeta(key, metaValue);
                }
            }
        }

        // The URL group is left out of the count, though its items stay in MetaData and its bit
        // stays in the returned mask.
        if ((metaGroup & META_GROUP_URL) == META_GROUP_URL) {
            mMetaCount--;
        }

        if (mMetaCount < 0) {
            mMetaCount = 0;
        }

        if (cursor != null) {
            cursor.close();
        }

        // Callers test individual groups with (mask & META_GROUP_X) != 0.
        return metaGroup;
    }

    /**
     * Returns 0 until analyzeMetaData has run.
     */
    public int getMetaCount() {
        return mMetaCount;
    }

    /**
     * Returns null until analyzeMetaData has run.
     */
    public MetaData getMetaData() {
        return mMetaData;
    }

    /**
     * Removes every row of the clip with this key. The key is bound as a selection argument, and
     * unlike delete(where) no file named in the value is removed.
     */
    public static void deleteByKey(Context context, String metaKey, long clipId) {

        SemLogger.debug("deleteMetaData()", "metaKey = " + metaKey + "clipId = " + clipId);

        StringBuffer selectionSB = new StringBuffer();
        selectionSB.append("clipdata_id").append("=").append(String.valueOf(clipId));
        selectionSB.append(" AND ");
        selectionSB.append("meta_key").append("=?");

        context.getContentResolver().delete(META_URI, selectionSB.toString(), new String[] { String.valueOf(metaKey) });
    }

    /**
     * Removes a single row by its _id without touching any file its value names.
     */
    public static void deleteById(Context context, int metaId) {
        SemLogger.debug("deleteMetaData()", "metaId = " + metaId);

        StringBuffer selectionSB = new StringBuffer();
        selectionSB.append("_id").append("=").append(String.valueOf(metaId));

        context.getContentResolver().delete(META_URI, selectionSB.toString(), null);
    }

    /**
     * Changes only meta_value, so the row keeps its key, clip id and extra data.
     */
    public static void update(Context context, int metaId, String text) {
        SemLogger.debug("update()", "metaId = " + metaId + " text = " + text);

        StringBuffer selectionSB = new StringBuffer();
        selectionSB.append("_id").append("=").append(String.valueOf(metaId));

        ContentValues value = new ContentValues();
        value.put("meta_value", text);

        context.getContentResolver().update(META_URI, value, selectionSB.toString(), null);
    }

    /**
     * Counts title plus plain-text items of one clip. Example: one title row and two plain-text
     * rows give 3. The clip id is narrowed to int for the constructor.
     */
    public static int getValidMetaCount(Context context, long contentId) {
        int count = 0;

        MetaManager mMetaManager = new MetaManager(context, (int) contentId);
        if (mMetaManager != null) {
            mMetaManager.analyzeMetaData();

            MetaData metaData = mMetaManager.getMetaData();
            // getMetaData returns a list here because both keys are seeded in the MetaData
            // constructor, even when no rows exist.
            count += metaData.getMetaData(MetaManager.META_KEY_TEXT_TITLE).size();
            count += metaData.getMetaData(MetaManager.META_KEY_TEXT_PLAIN_TEXT).size();
        }

        return count;
    }

    /**
     * Inserts copies of the source clip's rows under the destination clip id and returns the batch
     * results. It returns null when there is nothing to insert or the batch throws.
     */
    public static ContentProviderResult[] copy(Context context, long cpSrcContentId, long cpDstContentId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<Meta> metaDatas = getMeta(context, cpSrcContentId);

        for (Meta metaData : metaDatas) {
            if (metaData == null) {
                continue;
            }
            // The favorite flag is not copied, so the destination keeps its own favorite state.
            if ("favorite".equalsIgnoreCase(metaData.key)) {
                continue;
            }

            // The fetched Meta objects are mutated in place. The insert operation does not write
            // id, so the provider assigns new row ids.
            metaData.clipdataId = (int) cpDstContentId;
            String key = metaData.key;
            String filepath = metaData.value;

            // Only drawing-memo and spd paths get a file copy; other file_path_ rows are inserted
            // still pointing at the source file.
            if (key != null && key.startsWith("file_path_") && (key.equals(META_KEY_FILE_PATH_DRAWING_MEMO) || key.equals(META_KEY_FILE_PATH_SPD)) && filepath != null) {
                File oriFile = new File(filepath);
                // When the source file does not exist, the row is still inserted with its original
                // path.
                if (oriFile != null && oriFile.exists()) {
                    String newFileName = filepath;
                    // The copied file's absolute path replaces the value. If the copy yields no
                    // existing file, the row is left out of the batch entirely.
                    String destFile = FileUtils.copyFileWithUniqueName(filepath, newFileName);
                    if (destFile != null && new File(destFile) != null && new File(destFile).exists()) {
                        metaData.value = new File(destFile).getAbsolutePath();

                        if (!key.startsWith("file_path_drawing_memo") && !key.startsWith("file_path_spd")) {
                            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            scanIntent.setData(Uri.fromFile(new File(destFile)));
                            context.sendBroadcast(scanIntent);
                        }
                    } else {
                        SemLogger.error(TAG, "fail to copy!");
                        continue;
                    }
                }
            }
            ops.add(makeInsertOperation(metaData));
        }

        // All inserts go through one applyBatch call on META_URI's authority. Exceptions are
        // printed and fall through to the null return, so callers must handle null.
        if (ops.size() > 0) {
            try {
                ContentResolver cr = context.getContentResolver();
                return cr.applyBatch(META_URI.getAuthority(), ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reassigns the source clip's rows to the destination by updating each row by its _id, so row
     * ids and files are kept. Unlike copy, this includes the favorite row. It returns null when
     * there are no rows or the batch throws.
     */
    public static ContentProviderResult[] move(Context context, long cpSrcContentId, long cpDstContentId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<Meta> metaDatas = getMeta(context, cpSrcContentId);

        for (Meta metaData : metaDatas) {
            if (metaData == null) {
                continue;
            }

            metaData.clipdataId = (int) cpDstContentId;
            ops.add(makeUpdateOperation(metaData));
        }

        if (ops.size() > 0) {
            try {
                ContentResolver cr = context.getContentResolver();
                return cr.applyBatch(META_URI.getAuthority(), ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns every row of the clip as a Meta in provider order. The result is an empty list, not
     * null, when none match or the query fails.
     */
    public static ArrayList<Meta> getMeta(Context context, long contendId) {
        ArrayList<Meta> result = new ArrayList<Meta>();
        final String[] projection = { "_id", "clipdata_id",
                "meta_key", "meta_value", "meta_extra_data" };

        Cursor c = context.getContentResolver().query(META_URI,
                projection,
                "clipdata_id = " + Long.toString(contendId),
                null,
                null);

        if (c != null && c.getCount() > 0) {
            // Positions before the first row so the moveToNext loop starts at row 0.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                Meta metatData = new Meta();

                metatData.id = c.getInt(c.getColumnIndex("_id"));
                metatData.clipdataId = c.getInt(c.getColumnIndex("clipdata_id"));
                metatData.key = c.getString(c.getColumnIndex("meta_key"));
                metatData.value = c.getString(c.getColumnIndex("meta_value"));
                metatData.extraData = c.getBlob(c.getColumnIndex("meta_extra_data"));

                result.add(metatData);
            }
        }

        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Returns only the first row matching both clip id and key, or null when none matches.
     */
    public static Meta getMeta(Context context, long contendId, String key) {
        Meta metatData = null;
        final String[] projection = { "_id", "clipdata_id",
                "meta_key", "meta_value", "meta_extra_data" };

        Cursor c = context.getContentResolver().query(META_URI,
                projection,
                "clipdata_id = " + Long.toString(contendId)
                                + " AND meta_key=?",
                new String[] { String.valueOf(key) },
                null);

        if (c != null && c.getCount() > 0) {
            if (c.moveToNext()) {
                metatData = new Meta();

                metatData.id = c.getInt(c.getColumnIndex("_id"));
                metatData.clipdataId = c.getInt(c.getColumnIndex("clipdata_id"));
                metatData.key = c.getString(c.getColumnIndex("meta_key"));
                metatData.value = c.getString(c.getColumnIndex("meta_value"));
                metatData.extraData = c.getBlob(c.getColumnIndex("meta_extra_data"));
            }
        }

        if (c != null) {
            c.close();
        }
        return metatData;
    }

    /**
     * Looks up the key of a row by its _id and returns null when no row has that id.
     */
    public static String getMetaKey(Context context, int id) {
        String key = null;
        String selection = "_id=" + id;
        String[] projection = { "meta_key" };

        Cursor cursor = context.getContentResolver().query(META_URI, projection, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            key = cursor.getString(cursor.getColumnIndex("meta_key"));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return key;
    }

    /**
     * Maps each row's _id to its meta_value for one clip, whatever the key. Extra-data blobs are
     * not read, and the map is empty when nothing matches.
     */
    public static HashMap<Integer, String> getInformalMeta(Context context, long contentId) {
        HashMap<Integer, String> result = new HashMap<Integer, String>();

        final String[] projection = { "_id", "meta_value" };
        Cursor c = context.getContentResolver().query(META_URI,
                projection,
                "clipdata_id = " + Long.toString(contentId),
                null,
                null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                String value = c.getString(c.getColumnIndex("meta_value"));
                result.put(id, value);
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return result;
    }

    /**
     * Collects the _id of every row of the clip; the list is empty when none match.
     */
    public static ArrayList<Integer> getMetaIdList(Context context, int clipdataId) {
        ArrayList<Integer> metaIds = new ArrayList<Integer>();
        String selection = "clipdata_id=" + String.valueOf(clipdataId);
        String[] projection = { "_id" };
        Cursor cursor = context.getContentResolver().query(META_URI, projection, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                metaIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return metaIds;
    }

    /**
     * Inserts a row without extra data and returns the provider's URI for it.
     */
    public static Uri insert(Context context, int clipDataId, String key, String value) {
        ContentValues cvs = new ContentValues();
        cvs.put("clipdata_id", clipDataId);
        cvs.put("meta_key", key);
        cvs.put("meta_value", value);

        return context.getContentResolver().insert(META_URI, cvs);
    }

    /**
     * Inserts all fields of the Meta except id, which the provider assigns.
     */
    public static Uri insert(Context context, Meta metaData) {
        ContentValues cvs = new ContentValues();
        cvs.put("clipdata_id", metaData.clipdataId);
        cvs.put("meta_key", metaData.key);
        cvs.put("meta_value", metaData.value);
        cvs.put("meta_extra_data", metaData.extraData);

        return context.getContentResolver().insert(META_URI, cvs);
    }

    /**
     * Returns true only when exactly one row was removed, via the file-aware delete below.
     */
    public static boolean delete(Context context, long id) {
        return delete(context, "_id = " + id, null) == 1;
    }

    /**
     * Works in two phases so that file paths are still readable. It first queries the matching
     * rows for drawing-memo and spd paths, deletes those files, then deletes the rows and returns
     * the provider's row count.
     */
    public static int delete(Context context, String where, String[] whereArgs) {
        Cursor c = context.getContentResolver().query(
                META_URI,
                new String[] { "meta_key", "meta_value" },
                where,
                whereArgs,
                null);

        ArrayList<String> deleteFiles = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndex("meta_key"));
                // Only drawing-memo and spd values are treated as files; other rows are removed
                // without touching files.
                if (key != null && (key.equals(META_KEY_FILE_PATH_DRAWING_MEMO) || key.equals(META_KEY_FILE_PATH_SPD))) {
                    deleteFiles.add(c.getString(c.getColumnIndex("meta_value")));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (deleteFiles != null && deleteFiles.size() > 0) {
            for (String filepath : deleteFiles) {
                try {
                    // File.delete reports failure by returning false, which is ignored. Any
                    // exception is logged, and row deletion goes on regardless.
                    new File(filepath).delete();
                } catch (Exception e) {
                    SemLogger.error(TAG, "Error occur while delete file. But, discard! " + e);
                }
            }
        }

        return context.getContentResolver().delete(META_URI, where, whereArgs);
    }

    /**
     * Targets the row by id and writes all four data columns, so the row is fully overwritten with
     * the Meta's contents.
     */
    public static ContentProviderOperation makeUpdateOperation(Meta metaData) {
        Uri uri = ContentUris.withAppendedId(META_URI, metaData.id);
        return ContentProviderOperation.newUpdate(uri)
                .withValue("clipdata_id", metaData.clipdataId)
                .withValue("meta_key", metaData.key)
                .withValue("meta_value", metaData.value)
                .withValue("meta_extra_data", metaData.extraData)
                .build();
    }

    /**
     * Builds an insert with the four data columns only; the provider assigns the new _id.
     */
    public static ContentProviderOperation makeInsertOperation(Meta metaData) {
        return ContentProviderOperation.newInsert(META_URI)
                .withValue("clipdata_id", metaData.clipdataId)
                .withValue("meta_key", metaData.key)
                .withValue("meta_value", metaData.value)
                .withValue("meta_extra_data", metaData.extraData)
                .build();
    }

    /**
     * Addresses the row as META_URI followed by "/" and the id, the same form
     * ContentUris.withAppendedId builds.
     */
    public static ContentProviderOperation makeRemoveOperation(int id) {
        Uri uri = Uri.parse(META_URI + "/" + id);
        return ContentProviderOperation.newDelete(uri)
                .build();
    }

    /**
     * True when any clip has a favorite row whose value is '1'; false for a null context.
     */
    public static boolean hasFavoriteContent(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasFavoriteContent = false;

        String selection = "meta_key = \'" + META_KEY_FAVORITE + "\' and meta_value = \'1\'";
        Cursor cursor = context.getContentResolver().query(META_URI, null, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            hasFavoriteContent = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasFavoriteContent;
    }

    /**
     * True only when this clip's favorite row has value '1'. A row holding any other value, or no
     * row at all, gives false.
     */
    public static boolean isFavoriteContent(Context context, long clipdataId) {
        if (context == null) {
            return false;
        }
        boolean isFavoriteContent = false;

        String selection = "meta_key = \'" + META_KEY_FAVORITE + "\' and meta_value = \'1\' and clipdata_id = \'" + String.valueOf(clipdataId) + "\'";
        Cursor cursor = context.getContentResolver().query(META_URI, null, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isFavoriteContent = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isFavoriteContent;
    }

    /**
     * Checks for a favorite row of this clip whatever its value. Callers can use it to choose
     * between the update and insert helpers below.
     */
    public static boolean isExistFavoriteMetaByClipId(Context context, long clipId) {
        if (context == null)
            return false;

        boolean isExist = false;

        String selection = "meta_key = \'" + META_KEY_FAVORITE + "\' and clipdata_id = \'" + String.valueOf(clipId) + "\'";
        Cursor cursor = context.getContentResolver().query(META_URI, null, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }
        if (cursor != null)
            cursor.close();

        return isExist;
    }

    /**
     * Rewrites the value of this clip's favorite row. It affects no rows when none exists yet.
     */
    public static void updateFavoriteMetaValue(Context context, long clipId, String value) {
        if (context == null)
            return;

        final StringBuffer selectionSB = new StringBuffer();
        selectionSB.append("clipdata_id").append("=").append(String.valueOf(clipId)).append(" and ").append("meta_key").append("=\'").append(MetaManager.META_KEY_FAVORITE).append("\'");
        ContentValues contentValue = new ContentValues();
        contentValue.put("meta_value", value);
        context.getContentResolver().update(Constants.META_URI, contentValue, selectionSB.toString(), null);
    }

    /**
     * Inserts without checking for an existing favorite row, so calling it when one exists leaves
     * the clip with two.
     */
    public static void insertFavoriteMetaValue(Context context, long clipId, String value) {
        if (context == null)
            return;

        ContentValues contentValue = new ContentValues();
        contentValue.put("clipdata_id", clipId);
        contentValue.put("meta_key", MetaManager.META_KEY_FAVORITE);
        contentValue.put("meta_value", value);
        context.getContentResolver().insert(Constants.META_URI, contentValue);
    }

    /**
     * Holds one clip's meta items, grouped by key in lists that keep the order analyzeMetaData
     * added them.
     */
    public class MetaData {
        private Hashtable<String, ArrayList<MetaValueItem>> mMetaTable;

        public MetaData() {
            // Seeding an empty list for every known key lets addMeta and getMetaData work without
            // null checks for these keys.
            mMetaTable = new Hashtable<String, ArrayList<MetaValueItem>>();
            mMetaTable.put(META_KEY_TEXT_TITLE, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_TEXT_PLAIN_TEXT, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_URL, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_EVENT_DATE, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_EVENT_TIME, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_CONTACT_EMAIL, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_CONTACT_PHONE_NUMBER, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_CONTACT_ADDRESS, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_APP_LAUNCH_INFO, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FILE_PATH_IMAGE, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FILE_PATH_AUDIO, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FILE_PATH_VIDEO, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_DATELOCATION, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FILE_PATH_DRAWING_MEMO, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_DM_HAND_WRITE_TEXT, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FA_HAND_WRITE_TEXT, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_FILE_PATH_SPD, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_USER_MEMO, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_JOB_POSITION, new ArrayList<MetaValueItem>());
            mMetaTable.put(META_KEY_APP_DEEP_LINK, new ArrayList<MetaValueItem>());
        }

        /**
         * The key must be one seeded in the constructor; an unseeded key has no list and the add
         * throws NullPointerException.
         */
        public void addMeta(String key, MetaValueItem metaValue) {
            ArrayList<MetaValueItem> metaArray = mMetaTable.get(key);
            metaArray.add(metaValue);
        }

        /**
         * Returns null for an unseeded key and an empty list for a seeded key with no items.
         */
        public ArrayList<MetaValueItem> getMetaData(String key) {
            return mMetaTable.get(key);
        }

        /**
         * Returns the plain values in insertion order. It returns null rather than an empty array
         * when the key is unknown or has no items.
         */
        public String[] getStringArray(String key) {
            String[] stringArray = null;
            ArrayList<MetaValueItem> metaValueItem = mMetaTable.get(key);
            if (metaValueItem != null && metaValueItem.size() > 0) {
                int count = metaValueItem.size();
                stringArray = new String[count];
                for (int i = 0; i < count; i++) {
                    stringArray[i] = metaValueItem.get(i).metaValue;
                }
            }
            return stringArray;
        }
    }

    /**
     * Mutable mirror of one provider row. copy and move change its clipdataId and value before
     * building batch operations from it.
     */
    public static class Meta {
        public int id;
        public int clipdataId;
        public String key;
        public String value;
        public byte[] extraData;
    }
}
