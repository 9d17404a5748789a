/*
 * Converts local clip records into JSON for cloud sync, and applies JSON from the server back to
 * the local content provider, moving attached images and meta files through a remote file service.
 * parse builds the outgoing JSON for one clip row. It swaps the local category id for the
 * category's sync key, uploads the crop image and any file-backed meta values under a per-clip
 * server folder, and nests the meta and tag rows as arrays. insert and update do the reverse: they
 * map the category key back to a local id, download files whose checksum differs, and rewrite the
 * clip's meta and tag rows. delete removes meta rows and crop image files before the base class
 * removes the clip rows, and categories must already carry sync keys or parse, insert and update
 * stop.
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

import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.service.LocationTagService;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;
import com.sec.android.sCloudSync.Builders.AbstractBuilder;
import com.sec.android.sCloudSync.Records.JSONParser;
import com.sec.android.sCloudSync.Records.ORSResponse;
import com.sec.android.sCloudSync.Records.RecordORSItem;
import com.sec.android.sCloudSync.ServiceManagers.ICloudServiceManager;
import com.sec.android.sCloudSync.ServiceManagers.ORSServiceManager;
import com.sec.android.sCloudSync.Tools.FileTool;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.SyncException;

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
 * Works on the clip table and its meta and clip-tag child tables, which are linked to a clip by
 * clipdata_id, plus a tag table of distinct tag values. Server files for a clip live under
 * /SCRAPBOOK01/<syncKey>.
 */
public class PinboardContentBuilder extends AbstractBuilder{
    private static final String TAG = "PinBoard";
    static final boolean IMPROVEINSERT = true;
    public static final Uri CONTENT_URI;
    public static final Uri META_URI;
    public static final Uri CLIP_TAG_URI;
    public static final Uri CLIP_TAGVALUE_URI;
    /**
     * The JSON keys under which the meta and tag arrays are nested in a clip object. parse writes
     * them and insert/update read them, so both sides must use the same names.
     */
    static final String META_JSONKEY = "metaObjs";
    static final String TAG_JSONKEY = "tagObjs";
    /**
     * Columns read from clip-tag link rows into each tag object. On the way back, insert and
     * update use only tag_value and resolve the id again locally, so a server tag_id is never
     * stored.
     */
    static final String[] TAG_COLUMNS = new String[]{"tag_id", "tag_value"};
    
    /**
     * The source of the file service manager used for every server folder, metadata, upload,
     * download and delete call.
     */
    private ICloudServiceManager mServiceManager;
    /**
     * The local folder for crop images that get a newly generated path. STORAGE_SPD_PATH points to
     * the same folder and receives .spd and drawing memo files.
     */
    private String STORAGE_PATH = FileUtils.getClipStoragePath(mContext);
    
    /**
     * The local folder for other downloaded meta files. downloadFile sends a media scan broadcast
     * for any path that contains this string.
     */
    private String STORAGE_METAFILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Scrapbook/";
    private String STORAGE_SPD_PATH = STORAGE_PATH;
    /**
     * A server filename ending in this extension puts the downloaded meta file in
     * STORAGE_SPD_PATH, whatever its meta key.
     */
    private String SPD_EXT = ".spd";
    
