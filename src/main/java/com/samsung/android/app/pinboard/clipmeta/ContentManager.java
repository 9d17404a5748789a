/*
 * Reads, writes, copies, moves and deletes clip items kept in a content provider, using the
 * clip-data, meta, contents-list and favorite URIs. The load and update helpers map each item's
 * columns to and from a ClipData2 object, and the move and copy helpers are built on them. Deletes
 * also remove each item's meta rows, its external-cache folder and its image file, unless another
 * row stores the same path. The group helpers turn a group id into its member ids through the
 * contents-list URI, ordered by order_in_group. A static group-name map is shared by all callers;
 * initGroupNames must set it up before use, and releaseGroupNames drops it.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Every member is static; the only state is the group-name map and its ready flag.
 */
public class ContentManager {
    /**
     * Maps a group id to a generated name. It is null until initGroupNames runs and again after
     * releaseGroupNames, and while it is null getGroupName returns null.
     */
    private static HashMap<String, String> groupNames = null;
    /**
     * initGroupNames sets this flag and releaseGroupNames clears it; only isGroupNamesReady reads
     * it.
     */
    private static boolean groupNamesReady = false;

    /**
     * Builds a ClipData2 from the clip-data row with this id, then fills groupId and orderInGroup
     * from that item's meta rows. Returns null when no row matches, and in that case the meta
     * query is skipped.
     */
    public static ClipData2 loadCropItem(Context context, long id) {
        ClipData2 item = null;
        String[] projection = new String[]{"category_id", "type", "crop_time", "crop_image_path", "crop_image_width", "crop_image_height", "crop_text1", "crop_text2", "crop_text3", "crop_text4", "has_drawing_memo", "focus_rect", "crop_shape", "original_contents"};
        String[] metaProjection = new String[]{"meta_key", "meta_value"};
        Cursor c = context.getContentResolver().query(SmartClipUris.clipDataUri, projection, "_id = " + Long.toString(id), null, null);
        if (c != null && c.getCount() > 0) {
            // Only the first row is read, even if the selection matched more than one.
            c.moveToFirst();
            item = new ClipData2();
            // item.id is an int, so the long id is narrowed here.
            item.id = (int) id;
            item.categoryId = c.getInt(c.getColumnIndex("category_id"));
            item.type = c.getString(c.getColumnIndex("type"));
            item.cropTime = c.getLong(c.getColumnIndex("crop_time"));
            item.cropImagePath = c.getString(c.getColumnIndex("crop_image_path"));
            item.cropImageWidth = c.getLong(c.getColumnIndex("crop_image_width"));
            item.cropImageHeight = c.getLong(c.getColumnIndex("crop_image_height"));
            item.cropText1 = c.getString(c.getColumnIndex("crop_text1"));
            item.cropText2 = c.getString(c.getColumnIndex("crop_text2"));
            item.cropText3 = c.getString(c.getColumnIndex("crop_text3"));
            item.cropText4 = c.getString(c.getColumnIndex("crop_text4"));
            item.hasDrawingMemo = c.getInt(c.getColumnIndex("has_drawing_memo"));
            item.focusRect = c.getString(c.getColumnIndex("focus_rect"));
            item.cropShape = c.getInt(c.getColumnIndex("crop_shape"));
            item.originalContents = c.getString(c.getColumnIndex("original_contents"));
        }
        // The first cursor is closed before the variable is reused for the meta query below.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        if (item != null) {
            // Only the group_id and order_in_group meta rows are read, so other meta keys stay
            // unset on the item; if several rows share a key, the last one read wins.
            c = context.getContentResolver().query(SmartClipUris.metaUri, metaProjection, "clipdata_id = " + Long.toString(id) + " AND (meta_key='group_id' OR meta_key='order_in_group')", null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String key = c.getString(c.getColumnIndex("meta_key"));
                    String value = c.getString(c.getColumnIndex("meta_value"));
                    if ("group_id".equals(key)) {
                        item.groupId = value;
                    } else if ("order_in_group".equals(key)) {
                        item.orderInGroup = value;
                    }
                }
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return item;
    }

    /**
     * Public insert path: it always logs the new row's URI when the insert succeeds, and never
     * adds the silent query parameter.
     */
    public static Uri insertCropItem(Context context, ClipData2 item) {
        return insertCropItemInternal(context, item, true, false);
    }

