/*
 * Converts pinboard clips between local provider rows and JSON sync records, and moves each clip's
 * files to and from the server. A clip row, its meta rows and its tag rows make up one record.
 * parseRecord builds an outgoing record: it swaps the local category id for its sync key, uploads
 * the crop image and file-backed meta values under /SCRAPBOOK01/<syncKey>, and embeds the meta and
 * tag lists. insertRecord and updateRecord reverse this: they map the category key back to a local
 * id, download files to local paths, and rewrite the meta and tag rows in full. compareFile checks
 * server checksum metadata first, so a file whose copy already matches is not transferred again.
 * Every server call goes through the OrsServiceManager held by the shared SyncSession.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Base64;

import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.sec.android.sCloudSync.kvs.KeyValueItem;
import com.sec.android.sCloudSync.kvs.KvsListResponse;
import com.sec.android.sCloudSync.kvs.RowConverter;
import com.sec.android.sCloudSync.ors.OrsServiceManager;
import com.sec.android.sCloudSync.ors.SyncSession;
import com.sec.android.sCloudSync.provider.ProviderSyncTask;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.util.ChecksumUtils;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider sync task for clip records; the inherited provider, account and context come from the
 * superclass constructor, and the context field is used for every content resolver call here.
 */
public class ClipDataTable extends ProviderSyncTask {

    private static final String TAG = "PinBoard";

    /**
     * Each of the four URIs sits under SyncHelper.smartClipUri and carries the
     * caller_is_syncadapter flag through UrlParamUtils.appendTrueFlag, so all reads and writes
     * through them are made with that flag set.
     */
    public static final Uri clipDataUri = UrlParamUtils.appendTrueFlag(Uri.withAppendedPath(SyncHelper.smartClipUri, "clipdata"), "caller_is_syncadapter");
    public static final Uri metaUri = UrlParamUtils.appendTrueFlag(Uri.withAppendedPath(SyncHelper.smartClipUri, "meta"), "caller_is_syncadapter");
    public static final Uri clipTagUri = UrlParamUtils.appendTrueFlag(Uri.withAppendedPath(SyncHelper.smartClipUri, "cliptag"), "caller_is_syncadapter");
    public static final Uri tagUri = UrlParamUtils.appendTrueFlag(Uri.withAppendedPath(SyncHelper.smartClipUri, "tag"), "caller_is_syncadapter");

    /**
     * Columns copied between a clipdata row and its JSON record. _id, syncKey, syncTime, dirty and
     * deleted are not among them, so the insert and update paths set those fields separately.
     */
    static final String[] clipColumns = { "category_id", "type", "crop_time", "crop_image_path", "crop_image_width", "crop_image_height", "crop_shape",
            "focus_rect", "original_contents" };
    /**
     * Same as metaColumns plus _id, which parseRecord needs so it can write server_file_path back
     * to the exact meta row it just uploaded.
     */
    static final String[] metaRowColumns = { "_id", "meta_key", "meta_value", "meta_extra_data", "server_file_path" };
    static final String[] metaColumns = { "meta_key", "meta_value", "meta_extra_data", "server_file_path" };
    static final String[] tagColumns = { "tag_id", "tag_value" };

    /**
     * Set from FileUtils at construction and copied into baseDir; downloaded crop images and most
     * meta files are placed directly under baseDir.
     */
    private String storagePath;
    /**
     * External storage plus "/Scrapbook/". Image, video and audio meta files download here, and
     * downloadFile broadcasts a media scan only for paths inside this directory.
     */
    private String scrapbookDir;
    private String baseDir;
    /**
     * getMetaLocalFilePath keeps files with this extension under baseDir, even when their meta key
     * would otherwise send them to scrapbookDir.
     */
    private String spdExtension = ".spd";

    /**
     * Source of the OrsServiceManager used for every upload, download, record lookup and folder
     * call in this class.
     */
    private SyncSession syncSession;

    /**
     * One converter for each table shape. Methods call setColumns again before they use
     * clipConverter, so the column list is always clipColumns at that point.
     */
    RowConverter clipConverter = new RowConverter();
    RowConverter metaConverter = new RowConverter();
    RowConverter tagConverter = new RowConverter();

    /**
     * Resolves the storage directories once, so every later path built in this object uses the
     * same baseDir and scrapbookDir.
     */
    public ClipDataTable(ContentProviderClient provider, Account account, Context context, SyncSession syncSession) {
        super(provider, account, context);
        storagePath = FileUtils.getStoragePath(this.context);
        scrapbookDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";
        baseDir = storagePath;
        this.syncSession = syncSession;
        clipConverter.setColumns(clipColumns);
        metaConverter.setColumns(metaColumns);
        tagConverter.setColumns(tagColumns);
    }