    static {
        // Each table URI is SMARTCLIP_URI plus a table segment, marked with the
        // caller_is_syncadapter parameter. The helper methods below build their category, clipdata
        // and meta URIs the same way.
        CONTENT_URI = UriTool.addCallerIsSyncAdapterParameter(Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI, "clipdata"), "caller_is_syncadapter");
        META_URI = UriTool.addCallerIsSyncAdapterParameter(Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI, "meta"), "caller_is_syncadapter");
        CLIP_TAG_URI = UriTool.addCallerIsSyncAdapterParameter(Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI, "cliptag"), "caller_is_syncadapter");
        CLIP_TAGVALUE_URI = UriTool.addCallerIsSyncAdapterParameter(Uri.withAppendedPath(PinboardSync.SMARTCLIP_URI, "tag"), "caller_is_syncadapter");
    }
    
    /**
     * Clip fields that cross the wire. mContentParser maps only these columns in both directions,
     * so a column left out here is neither sent nor applied. getLocalFilePath also uses it as its
     * projection.
     */
    static final String[] CONTENT_COLUMNS = new String[] {    
        "category_id",
        "type",
        "crop_time",
        "crop_image_path",
        "crop_image_width",
        "crop_image_height",
        "crop_shape",
        "focus_rect",
        "original_contents"
    };
    /**
     * Includes _id so that parse can write server_file_path back to the exact meta row after an
     * upload. The parser itself is bound to META_COLUMNS, so local row ids never reach the JSON.
     */
    static final String META_COLUMNS_ID[] = {
        "_id",
        "meta_key", 
        "meta_value", 
        "meta_extra_data",
        "server_file_path"
    };
    static final String META_COLUMNS[] = {
        "meta_key", 
        "meta_value", 
        "meta_extra_data",
        "server_file_path"
    };
    
    /**
     * Each parser is bound to its column list in the constructor. parse, update and insert set the
     * content list again before each use.
     */
    JSONParser mContentParser = new JSONParser();
    JSONParser mMetaParser = new JSONParser();
    JSONParser mTagParser = new JSONParser();
    
    public PinboardContentBuilder(ContentProviderClient provider, Account account, Context context, ICloudServiceManager serviceManager) {
        super(provider, account, context);
        this.mServiceManager = serviceManager;
        this.mContentParser.setColumsList(CONTENT_COLUMNS);
        this.mMetaParser.setColumsList(META_COLUMNS);
        this.mTagParser.setColumsList(TAG_COLUMNS);
    }
    
    @Override
    public boolean doApplyBatch() {
        return false;
    }
    
    /**
     * Builds the JSON sent for clip row c, whose local id is id. It returns null when the crop
     * upload fails or a JSONException occurs, and the JSON string otherwise. An unmapped category
     * throws IllegalStateException, which this catch does not handle, so it reaches the caller.
     */
    @Override
    @SuppressWarnings("resource")
    public String parse(Cursor c, long id, String syncKey) {
        String result = null;
        this.mContentParser.setColumsList(CONTENT_COLUMNS);

        Log.d(TAG, "builder parse: " + syncKey + "[" + id + "]");

        try {
            // toJSON runs twice: once for the log line and once for the object that is changed and
            // returned.
            Log.d("PinBoard", mContentParser.toJSON(c).toString());
            JSONObject obj =mContentParser.toJSON(c);

            if (obj.has("category_id") == true) {
                int categoryId = obj.getInt("category_id");
                // The local category id is replaced by that category row's syncKey. For example,
                // category 3 whose row has syncKey S is sent as S. A null key means the category
                // has no sync key yet.
                String serverCategoryId = getServerKey(categoryId);
                if (serverCategoryId != null) {
                    obj.put("category_id", serverCategoryId);
                } else {
                    // category should be sync, first.
                    throw new IllegalStateException();
                }
            }
            /**
             * for file
             */
            if (obj.has("crop_image_path") == true) {
                // The one-argument createFolder returns true at once for a name with no slash.
                // uploadFile creates the per-clip folder level by level.
                boolean isExsitFolder = createFolder("SCRAPBOOK01");
                if(!isExsitFolder) {
                    Log.e(TAG, "cannot make a folder on server");
                    return null;
                }
                
                // For syncKey K1 the folder is /SCRAPBOOK01/K1 and the crop file is
                // /SCRAPBOOK01/K1/K1, so each clip's image keeps one fixed server name.
                String serverFolderPath = getServerFolderPath(syncKey);
                String serverFileName = syncKey;
                String serverFilePath = getServerFolderPath(syncKey) + "/" + syncKey;
                String localFilePath = obj.getString("crop_image_path");
                
                // compareFile is true when the local file's checksum matches the server metadata,
                // or when either path is null. The upload runs only otherwise. A missing local
                // file makes both compareFile and uploadFile return false, so parse returns null.
                boolean isValid = compareFile(serverFilePath, localFilePath);
                if(isValid == false) {
                    boolean upload = uploadFile(serverFolderPath, serverFileName, localFilePath);
                    if(upload == false) {
                        Log.e(TAG, "cannot upload a file to server: " + localFilePath);
                        return null;
                    }
                }
                
                // The JSON carries the server path instead of the device path. insert and update
                // turn it back into a local path.
                obj.put("crop_image_path", serverFilePath);
            }
            
            // meta
            Cursor metaCursor = null;
            try {
                metaCursor = this.mContext.getContentResolver().query(META_URI, META_COLUMNS_ID, "clipdata_id = '" + id + "'", null, null);
                if (metaCursor != null) {
                    if (metaCursor.getCount() > 0) {
                        JSONArray metaObjs = null;
                        metaObjs = new JSONArray();
                        // Rewinds to before the first row so the loop reads every meta row from
                        // the start.
                        metaCursor.moveToPosition(-1);
                        while (metaCursor.moveToNext()) {
                            JSONObject metaObj = mMetaParser.toJSON(metaCursor);
                            String metaKey = null;
                            String metaValue = null;
                            if (metaObj.has("meta_key")) {
                                metaKey = metaObj.getString("meta_key");
                            }
                            if (metaObj.has("meta_value")) {
                                metaValue = metaObj.getString("meta_value");
                            }
                            
                            // Only keys starting with file_path_ whose value names an existing
                            // local file are uploaded. Other meta values are sent as plain text.
                            if(hasMetaFile(metaKey, metaValue)) {
                                String serverFolder = getServerFolderPath(syncKey);
                                // Appending the millisecond clock gives every upload a new server
                                // name, for example K1 followed by the current time. The existing
                                // metaObj fields are kept when the upload fails.
                                String serverFilename = syncKey + System.currentTimeMillis();
                                boolean upload = uploadFile(serverFolder, serverFilename, metaValue);
                                if(upload == true) {
                                    metaObj.put("server_file_path", serverFolder + "/" + serverFilename);
                                    
                                    // The server path is stored on the local meta row as well as
                                    // in the JSON, so getLocalMetaFilePath can later match a
                                    // server path to this row's meta_value.
                                    int metaId = metaCursor.getInt(metaCursor.getColumnIndex("_id"));
                                    ContentValues cv = new ContentValues();
                                    cv.put("server_file_path", serverFolder + "/" + serverFilename);
                                    this.mContext.getContentResolver().update(META_URI, cv, "_id = '" + metaId +"'", null);
                                }
                            }
                            
                            
                            metaObjs.put(metaObj);
                        }
                        
                        if(metaObjs != null && metaObjs.length() > 0) {
                            Log.d(TAG, "metaObjs: " + metaObjs.toString());
                            obj.put(META_JSONKEY, metaObjs);
                        }
                    }
                }
            } finally {
                if (metaCursor != null)
                    metaCursor.close();
            }
            
            // tag
            Cursor tagCursor = null;
            try {
                tagCursor = this.mContext.getContentResolver().query(CLIP_TAG_URI, TAG_COLUMNS, "clipdata_id = '" + id + "'", null, null);
                if (tagCursor != null) {
                    if (tagCursor.getCount() > 0) {
                        JSONArray tagObjs = null;
                        // After the inner loop the cursor sits past the last row, so this outer
                        // body runs once. The array holds each tag row once.
                        while(tagCursor.moveToNext()){
                            tagObjs = new JSONArray();
                            tagCursor.moveToPosition(-1);
                            while (tagCursor.moveToNext()) {
                                // Each element holds tag_id and tag_value from the link query.
                                tagObjs.put(this.mTagParser.toJSON(tagCursor));
                            }
                            
                            if(tagObjs != null && tagObjs.length() > 0) {
                                Log.d(TAG, "tagObjs: " + tagObjs.toString());
                                obj.put(TAG_JSONKEY, tagObjs);
                            }
                        }
                    }
                }
            } finally {
                if(tagCursor != null) {
                    tagCursor.close();
                }
            }

            Log.d(TAG, obj.toString());
            // result is set only after both child queries succeed, so any JSONException above
            // leaves it null.
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return result;
    }
    
    /**
     * Applies server JSON to the local clip with the same syncKey. It resolves the category, syncs
     * the crop file, downloads meta files, deletes local memo/spd files that are no longer
     * referenced, replaces all meta and tag rows, and finally updates the clip row. It returns
     * false on an unmapped category, a failed crop download, a JSONException, or when no clip row
     * matches.
     */
    @Override
    public boolean update(String json, long time, long id, String syncKey) {
        Log.d(TAG, "builder update: " + syncKey + "[" + id + "] " + time + " " + json);
        try {
            // obj is kept for the nested meta and tag arrays. cv is built from the same string but
            // holds only CONTENT_COLUMNS.
            JSONObject obj = new JSONObject(json);
            this.mContentParser.setColumsList(CONTENT_COLUMNS);
            ContentValues cv = this.mContentParser.fromJSONString(json);
            if (cv.containsKey("category_id")) {
                String serverCategoryId = (String)cv.getAsString("category_id");
                // -1 means the server key matched no local category, and the update stops before
                // touching any file or row.
                int localCategoryId = getLocalKey(serverCategoryId);
                if (localCategoryId != -1) {
                    cv.put("category_id", localCategoryId);
                } else {
                    return false;
                }
            }
            
            if (cv.containsKey("crop_image_path")) {
                String cropImagePath = (String)cv.getAsString("crop_image_path");
                String serverFilePath = cropImagePath;
                // The clip's current crop path is reused so the image is overwritten in place. A
                // clip with none gets a new timestamped .png path.
                String localFilePath = getLocalFilePath(syncKey);
                
                // The download is skipped when the local file already matches the server checksum.
                // A failed download aborts the whole update before any meta or tag change.
                if(compareFile(serverFilePath, localFilePath) == false) {
                    File f = downloadFile(serverFilePath, localFilePath);
                    if(f == null) {
                        Log.e(TAG, "The file can not be syncronized: " + localFilePath);
                        return false;
                    }
                }
                
                cv.put("crop_image_path", localFilePath);
            }
            
            ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
            
            if (obj.has(META_JSONKEY) == true) {
                JSONArray metaObjs = (JSONArray) obj.get(META_JSONKEY);
                for (int i = 0; i < metaObjs.length(); i++) {
                    JSONObject metaObj = (JSONObject) metaObjs.getJSONObject(i);
                    String metaKey = null;
                    String metaValue = null;
                    String metaServerPath = null;
                    
                    if (metaObj.has("meta_key")) {
                        metaKey = metaObj.getString("meta_key");
                    }
                    
                    // The server key file_path_ann_image is stored locally as
                    // file_path_drawing_memo. The local variable changes too, so
                    // getLocalMetaFilePath places the file in STORAGE_SPD_PATH.
                    if(metaKey != null && "file_path_ann_image".equals(metaKey)) {
                        metaKey = "file_path_drawing_memo";
                        metaObj.put("meta_key", "file_path_drawing_memo");
                    }
                    
                    if (metaObj.has("meta_value")) {
                        metaValue = metaObj.getString("meta_value");
                    }
                    if (metaObj.has("server_file_path")) {
                        metaServerPath = metaObj.getString("server_file_path");
                    }
                    // Only entries with a non-empty server_file_path cause a download. The rest
                    // are stored as they arrived.
                    if (metaServerPath != null && metaServerPath.isEmpty() == false) {
                        String localFilePath = metaValue;
                        // The incoming meta_value is kept as the target path only if it resolves
                        // inside STORAGE_SPD_PATH or STORAGE_METAFILE_PATH. Otherwise the path
                        // comes from an existing meta row or from the server filename. For
                        // example, a value pointing into another folder is replaced.
                        if(localFilePath == null || localFilePath.length() == 0
                                || isInStorageFolder(localFilePath) == false) {
                            localFilePath = getLocalMetaFilePath(metaServerPath, metaKey);
                        }
                        File f = downloadFile(metaServerPath, localFilePath);
                        // When the download fails, meta_value stays as the server sent it and the
                        // entry is still kept.
                        if(f != null && f.exists() == true) {
                            metaObj.put("meta_value", localFilePath);
                        }
                    }
                    tempList.add(metaObj);
                }
            }
            
            // delete local drawing memo and spd files that the updated meta data no longer refers to.
            HashSet<String> deletedFiles = new HashSet<String>();
            // Reads the current meta rows before they are deleted below. The file paths of drawing
            // memo and spd entries become deletion candidates.
            Cursor cursor = mContext.getContentResolver().query(META_URI, new String[] {"meta_key", "meta_value"}, "clipdata_id = '" + id + "'", null, null);
            try {
                while(cursor.moveToNext()) {
                    String metakey = cursor.getString(cursor.getColumnIndex("meta_key"));
                    String metavalue = cursor.getString(cursor.getColumnIndex("meta_value"));
                    
                    if(metakey == null || metavalue == null) {
                        continue;
                    }
                    if(metakey.equals("file_path_drawing_memo") || metakey.equals("file_path_spd")) {
                        deletedFiles.add(metavalue);
                    }
                }
                // Any candidate path still referenced by an incoming drawing memo or spd entry is
                // removed from the set. For example, old memo files a.spd and b.spd with only
                // a.spd still present means only b.spd is deleted.
                if(deletedFiles != null && deletedFiles.size() > 0
                        && tempList != null && tempList.size() > 0) {
                    for(JSONObject metaObj : tempList) {
                        if(metaObj.has("meta_key") && metaObj.has("meta_value")) {
                            String metaKeyUpdated = metaObj.getString("meta_key");
                            String metaValueUpdated = metaObj.getString("meta_value");
                            if(metaKeyUpdated == null || metaValueUpdated == null) {
                                continue;
                            }
                            if(metaKeyUpdated.equals("file_path_drawing_memo") || metaKeyUpdated.equals("file_path_spd")) {
                                if(deletedFiles.contains(metaValueUpdated)) {
                                    deletedFiles.remove(metaValueUpdated);
                                }
                            }
                        }
                    }
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            // Each candidate file is deleted on its own. Errors are logged and ignored, so one
            // failure does not stop the update.
            for(String deletedFile : deletedFiles) {
                if(deletedFile != null) {
                    try {
                        File delFile = new File(deletedFile);
                        delFile.delete();
                    } catch(Exception e) {
                        Log.e(TAG, "Error occur while delete file. But, discard! " + e);
                    }
                }
            }
            
            // Meta rows are replaced wholesale: all rows of this clip are deleted, then tempList
            // is inserted in its original order.
            mContext.getContentResolver().delete(META_URI, "clipdata_id = '" + id + "'", null);
            for (JSONObject metaObj : tempList) {
                insertMeta(id, metaObj);
            }
            
            // tag
            mContext.getContentResolver().delete(CLIP_TAG_URI, "clipdata_id = '" + id + "'", null);
            // The tag links were cleared just above. Each tag_value is linked again through
            // insertTag, which reuses an existing tag row with the same value.
            if (obj.has(TAG_JSONKEY) == true) {
                JSONArray tagObjs = (JSONArray) obj.get(TAG_JSONKEY);
                for (int i = 0; i < tagObjs.length(); i++) {
                    JSONObject tagObj = (JSONObject) tagObjs.getJSONObject(i);
                    insertTag(id, tagObj.getString("tag_value"));
                }
            }
            
            // Marks the clip as clean and not deleted, with the server time. The row is matched by
            // syncKey rather than by the id argument.
            cv.put("syncKey", syncKey);
            cv.put("syncTime", time);
            cv.put("dirty", 0);
            cv.put("deleted", 0);
            // c is the number of updated rows. Zero means no local clip has this syncKey, and that
            // is reported as a failure even though the meta and tag rows were already rewritten.
            int c = mContext.getContentResolver().update(CONTENT_URI, cv, "syncKey = ?", new String[] {String.valueOf(syncKey)});
            if (c > 0) {
                return true;
            }

            Log.e(TAG, "updateLocals fail to update: " + syncKey);
            return false;
        } catch (JSONException e) {
            Log.e(TAG, "updateLocals fail to update: " + syncKey);
            e.printStackTrace();
        } 
        return false;
    }
    
    /**
     * Creates a local clip from server JSON. Files are downloaded and the meta and tag lists are
     * collected first. The clip row is inserted next, and the child rows are then written using
     * the new row id from the returned URI. It returns false on an unmapped category, a failed
     * crop download, a failed insert or a JSONException.
     */
    @Override
    public boolean insert(String json, String syncKey, long time) {
        Uri ret = null;
        Log.d(TAG, "builder insert: " + syncKey + " " + time + " " + json);
        
        ArrayList<JSONObject> metadatas = new ArrayList<JSONObject>();
        ArrayList<String> tagdatas = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(json);
            
            this.mContentParser.setColumsList(CONTENT_COLUMNS);
            ContentValues cv = this.mContentParser.fromJSON(obj);
            if (cv.containsKey("category_id")) {
                String serverCategoryId = (String)cv.getAsString("category_id");
                int localCategoryId = getLocalKey(serverCategoryId);
                if (localCategoryId != -1) {
                    cv.put("category_id", localCategoryId);
                } else {
                    Log.e(TAG, "The cateogory is not syncronized: " + serverCategoryId);
                    return false;
                }
            }
            if (cv.containsKey("crop_image_path")) {
                String cropImagePath = (String)cv.getAsString("crop_image_path");
                String serverFilePath = cropImagePath;
                // For a syncKey that has no local row yet, this yields a new path such as
                // STORAGE_PATH followed by the current milliseconds and .png.
                String localFilePath = getLocalFilePath(syncKey);
                
                if(compareFile(serverFilePath, localFilePath) == false) {
                    File f = downloadFile(serverFilePath, localFilePath);
                    if(f == null) {
                        Log.e(TAG, "The file can not be syncronized: " + serverFilePath);
                        return false;
                    }
                }
                
                cv.put("crop_image_path", localFilePath);
            }
            
            // dirty is cleared, but deleted is not set here, unlike in update.
            cv.put("syncKey", syncKey);
            cv.put("syncTime", time);
            cv.put("dirty", 0);
            
            if (cv != null) {
                Log.d(TAG, "builder insert: " + ret);

                if (obj.has(META_JSONKEY) == true) {
                    JSONArray metaObjs = (JSONArray)obj.get(META_JSONKEY);
                    for (int i = 0; i < metaObjs.length(); i++) {
                        JSONObject metaObj = (JSONObject)metaObjs.getJSONObject(i);
                        String metaKey = null;
                        String metaValue = null;
                        String metaServerPath = null;
                        if (metaObj.has("meta_key")) {
                            metaKey = metaObj.getString("meta_key");
                            if(metaKey != null && "file_path_ann_image".equals(metaKey)) {
                                metaKey = "file_path_drawing_memo";
                                metaObj.put("meta_key", "file_path_drawing_memo");
                            }
                        }
                        if (metaObj.has("meta_value")) {
                            metaValue = metaObj.getString("meta_value");
                        }
                        if (metaObj.has("server_file_path")) {
                            metaServerPath = metaObj.getString("server_file_path");
                        }
                        if (metaServerPath != null && metaServerPath.isEmpty() == false) {
                            // Unlike update, the incoming meta_value is never reused as the target
                            // path. The path always comes from an existing meta row or from the
                            // server filename.
                            String localFilePath = getLocalMetaFilePath(metaServerPath, metaKey);

                            File f = downloadFile(metaServerPath, localFilePath);
                            if(f != null && f.exists() == true) {
                                metaObj.put("meta_value", localFilePath);
                            }
                        }
                        metadatas.add(metaObj);
                    }
                }

                if (obj.has(TAG_JSONKEY) == true) {
                    JSONArray tagObjs = (JSONArray)obj.get(TAG_JSONKEY);
                    for (int i = 0; i < tagObjs.length(); i++) {
                        JSONObject tagObj = (JSONObject)tagObjs.getJSONObject(i);
                        tagdatas.add(tagObj.getString("tag_value"));
                    }
                }

                // The clip row goes in only after every file step has passed, so a failed crop
                // download leaves no row behind.
                ret = mContext.getContentResolver().insert(CONTENT_URI, cv);
                if (ret == null) {
                    return false;
                }
                // The new row id is the last URI segment; for example, .../clipdata/57 gives 57.
                // It becomes the clipdata_id of the child rows.
                int rowId = Integer.valueOf(ret.getLastPathSegment());
                // Clears any meta or tag rows already tied to this id, so the lists collected
                // above are the only children.
                mContext.getContentResolver().delete(META_URI, "clipdata_id = '" + rowId + "'", null);
                for (JSONObject metaObj: metadatas) {
                    insertMeta(rowId, metaObj);
                }
                // tag
                mContext.getContentResolver().delete(CLIP_TAG_URI, "clipdata_id = '" + rowId + "'", null);
                for (String tag: tagdatas) {
                    insertTag(rowId, tag);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        
        Log.e(TAG, "builder insert: fail");
        return false;
    }
    
    /**
     * Reads _id and crop_image_path of every row matching where before the base delete removes
     * them. It then deletes each clip's meta rows and crop files. A null crop path makes new File
     * throw, and the catch logs and skips it.
     */
    @Override
    public void delete(Uri uri, long id, String where, String syncKey)  throws RemoteException {
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "_id", "crop_image_path" }, where, null, null);
        HashSet<Integer> deleteMetas = new HashSet<Integer>();
        ArrayList<String> deleteFiles = new ArrayList<String>();
        try {
            if(cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    deleteMetas.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    deleteFiles.add(cursor.getString(cursor.getColumnIndex("crop_image_path")));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        if(deleteMetas != null && deleteMetas.size() > 0) {
            for(Integer clipId : deleteMetas) {
                MetaManager.delete(mContext, "clipdata_id = " + clipId, null);
            }
        }
        
        if(deleteFiles != null && deleteFiles.size() > 0) {
            for(String filepath : deleteFiles) {
                try {
                    File f = new File(filepath);
                    f.delete();
                } catch(Exception e) {
                    Log.e(TAG, "Error occur while delete file. But, discard! " + e);
                }
            }
        }
        
        super.delete(uri, id, where, syncKey);
    }
    
    /**
     * Looks up the category row by local _id and returns its syncKey. It returns null when no row
     * exists or the row has no key yet, and parse then throws.
     */
    @SuppressWarnings("resource")
    String getServerKey(int localKey) {
        String serverKey = null;
        Uri uri = UriTool.addCallerIsSyncAdapterParameter(
                Uri.parse("content://com.samsung.android.SmartClip/category"),
                "caller_is_syncadapter"
                );
        Cursor c = mContext.getContentResolver().query(uri, null, "_id = '" + localKey + "'", null, null);
        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    serverKey = c.getString(c.getColumnIndex("syncKey"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Log.d(TAG, "getServerKey: " + localKey + " -> " + serverKey);
        return serverKey;
    }
    
    /**
     * Maps a server key back to a local _id, with -1 for not found. A key containing CATEGORY and
     * DEFAULT maps to 1 without a query. Other CATEGORY keys are looked up in the category table,
     * and CONTENT keys in the clipdata table. CATEGORY is tested first, so a key containing both
     * words counts as a category.
     */
    @SuppressWarnings("resource")
    int getLocalKey(String serverKey) {
        int localKey = -1;
        if(serverKey == null) {
            return localKey;
        }
        if (serverKey.contains("CATEGORY")) {
            if(serverKey.contains("DEFAULT")) {
                localKey = 1;
            } else {
                Uri uri = UriTool.addCallerIsSyncAdapterParameter(
                        Uri.parse("content://com.samsung.android.SmartClip/category"),
                        "caller_is_syncadapter"
                        );
                Cursor c = mContext.getContentResolver().query(uri, new String[] { "_id", "syncKey" }, "syncKey = ?", new String[] { serverKey }, null);
                try {
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            localKey = c.getInt(c.getColumnIndex("_id"));
                        }
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } else if (serverKey.contains("CONTENT")) {
            Uri uri = UriTool.addCallerIsSyncAdapterParameter(
                    Uri.parse("content://com.samsung.android.SmartClip/clipdata"),
                    "caller_is_syncadapter"
                    );
            Cursor c = mContext.getContentResolver().query(uri, new String[] { "_id", "syncKey" }, "syncKey = ?", new String[] { serverKey }, null);
            try {
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        localKey = c.getInt(c.getColumnIndex("_id"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        
        Log.d(TAG, "getLocalKey: " + serverKey + " -> " + localKey);
        
        return localKey;
    }

    
    /**
     * For key K1 this gives /SCRAPBOOK01/K1. parse, uploadFile and deleteFolder all rely on this
     * layout.
     */
    private String getServerFolderPath(String key) {
        String serverPath = "/SCRAPBOOK01/" + key;
        return serverPath;
    }
    
    /**
     * Returns the crop_image_path of the clip whose syncKey is key. A null or empty key, a missing
     * row or a null path yields a new timestamped .png path under STORAGE_PATH.
     */
    @SuppressWarnings("resource")
    private String getLocalFilePath(String key) {
        String localFilePath = null;
        if(key != null && key.length() > 0) {
            Uri uri = UriTool.addCallerIsSyncAdapterParameter(
                    Uri.parse("content://com.samsung.android.SmartClip/clipdata"),
                    "caller_is_syncadapter"
                    );
            
            Cursor c = mContext.getContentResolver().query(uri, CONTENT_COLUMNS, "syncKey = ?", new String[] { key }, null);
            try {
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        localFilePath = c.getString(c.getColumnIndex("crop_image_path"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        
        if(localFilePath == null) {
            // No separator is added between STORAGE_PATH and the name, so the file lands inside
            // that folder only when STORAGE_PATH ends with one.
            localFilePath = STORAGE_PATH + System.currentTimeMillis() + ".png";
        }
        
        Log.d(TAG, "getLocalFilePath[" + key + "] " + localFilePath);
        return localFilePath;
    }
    
    /**
     * Fetches the server metadata, downloads the file to localFilePath, and accepts the result
     * only if the metadata item is a checksum that matches the downloaded file. It returns the
     * File only in that case, and null otherwise, even when bytes were written. A SyncException or
     * IOException counts as a failure.
     */
    private File downloadFile(String serverFilePath, String localFilePath) {
        File f = null;
        boolean isValid = false;
        try {
            ORSServiceManager orsServer = this.mServiceManager.getFileServiceManager();
            ORSResponse fileDownResponse = null;
            
            ORSResponse meta = orsServer.getMetadata(serverFilePath, null);
            if(meta.getResponseCode() == 0) {
                RecordORSItem recordORSItem = meta.getORSResponse();
                
                Log.d(TAG, "getFile: " + recordORSItem);
                
                fileDownResponse = orsServer.downloadFile(serverFilePath, localFilePath, false);
                if(fileDownResponse.getResponseCode() == 0) {
                    if(recordORSItem != null && "checksum".equals(recordORSItem.getKEY())) {
                        String checkSum = recordORSItem.getValue();
                        if(FileTool.isSameFile(localFilePath, checkSum)) {
                            isValid = true;
                        }
                        Log.d(TAG, "getFile:[" + FileTool.isSameFile(localFilePath, checkSum) + "]" + localFilePath);
                    }
                }
            }
        } catch (SyncException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        Log.d(TAG, "downloadFile[" + isValid + "]: " + serverFilePath + ", " + localFilePath);
        
        if(isValid == true) {
            f = new File(localFilePath);
            // This is a substring test, not a prefix test, so any path containing the meta folder
            // string triggers the media scan broadcast.
            if(localFilePath != null && localFilePath.contains(STORAGE_METAFILE_PATH)) {
                if(f != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f));
                    mContext.sendBroadcast(intent);
                }
            }
        } else {
            Log.e(TAG, "cannot download a file: " + localFilePath);
        }
        
        return f;
    }
    
    /**
     * Uploads localFilePath as fileName into serverFilePath. It rejects missing files and files of
     * 15728640 bytes or more, and reads the whole file into memory in 1048576-byte chunks. It
     * sends checksum and filename records with the bytes, and is true only when the response code
     * is 0.
     */
    private boolean uploadFile(String serverFilePath, String fileName, String localFilePath) {
        
        boolean result = false;
        List<RecordORSItem> recordORSList = new ArrayList<RecordORSItem>();
        String timeStamp = ""+System.currentTimeMillis();
        
        File f = new File(localFilePath);
        if(f == null || f.exists() == false) {
            return false;
        }
        
        // files of 15 MB or more are not uploaded
        if(f.length() >= 15728640L) {
            return false;
        }
            
        // Creates every level of the target path first; for example, /SCRAPBOOK01/K1 creates
        // SCRAPBOOK01 under / and then K1 under /SCRAPBOOK01/. The result is not checked, so a
        // failure shows up in the upload response.
        createFolder(serverFilePath);
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream (f);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int mMaxSize = 1048576;
            byte[] mData = new byte[mMaxSize];
            int nRead = -1;
            while((nRead = fis.read(mData, 0, mData.length)) != -1) {
                buffer.write(mData, 0, nRead);
            }
            
            boolean isFileBody = true;
            
            // upload a file
            recordORSList.add(new RecordORSItem("checksum", FileTool.getMessageDigest(localFilePath)));
            
            // The filename record is the upload time plus the local name, for example
            // <millis>_memo.spd. getFilename reads it back, and getLocalMetaFilePath uses its last
            // path part as the local file name, so the .spd ending survives.
            String originalFilename = System.currentTimeMillis() + "_" + f.getName();
            recordORSList.add(new RecordORSItem("filename", originalFilename));
            ORSResponse fileUploadResponse = this.mServiceManager.getFileServiceManager().uploadFile(recordORSList, fileName, timeStamp, serverFilePath, localFilePath, 
                    isFileBody, 
                    buffer.toByteArray()
                    );
            Log.d(TAG, "fileUpload[" + fileUploadResponse.getResponseCode() + "]:" + serverFilePath + "/" + fileName);
            if (fileUploadResponse.getResponseCode() == 0) {
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SyncException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Deletes the server folder /SCRAPBOOK01/<serverKey>. Response codes 0, 32002 and 32006 all
     * count as success, and a SyncException gives false.
     */
    public boolean deleteFolder(String serverKey) {
        boolean result = false;
        try {
            ORSServiceManager orsServer = this.mServiceManager.getFileServiceManager();
            ORSResponse fileDeleteResponse = null;
            fileDeleteResponse = orsServer.deleteFile(getServerFolderPath(serverKey));
            if (fileDeleteResponse.getResponseCode() == 0
                || fileDeleteResponse.getResponseCode() == 32002
                || fileDeleteResponse.getResponseCode() == 32006) {
                result = true;
            } else { 
                result = false;
            }
        } catch (SyncException e) {
            e.printStackTrace();
        } 
        
        Log.d(TAG, "deleteFolder[end:" + result +"]: " + getServerFolderPath(serverKey));
        return result;
    }
    
    /**
     * Returns true when no transfer is needed. That is the case when both paths are the same
     * reference, when either is null, or when the local file's checksum matches the server's
     * checksum metadata. It returns false when the local file is missing, the metadata call fails,
     * or the metadata item is not a checksum.
     */
    private boolean compareFile(String serverFilePath, String localFilePath) {
        boolean result = false;
        
        Log.d(TAG, "compareFile[start]: " + serverFilePath + ", " + localFilePath);
        // This compares references, so two equal but distinct strings fall through to the checksum
        // test.
        if(serverFilePath == localFilePath)
            return true;
        
        if(serverFilePath == null || localFilePath == null)
            return true;
        
        try {
            File f = new File(localFilePath);
            if(f == null || f.exists() == false) {
                return false;
            }
            
            ORSResponse meta = this.mServiceManager.getFileServiceManager().getMetadata(serverFilePath, null);
            if(meta != null && meta.getResponseCode() == 0) {
                RecordORSItem recordORSItem = meta.getORSResponse();
                
                if("checksum".equals(recordORSItem.getKEY())) {
                    String checkSum = recordORSItem.getValue();
                    result = FileTool.isSameFile(localFilePath, checkSum);
                }
            }
            
        } catch (SyncException e) {
            e.printStackTrace();
        } 
        
        Log.d(TAG, "compareFile[end:" + result +"]: " + serverFilePath + ", " + localFilePath);
        return result;
    }

    /**
     * Creates each non-empty segment of a slash path under the path built from the segments before
     * it. For "/A/B" the split gives "", "A" and "B", so it creates A under "/" and then B under
     * "/A/". A name with no slash returns true without any server call. Once a level fails, result
     * stays false and the short-circuit skips the later levels.
     */
    public boolean createFolder(String folderName) {
        boolean result = true;
        if (folderName == null || folderName.contains("/") == false) {
            return result;
        }
        
        String[] folders = folderName.split("/");
        
        for (int i = 0; i < folders.length; i++) {
            if (folders[i].isEmpty() == false) {
                StringBuilder sb = new StringBuilder();
                sb.append("/");
                for (int j = 0; j < i; j++) {
                    if (folders[j].isEmpty() == false) {
                        sb.append(folders[j]);
                        sb.append("/");
                    }
                }
                if (result == true && createFolder(sb.toString(), folders[i])) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Sends one create request with a SCRAPBOOK01 record. Response codes 0 and 31000 return true.
     * Any other code or a SyncException returns false. A null base becomes "/" and a leading slash
     * is stripped from the name.
     */
    public boolean createFolder(String baseFolder, String folderName) {
        Log.d(TAG, "createFolder in server: " + baseFolder + "/" + folderName);
        ORSServiceManager orsServiceManager  =  this.mServiceManager.getFileServiceManager();
        List<RecordORSItem> recordORSList = new ArrayList<RecordORSItem>();
        recordORSList.add(new RecordORSItem("SCRAPBOOK01", "SCRAPBOOK01"));
        String timeStamp = ""+System.currentTimeMillis();
        ORSResponse response;
        if (baseFolder == null) {
            baseFolder = "/";
            if (folderName.startsWith("/")) {
                folderName = folderName.substring(1);
            }
        }
        try {
            response = orsServiceManager.createFolder(recordORSList,baseFolder, folderName, timeStamp);
        } catch (SyncException e) {
            e.printStackTrace();
            Log.e(TAG, "Create Folder Exception received :- "+e.getMessage());
            return false;
        }
        if(response.getResponseCode()==0){
            Log.d(TAG, "Folder created successfully ");
        }else if(response.getResponseCode()==31000){
              Log.d(TAG, "Folder already exists ");
        }
        else {
              Log.e(TAG, "Folder creation failed ");
              return false;
        }
        return true;
      }
    
    /**
     * Inserts one meta row for clipId from the JSON object. meta_extra_data is Base64-decoded into
     * bytes, replacing the string the parser copied. A row whose key is location also starts
     * LocationTagService with the action relocating.
     */
    private void insertMeta(long clipId, JSONObject jsonObject) throws JSONException {
        ContentValues cv = mMetaParser.fromJSON(jsonObject);
        cv.put("clipdata_id", clipId);
        if(jsonObject.has("meta_extra_data")) {
            cv.put("meta_extra_data", Base64.decode(jsonObject.getString("meta_extra_data"), Base64.DEFAULT));
        }
        mContext.getContentResolver().insert(META_URI, cv);

        if (jsonObject.has("meta_key") && "location".equals(jsonObject.getString("meta_key")) == true) {
            Log.d(TAG, "start Location Tag Service");
            Intent request = new Intent(mContext, LocationTagService.class);
            request.setAction("relocating");
            mContext.startService(request);
        }
    }
    
    /**
     * Links clipId to the tag row holding value. It reuses an existing tag row or inserts a new
     * one, so equal values share one tag id. If the lookup finds nothing and the insert returns
     * null, tagId stays -1 and no link is written.
     */
    @SuppressWarnings("resource")
    private void insertTag(long clipId, String value) {
          long tagId = -1;
          String selection = "tag_value" + "= ?";
          String[] selectionArgs = new String[]{value};
          Cursor c = mContext.getContentResolver().query(CLIP_TAGVALUE_URI, null, selection, selectionArgs, null);
          try {
              if (c != null) {
                  if (c.getCount() > 0) {
                      c.moveToFirst();
                      tagId = c.getInt(c.getColumnIndex("_id"));
                  }
              }
          } finally {
              if (c != null) {
                  c.close();
              }
          }
          
          if (tagId == -1) {
              ContentValues contentTag = new ContentValues();
              contentTag.put("tag_value", value);
              Uri tagUri = mContext.getContentResolver().insert(CLIP_TAGVALUE_URI, contentTag);
              if (tagUri != null) {
                  tagId = Integer.valueOf(tagUri.getLastPathSegment()).intValue();
              }
          }
          
          if (tagId != -1) {
              ContentValues tagTableValue = new ContentValues();
              tagTableValue.put("clipdata_id", clipId);
              tagTableValue.put("tag_id", tagId);
              mContext.getContentResolver().insert(CLIP_TAG_URI, tagTableValue);
          }
      }
      
    /**
     * Asks the server for the filename metadata of serverFilePath. It returns the value only when
     * the response is 0 and the item key is filename, and null otherwise or on a SyncException.
     */
    private String getFilename(String serverFilePath) {
        Log.d(TAG, "getFilename[start]: " + serverFilePath);
        String result = null;
        if(serverFilePath == null)
            return result;
        
        try {
            ORSResponse meta = this.mServiceManager.getFileServiceManager().getMetadata(serverFilePath, "filename");
            if(meta.getResponseCode() == 0) {
                RecordORSItem recordORSItem = meta.getORSResponse();
                
                if("filename".equals(recordORSItem.getKEY())) {
                    result = recordORSItem.getValue();
                }
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }
        
        Log.d(TAG, "getFilename[end]: " + serverFilePath + ", " + result);
        return result;
    }
    
    /**
     * True only for a key starting with file_path_ whose non-empty value names an existing local
     * file. A null key or value gives false.
     */
    private boolean hasMetaFile(String metaKey, String metaValue) {
        boolean result = false;
        
        if(metaKey == null || metaValue == null) {
            result = false;
        } else if(metaKey != null && metaKey.startsWith("file_path_")) {
            if(metaValue != null && metaValue.isEmpty() == false) {
                File metaFile = new File(metaValue);
                if(metaFile != null && metaFile.exists()) {
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Chooses where a downloaded meta file is stored. An existing meta row with the same
     * server_file_path supplies its meta_value. Otherwise the last part of the server filename is
     * used. It goes in STORAGE_SPD_PATH when it ends in .spd or the type is
     * file_path_drawing_memo, and in STORAGE_METAFILE_PATH in every other case.
     */
    @SuppressWarnings("resource")
    private String getLocalMetaFilePath(String serverFilePath, String type) {
        String localFilePath = null;
        if(serverFilePath != null && serverFilePath.length() > 0) {
            Uri uri = UriTool.addCallerIsSyncAdapterParameter(
                    Uri.parse("content://com.samsung.android.SmartClip/meta"),
                    "caller_is_syncadapter"
                    );
            
            Cursor c = mContext.getContentResolver().query(uri, META_COLUMNS, "server_file_path = ?", new String[] { serverFilePath }, null);
            try {
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        localFilePath = c.getString(c.getColumnIndex("meta_value"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        
        
        if(localFilePath == null) {
            String filename = getFilename(serverFilePath);
            if(filename != null) {
                filename = new File(filename).getName();
            }
            
            if(filename != null && filename.endsWith(SPD_EXT)) {
                localFilePath = STORAGE_SPD_PATH + filename;
            } else if(type != null && type.equals("file_path_drawing_memo")) {
                localFilePath = STORAGE_SPD_PATH + filename;
            } else {
                localFilePath = STORAGE_METAFILE_PATH + filename;
            }
        }
        
        Log.d(TAG, "getLocalFilePath[" + serverFilePath + "] " + localFilePath);
        return localFilePath;
    }

    /**
     * True when path resolves inside either local storage folder. update uses it to decide whether
     * an incoming meta_value can be written to as it stands.
     */
    private boolean isInStorageFolder(String path) {
        return isInsideFolder(path, STORAGE_SPD_PATH) || isInsideFolder(path, STORAGE_METAFILE_PATH);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator keeps a sibling such as /a/bc from counting as inside /a/b. An IOException or a
     * null argument gives false.
     */
    private boolean isInsideFolder(String path, String folder) {
        if(path == null || folder == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     *  Deletes the old /PINBOARD folder from the server.
     */
    public boolean deleteOldFolder() {

        // Response codes 0, 32002 and 32006 count as success, as in deleteFolder, and a
        // SyncException gives false.
        boolean result = false;
        try {
            String serverKey = "/PINBOARD";
            
            ORSServiceManager orsServer = this.mServiceManager.getFileServiceManager();
            ORSResponse fileDeleteResponse = null;
            fileDeleteResponse = orsServer.deleteFile(serverKey);
            if (fileDeleteResponse.getResponseCode() == 0
                || fileDeleteResponse.getResponseCode() == 32002
                || fileDeleteResponse.getResponseCode() == 32006) {
                result = true;
            } else { 
                result = false;
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }
        
        Log.d(TAG, "deleteOldFolder[end:" + result +"]");
        return result;
    }
}