    /**
     * Writes every ClipData2 column except id, so the provider assigns the new row id, which is
     * the last path segment of the returned URI; moveCropItemInternal parses it that way.
     * isSilentMode only switches the target URI to one carrying is_silently=true.
     */
    private static Uri insertCropItemInternal(Context context, ClipData2 item, boolean isLoggingClip, boolean isSilentMode) {
        ContentValues cv = new ContentValues();
        cv.put("category_id", Integer.valueOf(item.categoryId));
        cv.put("type", item.type);
        cv.put("crop_time", Long.valueOf(item.cropTime));
        cv.put("crop_image_path", item.cropImagePath);
        cv.put("crop_image_width", Long.valueOf(item.cropImageWidth));
        cv.put("crop_image_height", Long.valueOf(item.cropImageHeight));
        cv.put("crop_text1", item.cropText1);
        cv.put("crop_text2", item.cropText2);
        cv.put("crop_text3", item.cropText3);
        cv.put("crop_text4", item.cropText4);
        cv.put("has_drawing_memo", Integer.valueOf(item.hasDrawingMemo));
        cv.put("focus_rect", item.focusRect);
        cv.put("crop_shape", Integer.valueOf(item.cropShape));
        cv.put("original_contents", item.originalContents);
        Uri uri = SmartClipUris.clipDataUri;
        if (isSilentMode) {
            uri = withSilentParam(SmartClipUris.clipDataUri);
        }
        // Returns the provider's URI for the new row, or null when the insert fails.
        uri = context.getContentResolver().insert(uri, cv);
        if (isLoggingClip && uri != null) {
            // Nothing is logged when the provider insert returns null.
            logCropToContextProvider(context, uri.toString(), 0);
        }
        return uri;
    }

    /**
     * Overwrites every stored column of the row whose _id equals item.id with the item's fields,
     * null fields included. Callers should therefore start from a fully loaded item, as
     * updateCategoryOfCropItem does through loadCropItem. Returns true when at least one row
     * changed.
     */
    public static boolean updateCropItem(Context context, ClipData2 item, boolean isSilentMode) {
        ContentValues cv = new ContentValues();
        cv.put("category_id", Integer.valueOf(item.categoryId));
        cv.put("type", item.type);
        cv.put("crop_time", Long.valueOf(item.cropTime));
        cv.put("crop_image_path", item.cropImagePath);
        cv.put("crop_image_width", Long.valueOf(item.cropImageWidth));
        cv.put("crop_image_height", Long.valueOf(item.cropImageHeight));
        cv.put("crop_text1", item.cropText1);
        cv.put("crop_text2", item.cropText2);
        cv.put("crop_text3", item.cropText3);
        cv.put("crop_text4", item.cropText4);
        cv.put("has_drawing_memo", Integer.valueOf(item.hasDrawingMemo));
        cv.put("crop_shape", Integer.valueOf(item.cropShape));
        cv.put("focus_rect", item.focusRect);
        cv.put("original_contents", item.originalContents);
        Uri uri = SmartClipUris.clipDataUri;
        if (isSilentMode) {
            uri = withSilentParam(SmartClipUris.clipDataUri);
        }
        return context.getContentResolver().update(uri, cv, "_id = " + item.id, null) != 0;
    }

    /**
     * Same as updateCropItem, without the is_silently parameter.
     */
    public static boolean updateCropItemNotSilent(Context context, ClipData2 item) {
        return updateCropItem(context, item, false);
    }

    /**
     * Sets crop_text4 to text on every listed row in one update with an _id IN (...) selection; a
     * null text writes NULL. Returns true if any row changed.
     */
    public static boolean setCropText4ForIdList(Context context, String text, ArrayList<Long> idList) {
        boolean bSuccess;
        StringBuffer where = new StringBuffer();
        where.append("_id").append(" IN (");
        boolean isSet = false;
        // isSet suppresses the separator before the first id, e.g. [3, 7, 9] gives _id IN (3, 7,
        // 9).
        for (long id : idList) {
            if (!isSet) {
                isSet = true;
            } else {
                where.append(", ");
            }
            where.append(id);
        }
        where.append(")");
        ContentValues cv = new ContentValues();
        cv.put("crop_text4", text);
        bSuccess = context.getContentResolver().update(SmartClipUris.clipDataUri, cv, where.toString(), null) != 0;
        return bSuccess;
    }

    /**
     * Array variant of setCropText4ForIdList with the same selection building; separateGroup calls
     * it with null text to clear the column.
     */
    public static boolean setCropText4ForIdArray(Context context, String text, long[] idArray) {
        boolean bSuccess;
        StringBuffer where = new StringBuffer();
        where.append("_id").append(" IN (");
        boolean isSet = false;
        for (long id : idArray) {
            if (!isSet) {
                isSet = true;
            } else {
                where.append(", ");
            }
            where.append(id);
        }
        where.append(")");
        ContentValues cv = new ContentValues();
        cv.put("crop_text4", text);
        bSuccess = context.getContentResolver().update(SmartClipUris.clipDataUri, cv, where.toString(), null) != 0;
        return bSuccess;
    }

    /**
     * Deletes one item together with its meta rows, cache folder and unshared image file.
     */
    public static boolean deleteCropItem(Context context, long id) {
        return deleteCropItemById(context, id, true);
    }

    /**
     * Wraps deleteCropItemsWhere with an _id selection. Returns true only when the provider
     * reports exactly one deleted row, so an id that does not exist returns false.
     */
    public static boolean deleteCropItemById(Context context, long id, boolean bDeleteImageOrFile) {
        int deleteCount = deleteCropItemsWhere(context, "_id = " + id, null, bDeleteImageOrFile);
        if (deleteCount == 1) {
            return true;
        }
        return false;
    }