    @Override
    public String parseRecord(Cursor c, long _id, String syncKey) {
        String result = null;
        clipConverter.setColumns(clipColumns);
        DataSyncLog.verbose(TAG, "content parse: " + syncKey + "[" + _id + "]");
        try {
            DataSyncLog.verbose(TAG, clipConverter.toJson(c).toString());


            // The cursor's current row becomes the base record. Every later step only replaces or
            // adds fields in this object.
            JSONObject content = clipConverter.toJson(c);

            // The server cannot use the local integer category id, so it is swapped for that
            // category's syncKey. For example, category_id 3 becomes whatever syncKey row 3 holds
            // in the category table.
            if (content.has("category_id")) {
                String serverKey = getCategorySyncKey(content.getInt("category_id"));
                if (serverKey == null) {
                    throw new IllegalStateException();
                }

                content.put("category_id", serverKey);
            }

            if (content.has("crop_image_path")) {

                // The argument has no slash, so ensureFolders returns true without contacting the
                // server. The folders are actually created by the ensureFolders(bodyPath) call
                // inside uploadFile.
                if (!ensureFolders("SCRAPBOOK01")) {
                    DataSyncLog.error(TAG, "cannot make a folder on server");
                    return result;
                }

                // With syncKey "K", bodyPath is "/SCRAPBOOK01/K" and the image is stored as record
                // "K" in it, which gives serverPath "/SCRAPBOOK01/K/K".
                String bodyPath = getFolderPath(syncKey);
                String serverPath = getFolderPath(syncKey) + "/" + syncKey;
                String filePath = content.getString("crop_image_path");
                // The checksum comparison short-circuits the upload. A local image whose checksum
                // already matches the server copy is not sent again.
                boolean isUploaded = compareFile(serverPath, filePath) || uploadFile(bodyPath, syncKey, filePath);

                if (!isUploaded) {
                    DataSyncLog.error(TAG, "cannot upload a file to server: " + filePath);
                    return result;
                }

                // The outgoing record carries the server path instead of the device path. The
                // receiving side turns it back into a local path through getLocalFilePath.
                content.put("crop_image_path", serverPath);
            }

            // Collects every meta row of this clip. The selection embeds the numeric _id as a
            // quoted literal.
            Cursor metaCursor = context.getContentResolver().query(metaUri, metaRowColumns, "clipdata_id = '" + _id + "'", null, null);
            try {
                if (metaCursor != null && metaCursor.getCount() > 0) {
                    JSONArray metaObjs = new JSONArray();

                    // Rewinds to before the first row so the loop below visits each meta row
                    // exactly once.
                    metaCursor.moveToPosition(-1);
                    while (metaCursor.moveToNext()) {
                        JSONObject metaJson = metaConverter.toJson(metaCursor);
                        String key = metaJson.has("meta_key") ? metaJson.getString("meta_key") : null;
                        String value = metaJson.has("meta_value") ? metaJson.getString("meta_value") : null;

                        // Only entries whose key starts with "file_path_" and whose value names an
                        // existing file are uploaded. Each pass uses a new name, syncKey followed
                        // by the current millis, so the file is uploaded again on every parse.
                        if (hasLocalFile(key, value)) {
                            String bodyPath2 = getFolderPath(syncKey);
                            String fileName = syncKey + System.currentTimeMillis();
                            boolean isUploaded2 = uploadFile(bodyPath2, fileName, value);

                            if (isUploaded2) {
                                // On success the new server path goes both into the JSON and into
                                // the local meta row. A failed upload leaves the entry with the
                                // server_file_path it already had.
                                metaJson.put("server_file_path", bodyPath2 + "/" + fileName);
                                int metaId = metaCursor.getInt(metaCursor.getColumnIndex("_id"));
                                ContentValues value2 = new ContentValues();
                                value2.put("server_file_path", bodyPath2 + "/" + fileName);
                                context.getContentResolver().update(metaUri, value2, "_id = '" + metaId + "'", null);
                            }
                        }

                        // Every meta row is sent, whether or not a file upload happened for it.
                        metaObjs.put(metaJson);
                    }


                    if (metaObjs != null && metaObjs.length() > 0) {
                        DataSyncLog.verbose(TAG, "metaObjs: " + metaObjs.toString());
                        content.put("metaObjs", metaObjs);
                    }
                }
            } finally {
                if (metaCursor != null) {
                    metaCursor.close();
                }
            }

            // Tag rows are read through the clip-tag URI with the tag_id and tag_value columns.
            // The JSON uses only tag_value on the receiving side.
            Cursor tagCursor = context.getContentResolver().query(clipTagUri, tagColumns, "clipdata_id = '" + _id + "'", null, null);
            try {
                if (tagCursor != null && tagCursor.getCount() > 0) {

                    JSONArray tagObjs = null;
                    while (tagCursor.moveToNext()) {
                        // The inner loop rewinds the cursor and reads every row, leaving it past
                        // the last row. As a result the outer loop body runs once and the tag
                        // array holds each tag once.
                        tagObjs = new JSONArray();
                        tagCursor.moveToPosition(-1);
                        while (tagCursor.moveToNext()) {
                            JSONObject tagJson = tagConverter.toJson(tagCursor);
                            tagObjs.put(tagJson);
                        }
                        if (tagObjs != null && tagObjs.length() > 0) {
                            DataSyncLog.verbose(TAG, "tagObjs: " + tagObjs.toString());
                            content.put("tagObjs", tagObjs);
                        }
                    }
                }
            } finally {
                if (tagCursor != null) {
                    tagCursor.close();
                }
            }

            DataSyncLog.verbose(TAG, content.toString());
            // result is set only after every step has succeeded. A JSONException anywhere above
            // leaves it null.
            result = content.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean updateRecord(String data, long syncTime, long id, String syncKey) {
        DataSyncLog.verbose(TAG, "content update: " + syncKey + "[" + id + "] " + syncTime + " " + data);

        try {
            // dataObj keeps the nested metaObjs and tagObjs arrays. value holds only the
            // clipColumns fields of the same record.
            JSONObject dataObj = new JSONObject(data);
            clipConverter.setColumns(clipColumns);
            ContentValues value = clipConverter.parseJsonToValues(data);

            // The server sends a category sync key. getLocalKey turns it into a local id, and -1
            // means no local category could be found, so the update is abandoned before anything
            // is written.
            if (value.containsKey("category_id")) {
                String serverKey = value.getAsString("category_id");
                int localKey = getLocalKey(serverKey);
                if (localKey == -1) {
                    return false;
                }

                value.put("category_id", localKey);
            }

            if (value.containsKey("crop_image_path")) {
                String serverPath = value.getAsString("crop_image_path");
                // The device path is the clip's current crop_image_path when the row exists.
                // Otherwise it is derived from the server's filename metadata, and as a last
                // resort it is a timestamped .png under baseDir.
                String localPath = getLocalFilePath(syncKey);

                // The download runs only when the checksums differ or the local file is missing. A
                // failed download stops the update before any meta, tag or file change.
                boolean isDownloaded = compareFile(serverPath, localPath) || downloadFile(serverPath, localPath) != null;

                if (!isDownloaded) {
                    DataSyncLog.error(TAG, "The file can not be syncronized: " + localPath);
                    return false;
                }

                value.put("crop_image_path", localPath);
            }

            ArrayList<JSONObject> metaObjs = new ArrayList<JSONObject>();
            if (dataObj.has("metaObjs")) {
                JSONArray metaArray = (JSONArray) dataObj.get("metaObjs");

                for (int i = 0; i < metaArray.length(); i++) {
                    JSONObject metaObj = metaArray.getJSONObject(i);
                    String key = null, value2 = null, serverPath = null;

                    if (metaObj.has("meta_key")) {
                        key = metaObj.getString("meta_key");
                    }

                    // An incoming "file_path_ann_image" key is stored as "file_path_drawing_memo",
                    // both in the local variable and in the JSON that is later inserted.
                    if (key != null && "file_path_ann_image".equals(key)) {
                        key = "file_path_drawing_memo";
                        metaObj.put("meta_key", "file_path_drawing_memo");
                    }
                    if (metaObj.has("meta_value")) {
                        value2 = metaObj.getString("meta_value");
                    }

                    if (metaObj.has("server_file_path")) {
                        serverPath = metaObj.getString("server_file_path");
                    }

                    // Only entries with a non-empty server_file_path have a file to fetch. An
                    // empty local value is replaced by a path chosen by getMetaLocalFilePath.
                    if (serverPath != null && !serverPath.isEmpty()) {

                        if (value2 == null || value2.length() == 0) {
                            value2 = getMetaLocalFilePath(serverPath, key);
                        }

                        // A local file that already matches the server checksum is kept as is. If
                        // the download fails, meta_value keeps the incoming value.
                        boolean isDownloaded = compareFile(serverPath, value2);

                        if (!isDownloaded) {

                            DataSyncLog.verbose(TAG, "Start download: " + value2);
                            File downloaded = downloadFile(serverPath, value2);

                            if(downloaded != null && downloaded.exists()) {
                                metaObj.put("meta_value", value2);
                            }
                        }
                    }

                    metaObjs.add(metaObj);
                }
            }

            // Cleanup of replaced files. Every own-file path the clip currently references is
            // collected, paths still referenced by the incoming meta are removed from the set, and
            // whatever remains is deleted from disk.
            HashSet<String> filePathsToDelete = new HashSet<String>();

            Cursor metaCursor = context.getContentResolver().query(metaUri, new String[] { "meta_key", "meta_value" },
                    "clipdata_id = '" + id + "'", null, null);
            // Returning here happens before any local file, meta or tag row has been touched.
            if(metaCursor == null) {
                return false;
            }
            try {

                while (metaCursor.moveToNext()) {
                    String key = metaCursor.getString(metaCursor.getColumnIndex("meta_key"));
                    String value2 = metaCursor.getString(metaCursor.getColumnIndex("meta_value"));
                    // MetaDataHelper.isOwnFileKey decides which meta values are files owned by the
                    // clip and so may be deleted. Other values, such as plain text, are never
                    // collected.
                    if (key != null && value2 != null && MetaDataHelper.isOwnFileKey(key)) {
                        filePathsToDelete.add(value2);
                    }
                }

                if (filePathsToDelete != null && filePathsToDelete.size() > 0) {
                    if (metaObjs != null && metaObjs.size() > 0) {
                        for (JSONObject metaObj : metaObjs) {
                            if (metaObj.has("meta_key") && metaObj.has("meta_value")) {
                                String key = metaObj.getString("meta_key");
                                String value2 = metaObj.getString("meta_value");

                                // A path survives only when the incoming record has the same
                                // own-file key type and exactly the same path string. A file that
                                // moved to a different path is deleted at its old path.
                                if (key != null && value2 != null && MetaDataHelper.isOwnFileKey(key) && filePathsToDelete.contains(value2)) {
                                    filePathsToDelete.remove(value2);
                                }
                            }
                        }
                    }
                }
            } finally {
                if(metaCursor !=null ){
                    metaCursor.close();
                }
            }

            // Delete errors are logged and ignored so that one stuck file cannot block the record
            // update. new File(null) cannot occur here because of the null check.
            for (String filepath: filePathsToDelete) {
                if(filepath != null) {
                    try {
                        File tmpFile = new File(filepath);
                        tmpFile.delete();
                    } catch (Exception e) {
                        DataSyncLog.error(TAG, "Error occur while delete file. But, discard! " + e);
                    }
                }
            }

            // The meta and tag rows are replaced wholesale: every existing row of this clip is
            // deleted and the incoming set is inserted. An entry missing from the server record
            // therefore disappears locally.
            context.getContentResolver().delete(metaUri, "clipdata_id = '" + id + "'", null);
            for (JSONObject metaObj : metaObjs) {
                insertMeta(id, metaObj);
            }


            context.getContentResolver().delete(clipTagUri, "clipdata_id = '" + id + "'", null);
            if (dataObj.has("tagObjs")) {
                JSONArray tagArray = (JSONArray) dataObj.get("tagObjs");

                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    // insertTag reuses an existing tag row with the same value, or creates one,
                    // before linking it to the clip.
                    insertTag(id, tagObj.getString("tag_value"));
                }
            }

            // The row is stored as clean and not deleted, stamped with the server's syncTime, so
            // it matches the server state.
            value.put("syncKey", syncKey);
            value.put("syncTime", syncTime);
            value.put("dirty", 0);
            value.put("deleted", 0);

            // The clip row is matched by syncKey. If no row matches, the result is false, but the
            // meta rows, tag rows and file deletions above are already written.
            int rowUpdated = context.getContentResolver().update(clipDataUri, value, "syncKey = ?",
                    new String[] { String.valueOf(syncKey) });
            if (rowUpdated <= 0) {
                DataSyncLog.error(TAG, "updateLocals fail to update: " + syncKey);
                return false;
            }

            return true;
        } catch (JSONException e) {
            DataSyncLog.error(TAG, "updateLocals fail to update: " + syncKey);
            e.printStackTrace();

            return false;
        }
    }

    @Override
    public boolean insertRecord(String data, String syncKey, long syncTime) {
        DataSyncLog.verbose(TAG, "content insert: " + syncKey + " " + syncTime + " " + data);

        ArrayList<JSONObject> metaObjs = new ArrayList<JSONObject>();
        ArrayList<String> tags = new ArrayList<String>();

        boolean result = false, categoryDeleted = false;
        try {
            JSONObject dataObj = new JSONObject(data);
            clipConverter.setColumns(clipColumns);
            // Uses toContentValues on the parsed object, whereas updateRecord uses
            // parseJsonToValues on the raw string. Both use clipColumns.
            ContentValues value = clipConverter.toContentValues(dataObj);


            if (value.containsKey("category_id")) {
                String serverKey = value.getAsString("category_id");
                int localKey = getLocalKey(serverKey);
                if (localKey == -1) {
                    DataSyncLog.error(TAG, "The cateogory is not syncronized: " + serverKey);
                    return false;
                }

                value.put("category_id", localKey);

                // This is checked early so that the crop image is not downloaded for a clip that
                // will only be stored as deleted.
                categoryDeleted = isCategoryDeleted(localKey);
            }

            // When the category is deleted, crop_image_path keeps the server path the record
            // arrived with.
            if (!categoryDeleted && value.containsKey("crop_image_path")) {
                String serverPath = value.getAsString("crop_image_path");
                String localPath = getLocalFilePath(syncKey);

                boolean isDownloaded = compareFile(serverPath, localPath) || downloadFile(serverPath, localPath) != null;

                if (!isDownloaded) {
                    DataSyncLog.error(TAG, "The file can not be syncronized: " + serverPath);
                    return false;
                }

                value.put("crop_image_path", localPath);
            }

            value.put("syncKey", syncKey);
            value.put("syncTime", syncTime);
            value.put("dirty", 0);

            // Unlike updateRecord, every entry with a server_file_path gets a path from
            // getMetaLocalFilePath and is downloaded without a checksum comparison first. The
            // incoming meta_value is never used as the target path.
            if (dataObj.has("metaObjs")) {
                JSONArray metaArray = (JSONArray) dataObj.get("metaObjs");

                for (int i = 0; i < metaArray.length(); i++) {
                    JSONObject metaObj = metaArray.getJSONObject(i);
                    String key = null, value2 = null, serverPath = null;

                    if (metaObj.has("meta_key")) {
                        key = metaObj.getString("meta_key");

                        // Same key rename as in updateRecord, so both paths store
                        // "file_path_drawing_memo".
                        if (key != null && "file_path_ann_image".equals(key)) {
                            key = "file_path_drawing_memo";
                            metaObj.put("meta_key", "file_path_drawing_memo");
                        }
                    }
                    if (metaObj.has("meta_value")) {
                        value2 = metaObj.getString("meta_value");
                    }

                    if (metaObj.has("server_file_path")) {
                        serverPath = metaObj.getString("server_file_path");
                    }

                    if (serverPath != null && !serverPath.isEmpty()) {
                        value2 = getMetaLocalFilePath(serverPath, key);
                        File downloaded = downloadFile(serverPath, value2);

                        // On a failed download the entry keeps its incoming meta_value.
                        if(downloaded != null && downloaded.exists()) {
                            metaObj.put("meta_value", value2);
                        }
                    }

                    metaObjs.add(metaObj);
                }
            }

            // Only tag values are kept. Tag ids are local and are looked up or created again by
            // insertTag.
            if (dataObj.has("tagObjs")) {
                JSONArray tagArray = (JSONArray) dataObj.get("tagObjs");

                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    String value2 = tagObj.getString("tag_value");
                    tags.add(value2);
                }
            }

            // check clipData
            if (value.getAsInteger("category_id") != null) {
                // The row is still inserted, but is flagged dirty and deleted and stamped with the
                // device time instead of the server syncTime.
                int category_id = value.getAsInteger("category_id");
                if (isCategoryDeleted(category_id)) {
                    DataSyncLog.verbose(TAG, "category is deleted: " + category_id);
                    value.put("dirty", 1);
                    value.put("deleted", 1);
                    value.put("syncTime", System.currentTimeMillis());
                    categoryDeleted = true;
                }
            }

            // check meta: a text cell needs at least one plain_text entry
            boolean isValid = true;
            if ("text".equals(value.getAsString("type"))) {
                isValid = false;
                for (JSONObject meta : metaObjs) {
                    // getString throws when a meta entry has no meta_key. The outer handler then
                    // turns that into a failed insert.
                    if ("plain_text".equals(meta.getString("meta_key"))) {
                        isValid = true;
                    }
                }
            }

            if (!isValid) {
                DataSyncLog.verbose(TAG, "invalid text cell");
                return false;
            }

            // The inserted row is the only point where the clip becomes visible locally. A null
            // URI means nothing was written, so no meta or tag rows follow.
            Uri uri = context.getContentResolver().insert(clipDataUri, value);

            if (uri == null) {
                DataSyncLog.verbose(TAG, "fail to insert clipdata");
                return false;
            }

            DataSyncLog.verbose(TAG, "content inserted: " + syncKey);

            result = true;
            // The provider returns the new row id as the last URI segment. Meta and tag rows link
            // to this id rather than to the syncKey.
            int clipId = Integer.valueOf(uri.getLastPathSegment());

            // Removes any meta rows already carrying this clip id, so the inserted set is exactly
            // the server's set.
            context.getContentResolver().delete(metaUri, "clipdata_id = '" + clipId + "'", null);
            // insert meta table
            for (JSONObject metaObj : metaObjs) {
                insertMeta(clipId, metaObj);
                DataSyncLog.verbose(TAG, "content insertMeta insert: " + syncKey + "> " + metaObj);
            }

            context.getContentResolver().delete(clipTagUri, "clipdata_id = '" + clipId + "'", null);
            // insert tag table
            for (String tag : tags) {
                insertTag(clipId, tag);
                DataSyncLog.verbose(TAG, "content inserTag insert: " + syncKey + "> " + tag);
            }

            // Applies the same dirty and deleted flags again by syncKey after all child rows are
            // written. Any exception from this update is logged and ignored.
            if (categoryDeleted) {
                DataSyncLog.verbose(TAG, "category deleted!!");
                try {
                    ContentValues values = new ContentValues();
                    values.put("dirty", 1);
                    values.put("deleted", 1);
                    values.put("syncTime", System.currentTimeMillis());
                    context.getContentResolver().update(clipDataUri, values, "syncKey = ?",
                            new String[] { String.valueOf(syncKey) });
                } catch (Exception e) {
                    DataSyncLog.verbose(TAG, "ignore update");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DataSyncLog.error(TAG, "content insert fail: " + syncKey);
            result = false;
        }
        // result becomes true once the clip row exists. A JSONException thrown later, for example
        // inside insertMeta, sets it back to false even though the row remains.
        return result;
    }

    @Override
    public void deleteRecord(Uri uri, long rowId, String where, String syncKey) throws RemoteException {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "crop_image_path"}, where, null, null);
        HashSet<Integer> clipIds = new HashSet<Integer>();
        ArrayList<String> filePathsToDelete = new ArrayList<String>();
        try {
            if(cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    clipIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    // A null crop_image_path is added too; new File(null) then throws
                    // NullPointerException, which the catch below logs and skips.
                    filePathsToDelete.add(cursor.getString(cursor.getColumnIndex("crop_image_path")));
                }
            }
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
        }

