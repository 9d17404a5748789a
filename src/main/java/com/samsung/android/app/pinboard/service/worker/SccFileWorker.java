/*
 * Imports a zipped clip package. canHandle accepts it by its declared MIME type or, for generic
 * types, by probing the Uri, and process wraps importScc between loading and releasing
 * ContentManager's group names. importScc rejects archives whose entries would land outside a
 * fresh cache folder, unzips, checks the mimetype file, reads META-INF/pinboard.json and passes
 * each clip object to insertClip. insertClip copies the files it refers to out of the package via
 * resolvePath, inserts the clip row, then adds its meta rows and tags keyed by the new id. The
 * extracted folder is deleted on every exit from the import, so only the copies remain.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.export.ClipDataJsonMapper;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MimeUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SccFileWorker extends ShareWorker {

    private static final String TAG = "SccFileWorker";
    /**
     * Compared exactly in canHandle, and case-insensitively against each line of the extracted
     * mimetype file.
     */
    private static final String MIME_TYPE = "application/vnd.samsung.scc.pinall";
    private static final String META_FILE_NAME = "pinboard.json";
    private static final String META_DIR = "META-INF";

    public SccFileWorker(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean canHandle(SharedData data) {
        boolean handleResult = false;

        String type = data.getType();

        if (type == null) {
            return handleResult;
        }

        if (MIME_TYPE.equals(type)) {
            handleResult = true;
            SemLogger.verbose(TAG, "SccFileWorker can handle this by mime-type");
        } else if ("*/*".equals(type) || "application/scc".equals(type) || "application/*".equals(type)) {
            Uri uri = data.getUri();
            if (uri != null && MIME_TYPE.equals(MimeUtils.getMimeType(getContext(), uri))) {
                handleResult = true;
                SemLogger.verbose(TAG, "SccFileWorker can handle this by MimeUtils");
            }
        }

        return handleResult;
    }

    @Override
    public WorkResult process(int categoryId, SharedData data) {

        Uri fileUri = data.getUri();
        // Group names are loaded before the import so insertClip can turn group_id meta values
        // into names, and they are released once importScc returns, whatever its result.
        ContentManager.initGroupNames();

        WorkResult result = importScc(categoryId, fileUri);

        ContentManager.releaseGroupNames();

        return result;
    }

    /**
     * Reads the mimetype file at the root of the extracted folder, and any line equal to MIME_TYPE
     * ignoring case passes. A missing or unreadable file ends in IOException and false.
     */
    private boolean isSccFile(String outDirPath) {

        FileInputStream mimeTypeFileStream = null;
        BufferedReader bufferedReader = null;
        boolean isSccFile = false;

        try {
            try {
                File mimeTypeFile = new File(outDirPath + "/mimetype");
                mimeTypeFileStream = new FileInputStream(mimeTypeFile);
                bufferedReader = new BufferedReader(new InputStreamReader(mimeTypeFileStream));

                String mimeType = null;
                while ((mimeType = bufferedReader.readLine()) != null) {
                    if (mimeType.equalsIgnoreCase(MIME_TYPE)) {
                        isSccFile = true;
                        break;
                    }
                }

            } finally {
                if (mimeTypeFileStream != null) {
                    mimeTypeFileStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSccFile = false;
        }

        if(!isSccFile) {
            SemLogger.debug(TAG, "file is not scrapbook");
        }
        return isSccFile;
    }

    private WorkResult importScc(int categoryId, Uri fileUri) {

        // A cancel before any work returns -11 without creating the cache folder.
        if (isCancelled()) {
            return new WorkResult(-11);
        }

        String filePath = fileUri.getPath();
        // The current milliseconds name a new folder under the external cache dir for this import.
        String outDirPath = getContext().getExternalCacheDir() + File.separator + System.currentTimeMillis();

        try {
            /* validation check */
            ZipFile zf = new ZipFile(filePath);
            try {
                Enumeration<? extends ZipEntry> e = zf.entries();
                // Entries are checked before anything is written. Each entry name is joined to the
                // out folder and canonicalized, and a result that does not start with the
                // canonical folder path, such as a name climbing out with "..", stops the import
                // with -104.
                String canonicalizedOutputFilePath = new File(outDirPath).getCanonicalPath();
                while (e.hasMoreElements()) {
                    ZipEntry ze = e.nextElement();
                    String filePathEncry = new File(outDirPath + File.separator + ze.getName()).getCanonicalPath();
                    if (filePathEncry != null && !filePathEncry.startsWith(canonicalizedOutputFilePath)) {
                        SemLogger.debug(TAG, "Invalid path: " + filePathEncry);
                        return new WorkResult(-104);
                    }
                }
            } finally {
                zf.close();
            }

            // Extraction runs only after every entry has passed the check above.
            ZipUtils.unzip(filePath, outDirPath);

            if (!isSccFile(outDirPath)) {
                return new WorkResult(-131);
            }

            // A missing or unreadable META-INF/pinboard.json comes back null and gives -131, the
            // same code as a failed mimetype check.
            String jsonString = readMetaJson(outDirPath);

            if (jsonString == null) {
                return new WorkResult(-131);
            }

            try {
                JSONObject jsonObject;
                JSONArray jsonArray = new JSONArray();

                jsonObject = new JSONObject(jsonString);

                // A file with a category keeps its clips in "contents"; otherwise the object is a single clip.
                if (jsonObject.has("category_name") && jsonObject.has("contents")) {
                    jsonArray = jsonObject.getJSONArray("contents");
                } else {
                    jsonArray.put(jsonObject);
                }

                // A "contents" array with no clips gives -101.
                if (jsonArray.length() == 0) {
                    return new WorkResult(-101);
                }

                // check if fail count is greater than remaining capacity
                int failCount = 0;
                // Worked trace: with remaining 2 and three clips, i=0 and i=1 insert with
                // failCount 1 and 2, then i=2 makes failCount 3, which is above 2, so -102 returns
                // after two clips are already stored. Cancellation is checked per clip in the same
                // way and also leaves earlier clips in place.
                int remaining = ContentManager.remainingCapacity(getContext(), categoryId);

                for (int i = 0; i < jsonArray.length(); i++) {
                    failCount++;
                    if (remaining < failCount) {
                        return new WorkResult(-102);
                    }

                    if (isCancelled()) {
                        return new WorkResult(-11);
                    }

                    insertClip(categoryId, outDirPath, jsonArray.getJSONObject(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return new WorkResult(-10);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return new WorkResult(-10);
        } finally {
            // Runs on every return inside the try, including -104, -131, -101, -102 and the
            // per-clip -11, so the extracted files do not stay in the cache.
            FileUtils.deleteRecursively(outDirPath);
        }

        // Success carries Uri.EMPTY rather than the Uri of any inserted row.
        return new WorkResult(0, Uri.EMPTY);
    }

    /**
     * Maps one clip object to the columns in cropColumns, copies its image and media files out of
     * the package, inserts the row, and then attaches meta and tag rows to the id parsed from the
     * returned Uri.
     */
    private void insertClip(int categoryId, String outDirPath, JSONObject jsonObject) throws JSONException {
        // Insert SCC file data

        ClipDataJsonMapper jsonParser = new ClipDataJsonMapper();
        jsonParser.setColumns(SmartClipUris.cropColumns);
        ContentValues values = jsonParser.toContentValues(jsonObject);

        if (values.containsKey("crop_image_path")) {

            // Copy Image file from import path to scrapbook path.
            String originalFilePath = values.getAsString("crop_image_path");
            // A crop image path that resolves outside the package drops the whole clip, so no row
            // is inserted for it.
            originalFilePath = resolvePath(outDirPath, originalFilePath);
            if (originalFilePath == null) {
                SemLogger.error(TAG, "crop image path is outside of the package");
                return;
            }
            // The copy goes into the storage path under the package file's name;
            // copyFileWithUniqueName returns the path actually written, and that path replaces the
            // value in the row.
            String destFilePath = getScrapbookDir() + FileUtils.getFileName(originalFilePath);

            String dstDirPath = new File(destFilePath).getParent();
            if (dstDirPath == null) {
                return;
            }
            new File(dstDirPath).mkdirs();

            String dstFilePath = FileUtils.copyFileWithUniqueName(originalFilePath, destFilePath);
            values.put("crop_image_path", dstFilePath);

            SemLogger.debug(TAG, "dstFilePath:" + dstFilePath);
        }

        // The target category replaces any category_id value the mapper produced from the JSON.
        values.put("category_id", Integer.valueOf(categoryId));

        Uri uri = getContext().getContentResolver().insert(SmartClipUris.clipDataUri, values);
        // The new clip id is the last path segment of the returned Uri; a null Uri gives -1, and
        // the clip then gets no meta rows or tags.
        int id = (uri != null) ? Integer.parseInt(uri.getLastPathSegment()) : -1;

        if (id == -1) {
            SemLogger.error(TAG, "cannot insert new clip data");
            return;
        }

        if (jsonObject.has("metaObjs")) {
            JSONArray arr = (JSONArray) jsonObject.get("metaObjs");
            for (int i = 0; i < arr.length(); i++) {

                JSONObject otherJsonObject = arr.getJSONObject(i);

                if (otherJsonObject.has("meta_key")) {
                    String key = otherJsonObject.getString("meta_key");
                    String path = null;
                    // Keys starting with file_path_ point at files inside the package; the file is
                    // copied to a folder chosen by getMetaBaseDir, and meta_value is rewritten to
                    // the copy's path before the row is stored.
                    if (key != null && key.startsWith("file_path_")) {
                        // Copy media file from import path to scrapbook path.
                        if (otherJsonObject.has("meta_value")) {
                            path = otherJsonObject.getString("meta_value");
                            if (path != null) {
                                String originalFilePath = resolvePath(outDirPath, path);

                                if (originalFilePath == null) {
                                    path = null;
                                } else {
                                    // check destDir depending on mediatype
                                    String baseDir = getMetaBaseDir(key);
                                    String destFilePath = baseDir + FileUtils.getFileName(originalFilePath);
                                    String dstDirPath = new File(destFilePath).getParent();
                                    if (dstDirPath != null) {
                                        new File(dstDirPath).mkdirs();

                                        path = FileUtils.copyFileWithUniqueName(originalFilePath, destFilePath);
                                        otherJsonObject.put("meta_value", path);
                                    }
                                }
                            }
                        }

                        // A file meta is dropped when it had no meta_value, resolved outside the
                        // package, or its copy does not exist on disk.
                        if (path == null) continue;
                        else if ((new File(path)).exists() == false) continue;
                    }

                    // convert group id into actual group name
                    if (key != null && "group_id".equalsIgnoreCase(key)
                            && ContentManager.isGroupNamesReady() && otherJsonObject.has("meta_value")) {
                        // A group_id value is swapped for the group name from ContentManager while
                        // the names loaded in process are ready; otherwise the id is stored as it
                        // is.
                        path = otherJsonObject.getString("meta_value");
                        if (path != null) {
                            otherJsonObject.put("meta_value", ContentManager.getGroupName(path));
                        }
                    }
                }
                SemLogger.debug(TAG, "meta" + otherJsonObject);
                // Meta objects without meta_key skip both branches above and are stored unchanged.
                addMeta(id, otherJsonObject);
            }
        }

        // Each tag object must carry tag_value; a missing one throws JSONException, which
        // importScc turns into -10.
        if (jsonObject.has("tagObjs")) {
            JSONArray arr = (JSONArray) jsonObject.get("tagObjs");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject otherJsonObject = arr.getJSONObject(i);
                addTag(id, otherJsonObject.getString("tag_value"));
                SemLogger.debug(TAG, "tag:" + otherJsonObject.getString("tag_value"));
            }
        }
    }

    private void addTag(int clipId, String tagValue) {
        TagHelper.addTag(getContext(), tagValue, clipId);
    }

    /**
     * Inserts one meta row for the clip, limited to metaColumns plus clipdata_id. A mapping
     * failure is logged and skipped, so the clip's other metas still go in.
     */
    private void addMeta(int clipId, JSONObject metaJSONObject) {
        ClipDataJsonMapper jsonParser = new ClipDataJsonMapper();
        jsonParser.setColumns(SmartClipUris.metaColumns);
        try {
            ContentValues values = jsonParser.toContentValues(metaJSONObject);
            values.put("clipdata_id", Integer.valueOf(clipId));
            getContext().getContentResolver().insert(SmartClipUris.metaUri, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values starting with "." are taken relative to the package's HTML folder, and all others
     * relative to the package root. Example: with root /c/1, "img/a.png" gives /c/1/img/a.png and
     * "./a.png" gives /c/1/HTML/./a.png. The canonical form must begin with the root plus a
     * separator, so the root itself and anything outside it return null; otherwise the joined path
     * is returned without canonicalizing.
     */
    private String resolvePath(String outDirPath, String relativePath) {
        String resolvedPath = null;
        // Path relative to the extracted package root
        if (relativePath != null && !relativePath.startsWith(".")) {
            resolvedPath = outDirPath + File.separator + relativePath;
        } else {
            // Path relative to the HTML folder
            resolvedPath = outDirPath + File.separator + "HTML" + File.separator + relativePath;
        }
        try {
            String basePath = new File(outDirPath).getCanonicalPath();
            String canonicalPath = new File(resolvedPath).getCanonicalPath();
            if (!canonicalPath.startsWith(basePath + File.separator)) {
                SemLogger.debug(TAG, "Invalid path: " + canonicalPath);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return resolvedPath;
    }

    private String getScrapbookDir() {
        return FileUtils.getStoragePath(getContext());
    }

    private String getMetaBaseDir(String key) {
        String path;
        if (key != null && (key.equals("file_path_image")
                || key.equals("file_path_audio")
                || key.equals("file_path_video"))) {
            // Image, audio and video files go to a Scrapbook folder on external storage; every
            // other file_path_ key uses the app storage path.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";
        } else {
            path = FileUtils.getStoragePath(getContext());
        }
        return path;
    }

    /**
     * Reads META-INF/pinboard.json as UTF-8 in 1024-char chunks. The result stays null on any
     * IOException, including a missing file, even if part was already read, because it is assigned
     * only after the loop.
     */
    private String readMetaJson(String outDirPath) {

        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String jsonString = null;
        try {
            try {
                String metaFilePath = META_DIR + File.separator + META_FILE_NAME;
                File file = new File(outDirPath + File.separator + metaFilePath);
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder jsonStringBuilder = new StringBuilder();
                char[] readData = new char[1024];
                int length;

                while ((length = bufferedReader.read(readData)) > 0) {
                    jsonStringBuilder.append(new String(readData, 0, length));
                }

                jsonString = jsonStringBuilder.toString();

            } finally {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