    public static int deleteCropItemsWhereDefault(Context context, String where, String[] whereArgs) {
        return deleteCropItemsWhere(context, where, whereArgs, true);
    }

    /**
     * Works in stages: a query collects ids and image paths; then, for each id, its meta rows and
     * files and its cache folder are removed; then each image file not stored by another row is
     * deleted; only then are the rows deleted. The rows must still exist while isThumbnailShared
     * runs, because it counts rows by path; deleting them first would make an image still used by
     * a surviving row look unshared. Returns the provider's deleted-row count.
     */
    public static int deleteCropItemsWhere(Context context, String where, String[] whereArgs, boolean bDeleteImageOrFile) {
        Cursor cursor = context.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"_id", "crop_image_path"}, where, whereArgs, null);
        HashSet<Integer> ids = new HashSet();
        ArrayList<String> imagePaths = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // When bDeleteImageOrFile is false, neither ids nor image paths are
                        // collected, so metadata, cache directories and image files are kept.
                        if (bDeleteImageOrFile) {
                            ids.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                            imagePaths.add(cursor.getString(cursor.getColumnIndex("crop_image_path")));
                        }
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!(ids == null || ids.size() <= 0)) {
            for (int clipdataId : ids) {
                MetaDataHelper.deleteMetaWhereAndFiles(context, "clipdata_id = " + clipdataId, null);
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    // Each cache folder is named by the clip id directly under the external cache
                    // directory, e.g. id 42 gives a folder named 42 there.
                    String cacheDirPath = externalCacheDir.getAbsolutePath() + File.separator + clipdataId;
                    if (new File(cacheDirPath).exists()) {
                        FileUtils.deleteRecursively(cacheDirPath);
                    }
                }
            }
        }
        if (!(imagePaths == null || imagePaths.size() <= 0)) {
            for (String imagePath : imagePaths) {
                // A thumbnail still used by another item is kept
                if (FileUtils.fileExists(imagePath) && !isThumbnailShared(context, imagePath)) {
                    try {
                        // A delete that returns false is not logged; only thrown exceptions are.
                        new File(imagePath).delete();
                    } catch (Exception e) {
                        SemLogger.error("ContentManager", "Error occur while delete file. But, discard! " + e);
                    }
                } else {
                    // This branch is reached both when the file is missing and when it is shared.
                    SemLogger.error("ContentManager", "Error occur while delete file. File is not exsit. But, discard! ");
                }
            }
        }
        // The row delete uses the same selection and arguments as the first query, and its count
        // is the return value.
        return context.getContentResolver().delete(SmartClipUris.clipDataUri, where, whereArgs);
    }

    /**
     * A path counts as shared when more than one clip-data row stores it. The row being deleted is
     * one of them, so a count of 2 means one other row uses it.
     */
    private static boolean isThumbnailShared(Context context, String path) {
        boolean share = false;
        Cursor c = context.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_path"}, "crop_image_path=?", new String[]{path}, null);
        if (c != null && c.getCount() > 1) {
            share = true;
            SemLogger.debug("ContentManager", "Some scrapbooks use same thumbnail");
        }
        if (c == null || c.isClosed()) {
            return share;
        }
        c.close();
        return share;
    }

    /**
     * Non-silent entry to moveCropItemInternal; copyCropItems calls it once for each id.
     */
    public static int moveCropItem(Context context, long id, long categoryId) {
        return moveCropItemInternal(context, id, categoryId, false);
    }

    // Inserts a copy of the item (with a copy of its image file) into the given category
    public static int moveCropItemInternal(Context context, long id, long categoryId, boolean isSilentMode) {
        int result = 0;
        ClipData2 item = loadCropItem(context, id);
        Uri uri = null;
        if (item != null) {
            item.categoryId = (int) categoryId;
            String sourceFilePath = item.cropImagePath;
            if (sourceFilePath != null) {
                File sourceFile = new File(sourceFilePath);
                if (sourceFile != null && sourceFile.exists()) {
                    // The duplicate file means the two rows do not share one path, so deleting
                    // either row later removes only its own image.
                    String copiedFilePath = FileUtils.copyFileWithUniqueName(sourceFilePath, sourceFilePath);
                    if (copiedFilePath == null || new File(copiedFilePath) == null || !new File(copiedFilePath).exists()) {
                        SemLogger.error("ContentManager", "fail to copy!");
                        return 4;
                    }
                    item.cropImagePath = new File(copiedFilePath).getAbsolutePath();
                } else {
                    // A missing source file is only logged, and the item is still inserted with
                    // the same path.
                    SemLogger.error("ContentManager", "[copy]unable to find sourceFile : " + sourceFilePath);
                }
            }
            uri = insertCropItemInternal(context, item, false, isSilentMode);
        }
        if (uri != null) {
            // The new row id is the last segment of the inserted URI. Meta rows and tags are
            // copied from the old id to the new one only when the insert returned a URI.
            int newId = Integer.parseInt(uri.getLastPathSegment());
            MetaDataHelper.copyMetaData(context, id, newId);
            TagHelper.copyTags(context, id, newId);
        }
        return result;
    }

    /**
     * Loads the full row first, so updateCropItem rewrites every column with its stored value and
     * only category_id changes. Returns false when the id is missing or no row was updated.
     */
    public static boolean updateCategoryOfCropItem(Context context, long id, long categoryId, boolean isSilentMode) {
        ClipData2 item = loadCropItem(context, id);
        if (item == null) {
            return false;
        }
        item.categoryId = (int) categoryId;
        return updateCropItem(context, item, isSilentMode);
    }

    public static boolean updateCategoryOfCropItemDefault(Context context, long id, long categoryId) {
        return updateCategoryOfCropItem(context, id, categoryId, false);
    }

    /**
     * Changes the category of the given rows in place, capped so the target category reaches at
     * most 1000 items. Returns 1 when the cap shortened the list, else 0. Example: with 990 items
     * already there and 25 ids passed, remaining is 10, so only the first 10 ids move and the rest
     * are ignored.
     */
    public static int moveCropItems(Context context, long[] ids, long categoryId) {
        int result = 0;
        int itemCount = countCropItemsInCategory(context, (int) categoryId);
        if (ids.length + itemCount > 1000) {
            result = 1;
            int remaining = 1000 - itemCount;
            // When the category is already at or above the cap, nothing moves and 1 is returned.
            if (remaining <= 0) {
                return result;
            }
            SemLogger.verbose("ContentManager", "Move, exceed maximum count !! valideItem Count = " + remaining);
            long[] ids2 = new long[remaining];
            // Keeps the leading ids in the caller's order and drops the tail beyond the cap.
            System.arraycopy(ids, 0, ids2, 0, remaining);
            ids = ids2;
        }
        // The result for each id is ignored, so an id that does not exist simply changes nothing.
        for (long id : ids) {
            updateCategoryOfCropItemDefault(context, id, categoryId);
        }
        return result;
    }

    /**
     * Same cap logic as moveCropItems, but each id goes through moveCropItem, which inserts a
     * copy, so the source rows stay. The per-copy return codes, 4 included, are not passed on.
     */
    public static int copyCropItems(Context context, long[] ids, int categoryId) {
        int result = 0;
        int itemCount = countCropItemsInCategory(context, categoryId);
        if (ids.length + itemCount > 1000) {
            result = 1;
            int remaining = 1000 - itemCount;
            if (remaining <= 0) {
                return result;
            }
            SemLogger.verbose("ContentManager", "copy, exceed maximum count !! valideItem Count = " + remaining);
            long[] ids2 = new long[remaining];
            System.arraycopy(ids, 0, ids2, 0, remaining);
            ids = ids2;
        }
        for (long id : ids) {
            moveCropItem(context, id, (long) categoryId);
        }
        return result;
    }

    /**
     * Counts rows by fetching their ids and reading the cursor size. Category -2 drops the filter
     * and counts every clip-data row; a failed query gives 0.
     */
    public static int countCropItemsInCategory(Context context, int categoryId) {
        String[] columns = new String[]{"_id"};
        String where = null;
        if (categoryId != -2) {
            where = "category_id = " + categoryId;
        }
        Cursor c = context.getContentResolver().query(SmartClipUris.clipDataUri, columns, where, null, null);
        int itemCount = 0;
        if (c != null && c.getCount() > 0) {
            itemCount = c.getCount();
        }
        if (c != null) {
            c.close();
        }
        return itemCount;
    }

    /**
     * Free slots under the 1000-item cap, clamped at zero, e.g. 1012 items give 0 rather than -12.
     */
    public static int remainingCapacity(Context context, int categoryId) {
        int remaining = 1000 - countCropItemsInCategory(context, categoryId);
        return remaining < 0 ? 0 : remaining;
    }

    /**
     * Inserts app_id, uri and type into the capture-content URI, but only when the provider
     * package reports version code 2 or higher. A missing package gives -1, so nothing is
     * inserted. Any exception from the insert is logged and swallowed, so the caller's save is not
     * interrupted.
     */
    public static void logCropToContextProvider(Context context, String uri, int eventType) {
        if (getContextProviderVersion(context) >= 2) {
            Uri CONTENT_URI = Uri.parse("content://com.samsung.android.providers.context.log.capture_content");
            try {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", context.getPackageName());
                contentValues.put("uri", uri);
                contentValues.put("type", Integer.valueOf(eventType));
                contentResolver.insert(CONTENT_URI, contentValues);
                SemLogger.debug("ContentManager", "ContextProvider insertion operation is performed.");
            } catch (Exception e) {
                SemLogger.error("ContentManager", "Error while using the ContextProvider");
                SemLogger.error("ContentManager", e.toString());
            }
        }
    }

    /**
     * Returns -1 when the package manager is null or the package is not installed.
     */
    private static int getContextProviderVersion(Context context) {
        PackageManager pm;
        int version = -1;
        try {
            pm = context.getPackageManager();
            if (pm != null) {
                version = pm.getPackageInfo("com.samsung.android.providers.context", 128).versionCode;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            SemLogger.debug("ContentManager", "[SW] Could not find ContextProvider");
        }
        return version;
    }

    /**
     * Appends is_silently=true to the URI; the insert and update paths use it when isSilentMode is
     * set.
     */
    private static Uri withSilentParam(Uri baseUri) {
        return baseUri.buildUpon().appendQueryParameter("is_silently", "true").build();
    }

    /**
     * Returns the given ids plus every member of any group they belong to, without duplicates.
     * Null input gives an empty array, never null, unlike toLongArray.
     */
    public static long[] expandGroupIds(Context context, long[] ids) {
        ArrayList<Long> tempArrayList = new ArrayList();
        long[] expandedIds = null;
        if (ids == null) {
            SemLogger.debug("ContentManager", "ids is null");
            expandedIds = new long[0];
        } else {
            SemLogger.info("ContentManager", "ids.length = " + ids.length);
            tempArrayList.addAll(expandGroupMembers(context, ids));
            if (tempArrayList.size() > 0) {
                expandedIds = toLongArray(tempArrayList);
            } else {
                expandedIds = new long[0];
            }
        }
        return expandedIds;
    }

    /**
     * Returns null, not an empty array, for a null or empty list.
     */
    public static long[] toLongArray(ArrayList<Long> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        long[] longArray = new long[list.size()];
        for (int i = 0; i < longArray.length; i++) {
            longArray[i] = list.get(i).longValue();
        }
        return longArray;
    }

    /**
     * Widens each Integer to long; returns null for null or empty input.
     */
    public static long[] integersToLongArray(List<Integer> ids) {
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        long[] longArray = new long[ids.size()];
        for (int i = 0; i < longArray.length; i++) {
            longArray[i] = ids.get(i).intValue();
        }
        return longArray;
    }

    /**
     * Returns null for null or empty input, so callers must check before iterating.
     */
    public static ArrayList<Long> toLongList(long[] longArray) {
        if (longArray == null || longArray.length <= 0) {
            return null;
        }
        ArrayList<Long> list = new ArrayList();
        for (long value : longArray) {
            list.add(Long.valueOf(value));
        }
        return list;
    }

    /**
     * Narrows each long with an int cast, so values outside int range wrap; returns null for null
     * or empty input.
     */
    public static ArrayList<Integer> toIntegerList(long[] longArray) {
        if (longArray == null || longArray.length <= 0) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList();
        for (long value : longArray) {
            list.add(Integer.valueOf((int) value));
        }
        return list;
    }

    /**
     * Returns the contents-list ids whose group_id is in groupIds, ordered by order_in_group
     * ascending. Empty entries are not written, and the others are quoted with sqlEscapeString.
     */
    public static ArrayList<Long> findIdsByGroupIds(Context context, ArrayList<String> groupIds) {
        ArrayList<Long> result = new ArrayList();
        Cursor c = null;
        String[] projection = new String[]{"_id", "group_id", "order_in_group"};
        try {
            StringBuffer where = new StringBuffer("group_id");
            where.append(" IN (");
            boolean isSet = false;
            int size = groupIds.size();
            for (int i = 0; i < size; i++) {
                if (isSet) {
                    where.append(", ");
                }
                String gId = groupIds.get(i);
                if (!TextUtils.isEmpty(gId)) {
                    where.append(DatabaseUtils.sqlEscapeString(gId));
                    isSet = true;
                }
            }
            where.append(")");
            c = context.getContentResolver().query(SmartClipUris.contentsListUri, projection, where.toString(), null, "order_in_group ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    // _id is read as an int and widened to long.
                    result.add(Long.valueOf((long) c.getInt(c.getColumnIndex("_id"))));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Finds every id sharing groupId, optionally without id itself. Returns null, not an empty
     * list, when groupId is empty or no member remains. Example: with members [5, 8], id 5 and
     * isExcludedSelf true gives [8]; with 5 as the only member it gives null.
     */
    public static ArrayList<Long> findGroupMemberIds(Context context, int id, String groupId, boolean isExcludedSelf) {
        ArrayList<Long> ids = null;
        if (!TextUtils.isEmpty(groupId)) {
            ArrayList<String> groupIdList = new ArrayList();
            groupIdList.add(groupId);
            ids = findIdsByGroupIds(context, groupIdList);
            if (isExcludedSelf && ids.contains(Long.valueOf((long) id))) {
                // The argument is boxed, so remove takes it as a value, not an index.
                ids.remove(Long.valueOf((long) id));
            }
            if (ids.size() <= 0) {
                ids = null;
            }
        }
        return ids;
    }

    /**
     * Adds the input ids first, then reads the group_id of each input row, then adds every member
     * of those groups, and removes duplicates with PinboardUtils.removeDuplicates. Input ids with
     * no group stay in the result. Null input returns an empty list.
     */
    public static ArrayList<Long> expandGroupMembers(Context context, long[] ids) {
        ArrayList<Long> allMenbers = new ArrayList();
        if (ids == null) {
            return new ArrayList();
        }
        int i;
        ArrayList<String> groupIdList = new ArrayList();
        String[] projection = new String[]{"_id", "group_id", "order_in_group"};
        StringBuffer where = new StringBuffer();
        where.append("_id").append(" IN (");
        for (i = 0; i < ids.length; i++) {
            allMenbers.add(Long.valueOf(ids[i]));
            if (i != 0) {
                where.append(", ");
            }
            where.append("'").append(String.valueOf(ids[i])).append("'");
        }
        where.append(")");
        Cursor c = null;
        try {
            c = context.getContentResolver().query(SmartClipUris.contentsListUri, projection, where.toString(), null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String groupId = c.getString(c.getColumnIndex("group_id"));
                    if (!TextUtils.isEmpty(groupId)) {
                        // Two inputs in the same group add the same group id twice; that only
                        // repeats a value inside the IN list.
                        groupIdList.add(groupId);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        allMenbers.addAll(findIdsByGroupIds(context, groupIdList));
        ArrayList<Long> uniqueMembers = PinboardUtils.removeDuplicates(allMenbers);
        SemLogger.debug("ContentManager", "All members count: " + uniqueMembers.size());
        return uniqueMembers;
    }

    /**
     * Returns null when the item has no group or its group lookup finds no members; otherwise the
     * list includes the item itself.
     */
    public static ArrayList<Long> getGroupMemberIds(Context context, long id) {
        String groupId = getGroupId(context, id);
        if (!TextUtils.isEmpty(groupId)) {
            return findGroupMemberIds(context, (int) id, groupId, false);
        }
        return null;
    }

    /**
     * Reads group_id from the contents-list row with this _id; returns null when the row is
     * missing or has no group.
     */
    public static String getGroupId(Context context, long id) {
        Cursor c = null;
        String[] projection = new String[]{"_id", "group_id", "order_in_group"};
        String where = "_id=" + id;
        String groupId = null;
        try {
            c = context.getContentResolver().query(SmartClipUris.contentsListUri, projection, where, null, "order_in_group ASC");
            if (!(c == null || c.getCount() <= 0 || !c.moveToNext())) {
                groupId = c.getString(c.getColumnIndex("group_id"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groupId;
    }

    /**
     * Returns the first id, in order_in_group order, of the item's group, the item itself
     * included. Returns -1 when the item has no group, because findGroupMemberIds returns null for
     * an empty group id.
     */
    public static long getFirstGroupMemberId(Context context, long id) {
        String groupId = getGroupId(context, id);
        ArrayList<Long> firstGroupMember = findGroupMemberIds(context, (int) id, groupId, false);
        if (firstGroupMember == null || firstGroupMember.size() <= 0) {
            return -1;
        }
        return firstGroupMember.get(0).longValue();
    }

    /**
     * Creates or empties the shared name map and marks it ready, so names handed out before this
     * call are forgotten.
     */
    public static void initGroupNames() {
        if (groupNames == null) {
            groupNames = new HashMap();
        } else {
            groupNames.clear();
        }
        groupNamesReady = true;
    }

    public static boolean isGroupNamesReady() {
        return groupNamesReady;
    }

    /**
     * Returns the cached name for id, or builds one from G_ and the current time in milliseconds,
     * stores it and returns it. Repeated calls for the same id therefore get the same name until
     * release. Returns null before initGroupNames.
     */
    public static String getGroupName(String id) {
        if (groupNames == null) {
            return null;
        }
        if (groupNames.containsKey(id)) {
            return groupNames.get(id);
        }
        String groupName = "G_" + String.valueOf(System.currentTimeMillis());
        groupNames.put(id, groupName);
        return groupName;
    }

    /**
     * Empties and drops the map, so getGroupName returns null until initGroupNames runs again.
     */
    public static void releaseGroupNames() {
        if (groupNames != null) {
            groupNames.clear();
            groupNames = null;
        }
        groupNamesReady = false;
    }

    /**
     * Returns crop_text4 of the row, or null for ids below 1, a missing row or a null column.
     */
    public static String getCropText4(Context context, long id) {
        Cursor c = null;
        String[] projection = new String[]{"crop_text4"};
        String where = "_id=" + id;
        if (id < 1) {
            return null;
        }
        String out = null;
        try {
            c = context.getContentResolver().query(SmartClipUris.clipDataUri, projection, where, null, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToNext()) {
                    out = c.getString(c.getColumnIndex("crop_text4"));
                    SemLogger.info("ContentManager", "id : " + id + " out : " + out);
                }
            }
            // The finally block still closes the cursor after this return value is computed.
            return out;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Linear mapping: category 3 gives 10300 and category 0 gives 10000, so neighbouring
     * categories are 100 apart.
     */
    public static int getCategoryBaseId(int categoryId) {
        return (categoryId * 100) + 10000;
    }

    /**
     * Same pattern as getCropText4, reading crop_image_path; returns null for ids below 1 or a
     * missing row.
     */
    public static String getCropImagePath(Context context, long id) {
        Cursor c = null;
        String[] projection = new String[]{"_id", "crop_image_path"};
        String where = "_id=" + id;
        if (id < 1) {
            return null;
        }
        String cropImagePath = null;
        try {
            c = context.getContentResolver().query(SmartClipUris.clipDataUri, projection, where, null, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToNext()) {
                    cropImagePath = c.getString(c.getColumnIndex("crop_image_path"));
                    SemLogger.info("ContentManager", "id : " + id + " out : " + cropImagePath);
                }
            }
            return cropImagePath;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes the group_id, order_in_group and group_time meta rows of the given items, then
     * clears their crop_text4. Returns the number of meta rows deleted, or 0 for null or empty
     * ids.
     */
    public static int separateGroup(Context context, long groupId, long[] ids) {
        if (ids == null || ids.length <= 0) {
            SemLogger.info("ContentManager", "separateGroup. There was no item to delete");
            return 0;
        }
        StringBuffer where = new StringBuffer();
        where.append("clipdata_id");
        where.append(" IN (");
        boolean isSet = false;
        for (long id : ids) {
            if (!isSet) {
                isSet = true;
            } else {
                where.append(", ");
            }
            where.append(id);
        }
        where.append(")");
        where.append(" AND (").append("meta_key=\"").append("group_id").append("\"").append(" OR ").append("meta_key=\"").append("order_in_group").append("\"").append(" OR ").append("meta_key=\"").append("group_time").append("\"").append(")");
        // Example selection for ids [4, 9]: clipdata_id IN (4, 9) AND (meta_key="group_id" OR
        // meta_key="order_in_group" OR meta_key="group_time").
        int count = context.getContentResolver().delete(SmartClipUris.metaUri, where.toString(), null);
        SemLogger.info("ContentManager", "separateGroup " + count + "is(are) deleted.");
        // crop_text4 is cleared even when no meta row was deleted.
        setCropText4ForIdArray(context, null, ids);
        return count;
    }

    /**
     * Returns crop_time of the first matching row, or -1 when no row matches or the query fails.
     */
    public static long getCropTime(Context context, long id) {
        StringBuffer where = new StringBuffer();
        where.append("_id").append("=").append(String.valueOf(id));
        String[] projection = new String[]{"crop_time"};
        Cursor c = null;
        try {
            c = context.getContentResolver().query(SmartClipUris.clipDataUri, projection, where.toString(), null, null);
            if (c == null || c.getCount() <= 0) {
                return -1;
            }
            c.moveToFirst();
            return c.getLong(c.getColumnIndex("crop_time"));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Uses only the first id; returns -1 for a null or empty list.
     */
    public static long getCropTimeOfFirst(Context context, ArrayList<Long> clipIds) {
        if (clipIds == null || clipIds.size() == 0) {
            SemLogger.debug("ContentManager", "getCropTime() : clipIds == null or size() == 0");
            return -1;
        }
        long clipId = clipIds.get(0).longValue();
        return getCropTime(context, clipId);
    }

    /**
     * Category -2 leaves the selection null, so every clip-data row is listed. Category -3
     * switches to the favorite contents URI, also with no selection. Any other value filters by
     * category_id. Grouped rows are listed one by one, unlike getCropIds.
     */
    public static ArrayList<Integer> getCropIdsByCategory(Context context, int categoryId) {
        String where = null;
        Uri contentUri = SmartClipUris.clipDataUri;
        ArrayList<Integer> idList = new ArrayList();
        String[] projection = new String[]{"_id"};
        if (categoryId == -2) {
            where = null;
        } else if (categoryId == -3) {
            contentUri = SmartClipUris.favoriteContentsListUri;
        } else {
            where = "category_id = " + categoryId;
        }
        Cursor cursor = context.getContentResolver().query(contentUri, projection, where, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idList.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return idList;
    }

    // Ids in the item's category, each group represented by its first member
    public static ArrayList<Integer> getIdsWithGroupsCollapsed(Context context, long id) {
        // Reads the item's category, then walks that category's rows by _id descending. A row
        // without group_id is added as it is; the first row seen for each group adds the group's
        // lowest order_in_group member instead, through getFirstGroupMemberId. Returns an empty
        // list when the item is missing or its category is negative.
        ArrayList<String> realGroupIdList = new ArrayList();
        ArrayList<Integer> newIdList = new ArrayList();
        String where = "_id=" + String.valueOf(id);
        String[] selectColumnName = new String[]{"category_id"};
        Cursor cursor = context.getContentResolver().query(SmartClipUris.contentsListUri, selectColumnName, where, null, null);
        int categoryId = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
        }
        if (categoryId > -1) {
            where = "category_id=" + String.valueOf(categoryId);
            String[] groupColumns = new String[]{"_id", "group_id"};
            Cursor groupCursor = context.getContentResolver().query(SmartClipUris.contentsListUri, groupColumns, where, null, "_id DESC");
            if (groupCursor != null && groupCursor.getCount() > 0) {
                while (groupCursor.moveToNext()) {
                    String groupId = groupCursor.getString(groupCursor.getColumnIndex("group_id"));
                    int itemId = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
                    if (TextUtils.isEmpty(groupId)) {
                        newIdList.add(Integer.valueOf(itemId));
                    } else if (!(TextUtils.isEmpty(groupId) || realGroupIdList.contains(groupId))) {
                        realGroupIdList.add(groupId);
                        // realGroupIdList keeps one entry per group even though several of its
                        // rows appear in the cursor.
                        newIdList.add(Integer.valueOf((int) getFirstGroupMemberId(context, itemId)));
                    }
                }
            }
            if (groupCursor != null && !groupCursor.isClosed()) {
                groupCursor.close();
            }
        }
        // The first cursor stays open until the end and is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return newIdList;
    }

    /**
     * Returns -10 when the row is missing or the query fails.
     */
    public static int getCategoryId(Context context, long id) {
        String where = "_id=" + String.valueOf(id);
        String[] columns = new String[]{"category_id"};
        int categoryId = -10;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmartClipUris.contentsListUri, columns, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
            }
            return categoryId;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * True only when the item's sub_type meta value equals mhtml, ignoring case. A found row that
     * is not of type web with crop_shape 4 returns false before the meta lookup.
     */
    public static boolean isMhtmlWebCrop(Context context, long id) {
        Uri uri = SmartClipUris.clipDataUri;
        String[] projection = new String[]{"_id", "type", "crop_shape"};
        String where = "_id=" + id;
        Cursor c = null;
        String subType = null;
        try {
            c = context.getContentResolver().query(uri, projection, where, null, null);
            int cropShape = 3;
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                String type = c.getString(c.getColumnIndex("type"));
                cropShape = c.getInt(c.getColumnIndex("crop_shape"));
                if (!("web".equalsIgnoreCase(type) && cropShape == 4)) {
                    return false;
                }
            }
            // Closed before the meta lookup.
            if (c != null) {
                c.close();
            }
            subType = MetaDataHelper.getMetaValue(context, id, "sub_type");
            return "mhtml".equalsIgnoreCase(subType);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // Lists one row per group (its first member) plus ungrouped items
    public static Cursor queryCropItems(Context context, int categoryId) {
        // The selection ends with GROUP BY IFNULL(group_id, _id) HAVING ..., so each ungrouped row
        // forms its own group keyed by _id. Each group contributes its row with the smallest
        // order_in_group, and rows whose order_in_group is null pass through the IS NULL branch.
        String[] projection = new String[]{"_id", "category_id", "type", "crop_image_path", "crop_image_width", "crop_image_height", "crop_text1", "crop_text2", "crop_text3", "crop_text4", "has_drawing_memo", "crop_shape", "focus_rect", "crop_time", "original_contents", "group_id", "order_in_group", "favorite"};
        Uri uri = SmartClipUris.contentsListUri;
        StringBuilder where = new StringBuilder();
        if (categoryId == -3) {
            uri = SmartClipUris.favoriteContentsListUri;
        } else if (categoryId != -2) {
            where.append("category_id= " + categoryId);
        }
        SemLogger.error("ContentManager", ">>>>>>>>>>> MainActivity queryData start");
        String inClause = "";
        if (!(categoryId == -2 || categoryId == -3)) {
            boolean and = false;
            if ("".length() > 0 && where.length() > 0) {
                and = true;
            }
            inClause = "" + (and ? " and " : "") + where.toString();
        }
        // The constant 1 keeps the selection valid when there is no category filter, since the
        // GROUP BY text cannot stand alone. For example, category 5 gives category_id= 5 GROUP BY
        // ..., while -2 or -3 gives 1 GROUP BY ....
        String groupedWhere = (inClause == null || inClause.length() <= 0) ? inClause + "1" : inClause;
        groupedWhere = groupedWhere + " GROUP BY IFNULL(group_id, _id) HAVING order_in_group = MIN(order_in_group) OR order_in_group IS NULL";
        SemLogger.debug("ContentManager", "queryData where : " + groupedWhere);
        // The caller owns the returned cursor and must close it, as getCropIds does.
        return context.getContentResolver().query(uri, projection, groupedWhere, null, "_id DESC");
    }

    /**
     * Returns ids from queryCropItems in _id descending order: one per group, plus each ungrouped
     * item.
     */
    public static ArrayList<Integer> getCropIds(Context context, int categoryId) {
        ArrayList<Integer> result = new ArrayList();
        Cursor cursor = queryCropItems(context, categoryId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
}
