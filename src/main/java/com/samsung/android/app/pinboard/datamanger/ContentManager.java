/*
 * Static create, read, update and delete helpers for clipped items at Constants.CLIPPED_DATA_URI,
 * which map rows to and from Content objects. Deleting also removes the related meta rows through
 * MetaManager and the item's crop image file. Copying duplicates the image file and then copies
 * meta and tags to the new row id. Bulk move and copy keep each destination category at no more
 * than 1000 items by acting on only a leading part of the id array. Each insert is also logged to
 * an external context provider, but only when that package is installed at version 2 or higher.
 */
package com.samsung.android.app.pinboard.datamanger;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class is responsible for saving and loading contents.
 */
public class ContentManager {

    private static final String TAG = "ContentManager";

    /**
     * Passed as the "type" column of the context-provider log row. insert always uses CREATE.
     */
    public final static int CP_LOGGING_TYPE_CREATE = 0;
    public final static int CP_LOGGING_TYPE_MODIFY = 1;

    /**
     * Returned by bulk move and copy. The code shown only ever produces OK or CATEGORY_FULL.
     */
    public final static int ERROR_CODE_OK = 0;
    public final static int ERROR_CODE_CATEGORY_FULL = 1;
    public final static int ERROR_CODE_MEMORY_FULL = 2;
    public final static int ERROR_CODE_UNKNOWN_ERROR = 100;


    /**
     * Mirrors one clipped-data row. id is filled only when the object is read through getContent.
     */
    public static class Content {
        public int id;
        public int categoryId;
        public String type;
        public long cropTime;
        public String cropImagePath;
        public long cropImageWidth;
        public long cropImageHeight;
        public String cropText1;
        public String cropText2;
        public String cropText3;
        public String cropText4;
        public int cropShape;
        public String focusRect;
        public String originalContents;
    }

    /**
     * Returns null when no row has the id. The long id is narrowed to int for Content.id.
     */
    public static Content getContent(Context context, long contentId) {
        Content contentData = null;

        String[] projection = {
                "category_id",
                "type",
                "crop_time",
                "crop_image_path",
                "crop_image_width",
                "crop_image_height",
                "crop_text1",
                "crop_text2",
                "crop_text3",
                "crop_text4",
                "focus_rect",
                "crop_shape",
                "original_contents"
        };
        String where = "_id = " + Long.toString(contentId);

        Cursor cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI, projection, where, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            contentData = new Content();
            contentData.id = (int)contentId;
            contentData.categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
            contentData.type = cursor.getString(cursor.getColumnIndex("type"));
            contentData.cropTime = cursor.getLong(cursor.getColumnIndex("crop_time"));
            contentData.cropImagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
            contentData.cropImageWidth = cursor.getLong(cursor.getColumnIndex("crop_image_width"));
            contentData.cropImageHeight = cursor.getLong(cursor.getColumnIndex("crop_image_height"));
            contentData.cropText1 = cursor.getString(cursor.getColumnIndex("crop_text1"));
            contentData.cropText2 = cursor.getString(cursor.getColumnIndex("crop_text2"));
            contentData.cropText3 = cursor.getString(cursor.getColumnIndex("crop_text3"));
            contentData.cropText4 = cursor.getString(cursor.getColumnIndex("crop_text4"));
            contentData.focusRect = cursor.getString(cursor.getColumnIndex("focus_rect"));
            contentData.cropShape = cursor.getInt(cursor.getColumnIndex("crop_shape"));
            contentData.originalContents = cursor.getString(cursor.getColumnIndex("original_contents"));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contentData;
    }

    /**
     * Writes every field except id, so the provider assigns the new _id. The returned row URI is
     * the one recorded in the context-provider log.
     */
    public static Uri insert(Context context, Content contentData) {
        ContentValues cvs = new ContentValues();
        cvs.put("category_id", contentData.categoryId);
        cvs.put("type", contentData.type);
        cvs.put("crop_time", contentData.cropTime);
        cvs.put("crop_image_path", contentData.cropImagePath);
        cvs.put("crop_image_width", contentData.cropImageWidth);
        cvs.put("crop_image_height", contentData.cropImageHeight);
        cvs.put("crop_text1", contentData.cropText1);
        cvs.put("crop_text2", contentData.cropText2);
        cvs.put("crop_text3", contentData.cropText3);
        cvs.put("crop_text4", contentData.cropText4);
        cvs.put("focus_rect", contentData.focusRect);
        cvs.put("crop_shape", contentData.cropShape);
        cvs.put("original_contents", contentData.originalContents);

        Uri retUri = context.getContentResolver().insert(Constants.CLIPPED_DATA_URI, cvs);

        if (retUri != null) {
            insertContextProviderLog(context, retUri.toString(), CP_LOGGING_TYPE_CREATE);
        }
        return retUri;
    }

