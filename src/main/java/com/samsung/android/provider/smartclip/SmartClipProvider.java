/*
 * Serves the clip store as a content provider: one lazily opened SQLite database backs the
 * clipdata, category, meta, tag, cliptag, location, history and setting tables, and a static URI
 * matcher turns each incoming URI into an integer code that query, insert, update, delete, getType
 * and openFile switch on. The four data methods share helpers that append an _id clause for item
 * URIs, hide soft-deleted rows and stamp dirty and syncTime on clip and category rows unless the
 * caller_is_syncadapter query parameter is set. Changes are announced to observers at once or, for
 * meta, tag and cliptag, through a 500 ms coalescing handler. Thumbnail, meta-file, highlight, scc
 * and drawing-memo URIs resolve to files on disk through getFileForUri, while static helpers map a
 * file path back to a provider or MediaStore URI. Search-suggestion and tag cursors are assembled
 * row by row into MatrixCursors, and call() exposes two sync preferences.
 */
package com.samsung.android.provider.smartclip;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MimeUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SmartClipProvider extends ContentProvider {
    private static final String TAG = "SmartClipProvider";

    /**
     * Subfolder name passed to getExternalFilesDir by getStoragePath; the resulting absolute path
     * is what the providerinfo URI reports as storage_path.
     */
    private final String STORAGE_FOLDER_NAME = "ClipData";
    private boolean dbOpened = false;
    /**
     * Schema version read from the helper by openDatabase when the database is first opened; it is
     * returned as the version column of the providerinfo cursor.
     */
    private int dbVersion;

    private Object dbLock = null;
    private SQLiteDatabase database = null;
    /**
     * Receives the delayed messages posted by scheduleNotify, whose what field is the URI match
     * code and whose obj is the changed URI.
     */
    private final Handler handler = new ProviderHandler(this);
    private static final UriMatcher URI_MATCHER;
    static {
        // The -1 passed here is the code for the root URI, and the matcher also returns -1 for any
        // URI no pattern fits. Each '#' accepts one numeric path segment. For clipdata, category,
        // meta, history, tag and cliptag the item pattern's code is one above the directory code,
        // which lets the switches in query, update and delete run the item case and then fall into
        // the directory case.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "providerinfo",
                0);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "clipdata", 2);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "clipdata/#", 3);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "category", 4);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "category/#", 5);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "meta", 6);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "meta/#", 7);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "tag", 12);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "tag/#", 13);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "cliptag", 14);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "cliptag/#", 15);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "tagged_contents_list", 20);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "tag_list", 16);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "location", 22);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "location_clipdata/#", 23);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "setting", 1);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "favorite_contents_list", 19);

        // The bare and the numbered suggestion URIs share one code, so query handles both the same
        // way and never reads the trailing number.
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "search_suggest_tag_query", 9);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "search_suggest_tag_query/#", 9);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "search_suggest_regex_query", 8);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "search_suggest_regex_query/#", 8);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "tagged_meta_list", 21);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "clipdata_location_info", 24);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "contents_list", 17);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "contents_list_groupby", 18);

        URI_MATCHER.addURI("com.samsung.android.SmartClip", "history", 10);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "history/#", 11);
        // These five file URIs carry a clip, meta or export id (drawingmemo carries none) that
        // getFileForUri turns into a path on disk; they are the only codes openFile will serve.
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "thumbnail/#", 25);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "metafile/#", 26);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "highlight/#", 27);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "scc/#", 28);
        URI_MATCHER.addURI("com.samsung.android.SmartClip", "drawingmemo", 29);
    }

    // Coalesces change handling per URI type into one delayed message.
    private void scheduleNotify(Uri uri) {
        // Removing pending messages of the same code before posting means only the last call
        // within 500 ms reaches the handler; for example, three tag deletes 100 ms apart produce
        // one message, delivered 500 ms after the third. A null or unmatched URI posts nothing.
        int type = matchUriCode(uri);
        if (type != -1) {
            this.handler.removeMessages(type);
            Message msg = this.handler.obtainMessage(type, uri);
            this.handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Marks every clipdata row whose syncTime is still 0: it gets the current time and, unless the
     * given URI carries caller_is_syncadapter=true, dirty = 1. A null URI counts as an ordinary
     * caller. The write goes through this provider's own update() with is_silently=true, so the
     * directory notification is suppressed, and the sync-adapter flag is forwarded so update()
     * adds no dirty column for sync-adapter callers either.
     */
    final void notifySyncChange(Uri uri) {
        ContentValues values;
        boolean isSyncAdapterUri = false;
        if (uri != null) {
            isSyncAdapterUri = isSyncAdapterUri(uri);
        }
        values = new ContentValues();
        values.put("syncTime", Long.valueOf(System.currentTimeMillis()));
        if (!isSyncAdapterUri) {
            values.put("dirty", Integer.valueOf(1));
        }
        update(SmartClipUris.clipDataUri.buildUpon().appendQueryParameter("caller_is_syncadapter", String.valueOf(isSyncAdapterUri)).appendQueryParameter("is_silently", "true").build(), values, "syncTime = 0", null);
    }

    @Override
    public boolean onCreate() {
        // Opening here fills dbVersion before any providerinfo query; every other entry point
        // still calls openDatabase, which hands back this same instance.
        this.database = openDatabase(getContext());
        return true;
    }

    /**
     * Synchronized so that concurrent binder threads cannot build two helpers: the first call
     * creates the helper and keeps its database and version, and later calls return the cached
     * handle. insert, update and delete also write through this handle.
     */
    private synchronized SQLiteDatabase openDatabase(Context context) {
        if (this.database == null) {
            SemLogger.debug(TAG, "it is first db, go on normal process");
            SmartClipDatabaseHelper databaseHelper = new SmartClipDatabaseHelper(context);
            this.database = databaseHelper.getReadableDatabase();
            this.dbVersion = databaseHelper.getDatabaseVersion();
        }
        return this.database;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Table URIs map to fixed vendor MIME strings; codes with no case here, such as setting,
        // the list views or the search URIs, return null.
        switch (URI_MATCHER.match(uri)) {
            case 2:
                type = "vnd.samsung.android.SmartClip.cursor.dir/data";
                break;
            case 3:
                type = "vnd.samsung.android.SmartClip.cursor.item/data";
                break;
            case 4:
                type = "vnd.samsung.android.SmartClip.cursor.dir/category";
                break;
            case 5:
                type = "vnd.samsung.android.SmartClip.cursor.item/category";
                break;
            case 6:
                type = "vnd.samsung.android.SmartClip.cursor.dir/meta";
                break;
            case 7:
                type = "vnd.samsung.android.SmartClip.cursor.item/meta";
                break;
            case 10:
                type = "vnd.android.cursor.dir/vnd.com.samsung.android.app.pinboard.history";
                break;
            case 11:
                type = "vnd.android.cursor.item/vnd.com.samsung.android.app.pinboard.history";
                break;
            case 12:
                type = "vnd.samsung.android.SmartClip.cursor.dir/tag";
                break;
            case 13:
                type = "vnd.samsung.android.SmartClip.cursor.item/tag";
                break;
            case 14:
                type = "vnd.samsung.android.SmartClip.cursor.dir/cliptag";
                break;
            case 15:
                type = "vnd.samsung.android.SmartClip.cursor.item/cliptag";
                break;
            case 22:
                type = "vnd.samsung.android.SmartClip.cursor.dir/location";
                break;
            case 25:
            case 26:
            case 27:
                // For file URIs the type comes from the resolved file's extension, so a missing
                // row leaves it null, and a missing file (FileNotFoundException from
                // getFileForUri) is logged and also leaves it null.
                try {
                    File pictureFile = getFileForUri(uri);
                    if (pictureFile == null) {
                        SemLogger.error(TAG, "Fail to get MimeType. Invalid File: " + uri);
                    } else {
                        String ext = FileUtils.getFileExtension(pictureFile.getName());
                        type = MimeUtils.getMimeTypeFromExtension(ext);
                        SemLogger.debug(TAG, "MimeType: " + ext + ", " + type);
                    }
                } catch (Exception e) {
                    SemLogger.error(TAG, "Fail to get MimeType: " + e);
                }
                break;
            case 28:
                type = "application/vnd.samsung.scc.pinall";
                break;
            // drawingmemo reports image/jpg without touching disk, matching the fixed
            // drawing_memo.jpg name that getFileForUri serves for it.
            case 29:
                type = "image/jpg";
                break;
        }
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ParcelFileDescriptor fileDescriptor = null;
        long token = 0;

        try {
            SemLogger.debug(TAG, "openFile for " + uri);
            // Clearing the calling identity makes the file open run under the provider's own
            // identity; the token is restored in finally on every path, including the early
            // returns.
            token = Binder.clearCallingIdentity();
            if (uri == null) {
                return fileDescriptor;
            }

            // A request for mode "w" is refused by throwing, which the catch below turns into a
            // null result; files that do get opened are always opened with MODE_READ_ONLY.
            if ("w".equals(mode)) {
                SemLogger.error(TAG, "Not allow to write mode");
                throw new FileNotFoundException();
            }

            File pictureFile;
            switch (URI_MATCHER.match(uri)) {
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                    pictureFile = getFileForUri(uri);
                    SemLogger.debug(TAG, "return file for " + pictureFile);
                    // getFileForUri returns null when the backing row is absent and throws when
                    // the file is gone; both cases end with a null descriptor.
                    if (pictureFile != null)
                        fileDescriptor = ParcelFileDescriptor.open(pictureFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    break;
                default:
                    SemLogger.error(TAG, "Unknown type: " + uri);
                    return fileDescriptor;
            }
        } catch (Exception e) {
            SemLogger.error(TAG, "Fail to open file: " + e);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return fileDescriptor;
    }

    /**
     * Maps a local file back to the provider URI that serves it, trying in order: a clipdata row
     * whose crop_image_path equals the path (thumbnail/<id>), a meta row whose meta_value equals
     * it (metafile/<id>), then path patterns under the highlight cache, the scc export directory
     * and the drawing cache. A missing file returns null. Any exception, such as a highlight file
     * name that is not a number, is logged and also yields null.
     */
    public static Uri getContentUriForFile(Context context, File pictureFile) {
        Uri contentURI = null;
        if (pictureFile != null && pictureFile.exists()) {
            Cursor cursor = null;
            String filePath = pictureFile.getPath();
            try {
                cursor = context.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"_id"}, "crop_image_path = ?", new String[]{filePath}, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = context.getContentResolver().query(SmartClipUris.metaUri, new String[]{"_id"}, "meta_value = ?", new String[]{filePath}, null);
                    if (cursor == null || cursor.getCount() <= 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Highlight files are named by their numeric id: a path under
                        // ShareHelper.highlightCacheDir such as <dir>42.png yields highlight/42,
                        // and an id of 0 or below yields nothing from this branch.
                        if (filePath.startsWith(ShareHelper.highlightCacheDir) && filePath.endsWith(".png")) {
                            int id = Integer.parseInt(filePath.replaceFirst(ShareHelper.highlightCacheDir, "").replaceFirst(".png", ""));
                            if (id > 0) {
                                contentURI = Uri.parse(SmartClipUris.highlightUri + "/" + id);
                            }
                        }
                        // For an export path such as <exportTempDir>17/clip.scc, the first segment
                        // after the directory is the export id, giving scc/17. A file directly
                        // inside the directory, with no separator after it, is skipped.
                        if (contentURI == null && filePath.startsWith(SccExporter.exportTempDir)) {
                            String segment = filePath.replaceFirst(SccExporter.exportTempDir, "");
                            if (segment.contains(File.separator)) {
                                long id = Long.parseLong(segment.split(File.separator)[0]);
                                contentURI = Uri.parse(SmartClipUris.sccUri + "/" + id);
                            }
                        }
                        // Any file under the drawing cache maps to the single drawingmemo URI,
                        // which getFileForUri resolves to drawing_memo.jpg in that directory.
                        if (contentURI == null && filePath.startsWith(ShareHelper.shareDrawingCacheDir)) {
                            contentURI = SmartClipUris.drawingMemoUri;
                        }
                    } else {
                        cursor.moveToFirst();
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentURI = Uri.parse(SmartClipUris.metafileUri + "/" + id);
                    }
                } else {
                    cursor.moveToFirst();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contentURI = Uri.parse(SmartClipUris.thumbnailUri + "/" + id);
                }
            } catch (Exception e) {
                SemLogger.error(TAG, "Fail to open file: " + e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return contentURI;
    }

    /**
     * Copies the file into Scrapbook/Shared on external storage under a unique name and returns
     * the MediaStore URI of the copy rather than a provider URI. Returns null when the source is
     * missing or when copyFileWithUniqueName gives null.
     */
    public static Uri getSharedContentUri(Context context, File pictureFile) {
        if (pictureFile != null && pictureFile.exists()) {
            String srcFilePath = pictureFile.getPath();
            String fileName = pictureFile.getName();
            File sharedDir = FileUtils.ensureDirectory(Environment.getExternalStorageDirectory() + "/Scrapbook/Shared");
            String destFilePath = FileUtils.copyFileWithUniqueName(srcFilePath, new File(sharedDir, fileName).getPath());
            if (destFilePath == null) {
                return null;
            }
            File destFile = new File(destFilePath);
            return getOrInsertMediaUri(context, destFile);
        } else
            return null;
    }

    /**
     * Looks up the absolute path in MediaStore's external files table by its _data column and
     * reuses the id of an existing row. Only when no row matches and the file exists is a new row
     * inserted, holding just _data. The result is null when neither happens or when the insert
     * returns null.
     */
    private static Uri getOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id"};
        String[] selectionArgs = {filePath};
        Cursor cursor = context.getContentResolver().query(externalUri, projection, "_data=? ", selectionArgs, null);
        Uri resultUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            resultUri = Uri.withAppendedPath(externalUri, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            resultUri = context.getContentResolver().insert(externalUri, values);
        }
        SemLogger.debug(TAG, "resultUri : " + resultUri);
        if (cursor != null) {
            cursor.close();
        }
        return resultUri;
    }

    public static Uri getContentUriForPath(Context context, String filePath) {
        Uri contentURI;
        try {
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }
            contentURI = getContentUriForFile(context, new File(filePath));
        } catch (Exception e) {
            SemLogger.error(TAG, "Fail to open file: " + e);
            contentURI = null;
        }
        return contentURI;
    }

    /**
     * Same prefix handling as getContentUriForPath, but the result is a MediaStore URI for a
     * shared copy rather than a provider URI.
     */
    public static Uri getSharedContentUriForPath(Context context, String filePath) {
        Uri contentURI;
        try {
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }
            contentURI = getSharedContentUri(context, new File(filePath));
        } catch (Exception e) {
            SemLogger.error(TAG, "Fail to open file: " + e);
            contentURI = null;
        }
        return contentURI;
    }

    /**
     * Resolves the five file codes to a File and returns null for any other code. The thumbnail
     * and meta-file cases read the path from a row, returning null when no row matches and
     * throwing FileNotFoundException when the row points at a missing file. The highlight, scc and
     * drawing-memo cases derive the path from the URI and throw when the expected file is missing;
     * scc returns null only when the directory listing fails.
     */
    private File getFileForUri(Uri uri) throws FileNotFoundException {
        File pictureFile = null;
        int match = URI_MATCHER.match(uri);
        Cursor cursor = null;
        switch (match) {
            case 25:
                // The matcher's '#' only admits numeric segments, so the parse sees digits, and
                // the id can be written straight into the selection.
                int id = Integer.parseInt(uri.getLastPathSegment());
                String select = "_id = " + id;
                String path = null;
                try {
                    // Querying through this.query rather than the database directly runs the
                    // selection through query()'s own URI handling.
                    cursor = query(SmartClipUris.clipDataUri, new String[]{"crop_image_path"}, select, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex("crop_image_path"));
                        pictureFile = new File(path);
                        if (!pictureFile.exists()) {
                            throw new FileNotFoundException();
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                        return pictureFile;
                    }
                    break;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            case 26:
                int metaId = Integer.parseInt(uri.getLastPathSegment());
                String metaSelection = "_id = " + metaId;
                String metaFilePath = null;
                try {
                    cursor = query(SmartClipUris.metaUri, new String[]{"meta_value"}, metaSelection, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        metaFilePath = cursor.getString(cursor.getColumnIndex("meta_value"));
                        pictureFile = new File(metaFilePath);
                        if (!pictureFile.exists()) {
                            throw new FileNotFoundException();
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                        return pictureFile;
                    }
                    break;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            case 27:
                long noteId = Long.parseLong(uri.getLastPathSegment());
                String filePath = ShareHelper.getHighlightPath(getContext(), noteId);
                pictureFile = new File(filePath);
                if (!pictureFile.exists()) {
                    throw new FileNotFoundException();
                }
                break;
            case 28:
                // The export id names a subdirectory of the export temp dir, and the first regular
                // file that listFiles returns there is served.
                String exportTempPath = SccExporter.exportTempDir + uri.getLastPathSegment() + File.separator;
                File exportDir = new File(exportTempPath);
                if (exportDir.exists() && exportDir.isDirectory()) {
                    File[] files = exportDir.listFiles();
                    if (files == null) {
                        return null;
                    }
                    for (File file : files) {
                        if (file.isFile()) {
                            return file;
                        }
                    }
                }
                throw new FileNotFoundException();
            case 29:
                // The drawing memo has one fixed file name in the drawing cache; there is no id to
                // look up.
                String drawingPath = ShareHelper.shareDrawingCacheDir + "drawing_memo.jpg";
                pictureFile = new File(drawingPath);
                if (!pictureFile.exists()) {
                    throw new FileNotFoundException();
                }
                break;
        }
        return pictureFile;
    }


    /**
     * Appends deleted = 0 for ordinary callers, so soft-deleted rows stay out of their results;
     * sync adapters get the selection untouched and so also see rows marked deleted. Example:
     * "category_id = ?" becomes "category_id = ? AND deleted = 0", and a null or empty selection
     * becomes just "deleted = 0".
     */
    private static String excludeDeleted(String selection, boolean isSyncAdapter) {
        String DELETE_EXCLUDE_STRING = "deleted = 0";
        // Return original string if sync adapter uri
        if (!isSyncAdapter) {
            if (TextUtils.isEmpty(selection)) {
                selection = DELETE_EXCLUDE_STRING;
            } else {
                selection = selection + " AND " + DELETE_EXCLUDE_STRING;
            }
        }
        return selection;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] result = super.applyBatch(operations);

        for (ContentProviderOperation operation : operations) {
            Uri uri = operation.getUri();
            boolean isSyncAdapterUri = isSyncAdapterUri(uri);
            // Assert operations and sync-adapter operations are skipped here, so data written by a
            // sync adapter does not get marked dirty again.
            if (!(operation.isInsert() || operation.isUpdate() || operation.isDelete()) || isSyncAdapterUri) {
                continue;
            }
            int uriMatch = URI_MATCHER.match(uri);
            int clipId = -1;
            int categoryId = -1;
            switch (uriMatch) {
                case 3:
                    clipId = Integer.parseInt(uri.getLastPathSegment());
                    break;
                case 4:
                    // A category insert yields an id only when its values carry an explicit _id;
                    // back references are resolved against the results so far, so the value read
                    // is the one that was written.
                    ContentValues values = operation.resolveValueBackReferences(result, operations.indexOf(operation));
                    if (values != null && values.containsKey("_id")) {
                        categoryId = values.getAsInteger("_id");
                    }
                    break;
                case 5:
                    categoryId = Integer.parseInt(uri.getLastPathSegment());
                    break;
                default:
                    // For any other URI the owning clip comes from a clipdata_id value; without
                    // one, both ids stay -1 and nothing is stamped.
                    ContentValues resolvedValues = operation.resolveValueBackReferences(result, operations.indexOf(operation));
                    if (resolvedValues != null && resolvedValues.containsKey("clipdata_id")) {
                        clipId = resolvedValues.getAsInteger("clipdata_id");
                        break;
                    }
            }
            SemLogger.debug(TAG, "applyBatch categoryId: " + categoryId + ", ClipId:" + clipId);
            ContentValues values = new ContentValues();
            values.put("syncTime", Long.valueOf(System.currentTimeMillis()));
            values.put("dirty", 1);
            int updatedCount = 0;

            // These writes go through update() without the sync-adapter parameter, so they pass
            // through that method's stamping and notification logic. updatedCount keeps only the
            // last write's count and is used only for the log line.
            if (categoryId != -1) {
                updatedCount = update(SmartClipUris.categoryUri, values, "_id = " + categoryId, null);
            }

            if (clipId != -1) {
                updatedCount = update(SmartClipUris.clipDataUri, values, "_id = " + clipId, null);
            }

            if (updatedCount > 0) {
                SemLogger.debug(TAG, "updated time: " + categoryId + ", " + clipId);
            }

        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long timeNow;
        SQLiteDatabase db = openDatabase(getContext());
        Uri tableUri = null;
        String tableName = null;
        long rowId = 0L;
        Uri resultUri = null;
        long clipdataId = -1L;
        boolean isSilentUri = isSilentUri(uri);

        boolean isSyncAdapterUri = isSyncAdapterUri(uri);

        int uriMatch = URI_MATCHER.match(uri);
        // Clip and category inserts from ordinary callers get syncTime set to now when the caller
        // did not supply one; values must be non-null on this path.
        switch (uriMatch) {
            case 1:
            default:
                break;
            case 3:
                break;
            case 2:
                // fall through
            case 4:
                if (!isSyncAdapterUri) {
                    if (!values.containsKey("syncTime")) {
                        timeNow = System.currentTimeMillis();
                        values.put("syncTime", timeNow);
                    }
                }
                break;
        }
        switch (URI_MATCHER.match(uri)) {
            case 2:
                tableUri = SmartClipUris.clipDataUri;
                tableName = "clipdata";
                break;
            case 4:
                tableUri = SmartClipUris.categoryUri;
                tableName = "category";
                break;
            case 6:
                tableUri = SmartClipUris.metaUri;
                tableName = "meta";
                break;
            case 10:
            case 11:
                tableUri = HistoryUris.CONTENT_URI;
                tableName = "history";
                break;
            case 12:
                tableUri = SmartClipUris.tagUri;
                tableName = "tag";
                break;
            case 14:
                tableUri = SmartClipUris.clipTagUri;
                tableName = "cliptag";
                break;
            case 22:
                tableUri = SmartClipUris.locationUri;
                tableName = "location";
                break;
            default:
                SemLogger.error(TAG, "Don't support insert query");
                break;
        }
        if (tableName != null) {
            // SQLiteDatabase.insert returns -1 on failure, so rowId > 0 serves as the success
            // check; on failure nothing is notified and null is returned.
            rowId = db.insert(tableName, null, values);
            if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(tableUri, rowId);
                if (!isSilentUri) {
                    // The sync-to-network flag is true for ordinary callers and false for sync
                    // adapters, so only changes from ordinary callers can request a sync.
                    getContext().getContentResolver().notifyChange(resultUri, null, !isSyncAdapterUri(uri));
                }
                // A new clip-tag link also notifies the item URI of the clip it points at, without
                // requesting a sync, so observers of that one clip hear about it.
                if (("cliptag").equalsIgnoreCase(tableName) && values != null && values.containsKey("clipdata_id")) {
                    clipdataId = values.getAsLong("clipdata_id");

                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(SmartClipUris.clipDataUri, clipdataId), null, false);
                }
                // A clip inserted with a category_id also notifies its own item URI and sends
                // FAVORITEWIDGET_ACTION_DB_CHANGE, restricted to this app's package.
                if (("clipdata").equalsIgnoreCase(tableName) && values != null && values.containsKey("category_id")) {
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(SmartClipUris.clipDataUri, rowId), null, false);
                    getContext().sendBroadcast(new Intent(Constants.FAVORITEWIDGET_ACTION_DB_CHANGE).setPackage(getContext().getPackageName()));
                }

                // clipdata_id is read again here whatever the table, so the dirty stamp and the
                // location notification below both use the owning clip of a meta, tag or cliptag
                // row.
                if (values != null && values.getAsLong("clipdata_id") != null) {
                    clipdataId = values.getAsLong("clipdata_id");
                }

                // Adding a meta, tag or clip-tag row marks its owning clip dirty with the current
                // syncTime. The write goes straight to the database, so update()'s stamping and
                // notifications are skipped, and a row without a clipdata_id marks nothing.
                if (rowId > 0 && !isSyncAdapterUri) {
                    switch (URI_MATCHER.match(uri)) {
                        case 6:
                        case 7:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            if (clipdataId != -1) {
                                ContentValues dirtyValues = new ContentValues();
                                timeNow = System.currentTimeMillis();
                                dirtyValues.put("syncTime", timeNow);
                                dirtyValues.put("dirty", 1);
                                db.update("clipdata", dirtyValues, "_id = " + clipdataId, null);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // A meta row whose meta_key is "location" replaces the returned URI with
                // locationChangedUri/<clipId> and notifies it, so the caller receives that URI
                // rather than the meta row's.
                if (("meta").equalsIgnoreCase(tableName) && values != null && "location".equals(values.getAsString("meta_key"))) {
                    if (clipdataId != -1) {
                        resultUri = ContentUris.withAppendedId(SmartClipUris.locationChangedUri, clipdataId);
                        getContext().getContentResolver().notifyChange(resultUri, null, false);
                    }
                }

            }
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int effectedCount = 0;
        String tableName = null;
        SQLiteDatabase db = openDatabase(getContext());
        boolean isSyncAdapterUri = isSyncAdapterUri(uri);
        switch (URI_MATCHER.match(uri)) {
            // Directory deletes skip rows already marked deleted, so a second soft delete does not
            // refresh their syncTime and dirty flag.
            case 2:
                // fall through
            case 4:
                selection = excludeDeleted(selection, isSyncAdapterUri);
                break;
        }
        // Item codes append _id = <last segment> and then fall into their directory case; for
        // example, category/9 with a null selection soft-deletes the rows matching "_id = 9".
        switch (URI_MATCHER.match(uri)) {
            case 1:
                SemLogger.error(TAG, "setting table dosen't support delete query");
                return effectedCount;
            case 5:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 4:
                ContentValues cValues;
                if (isSyncAdapterUri) {
                    effectedCount = db.delete("category", selection, selectionArgs);
                } else {
                    cValues = new ContentValues();
                    cValues.put("deleted", 1);
                    if (!cValues.containsKey("dirty")) {
                        cValues.put("dirty", 1);
                    }
                    if (!cValues.containsKey("syncTime")) {
                        cValues.put("syncTime", Long.valueOf(System.currentTimeMillis()));
                    }
                    effectedCount = db.update("category", cValues, selection, selectionArgs);
                }
                break;
            case 7:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 6:
                effectedCount = db.delete("meta", selection, selectionArgs);
                break;
            case 11:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 10:
                effectedCount = db.delete("history", selection, selectionArgs);
                break;
            case 13:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 12:
                effectedCount = db.delete("tag", selection, selectionArgs);
                break;
            case 15:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 14:
                effectedCount = db.delete("cliptag", selection, selectionArgs);
                break;
            case 3:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 2:
                tableName = "clipdata";
                if (isSyncAdapterUri) {
                    effectedCount = db.delete("clipdata", selection, selectionArgs);
                } else {
                    cValues = new ContentValues();
                    if (!cValues.containsKey("dirty")) {
                        cValues.put("dirty", 1);
                    }
                    if (!cValues.containsKey("syncTime")) {
                        cValues.put("syncTime", Long.valueOf(System.currentTimeMillis()));
                    }
                    cValues.put("deleted", 1);

                    effectedCount = db.update("clipdata", cValues, selection, selectionArgs);
                }
                break;
            case 22:
                effectedCount = db.delete("location", selection, selectionArgs);
                break;
            default:
                break;
        }

        // The URI itself is notified even when nothing was removed, with a sync requested only for
        // ordinary callers.
        getContext().getContentResolver().notifyChange(uri, null, !isSyncAdapterUri(uri));

        // Any clipdata delete also notifies locationChangedUri and broadcasts the widget change
        // action to this package.
        if ("clipdata".equalsIgnoreCase(tableName)) {
            getContext().getContentResolver().notifyChange(SmartClipUris.locationChangedUri, null, false);
            getContext().sendBroadcast(new Intent(Constants.FAVORITEWIDGET_ACTION_DB_CHANGE).setPackage(getContext().getPackageName()));
        }
        // Meta, tag and cliptag deletes that removed rows also send a coalesced notification
        // through scheduleNotify, on top of the immediate one.
        if (effectedCount > 0) {
            switch (URI_MATCHER.match(uri)) {
                case 6:
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                    scheduleNotify(uri);
                    break;
            }
        }
        return effectedCount;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase(getContext());
        boolean isSyncAdapterUri = isSyncAdapterUri(uri);

        // Ignoring deleted items
        switch (URI_MATCHER.match(uri)) {
            // Unlike in delete, the item URI clipdata/# is filtered here too, so an ordinary
            // caller cannot read a soft-deleted clip by id.
            case 2:
                // fall through
            case 3:
                // fall through
            case 4:
                selection = excludeDeleted(selection, isSyncAdapterUri);
                break;
        }

        String table = null;

        // The column list is used only by the raw clip-location join, which needs an explicit
        // SELECT list; the other paths pass the projection through unchanged.
        String column = buildColumnList(projection);
        switch (URI_MATCHER.match(uri)) {
            case 0:
                return getProviderInfoCursor();
            case 1:
                table = "setting";
                break;
            case 3:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 2:
                table = "clipdata";
                break;
            case 5:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 4:
                table = "category";
                break;
            case 7:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 6:
                table = "meta";
                break;
            case 11:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 10:
                table = "history";
                break;
            case 12:
                table = "tag";
                break;
            case 15:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 14:
                // The join exposes both tables' columns through SELECT *; the caller's selection
                // and sortOrder are concatenated into the SQL, and only selectionArgs are bound.
                cursor = db.rawQuery("SELECT * FROM cliptag INNER JOIN "
                        + "tag ON cliptag.tag_id = tag._id" + (selection == null || TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                        + " ORDER BY " + sortOrder, selectionArgs);
                return cursor;
            case 16:
                table = "tag_list";
                break;
            case 17:
                table = "contents_list";
                break;
            case 18:
                // Rows sharing a group_id collapse to one row per group, while rows with a null
                // group_id stay separate because IFNULL falls back to their own _id; the HAVING
                // clause keeps groups whose reported order_in_group is the minimum or null.
                cursor = db.rawQuery("SELECT * FROM (SELECT * FROM contents_list GROUP BY IFNULL(group_id, _id) HAVING order_in_group = MIN(order_in_group) OR order_in_group IS NULL)"
                        + (selection == null || TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                        + " ORDER BY "
                        + sortOrder, selectionArgs);
                return cursor;

            case 19:
                table = "favorite_contents_list";
                break;

            case 20:
                table = "tagged_contents_list";
                break;

            case 8:
                cursor = getSearchSuggestCursor(uri, selectionArgs);
                return cursor;
            case 9:
                // startid selects getTagsEx for a clip id range, with endid defaulting to startid;
                // without it, every tag, category and location entry is listed by
                // getAllTagsCursor.
                String startIdParam = uri.getQueryParameter("startid");
                String endIdParam = uri.getQueryParameter("endid");
                if (startIdParam != null) {
                    cursor = getTagsEx(startIdParam, endIdParam);
                } else {
                    cursor = getAllTagsCursor();
                }
                return cursor;
            case 21:
                table = "tagged_meta_list";
                break;
            case 22:
                table = "location";
                break;
            case 25:
            case 26:
            case 27:
            case 28:
                // The _id column echoes the URI's last segment; a missing row, a missing file or
                // an unknown projection column leaves the cursor null.
                String id = uri.getLastPathSegment();
                try {
                    File drawFile = getFileForUri(uri);
                    if (drawFile != null) {
                        cursor = buildFileCursor(id, projection, drawFile.getPath());
                    }
                } catch (Exception e) {
                    // A missing file yields no cursor.
                }
                return cursor;
            case 29:
                try {
                    File drawFile = getFileForUri(uri);
                    if (drawFile != null) {
                        // drawingmemo has no id segment, so the row's _id is fixed at "0".
                        cursor = buildFileCursor("0", projection, drawFile.getPath());
                    }
                } catch (Exception e) {
                    // A missing file yields no cursor.
                }
                return cursor;
            case 24:
                // Clip and location columns are joined on location_id; a column name present in
                // both tables, such as _id, needs a table prefix in the projection, or SQLite
                // rejects it as ambiguous.
                cursor = db.rawQuery("SELECT " + column + " FROM "
                        + "clipdata INNER JOIN location ON clipdata.location_id = location._id" + (selection == null || TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                        + " ORDER BY " + sortOrder, selectionArgs);
                return cursor;
            default:
                return cursor;
        }
        // Every case that breaks out of the switch sets table, so only cases that return early
        // ever leave it null.
        if (!table.isEmpty()) {
            cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    /**
     * Builds a one-row cursor describing a file in the columns _id, _data, _size, _display_name,
     * title and mime_type. A null or empty projection returns all six; a projection naming any
     * other column returns null rather than a partial cursor, and so does a missing file. Example:
     * projection {"_display_name", "_size"} for a 2048-byte shot.png yields one row ["shot.png",
     * 2048].
     */
    private MatrixCursor buildFileCursor(String id, String[] projection, String filePath) {
        String[] defaultColumns = new String[]{"_id", "_data", "_size", "_display_name", "title", "mime_type"};

        List<String> availableColumns = new ArrayList<>();
        Collections.addAll(availableColumns, defaultColumns);

        List<String> actualColumns = new ArrayList<>();

        boolean isDefaultColumns = projection == null || projection.length == 0;
        if (isDefaultColumns) {
            actualColumns.addAll(availableColumns);
        } else {
            for (String column : projection) {
                if (availableColumns.contains(column)) {
                    actualColumns.add(column);
                } else {
                    // Invalid column.
                    return null;
                }
            }
        }

        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                String[] result = actualColumns.toArray(new String[actualColumns.size()]);
                MatrixCursor cursor = new MatrixCursor(result);
                Object[] values = new Object[result.length];
                for (int i = 0; i < result.length; i++) {
                    switch (result[i]) {
                        case "_id":
                            values[i] = id;
                            break;
                        case "_data":
                            values[i] = file.getPath();
                            break;
                        case "_size":
                            values[i] = file.length();
                            break;
                        case "_display_name":
                        case "title":
                            values[i] = file.getName();
                            break;
                        // The type comes from the extension and falls back to image/png when the
                        // name has no extension or the extension has no known mapping.
                        case "mime_type":
                            String ext = FileUtils.getFileExtension(file.getName());
                            String mimeType = null;
                            if (!TextUtils.isEmpty(ext)) {
                                mimeType = MimeUtils.getMimeTypeFromExtension(ext);
                            }
                            if (mimeType != null) {
                                values[i] = mimeType;
                            } else {
                                values[i] = "image/png";
                            }
                            break;
                    }
                }
                cursor.addRow(values);
                return cursor;
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int effectedCount = 0;

        SQLiteDatabase db = openDatabase(getContext());

        Uri tableUri = null;
        long id = -1;

        boolean isSyncAdapterUri = isSyncAdapterUri(uri);
        boolean isSilentUri = isSilentUri(uri);

        switch (URI_MATCHER.match(uri)) {
            case 2:
                // fall through
            case 3:
                // fall through
            case 4:
                // fall through
            case 5:
                if (!isSyncAdapterUri) {
                    if (!values.containsKey("dirty")) {
                        values.put("dirty", 1);
                    }
                    if (!values.containsKey("syncTime")) {
                        values.put("syncTime", Long.valueOf(System.currentTimeMillis()));
                    }
                }
                break;

        }

        // Item codes append _id = <id> to the selection and most also record the id for the
        // notification URI. history/# and location_clipdata/# leave id at -1 and notify the
        // directory URI, while setting and location set no table URI and notify nothing.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                effectedCount = db.update("setting", values, selection, selectionArgs);
                break;
            case 5:
                // fall through
                selection = appendIdSelection(uri, selection);
                id = ContentUris.parseId(uri);
            case 4:
                effectedCount = db.update("category", values, selection, selectionArgs);
                tableUri = SmartClipUris.categoryUri;
                break;
            case 7:
                // fall through
                selection = appendIdSelection(uri, selection);
                id = ContentUris.parseId(uri);
            case 6:
                effectedCount = db.update("meta", values, selection, selectionArgs);
                tableUri = SmartClipUris.metaUri;
                break;
            case 11:
                // fall through
                selection = appendIdSelection(uri, selection);
            case 10:
                effectedCount = db.update("history", values, selection, selectionArgs);
                tableUri = HistoryUris.CONTENT_URI;
                break;
            case 13:
                // fall through
                selection = appendIdSelection(uri, selection);
                id = ContentUris.parseId(uri);
            case 12:
                effectedCount = db.update("tag", values, selection, selectionArgs);
                tableUri = SmartClipUris.tagUri;
                break;
            case 15:
                // fall through
                selection = appendIdSelection(uri, selection);
                id = ContentUris.parseId(uri);
            case 14:
                effectedCount = db.update("cliptag", values, selection, selectionArgs);
                tableUri = SmartClipUris.clipTagUri;
                break;
            case 3:
                effectedCount = db.update("clipdata", values, appendIdSelection(uri, selection), selectionArgs);
                id = ContentUris.parseId(uri);
                tableUri = SmartClipUris.clipDataUri;
                break;
            case 22:
                effectedCount = db.update("location", values, selection, selectionArgs);
                break;
            // location_clipdata/<n> updates the clip row whose _id is n and notifies the clip
            // directory URI.
            case 23:
                effectedCount = db.update("clipdata", values, appendIdSelection(uri, selection), selectionArgs);
                tableUri = SmartClipUris.clipDataUri;
                break;
            // The ids are read before the update because the selection may stop matching once the
            // new values are written. Each affected clip then gets its own item notification, sent
            // even when is_silently=true.
            case 2:
                Cursor cursor = db.query("clipdata", new String[]{"_id"}, selection, selectionArgs, null, null, null);
                try {
                    ArrayList<Integer> alClipId = new ArrayList<>();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            alClipId.add(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                        }
                    }
                    effectedCount = db.update("clipdata", values, selection, selectionArgs);
                    tableUri = SmartClipUris.clipDataUri;
                    for (Integer integer : alClipId) {
                        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(SmartClipUris.clipDataUri, integer), null, false);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
        // As in delete, meta, tag and cliptag changes that touched rows also get a coalesced
        // notification through scheduleNotify.
        if (effectedCount > 0) {
            switch (URI_MATCHER.match(uri)) {
                case 6:
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                    scheduleNotify(uri);
                    break;
            }
        }
        if (tableUri != null) {
            if (id != -1) {
                tableUri = ContentUris.withAppendedId(tableUri, id);
            }
            if (!isSilentUri) {
                getContext().getContentResolver().notifyChange(tableUri, null, !isSyncAdapterUri);
            }
        }
        return effectedCount;
    }

    /**
     * getBooleanQueryParameter treats a missing parameter as false, and also "false" or "0"; any
     * other value counts as true.
     */
    private boolean isSyncAdapterUri(Uri uri) {
        return uri.getBooleanQueryParameter("caller_is_syncadapter", false);
    }

    /**
     * Only the exact lowercase value "true" silences notifications; "1" or "TRUE" do not.
     */
    private boolean isSilentUri(Uri uri) {
        String isSilent = uri.getQueryParameter("is_silently");
        return !TextUtils.isEmpty(isSilent) && "true".equals(isSilent);
    }

    /**
     * One-row cursor holding the schema version and the external clip storage path; the path
     * column is null when external storage is unavailable.
     */
    private Cursor getProviderInfoCursor() {

        String storagePath = getStoragePath();
        String[] columns = new String[]{"version", "storage_path"};
        MatrixCursor cursor = new MatrixCursor(columns);
        String[] values = new String[]{String.valueOf(dbVersion), storagePath};
        cursor.addRow(values);
        return cursor;
    }

    /**
     * Creates the ClipData folder if needed; getExternalFilesDir returns null when shared storage
     * is not available, and that becomes a null path.
     */
    private String getStoragePath() {
        File clipdataFolder = getContext().getExternalFilesDir(STORAGE_FOLDER_NAME);
        String path = null;
        if (clipdataFolder != null) {
            if (!clipdataFolder.exists()) {
                clipdataFolder.mkdirs();
            }
            path = clipdataFolder.getAbsolutePath();
        }
        return path;
    }

    private Cursor getAllTagsCursor() {
        SQLiteDatabase db = openDatabase(getContext());
        SemLogger.debug(TAG, "## getTags START curTime :" + System.currentTimeMillis());

        Cursor cursor = db.rawQuery("SELECT * FROM tag_list", null);
        MatrixCursor resultCursor = new MatrixCursor(CursorColumns.TAG_COLUMNS);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int clipID = cursor.getInt(cursor.getColumnIndex("clip_id"));
                long timeStamp = cursor.getLong(cursor.getColumnIndex("crop_time"));
                String cursorValue = cursor.getString(cursor.getColumnIndex("tag_value"));

                // The clip row is looked up for each tag row; a tag whose clip row no longer
                // exists adds no row.
                Cursor cursorFile = db.query("clipdata", null, "_id =" + clipID, null, null, null, null);
                String file = null;
                if (cursorFile != null && cursorFile.getCount() > 0) {
                    cursorFile.moveToNext();
                    String imagePath = cursorFile.getString(cursorFile.getColumnIndex("crop_image_path"));
                    if (imagePath != null) {
                        file = Uri.parse("file://" + imagePath).toString();
                    }
                    if (file == null) {
                        file = SmartClipUris.clipDataUri.toString() + "/" + String.valueOf(clipID);
                    }
                    resultCursor.addRow(new String[]{String.valueOf(3), cursorValue, file, String.valueOf(timeStamp), String.valueOf(0)});
                }
                if (cursorFile != null) {
                    cursorFile.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        Cursor categoryCursor = db.rawQuery("SELECT * FROM category", null);
        if (categoryCursor != null && categoryCursor.getCount() > 0) {
            while (categoryCursor.moveToNext()) {
                String categoryName = null;
                String categoryId = categoryCursor.getString(categoryCursor.getColumnIndex("_id"));
                // The default category has no name row
                if (!categoryId.equals("1")) {
                    categoryName = categoryCursor.getString(categoryCursor.getColumnIndex("name"));
                }
                // categoryId comes from the table's own _id column and is concatenated into the
                // SQL; clips are listed in ascending id order, each under its category's name.
                String clipQuery = "SELECT _id, crop_time, crop_image_path, category_id FROM clipdata WHERE category_id = "
                        + categoryId + " AND clipdata.deleted = 0 ORDER BY _id ASC";
                Cursor clipCursor = null;
                try {
                    clipCursor = db.rawQuery(clipQuery, null);
                    if (clipCursor != null && clipCursor.getCount() > 0) {
                        while (clipCursor.moveToNext()) {
                            String file = null;
                            String imagePath = clipCursor.getString(clipCursor.getColumnIndex("crop_image_path"));
                            long timeStamp = clipCursor.getLong(clipCursor.getColumnIndex("crop_time"));
                            if (imagePath != null) {
                                file = Uri.parse("file://" + imagePath).toString();
                            }
                            if (file == null) {
                                int clipID = clipCursor.getInt(clipCursor.getColumnIndex("_id"));
                                file = SmartClipUris.clipDataUri.toString() + "/" + String.valueOf(clipID);
                            }
                            resultCursor.addRow(new String[]{String.valueOf(3), categoryName, file, String.valueOf(timeStamp), String.valueOf(0)});
                        }
                    }
                } finally {
                    if (clipCursor != null) {
                        clipCursor.close();
                    }
                }
            }
        }
        if (categoryCursor != null) {
            categoryCursor.close();
        }

        Cursor locationCursor = db.rawQuery("SELECT * FROM location ORDER BY _id ASC", null);
        if (locationCursor != null && locationCursor.getCount() > 0) {
            while (locationCursor.moveToNext()) {
                String locationId = locationCursor.getString(locationCursor.getColumnIndex("_id"));
                String locationInfo = locationCursor.getString(locationCursor.getColumnIndex("location_info"));
                Cursor clipCursor = null;
                try {
                    // Same row shape as the category pass, with the location id bound as a
                    // parameter and the location info as the text.
                    clipCursor = db.rawQuery("SELECT _id, crop_time, crop_image_path, location_id FROM clipdata WHERE location_id = ? AND clipdata.deleted = 0 ORDER BY _id ASC",
                            new String[]{locationId});
                    if (clipCursor != null && clipCursor.getCount() > 0) {
                        while (clipCursor.moveToNext()) {
                            String file = null;
                            String imagePath = clipCursor.getString(clipCursor.getColumnIndex("crop_image_path"));
                            long timeStamp = clipCursor.getLong(clipCursor.getColumnIndex("crop_time"));
                            if (imagePath != null) {
                                file = Uri.parse("file://" + imagePath).toString();
                            }
                            if (file == null) {
                                int clipID = clipCursor.getInt(clipCursor.getColumnIndex("_id"));
                                file = SmartClipUris.clipDataUri.toString() + "/" + String.valueOf(clipID);
                            }
                            resultCursor.addRow(new String[]{String.valueOf(0), locationInfo, file, String.valueOf(timeStamp),
                                    String.valueOf(0)});
                        }
                    }
                } finally {
                    if (clipCursor != null) {
                        clipCursor.close();
                    }
                }
            }
        }
        if (locationCursor != null) {
            locationCursor.close();
        }
        SemLogger.debug(TAG, "## getTags END curTime :" + System.currentTimeMillis());
        return resultCursor;
    }

    /**
     * Emits rows for every clip id from startid to endid inclusive, e.g. startid=5 and endid=7
     * visit 5, 6 and 7. Each id yields one kind-"3" row with its tag values joined by newlines,
     * then a kind-"0" row if the clip has location info, and a kind-"3" row for its category
     * unless that category is named "My scraps". An id with no live clip still produces the first
     * row, with empty text, path clipdata/<id> and time -1 unless tag rows exist.
     */
    private Cursor getTagsEx(String startIdParam, String endIdParam) {
        SQLiteDatabase db = openDatabase(getContext());

        if (endIdParam == null) {
            SemLogger.debug(TAG, "endID is null. set as startID");
            endIdParam = startIdParam;
        }

        SemLogger.debug(TAG, "start getTagsEx startID = " + startIdParam + " endID = " + endIdParam);
        // Non-numeric parameters throw NumberFormatException out of query(), and a start above the
        // end yields an empty cursor.
        int startID = Integer.valueOf(startIdParam);
        int endID = Integer.valueOf(endIdParam);

        MatrixCursor resultCursor = new MatrixCursor(CursorColumns.TAG_COLUMNS);
        for (int i = startID; i <= endID; i++) {
            String path = null;
            long cropTimeStamp = -1;
            StringBuilder values = new StringBuilder();
            String locationId = null;
            String categoryId = null;
            String locationInfo = null;
            String categoryName = null;
            String clipId = String.valueOf(i);
            SemLogger.debug(TAG, "start getTagsEx curID = " + clipId);

            Cursor cursor = db.rawQuery("SELECT * FROM clipdata WHERE _id = ? AND clipdata.deleted = 0",
                    new String[]{clipId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndex("crop_image_path"));
                    cropTimeStamp = cursor.getLong(cursor.getColumnIndex("crop_time"));
                    locationId = cursor.getString(cursor.getColumnIndex("location_id"));
                    categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                }
            } else {
                path = null;
                locationId = null;
                categoryId = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (path != null) {
                path = Uri.parse("file://" + path).toString();
            }
            // When the clip is missing, both ids stay null and the concatenated "_id = null"
            // matches no row, so no location or category row is added.
            String locationQuery = "SELECT * FROM location WHERE _id = " + locationId;
            String categoryQuery = "SELECT * FROM category WHERE _id = " + categoryId;

            Cursor locationCursor = db.rawQuery(locationQuery, null);
            if (locationCursor != null && locationCursor.getCount() > 0) {
                locationInfo = null;
                while (locationCursor.moveToNext()) {
                    locationInfo = locationCursor.getString(locationCursor.getColumnIndex("location_info"));
                }
            }
            if (locationCursor != null) {
                locationCursor.close();
            }

            Cursor categoryCursor = db.rawQuery(categoryQuery, null);
            if (categoryCursor != null && categoryCursor.getCount() > 0) {
                categoryName = null;
                while (categoryCursor.moveToNext()) {
                    if (!categoryCursor.getString(categoryCursor.getColumnIndex("name")).equals("My scraps")) {
                        categoryName = categoryCursor.getString(categoryCursor.getColumnIndex("name"));
                    }
                }
            }
            if (categoryCursor != null) {
                categoryCursor.close();
            }

            Cursor tagCursor = null;
            try {
                tagCursor = db.rawQuery("SELECT * FROM tag_list WHERE clip_id = ?", new String[]{clipId});
                if (tagCursor != null && tagCursor.getCount() > 0) {
                    while (tagCursor.moveToNext()) {
                        String tagValue = tagCursor.getString(tagCursor.getColumnIndex("tag_value"));
                        // crop_time from tag_list overrides the clip's own value, so the last tag
                        // row decides the timestamp. The trailing newline is removed after the
                        // loop, so tags "a" and "b" give "a\nb".
                        cropTimeStamp = tagCursor.getLong(tagCursor.getColumnIndex("crop_time"));
                        values.append(tagValue);
                        values.append('\n');
                    }
                    values.deleteCharAt(values.length() - 1);
                }
            } finally {
                if (tagCursor != null) {
                    tagCursor.close();
                }
            }

            // With no crop image, the clip's provider URI stands in for the file column, the same
            // fallback getAllTagsCursor uses.
            if (path == null) {
                path = SmartClipUris.clipDataUri.toString() + "/" + clipId;
            }

            resultCursor.addRow(new String[]{String.valueOf(3), values.toString(), path, String.valueOf(cropTimeStamp), String.valueOf(0)});
            if (locationInfo != null) {
                resultCursor.addRow(new String[]{String.valueOf(0), locationInfo, path, String.valueOf(cropTimeStamp), String.valueOf(0)});
            }
            if (categoryName != null) {
                resultCursor.addRow(new String[]{String.valueOf(3), categoryName, path, String.valueOf(cropTimeStamp), String.valueOf(0)});
            }
        }
        return resultCursor;
    }

    /**
     * ANDs _id = <last path segment> onto the caller's selection, e.g. "type = ?" on clipdata/12
     * becomes "type = ? AND _id = 12", and a null selection becomes "_id = 12". Returns null when
     * parseId yields -1.
     */
    private String appendIdSelection(Uri uri, String selection) {
        long id = ContentUris.parseId(uri);
        String result = null;
        if (id != -1) {
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(selection)) {
                builder.append("_id = ");
                builder.append(id);
            } else {
                builder.append(selection);
                builder.append(" AND ");
                builder.append("_id = ");
                builder.append(id);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Null-safe match used by scheduleNotify; -1 is also what the matcher returns for an unknown
     * URI.
     */
    private int matchUriCode(Uri uri) {
        return uri == null ? -1 : URI_MATCHER.match(uri);
    }

    /**
     * Joins trimmed projection names with commas for raw SQL, e.g. {"_id", " crop_time "} gives
     * "_id,crop_time"; a null or empty projection, or one with no usable name, gives "*".
     */
    private String buildColumnList(String[] projection) {
        boolean hasColumn = false;
        String columns;
        if (projection != null && projection.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (String column : projection) {
                if (hasColumn) {
                    builder.append(",");
                }
                if (!TextUtils.isEmpty(column) && column.trim().length() > 0) {
                    builder.append(column.trim());
                    hasColumn = true;
                }
            }
            columns = hasColumn ? builder.toString() : "*";
        } else {
            columns = "*";
        }
        return columns;
    }

    /**
     * Builds one raw query over clips joined with their meta rows and turns each matching clip
     * into a 13-column suggestion row. Query parameters steer it: location (repeatable, all must
     * match), limit, stime with etime, tag_search with userdef, and searchfilter=handwriting.
     * selectionArgs[0] is the free-text query, which SearchQueryParser splits into terms and
     * operators. A clip matches when its meta text matches, or when its location and tag
     * conditions both hold; a time window, when given, applies to both branches.
     */
    private Cursor getSearchSuggestCursor(Uri uri, String[] selectionArgs) {
        SemLogger.debug(TAG, "SEARCH_SUGGEST start");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = openDatabase(getContext());
        MatrixCursor resultCursor = new MatrixCursor(CursorColumns.SEARCH_SUGGEST_COLUMNS);
        boolean tagSearch = false;
        boolean textSearch = false;
        boolean keywordTagSearch = false;
        boolean enableStimeEtime = false;
        boolean limitInParam = false;
        String tagName = null;
        int limit = 0;
        String[] searchArgs = null;
        String startTimeParam = null;
        String endTimeParam = null;
        List<String> locations = uri.getQueryParameters("location");
        boolean useLocation = locations != null && !locations.isEmpty();

        // A non-numeric limit is logged and dropped, so no LIMIT clause is added; 0 parses and is
        // applied as an explicit limit.
        if (uri.getQueryParameter("limit") != null) {
            try {
                limit = Integer.valueOf(uri.getQueryParameter("limit"));
                limitInParam = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The time window applies only when both bounds are present, so a lone stime or etime is
        // ignored; both values are bound as strings and compared against crop_time.
        if (uri.getQueryParameter("stime") != null && uri.getQueryParameter("etime") != null) {
            startTimeParam = uri.getQueryParameter("stime");
            endTimeParam = uri.getQueryParameter("etime");
            enableStimeEtime = true;
        }

        SearchQueryParser parser = new SearchQueryParser();
        // Only the first selection argument is parsed, and a null parse result turns text search
        // off.
        if (selectionArgs != null) {
            searchArgs = parser.parse(selectionArgs[0]);
            if (searchArgs != null) {
                textSearch = true;
            }
        }

        List<String> tags = new ArrayList<>();
        // tag_search defaults to true, and then only the first userdef value is used, as an exact
        // tag or category name. With tag_search=false, the parsed text terms also serve as LIKE
        // patterns for tags and category names.
        if (uri.getBooleanQueryParameter("tag_search", true)) {
            tags = uri.getQueryParameters("userdef");
            if (tags != null && !tags.isEmpty()) {
                tagName = tags.get(0);
                tagSearch = true;
            }
        } else if (searchArgs != null && searchArgs.length > 0) {
            keywordTagSearch = true;
            // Terms only: the operators at odd indexes would match names holding "or" or "&"
            for (int i = 0; i < searchArgs.length; i += 2) {
                tags.add(searchArgs[i]);
            }
        }

        // Restricts the search to handwritten memo text
        boolean handwritingOnly = uri.getQueryParameter("searchfilter") != null
                && "handwriting".equalsIgnoreCase(uri.getQueryParameter("searchfilter"));

        List<String> queryArgs = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("metaTemp.clipdata_id as clipdata_id, ");
        query.append("metaTemp.meta_key as meta_key, ");
        query.append("metaTemp.meta_extra_data as meta_extra_data, ");
        query.append("clipdata.type as type, ");
        query.append("clipdata.crop_time as crop_time, ");
        query.append("clipdata.crop_image_path as crop_image_path, ");
        query.append("clipdata.crop_text1 as crop_text1, ");
        query.append("clipdata.crop_text2 as crop_text2, ");
        query.append("clipdata.crop_shape as crop_shape, ");
        query.append("handwrited_file_path ");
        query.append("FROM ");
        // metaTemp left-joins meta onto clipdata, so a clip with no meta rows still appears once
        // with a null meta_key and can be matched through the location or tag branch.
        query.append("(SELECT clipdata._id AS clipdata_id, meta_key AS meta_key, meta_value, meta_extra_data FROM clipdata LEFT OUTER JOIN meta ON clipdata._id == meta.clipdata_id) AS metaTemp ");
        query.append("JOIN clipdata ON (metaTemp.clipdata_id = clipdata._id) ");
        if (tagSearch || keywordTagSearch) {
            query.append("LEFT OUTER JOIN tag_list ON (clipdata._id = tag_list.clip_id) LEFT OUTER JOIN category ON (clipdata.category_id = category._id) ");
        }
        if (useLocation) {
            query.append("LEFT OUTER JOIN location ON (clipdata.location_id = location._id) ");
        }
        // The drawing-memo file path comes from the clip's file_path_drawing_memo meta row as a
        // separate column; it later supplies the icon for handwriting matches.
        query.append("LEFT OUTER JOIN (SELECT clipdata_id, meta_value as handwrited_file_path FROM meta WHERE meta_key = 'file_path_drawing_memo') AS handwrited_file_path_table ON (clipdata._id = handwrited_file_path_table.clipdata_id) ");
        query.append("WHERE clipdata.deleted = 0 ");
        // With the handwriting filter, only dm_hand_write_text meta rows survive, and the text
        // branch below then omits its own meta_key list.
        if (handwritingOnly) {
            query.append("AND meta_key IN ('dm_hand_write_text') ");
        }
        if (textSearch || useLocation || tagSearch || keywordTagSearch) {
            query.append("AND ( ");
            if (textSearch) {
                query.append("( ");
                if (!handwritingOnly) {
                    query.append("meta_key IN ('title', 'plain_text', 'user_memo', 'url', 'dm_hand_write_text') AND ");
                }
                query.append("( ");
                // Search terms sit at even indexes, the operators joining them at odd ones
                for (int i = 0; i < searchArgs.length; i += 2) {
                    // Example: terms ["cat", "&", "dog"] produce "meta_value LIKE ? AND meta_value
                    // LIKE ?" with arguments "%cat%" and "%dog%", while any operator other than
                    // "&" or AND joins with OR. Since each joined row holds one meta_value, an AND
                    // needs both terms in the same meta row.
                    if (searchArgs[i] != null) {
                        query.append("meta_value LIKE ? ");
                        queryArgs.add("%" + searchArgs[i] + "%");
                    }
                    if (i + 1 != searchArgs.length && searchArgs[i + 1] != null) {
                        if (searchArgs[i + 1].equals("&") || searchArgs[i + 1].equalsIgnoreCase("AND")) {
                            query.append("AND ");
                        } else {
                            query.append("OR ");
                        }
                    }
                }
                query.append(")) ");
            } else {
                // Without text search, the text branch is the constant false (0), so only the
                // location/tag branch can match.
                query.append("(0) ");
            }
            if (useLocation || tagSearch || keywordTagSearch) {
                query.append("OR ");
                query.append("( ");
                if (useLocation) {
                    query.append("( ");
                    // Every location value must appear in location_info: two location parameters
                    // give two LIKE conditions joined by AND.
                    int locationCount = locations.size();
                    query.append("(location.location_info like ?) ");
                    queryArgs.add("%" + locations.get(0) + "%");
                    for (int i = 1; i < locationCount; i++) {
                        query.append("AND (");
                        query.append("location.location_info like ?) ");
                        queryArgs.add("%" + locations.get(i) + "%");
                    }
                    query.append(") ");
                } else {
                    query.append("(1) ");
                }
                query.append("AND ");
                if (tagSearch) {
                    // An exact userdef value matches either a tag value or a category name, and
                    // both placeholders receive the same string.
                    query.append("((tag_value = ?) ");
                    queryArgs.add(tagName);
                    query.append("OR ");
                    query.append("(name = ?)) ");
                    queryArgs.add(tagName);
                } else if (keywordTagSearch) {
                    query.append("( ");
                    // Each term adds a tag LIKE and a category-name LIKE, and all of them are
                    // ORed, so any term that matches either name is enough.
                    for (int i = 0; i < tags.size(); i++) {
                        if (i != 0) {
                            query.append(" OR ");
                        }
                        query.append("(tag_value LIKE ?) ");
                        queryArgs.add("%" + tags.get(i) + "%");
                        query.append("OR ");
                        query.append("(name LIKE ?) ");
                        queryArgs.add("%" + tags.get(i) + "%");
                    }
                    query.append(")");
                } else {
                    query.append("(1) ");
                }
                query.append(") ");
            }
            query.append(") ");
        }
        if (enableStimeEtime) {
            query.append("AND (clipdata.crop_time >= ? AND clipdata.crop_time <= ?) ");
            queryArgs.add(startTimeParam);
            queryArgs.add(endTimeParam);
        }
        // Grouping by clip gives one row per clip even when several meta rows match, and the rows
        // come out in descending clip id.
        query.append("GROUP BY metaTemp.clipdata_id ");
        query.append("ORDER BY metaTemp.clipdata_id DESC ");
        if (limitInParam) {
            // The limit is appended as text; it came from Integer.valueOf, so it is a plain
            // integer.
            query.append("LIMIT " + limit);
        }

        Cursor cursor = db.rawQuery(query.toString(), queryArgs.toArray(new String[queryArgs.size()]));
        if (cursor != null) {
            // The date column uses the device's locale date format and reuses one Date object
            // across rows; a crop_time of 0 or less leaves it null.
            SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(getContext());
            Date date = new Date(0L);
            while (cursor.moveToNext()) {
                String iconUri = null;
                int clipdataID = cursor.getInt(cursor.getColumnIndex("clipdata_id"));
                String metaKey = cursor.getString(cursor.getColumnIndex("meta_key"));
                byte[] memoBlobText = cursor.getBlob(cursor.getColumnIndex("meta_extra_data"));
                String imagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
                String format = cursor.getString(cursor.getColumnIndex("type"));
                // itemFilter starts at 1 and is replaced by a fixed value for each known clip
                // type, so an unknown type keeps 1. Bit 1 is then set whenever crop_shape is
                // anything other than "0".
                int itemFilter = 1;
                if ("text".equals(format)) {
                    itemFilter = 65536;
                } else if ("image".equals(format)) {
                    itemFilter = 131072;
                } else if ("video".equals(format)) {
                    itemFilter = 262144;
                } else if ("music".equals(format)) {
                    itemFilter = 524288;
                } else if ("web".equals(format)) {
                    itemFilter = 1048576;
                } else if ("youtube".equals(format)) {
                    itemFilter = 2097152;
                }
                if (!"0".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("crop_shape")))) {
                    itemFilter |= 1;
                }

                long cropTime = cursor.getLong(cursor.getColumnIndex("crop_time"));
                String dateValue;
                if (cropTime > 0L) {
                    date.setTime(cropTime);
                    dateValue = dateFormat.format(date);
                } else {
                    dateValue = null;
                }

                String text1 = cursor.getString(cursor.getColumnIndex("crop_text1"));
                String text2 = cursor.getString(cursor.getColumnIndex("crop_text2"));

                String memoText;
                String textType;
                String memoFilePath;
                // textType is set from the row's meta_key: "0" for title, "1" for plain_text, "2"
                // for dm_hand_write_text and null otherwise. Only handwriting rows carry memo
                // text, decoded from the meta_extra_data blob with the platform default charset,
                // together with the drawing file path.
                if ("title".equals(metaKey)) {
                    memoText = null;
                    textType = "0";
                    memoFilePath = null;
                } else if ("plain_text".equals(metaKey)) {
                    memoText = null;
                    textType = "1";
                    memoFilePath = null;
                } else if ("dm_hand_write_text".equals(metaKey)) {
                    memoText = new String(memoBlobText, 0, memoBlobText.length);
                    memoFilePath = cursor.getString(cursor.getColumnIndex("handwrited_file_path"));
                    textType = "2";
                } else {
                    memoText = null;
                    textType = null;
                    memoFilePath = null;
                }

                String mimeType;
                String dataUri;
                if (imagePath != null) {
                    iconUri = Uri.parse("file://" + imagePath).toString();
                    mimeType = "image/*";
                    dataUri = iconUri;
                } else if (memoFilePath != null) {
                    iconUri = Uri.parse("file://" + memoFilePath).toString();
                    dataUri = SmartClipUris.clipDataUri.toString() + "/" + String.valueOf(clipdataID);
                    mimeType = "image/*";
                } else {
                    dataUri = SmartClipUris.clipDataUri.toString() + "/" + String.valueOf(clipdataID);
                    mimeType = "text/plain";
                }

                // The summary is text1 and text2 on two lines when text1 is non-empty, else text2
                // alone, and it is replaced by the icon URI whenever one exists. row[5] is always
                // null and row[6] is always the VIEW action.
                String summary = text1 != null && !text1.isEmpty() ? text1 + "\n" + text2 : text2;
                String[] row = new String[13];
                row[0] = text1;
                row[1] = text2;
                row[2] = dateValue;
                row[3] = textType;
                row[4] = iconUri;
                row[5] = null;
                row[6] = "android.intent.action.VIEW";
                row[7] = String.valueOf(clipdataID);
                row[8] = dataUri;
                row[9] = mimeType;
                row[10] = memoText;
                row[11] = String.valueOf(itemFilter);
                if (iconUri != null) {
                    summary = iconUri;
                }
                row[12] = summary;
                resultCursor.addRow(row);
            }
            cursor.close();
        }
        SemLogger.debug(TAG, "getSfinderCursor duration : " + (System.currentTimeMillis() - startTime));
        return resultCursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle ret = null;
        Context context = getContext();
        if (context != null) {
            Bundle result = new Bundle();
            String key = null;
            if (extras != null) {
                key = extras.getString("key");
            }
            if (TextUtils.isEmpty(key)) {
                SemLogger.debug(TAG, "Preference call key is null");
            } else {
                if ("isEnabledItemWifiOnly".equals(method)) {
                    if ("UploadScrapbook".equals(key)) {
                        if ("GETDB".equals(arg)) {
                            // The wifi-only flag is returned as an int, 1 or 0, while the
                            // sync-blocked flag below is returned as a boolean, so callers must
                            // read the matching type.
                            result.putInt("value", PinboardPreferences.isWifiSyncOnly(getContext()) ? 1 : 0);
                        } else if ("SETDB".equals(arg)) {
                            boolean value = extras.getInt("value") != 0;
                            PinboardPreferences.setWifiSyncOnly(getContext(), value);
                        }
                    }
                } else if ("isSyncBlocked".equals(method)) {
                    if ("UploadScrapbook".equals(key)) {
                        if ("GETDB".equals(arg)) {
                            result.putBoolean("value", PinboardPreferences.isSyncBlocked(getContext()));
                        } else if ("SETDB".equals(arg)) {
                            boolean value = extras.getInt("value") != 0;
                            PinboardPreferences.setSyncBlock(getContext(), value);
                        }
                    }
                }
                ret = result;
            }
        }
        return ret;
    }

}