        if(clipIds != null && clipIds.size() > 0) {
            for(Integer id: clipIds) {
                String whereMeta = "clipdata_id = " + id;

                // The where clause is built per clip id without quotes.
                // MetaDataHelper.deleteMetaWhere is given no selection arguments.
                MetaDataHelper.deleteMetaWhere(context, whereMeta, null);
            }
        }

        if(filePathsToDelete != null && filePathsToDelete.size() > 0) {
            for (String filepath: filePathsToDelete) {
                try {
                    File tmpFile = new File(filepath);
                    tmpFile.delete();
                } catch (Exception e) {
                    DataSyncLog.error(TAG, "Error occur while delete file. But, discard! " + e);
                }
            }
        }

        // The clip rows themselves are deleted only after their meta rows and files are gone.
        super.deleteRecord(uri, rowId, where, syncKey);

    }

    /**
     * Looks up the syncKey of the local category with this _id. It returns null when there is no
     * such row or its syncKey column is null, and parseRecord treats that null as an error.
     */
    String getCategorySyncKey(int categoryId) {
        String result = null;

        Uri uri;

        uri = Uri.parse("content://com.samsung.android.SmartClip/category");
        uri = UrlParamUtils.appendTrueFlag(uri, "caller_is_syncadapter");

        Cursor cursor = context.getContentResolver().query(uri, null, "_id = '" + categoryId + "'", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("syncKey"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        DataSyncLog.verbose(TAG, "getServerKey: " + categoryId + " -> " + result);
        return result;
    }

    /**
     * Maps a server key to a local row id, with -1 for no match. A key containing "CATEGORY" and
     * "DEFAULT" maps directly to 1. Other category keys are looked up by syncKey and, if missing,
     * fall back to the first category row. Keys containing "CONTENT" are looked up in clipdata.
     * Any other key gives -1.
     */
    int getLocalKey(String serverKey) {
        int result = -1;

        if (serverKey == null) {
            return result;
        }

        // The key is classified by substring, so "CATEGORY" is tested before "CONTENT". A key
        // containing both is handled as a category.
        if (serverKey.contains("CATEGORY")) {

            if (serverKey.contains("DEFAULT")) {
                result = 1;
            } else {
                Uri uri;

                uri = Uri.parse("content://com.samsung.android.SmartClip/category");
                uri = UrlParamUtils.appendTrueFlag(uri, "caller_is_syncadapter");

                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] { "_id", "syncKey" }, "syncKey = ?",
                        new String[] { serverKey }, null);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // category not synced yet: make sure the default one exists and take the first category
            if (result == -1) {
                // ensureDefaultCategory creates or restores row 1 so that the query below has at
                // least that row to return. A clip whose category has not been synced yet is filed
                // under the first category.
                ensureDefaultCategory();
                Uri uri;

                uri = Uri.parse("content://com.samsung.android.SmartClip/category");
                // This query has no selection, no ordering and no caller_is_syncadapter flag, so
                // result is the first row in the provider's default order.
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] { "_id", "syncKey" }, null,
                        null, null);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                DataSyncLog.verbose(TAG, "the category is not synced. Select first category: " + result);
            }
        } else if (serverKey.contains("CONTENT")) {
            Uri uri;

            uri = Uri.parse("content://com.samsung.android.SmartClip/clipdata");
            uri = UrlParamUtils.appendTrueFlag(uri, "caller_is_syncadapter");

            // CONTENT keys resolve to clipdata row ids. A missing row leaves -1.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { "_id", "syncKey" }, "syncKey = ?",
                    new String[] { serverKey }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        DataSyncLog.verbose(TAG, "getLocalKey: " + serverKey + " -> " + result);
        return result;
    }

    /**
     * True only when a category row with this _id has deleted = '1'. Any query failure is logged
     * and reported as false, which means not deleted.
     */
    private boolean isCategoryDeleted(int categoryId) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            Uri uri = UrlParamUtils.appendTrueFlag(Uri.parse("content://com.samsung.android.SmartClip/category"), "caller_is_syncadapter");

            cursor = context.getContentResolver().query(uri, null, "_id = '" + categoryId + "' AND deleted = '1'", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ret = true;
            }
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return ret;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * With syncKey "K" this returns "/SCRAPBOOK01/K", the server folder that holds the clip's crop
     * image and uploaded meta files.
     */
    private String getFolderPath(String syncKey) {
        return "/SCRAPBOOK01/" + syncKey;
    }

    /**
     * Picks where a downloaded crop image is stored, trying three sources in order: the existing
     * row's crop_image_path, the server's filename metadata, and a timestamped name.
     */
    private String getLocalFilePath(String syncKey) {
        String filePath = null;
        if (syncKey != null && syncKey.length() > 0) {
            Cursor cursor = context.getContentResolver().query(
                    UrlParamUtils.appendTrueFlag(Uri.parse("content://com.samsung.android.SmartClip/clipdata"), "caller_is_syncadapter"), clipColumns,
                    "syncKey = ?", new String[] { syncKey }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (filePath == null) {
            // The server record for the crop image is "/SCRAPBOOK01/<syncKey>/<syncKey>". Its
            // "filename" metadata was written by uploadFile as "<millis>_<original name>", so the
            // result looks like baseDir + "<millis>_crop.png".
            String fileName = getFilename(getFolderPath(syncKey) + "/" + syncKey);
            if (fileName != null) {
                filePath = baseDir + fileName;
            }
        }

        if (filePath == null) {
            // Reached when the syncKey is empty, or when there is no local row and no usable
            // server filename. The new name uses the current millis with a .png extension.
            filePath = baseDir + System.currentTimeMillis() + ".png";
        }

        DataSyncLog.verbose(TAG, "getLocalFilePath[" + syncKey + "] " + filePath);
        return filePath;
    }

    /**
     * Downloads serverPath to localPath. It returns the File only when the ORS download succeeds
     * and the local file matches the checksum held in the server record's metadata. In every other
     * case it returns null.
     */
    private File downloadFile(String serverPath, String localPath) {
        boolean downloaded = false;
        File downloadedFile = null;

        try {
            File localFile = new File(localPath);
            boolean isDir = localFile.isDirectory();

            // A directory at the target path is refused before any server call, because the
            // download writes a file at exactly localPath.
            if (isDir) {
                DataSyncLog.verbose(TAG, "Don't start download: local file is a directory");
                return downloadedFile;
            }
        }catch (Exception e) {
            return downloadedFile;
        }

        try {

            OrsServiceManager orsManager = syncSession.getOrsManager();
            // The record metadata is fetched first so that the server checksum is known before the
            // file is written.
            KvsListResponse kvsListResponse = orsManager.getRecord(serverPath, null);


            if (kvsListResponse.getResultCode() == 0) {
                KeyValueItem metaData = kvsListResponse.getMetadata();
                DataSyncLog.verbose(TAG, "getFile: " + metaData);

                if (orsManager.downloadFile(serverPath, localPath, false).getResultCode() == 0) {
                    // Success requires the returned metadata item to be keyed "checksum". Without
                    // it, downloaded stays false even when the transfer itself returned 0.
                    if (metaData != null && "checksum".equals(metaData.getKey())) {
                        String serverChecksum = metaData.getValue();

                        if (ChecksumUtils.checksumMatches(localPath, serverChecksum)) {
                            downloaded = true;
                        }

                        DataSyncLog.verbose(TAG, "getFile:[" + ChecksumUtils.checksumMatches(localPath, serverChecksum) + "]" + localPath);
                    }
                }
            }
        } catch (SyncException sce) {
            sce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        DataSyncLog.verbose(TAG, "downloadFile[" + downloaded + "]: " + serverPath + ", " + localPath);

        if (downloaded) {
            downloadedFile = new File(localPath);
            // Only files saved under scrapbookDir, which are image, video and audio meta files,
            // are announced to the media scanner.
            if(localPath != null && localPath.contains(scrapbookDir)) {
                if(downloadedFile != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(downloadedFile));
                    context.sendBroadcast(intent);
                }
            }
        } else {
            downloadedFile = null;
            DataSyncLog.error(TAG, "cannot download a file: " + localPath);
        }
        return downloadedFile;
    }

    /**
     * Uploads localPath as record fileName in the server folder bodyPath, with checksum and
     * filename metadata. It returns false for a missing file, a file of 50 MiB (52,428,800 bytes)
     * or more, any I/O, sync or digest exception, or a non-zero or null response.
     */
    private boolean uploadFile(String bodyPath, String fileName, String localPath) {
        FileInputStream fis = null;
        boolean isUploaded = false;


        List<KeyValueItem> metaData = new ArrayList<KeyValueItem>();
        String mobilyVersion = "" + System.currentTimeMillis();

        File file = new File(localPath);
        if (file != null && file.exists() && file.length() < 50 * 1024 * 1024) {


            // Every folder level of bodyPath is created on the server first. The return value is
            // ignored, and only the upload response decides the result.
            ensureFolders(bodyPath);
            byte[] bData = null;
            ByteArrayOutputStream bos = null;

            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                // The whole file is copied into memory in 1 MiB chunks, because the ORS upload
                // call takes the body as a byte array.
                byte[] buffer = new byte[1024 * 1024];
                int bytesRead = 0;

                while ((bytesRead = fis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }

                /** Add checksum for Files in metaData */
                metaData.add(new KeyValueItem("checksum", ChecksumUtils.computeChecksum(localPath)));
                /** Add FileName in metaData */
                String finalfileName = System.currentTimeMillis() + "_" + file.getName();
                metaData.add(new KeyValueItem("filename", finalfileName));

                bData = bos.toByteArray();

                // fileName is the record name inside bodyPath. The version string is the current
                // time in millis.
                KvsListResponse putResponse = syncSession.getOrsManager().uploadFile(metaData, fileName, mobilyVersion, bodyPath, localPath, true, bData);

                if (putResponse == null) {
                    DataSyncLog.verbose(TAG, "ORSResponse is null");
                    isUploaded = false;
                } else {
                    DataSyncLog.verbose(TAG, "fileUpload[" + (putResponse == null ? "null" : putResponse.getResultCode()) + "]:" + bodyPath + "/" + fileName);
                    isUploaded = putResponse.getResultCode() == 0;
                }

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SyncException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }

        return isUploaded;
    }

    /**
     * Deletes the clip's server folder "/SCRAPBOOK01/<syncKey>". Result codes 0, 32002 and 32006
     * all count as flushed, and any other code or a SyncException gives false.
     */
    public boolean deleteFolder(String syncKey) {
        boolean isFlushed = false;
        try {
            KvsListResponse kvsListResponse = syncSession.getOrsManager().deleteRecord(getFolderPath(syncKey));
            if (kvsListResponse.getResultCode() == 0 || kvsListResponse.getResultCode() == 32002
                    || kvsListResponse.getResultCode() == 32006) {
                isFlushed = true;
            }
        } catch (SyncException sce) {
            sce.printStackTrace();
        }
        DataSyncLog.verbose(TAG, "deleteFolder[end:" + isFlushed + "]: " + getFolderPath(syncKey));
        return isFlushed;
    }

    /**
     * Returns true when no transfer is needed: when both paths are the same reference, or either
     * one is null. Otherwise it is true only when the local file exists and its checksum matches
     * the "checksum" metadata of the server record. Callers use true to skip an upload or
     * download.
     */
    private boolean compareFile(String serverPath, String localPath) {
        boolean isEquals = true;

        DataSyncLog.verbose(TAG, "compareFile[start]: " + serverPath + ", " + localPath);

        // != compares references, not string contents, so two equal but distinct strings still go
        // through the checksum check.
        if (serverPath != localPath && serverPath != null && localPath != null) {
            try {

                File localFile = new File(localPath);


                // A missing local file is reported as different without any server call.
                if (localFile == null || !localFile.exists()) {
                    return false;
                }

                KvsListResponse kvsListResponse = syncSession.getOrsManager().getRecord(serverPath, null);
                if (kvsListResponse == null || kvsListResponse.getResultCode() != 0) {
                    isEquals = false;
                } else {
                    KeyValueItem metaData = kvsListResponse.getMetadata();

                    if (metaData != null && "checksum".equals(metaData.getKey()) && ChecksumUtils.checksumMatches(localPath, metaData.getValue())) {
                        isEquals = true;
                    } else {
                        isEquals = false;
                    }
                }
            } catch (SyncException sce) {
                sce.printStackTrace();
                isEquals = false;
            }

            DataSyncLog.verbose(TAG, "compareFile[end:" + isEquals + "]: " + serverPath + ", " + localPath);
        }

        return isEquals;
    }

    /**
     * Creates each folder level of a slash-separated server path, parent first. For
     * "/SCRAPBOOK01/K" the split gives ["", "SCRAPBOOK01", "K"], so it calls createFolder("/",
     * "SCRAPBOOK01") and then createFolder("/SCRAPBOOK01/", "K"). A path with no "/" returns true
     * without any call.
     */
    public boolean ensureFolders(String path) {
        boolean isSuccess = true;
        if (path != null && path.contains("/")) {
            String[] dirs = path.split("/");
            for (int i = 0; i < dirs.length; i++) {
                if (!dirs[i].isEmpty()) {
                    StringBuilder parentFolder = new StringBuilder("/");
                    for (int j = 0; j < i; j++) {
                        if (!dirs[j].isEmpty()) {
                            parentFolder.append(dirs[j]).append("/");
                        }
                    }

                    // Once a level fails, isSuccess short-circuits the && so deeper levels are not
                    // attempted, and the method returns false.
                    if (isSuccess && createFolder(parentFolder.toString(),dirs[i])) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Creates folder name under serverPath on the server, tagged with a fixed SCRAPBOOK01 metadata
     * item. Result code 0 and code 31000 both count as success; a SyncException or any other code
     * gives false.
     */
    public boolean createFolder(String serverPath, String name) {
        boolean isSuccess = false;
        DataSyncLog.verbose(TAG, "createFolder in server: " + serverPath + "/" + name);
        OrsServiceManager orsManager = syncSession.getOrsManager();
        List<KeyValueItem> metaData = new ArrayList<KeyValueItem>();
        metaData.add(new KeyValueItem("SCRAPBOOK01", "SCRAPBOOK01"));

        // A null parent is treated as the root, and one leading slash is stripped from the name so
        // it is not doubled.
        if (serverPath == null) {
            serverPath = "/";
            if (name.startsWith("/")) {
                name = name.substring(1);
            }
        }

        String mobilyVersion = "" + System.currentTimeMillis();
        KvsListResponse ors = null;

        try {
            ors = orsManager.createFolder(metaData, serverPath, name, mobilyVersion);
        } catch (SyncException e) {
            e.printStackTrace();
            DataSyncLog.error(TAG, "Create Folder Exception received :- " + e.getMessage());
            return isSuccess;
        }

        if (ors.getResultCode() == 0) {
            isSuccess = true;
            DataSyncLog.verbose(TAG, "Folder created successfully ");
        } else if (ors.getResultCode() == 31000) {
            isSuccess = true;
            DataSyncLog.verbose(TAG, "Folder already exists ");
        } else {
            isSuccess = false;
            DataSyncLog.error(TAG, "Folder creation failed ");
        }

        return isSuccess;
    }

    /**
     * Inserts one meta row linked to clip id from a JSON entry in metaColumns form.
     * meta_extra_data arrives as Base64 text; it is stored as decoded bytes, and the original text
     * is passed to PinboardUtils.indexViewAction together with the clip id.
     */
    private void insertMeta(long id, JSONObject metaObj) throws JSONException {
        ContentValues values = metaConverter.toContentValues(metaObj);
        values.put("clipdata_id", id);

        if (metaObj.has("meta_extra_data")) {
            String base64 = metaObj.getString("meta_extra_data");
            // Flag 0 is Base64.DEFAULT. The column holds raw bytes, which parseRecord's converter
            // turns back into text on the way out.
            values.put("meta_extra_data", Base64.decode(base64, 0));
            PinboardUtils.indexViewAction(context, base64, String.valueOf(id));
        }

        context.getContentResolver().insert(metaUri, values);
    }

    /**
     * Links clip id to the tag with this value, reusing the first existing tag row with an equal
     * tag_value or inserting a new one. If the insert returns no URI, tagId stays -1 and no link
     * row is written.
     */
    private void insertTag(long id, String tagValue) {
        String[] selectionArgs = new String[] { tagValue };
        long tagId = -1;
        boolean foundTag = false;

        Cursor cursor = context.getContentResolver().query(tagUri, null, "tag_value= ?", selectionArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                foundTag = true;
                cursor.moveToFirst();
                tagId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!foundTag) {
            ContentValues cv = new ContentValues();
            cv.put("tag_value", tagValue);

            Uri tagUri2 = context.getContentResolver().insert(tagUri, cv);
            if (tagUri2 != null) {
                tagId = Integer.valueOf(tagUri2.getLastPathSegment());
            }
        }

        if (tagId != -1) {
            ContentValues values = new ContentValues();
            values.put("clipdata_id", id);
            values.put("tag_id", tagId);

            context.getContentResolver().insert(clipTagUri, values);
        }
    }

    /**
     * Reads the "filename" metadata of a server record, as set by uploadFile, and returns its last
     * path segment. It returns null on a non-zero result, a metadata key other than "filename", a
     * SyncException or a null path.
     */
    private String getFilename(String actualPath) {

        DataSyncLog.verbose(TAG, "getFilename[start]: " + actualPath);
        String returnFilename = null;

        if (actualPath != null) {
            try {
                KvsListResponse kvsListResponse = syncSession.getOrsManager().getRecord(actualPath, "filename");
                KeyValueItem metaData = null;

                if (kvsListResponse.getResultCode() == 0) {
                    metaData = kvsListResponse.getMetadata();

                    if (metaData != null && "filename".equals(metaData.getKey())) {
                        returnFilename = toFileName(metaData.getValue());
                    }

                }
            } catch (SyncException sce) {
                sce.printStackTrace();
            }

            DataSyncLog.verbose(TAG, "getFilename[end]: " + actualPath + ", " + returnFilename);
        }
        return returnFilename;
    }

    /**
     * Reduces a name to its last path segment. For example "a/b/c.png" gives "c.png", while "",
     * "." and ".." give null, so callers get either null or a plain file name.
     */
    private String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * True when the meta key starts with "file_path_" and the value is a non-empty path to an
     * existing file. parseRecord uploads only such entries.
     */
    private boolean hasLocalFile(String key, String value) {
        boolean result = false;

        if (key != null && value != null && key != null && key.startsWith("file_path_") && value != null && !value.isEmpty()) {
            File file = new File(value);
            if (file != null && file.exists()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Chooses the device path for a downloaded meta file. A local meta row that already has this
     * server_file_path reuses its meta_value. Otherwise a name comes from the server's filename
     * metadata or the current millis, gains an extension from the key when it has no dot, and is
     * made unique by FileUtils.
     */
    private String getMetaLocalFilePath(String actualPath, String key) {
        String filePath = null;
        if (actualPath != null && actualPath.length() > 0) {
            Cursor cursor = context.getContentResolver().query(
                    UrlParamUtils.appendTrueFlag(Uri.parse("content://com.samsung.android.SmartClip/meta"), "caller_is_syncadapter"), metaColumns,
                    "server_file_path = ?", new String[] { actualPath }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex("meta_value"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (filePath == null) {
            String fileName = getFilename(actualPath);
            if (fileName == null) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            // Only names without a dot get an extension. For example, key "file_path_mhtml" with
            // no server filename gives "<millis>.mht".
            if (!fileName.contains(".")) {
                fileName = fileName + getExtension(key);
            }
        // Directory choice: names ending in ".spd" go to baseDir; keys file_path_image,
        // file_path_video and file_path_audio go to scrapbookDir; everything else goes to baseDir.
        // The second argument is the name without its last extension.
        filePath = FileUtils.makeUniqueFilePath(fileName.endsWith(spdExtension) ? baseDir + fileName : (key != null && (key.equals("file_path_image") || key.equals("file_path_video") || key.equals("file_path_audio"))) ? (scrapbookDir + fileName) : (baseDir + fileName), fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);

        }

        DataSyncLog.verbose(TAG, "getLocalFilePath[" + actualPath + "] " + filePath);
        return filePath;
    }

    /**
     * Called with a meta key, not a MIME string. Only "file_path_mhtml" and "file_path_spd" map to
     * an extension; any other value, including null, gives "".
     */
    private String getExtension(String mimeType) {
        String ext = "";
        if(mimeType != null) {
            if (mimeType.equals("file_path_mhtml")) {
                ext = ".mht";
            }
            if (mimeType.equals("file_path_spd")) {
                ext = ".spd";
            }
        }
        return ext;
    }

    /**
     * Makes sure category row 1 exists and is not deleted, matching getLocalKey's mapping of
     * DEFAULT keys to 1. A missing row is inserted; a deleted one is restored and marked dirty
     * with the current time so it is synced again.
     */
    private void ensureDefaultCategory() {
        Uri uri = UrlParamUtils.appendTrueFlag(Uri.parse("content://com.samsung.android.SmartClip/category"),
                "caller_is_syncadapter");

        Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", "syncKey", "deleted" },
                "_id = '1'", null, null);

        try {
            if (cursor == null || cursor.getCount() <= 0) {
                ContentValues category = new ContentValues();

                category.put("_id", "1");
                category.put("name", "My scraps");
                category.put("priority", 0);
                category.put("template_type", 0);

                // Writes go through CategorySync.categoryUri, while the existence check above uses
                // a locally built URI with the sync adapter flag.
                context.getContentResolver().insert(CategorySync.categoryUri, category);
            } else {
                cursor.moveToFirst();
                int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                if(deleted == 1) {
                    ContentValues category = new ContentValues();
                    category.put("deleted", 0);
                    category.put("dirty", 1);
                    category.put("syncTime", System.currentTimeMillis());

                    context.getContentResolver().update(CategorySync.categoryUri, category, "_id = '1'", null);
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
}