    /**
     * Overwrites every column of the row whose _id equals contentData.id. Callers should pass a
     * fully populated object, usually from getContent, because null fields are written as nulls.
     * Returns true when any row changed.
     */
    public static boolean update(Context context, Content contentData) {
        boolean ret;

        ContentValues cvs = new ContentValues();
        cvs.put("category_id", contentData.categoryId);
        cvs.put("type", contentData.type);
        cvs.put("crop_time", contentData.cropTime);
        cvs.put("crop_image_path", contentData.cropImagePath);
        cvs.put("crop_image_width", contentData.cropImageWidth);
        cvs.put("crop_image_height", contentData.cropImageHeight);
        cvs.put("crop_text1", contentData.cropText1);
        cvs.put("crop_text2", contentData.cropText2);
        cvs.put("crop_text3", contentData.cropText3);
        cvs.put("crop_text4", contentData.cropText4);
        cvs.put("crop_shape", contentData.cropShape);
        cvs.put("focus_rect", contentData.focusRect);
        cvs.put("original_contents", contentData.originalContents);

        String where = "_id = " + contentData.id;

        int cnt = context.getContentResolver().update(Constants.CLIPPED_DATA_URI, cvs, where, null);
        ret = (cnt != 0);

        return ret;
    }

    /**
     * Uses the default of also deleting the item's meta rows.
     */
    public static boolean delete(Context context, long contentId) {
        return delete(context, contentId, true);
    }

    /**
     * Returns true only when exactly one row was deleted.
     */
    public static boolean delete(Context context, long contentId, boolean bClearTageData) {
        boolean bResult = false;
        int reVal = delete(context, "_id = " + contentId, null, bClearTageData);
        if (reVal == 1) {
            bResult = true;
        }
        return bResult;
    }

    public static int delete(Context context, String selection, String[] selectionArgs) {
        return delete(context, selection, selectionArgs, true);
    }

    /**
     * The matching rows are read first, because their ids and image paths are needed after the
     * rows are gone. The cursor is closed before any deletion starts. The steps then run in order:
     * meta rows (only when bClearTageData is true), image files (always), and finally the rows
     * themselves. Returns the provider's deleted-row count.
     */
    public static int delete(Context context, String selection, String[] selectionArgs, boolean bClearTageData) {
        // delete meta
        Cursor cursor = context.getContentResolver()
                .query(Constants.CLIPPED_DATA_URI,
                        new String[]{"_id", "crop_image_path"},
                        selection,
                        selectionArgs,
                        null);

        HashSet<Integer> deleteMetas = new HashSet<Integer>();
        ArrayList<String> deleteFiles = new ArrayList<String>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (bClearTageData) {
                        deleteMetas.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    }
                    deleteFiles.add(cursor.getString(cursor.getColumnIndex("crop_image_path")));
                }
            }
        } catch (Throwable e) {
            // Rethrows unchanged, so the exception still propagates after the finally block closes
            // the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (deleteMetas != null && deleteMetas.size() > 0) {
            for (Integer clipId : deleteMetas) {
                MetaManager.delete(context, "clipdata_id = " + clipId, null);
            }
        }

        // delete files
        if (deleteFiles != null && deleteFiles.size() > 0) {
            for (String filepath : deleteFiles) {
                try {
                    // A null path makes the File constructor throw NullPointerException, which is
                    // caught and logged here. File.delete's false result on a missing file is
                    // ignored.
                    new File(filepath).delete();
                } catch (Exception e) {
                    SemLogger.error(TAG, "Error occur while delete file. But, discard! " + e);
                }
            }
        }
        return context.getContentResolver().delete(Constants.CLIPPED_DATA_URI, selection, selectionArgs);
    }

    /**
     * Copies one item into toCategory. When the image file exists, FileUtils.copyFileWithUniqueName makes a
     * copy and the new row points at the returned path. If that copy cannot be confirmed on disk,
     * the method returns without inserting anything. After the insert, meta and tags are copied
     * from the source id to the new id.
     */
    public static void copy(Context context, long contentId, long toCategory) {
        Content contentData = getContent(context, contentId);
        Uri insertUri = null;

        if (contentData != null) {
            contentData.categoryId = (int) toCategory;

            String filepath = contentData.cropImagePath;
            if (filepath != null) {
                File oriFile = new File(filepath);
                if (oriFile != null && oriFile.exists()) {
                    String destFilepath = FileUtils.copyFileWithUniqueName(filepath, filepath);
                    if (destFilepath == null || new File(destFilepath) == null || !new File(destFilepath).exists()) {
                        SemLogger.error(TAG, "fail to copy!");
                        return;
                    }
                    contentData.cropImagePath = new File(destFilepath).getAbsolutePath();
                }
            }
            insertUri = insert(context, contentData);
            if (insertUri == null && contentData.cropImagePath != null && !contentData.cropImagePath.equals(filepath)) {
                new File(contentData.cropImagePath).delete();
            }
        }

        if (insertUri != null) {
            // The new row id is parsed from the last segment of the URI returned by insert, so
            // that segment must be numeric.
            int targetContentId = Integer.parseInt(insertUri.getLastPathSegment());
            MetaManager.copy(context, contentId, targetContentId);
            TagManager.copy(context, contentId, targetContentId);
        }
    }

    /**
     * Moves one item by reading the whole row, changing only categoryId and writing every column
     * back through update.
     */
    private static boolean move(Context context, long contentId, long toCategory) {
        boolean result = true;
        Content contentData = getContent(context, contentId);
        if (contentData == null) {
            return false;
        }
        contentData.categoryId = (int) toCategory;
        result = ContentManager.update(context, contentData);
        return result;
    }

    /**
     * Moves items until the destination would hold 1000. For example, with 995 items already there
     * and 10 ids, averageSize is 5: the first 5 ids are moved and CATEGORY_FULL is returned. With
     * 1000 already there, nothing is moved. The results of the individual moves are ignored.
     */
    public static int move(Context context, long[] contentId, long toCategory) {

        int available_count = ContentManager.getItemCountInCategory(context, (int)toCategory);

        int averageSize = 0;
        int errorCode = ERROR_CODE_OK;
        long[] validItemIDs = null;

        // A category holds at most 1000 items
        if((available_count+contentId.length) > 1000){
            averageSize = 1000 - available_count;
            errorCode = ERROR_CODE_CATEGORY_FULL;

            if(averageSize <= 0) return errorCode;

            SemLogger.verbose(TAG, "Move, exceed maximum count !! valideItem Count = " + averageSize);
            validItemIDs = new long[averageSize];
            for(int i=0 ; i < averageSize; ++i){
                validItemIDs[i] = contentId[i];
            }
        }else{
            validItemIDs = contentId;
            errorCode = ERROR_CODE_OK;
        }

        for (int i = 0; i < validItemIDs.length; i++) {
            ContentManager.move(context, validItemIDs[i], toCategory);
        }

        return errorCode;
    }

    /**
     * Applies the same 1000-item cap as bulk move. With 998 items and 4 ids, only the first 2 are
     * copied and CATEGORY_FULL is returned.
     */
    public static int copy(Context context, long[] contentId, long toCategory) {


        int available_count = ContentManager.getItemCountInCategory(context, (int)toCategory);

        int errorCode = ERROR_CODE_OK;
        int averageSize = 0;
        long[] validItemIDs = null;

        if((available_count+contentId.length) > 1000){
            averageSize = 1000 - available_count;
            errorCode = ERROR_CODE_CATEGORY_FULL;

            if(averageSize <= 0) return errorCode;

            SemLogger.verbose(TAG, "copy, exceed maximum count !! valideItem Count = " + averageSize);
            validItemIDs = new long[averageSize];
            for(int i=0 ; i < averageSize; ++i){
                validItemIDs[i] = contentId[i];
            }
        }else{
            validItemIDs = contentId;
            errorCode = ERROR_CODE_OK;
        }

        for (int i = 0; i < validItemIDs.length; i++) {
            ContentManager.copy(context, validItemIDs[i], toCategory);
        }

        return errorCode;
    }

    /**
     * Builds a batch insert with the same columns that insert writes.
     */
    private static ContentProviderOperation makeInsertOperation(Content contentData) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(Constants.CLIPPED_DATA_URI)
                .withValue("category_id", contentData.categoryId)
                .withValue("crop_image_height", contentData.cropImageHeight)
                .withValue("crop_image_path", contentData.cropImagePath)
                .withValue("crop_image_width", contentData.cropImageWidth)
                .withValue("crop_text1", contentData.cropText1)
                .withValue("crop_text2", contentData.cropText2)
                .withValue("crop_text3", contentData.cropText3)
                .withValue("crop_text4", contentData.cropText4)
                .withValue("crop_shape", contentData.cropShape)
                .withValue("focus_rect", contentData.focusRect)
                .withValue("crop_time", contentData.cropTime)
                .withValue("original_contents", contentData.originalContents)
                .withValue("type", contentData.type)
                .build();

        return operation;
    }

    /**
     * Id -2 counts every clipped item. Any other id counts only that category.
     */
    public static int getItemCountInCategory(Context context, int categoryId) {
        int count = 0;

        String[] projection = { "_id", };
        String where;

        // -2 stands for all items, so no category filter
        if (categoryId == -2) {
            where = null;
        } else {
            where = "category_id = " + categoryId;
        }

        Cursor cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI, projection, where, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    public static int getAvailableCountInCategory(Context context, int categoryId) {
        int available_count = 0;
        int item_count = getItemCountInCategory(context, categoryId);
        // The free space is clamped at zero, so a category with 1003 items reports 0 rather than
        // -3.
        available_count = 1000 - item_count;

        if(available_count < 0){
            available_count = 0;
        }

        return available_count;
    }

    // Check exist the content that is favorited.
    public static boolean isExsitFavoritedContents(Context context){
        boolean exsit = false;

        String []columns = new String[] {
            "_id"
        };

        // The limit in the sort clause fetches at most one row, which is enough to decide whether
        // any favorite exists.
        String order = "_id DESC Limit 1";
        Cursor cursor = context.getContentResolver().query(Constants.FAVORITE_CONTENTS_LIST_URI, columns, null, null, order);

        if (cursor != null && cursor.getCount() > 0) {
            exsit = true;
        }

        if (cursor != null) {
            cursor.close();
        }
        return exsit;
    }

    /**
     * Counts all rows of the favorites list. Returns 0 when the cursor is null or empty.
     */
    public static int getFavoritedContentsCount(Context context){
        int count = 0;

        String []columns = new String[] {
                "_id"
        };

        Cursor cursor = context.getContentResolver().query(Constants.FAVORITE_CONTENTS_LIST_URI, columns, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();
        }

        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public static void insertContextProviderLog(Context context, String contentProviderUri, int loggingType) {
        // Check the availability of Context Providers to avoid crash.
        if (getVersionOfContextProviders(context) >= 2) {
            Uri logUri = Uri.parse("content://com.samsung.android.providers.context.log.capture_content");
            try {
                ContentResolver cr = context.getContentResolver();
                ContentValues row = new ContentValues();
                row.put("app_id", context.getPackageName());
                row.put("uri", contentProviderUri);
                row.put("type", loggingType);
                cr.insert(logUri, row);

                SemLogger.debug(TAG, "ContextProvider insertion operation is performed.");

            } catch (Exception ex) {
                SemLogger.error(TAG, "Error while using the ContextProvider");
                SemLogger.error(TAG, ex.toString());
            }
        }
    }

    /**
     * Returns the context provider package's versionCode, or -1 when the package is not found.
     */
    private static int getVersionOfContextProviders(Context context) {
        int version = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.providers.context",
                    PackageManager.GET_META_DATA);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SemLogger.debug(TAG, "[SW] Could not find ContextProvider");
        }
        return version;
    }
}
