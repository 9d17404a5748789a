/*
 * Imports a packaged clip archive shared into the app. The worker accepts data with the pinall
 * MIME type, or with a wildcard type whose URI names a directory holding a matching mimetype
 * entry. doWork unzips the shared file into a fresh folder under the external cache and checks its
 * mimetype entry. It then reads META-INF/pinboard.json and passes each clip object to
 * importFromJSONObject, which inserts the clip row, copies referenced files out of the unzipped
 * tree, then inserts the clip's metas and tags. The two JSONParser fields are reused across clips,
 * so each use sets its column list before parsing.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.share.JSONParser;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.ZipUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSCCFileWorker extends AddContentWorker {
    private static final String TAG = "AddSCCFileWorker";
    /**
     * Both parsers are reused for every clip; importFromJSONObject and insertMeta reset the column
     * list before each parse, so the order of those calls does not matter.
     */
    private JSONParser mContentParser = new JSONParser();
    private JSONParser mMetaParser = new JSONParser();

    public AddSCCFileWorker(Context context, WorkerManager manager) {
        super(context, manager);
    }

    /**
     * Accepts the pinall MIME type directly. For the wildcard type it probes the URI path as a
     * directory with isSCCFile. A null type or null URI is refused.
     */
    @Override
    public boolean isPossibleToHandle(SharedData data) {
        String mime = data.getType();

        if (mime != null) {
            if ("application/vnd.samsung.scc.pinall".equals(mime)) {
                Log.v(TAG, "AddSCCFileWorker can handle this!");
                return true;
            } else if ("*/*".equals(mime)) {
                Uri uri = data.getUri();

                if (uri == null) {
                    return false;
                }

                // The path part of the URI is used as the directory path whose mimetype entry is
                // probed.
                String path = uri.getPath();

                if (isSCCFile(path)) {
                    Log.v(TAG, "AddSCCFileWorker can handle this!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The code returned by insertSccFileTask goes straight to sendResponse; insertSccFileTask
     * sends no response of its own.
     */
    @Override
    public void doWork() {
        super.doWork();
        SharedData sharedData = getData();
        Uri uri = sharedData.getUri();
        int errorCode = insertSccFileTask(uri);
        sendResponse(errorCode);
    }

    /**
     * Reads the mimetype entry under the given directory line by line and returns true on the
     * first line that equals the pinall MIME type, ignoring case. A missing file or a read error
     * is logged and yields false.
     */
    private boolean isSCCFile(String path) {
        FileInputStream fis = null;
        BufferedReader fReader = null;

        try {
            fis = new FileInputStream(path + "/mimetype");
            fReader = new BufferedReader(new InputStreamReader(fis));

            String readLine = null;

            while ((readLine = fReader.readLine()) != null) {
                if (readLine.equalsIgnoreCase("application/vnd.samsung.scc.pinall")) {
                    return true;
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                {
                    fis.close();
                }
                if (fReader != null)
                {
                    fReader.close();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d("AddSCCFileWorker", "file is not scrapbook");
        return false;
    }

    public int insertSccFileTask(Uri sccUri) {
        // Starts at 6, which is what comes back when the worker is canceled before any work
        // begins; every other branch overwrites it.
        int errorCode = 6;
        int numInserted = 0;
        String sccUnzipPath = null;

        if (isCanceled() == true) {
            /* Nothing to do */
        } else {
            try {
                // The scheme-specific part of the URI is treated as a plain file path.
                File sccFile = new File(sccUri.getSchemeSpecificPart());
                String sccFilePath = sccFile.getAbsolutePath();
                // Each import unzips into its own folder under the external cache directory, named
                // by the current time in milliseconds, and every archive-relative path below is
                // resolved against that folder. The folder is deleted when the import ends.
                sccUnzipPath = getContext().getExternalCacheDir()
                        + File.separator + System.currentTimeMillis();

                ZipUtils.unzip(sccFilePath, sccUnzipPath);

                // The unzipped tree must carry a matching mimetype entry; otherwise no JSON is
                // read.
                if (isSCCFile(sccUnzipPath)) {
                    String metaInfoJsonString = getMetaInfo(sccUnzipPath);

                    // A missing or unreadable pinboard.json reports the same code 4 as a package
                    // with the wrong mimetype.
                    if (metaInfoJsonString == null) {
                        errorCode = 4;
                    } else {
                        try {
                            JSONArray clipArrays = new JSONArray();
                            JSONObject clipsJsonObj = new JSONObject(metaInfoJsonString);

                            // When both keys are present, the JSON is an exported category
                            // wrapping a contents array. Otherwise the whole object is one clip,
                            // wrapped in a one-element array so the loop below handles both
                            // shapes.
                            if (clipsJsonObj.has("category_name") == true
                                    && clipsJsonObj.has("contents") == true) {
                                /* case of exported whole categories whith some clips */
                                clipArrays = clipsJsonObj.getJSONArray("contents");
                            } else {
                                /* case of exported a clip */
                                clipArrays.put(clipsJsonObj);
                            }

                            // The category's remaining capacity caps the import. numInserted is
                            // incremented before the check, so with availableCount 3 and five
                            // clips, clips 0 to 2 are imported; at i = 3 numInserted becomes 4,
                            // code 2 is returned and the loop stops.
                            int availableCount = ContentManager.getAvailableCountInCategory(
                                    getContext(), getCategoryId());
                            int stopCode = 0;
                            for (int i = 0; i < clipArrays.length(); i++) {
                                if (availableCount < (++numInserted)) {
                                    stopCode = 2;
                                    break;
                                }

                                // Cancellation is checked before each clip, so clips already
                                // imported stay in the provider.
                                if (isCanceled() == true) {
                                    stopCode = 6;
                                    break;
                                } else {
                                    importFromJSONObject(sccUnzipPath,
                                                clipArrays.getJSONObject(i));
                                }
                            }
                            // Reached after the loop ends; a capacity or cancel stop returns its
                            // own code, a completed loop returns 0.
                            errorCode = stopCode;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed document or clip object stops the remaining clips; rows
                            // already inserted stay.
                            errorCode = 10;
                        }
                    }
                } else {
                    errorCode = 4; // not a scrapbook file
                }
            } catch (IOException e) {
                e.printStackTrace();
                errorCode = 10;
            } finally {
                if (sccUnzipPath != null) {
                    FileUtils.deleteRecursively(sccUnzipPath);
                }
            }
        }

        return errorCode;
    }

    /**
     * Turns one clip object into rows. It parses the clip's columns into ContentValues, relocates
     * the crop image and inserts the clip under the worker's category. The new row id is then used
     * for the clip's metas and tags. A JSONException from the clip or its arrays propagates to
     * insertSccFileTask.
     */
    private void importFromJSONObject(String sccUnzipDirPath, JSONObject clipObj) throws JSONException{
        mContentParser.setColumsList(Constants.SCC_CONTENT_COLUMNS);
        ContentValues content = mContentParser.fromJSON(clipObj);

        // The archived image path is relative to the unzip folder. It is resolved, copied into
        // clip storage under the same file name, and the copied path replaces it. If resolution
        // fails, the key is dropped so no archive-relative path is stored.
        if (content.containsKey("crop_image_path")) {
            // get clip image
            String sourceClipImagePath = content.getAsString("crop_image_path");
            sourceClipImagePath = getAbsolutePathFromRelativePath(sccUnzipDirPath,
                                        sourceClipImagePath);
            if (sourceClipImagePath != null) {
                String dstFilePath = getLocalClipImagePath() + FileUtils.getFileName(sourceClipImagePath);

                // Creates the destination folder before copying.
                new File(dstFilePath).getParentFile().mkdirs();
                // The stored value is the path copyFileEx returns, not dstFilePath as computed
                // above.
                dstFilePath = FileUtils.copyFileEx(sourceClipImagePath, dstFilePath);
                content.put("crop_image_path", dstFilePath);

                Log.d(TAG, "dstFilePath:" + dstFilePath);
            } else {
                content.remove("crop_image_path");
            }
        }

        int categoryId = getCategoryId();
        int clipId = -1;

        content.put("category_id", categoryId);

        /* first insert clipdata. second insert meta info using clipdata_id.
        */
        Uri uriInsert = getContext().getContentResolver().insert(Constants.CLIPPED_DATA_URI, content);

        if (uriInsert != null) {
            // The new clip id is the last segment of the inserted row URI; a null URI leaves -1,
            // and then metas and tags are skipped.
            clipId = Integer.parseInt(uriInsert.getLastPathSegment());
        }

        if (clipId == -1) {
            Log.e(TAG, "cannot insert new clip data");
        } else {
            if (clipObj.has("metaObjs")) {
                JSONArray metaObjJSON = (JSONArray)clipObj.get("metaObjs");
                for (int metaIndex = 0; metaIndex < metaObjJSON.length(); metaIndex++) {
                    JSONObject metaJSON = metaObjJSON.getJSONObject(metaIndex);
                    String key = null;
                    String filepath = null;
                    if (metaJSON.has("meta_key")) {
                        key = metaJSON.getString("meta_key");
                        // Metas whose key starts with file_path_ reference files inside the
                        // archive; their value is rewritten to the copied local path before the
                        // row is inserted.
                        if (key != null && key.startsWith("file_path_"))
                        {
                            if (metaJSON.has("meta_value")) {
                                filepath = metaJSON.getString("meta_value");
                                if (filepath != null) {
                                    String sourceFilePath = getAbsolutePathFromRelativePath(sccUnzipDirPath, filepath);
                                    if (sourceFilePath == null) {
                                        filepath = null;
                                    } else {
                                        // The destination folder depends on the key; see
                                        // getLocalMetaFilePath.
                                        String dstFilePath = getLocalMetaFilePath(key) + FileUtils.getFileName(sourceFilePath);

                                        new File(dstFilePath).getParentFile().mkdirs();
                                        filepath = FileUtils.copyFileEx(sourceFilePath, dstFilePath);
                                        metaJSON.put("meta_value", filepath);
                                    }
                                }
                            }

                            // The break leaves the meta loop entirely. Once a referenced file
                            // cannot be resolved, or is absent after copying, neither this meta
                            // nor any later meta in the array is inserted.
                            if (filepath == null || !(new File(filepath).exists()))
                            {
                                // stop inserting metas when the copied file is missing
                                break;
                            }
                        }
                    }

                    Log.d(TAG, "meta" + metaJSON);
                    // Metas without a file_path_ key are inserted with their archived values
                    // unchanged.
                    insertMeta(clipId, metaJSON);
                }
            }

            if (clipObj.has("tagObjs")) {
                JSONArray tagObjJSON = (JSONArray)clipObj.get("tagObjs");
                for (int tagIndex = 0; tagIndex < tagObjJSON.length(); tagIndex++) {
                    JSONObject tagJSON = tagObjJSON.getJSONObject(tagIndex);
                    // Each tag object must carry tag_value; otherwise getString throws and the
                    // clip's remaining tags are skipped.
                    insertTag(clipId, tagJSON.getString("tag_value"));
                    Log.d(TAG, "tag:" + tagJSON.getString("tag_value"));
                }
            }
        }
    }

    private void insertTag(int clipId, String tagName) {
        TagManager.addTag(getContext(), clipId, tagName);
    }

    /**
     * Parses the meta with the meta column list and links it to the clip through clipdata_id; a
     * JSONException skips only this meta.
     */
    private void insertMeta(int clipId, JSONObject metaJSON) {
        mMetaParser.setColumsList(Constants.SCC_META_COLUMNS);

        try {
            ContentValues metaValue = null;
            metaValue = mMetaParser.fromJSON(metaJSON);
            metaValue.put("clipdata_id", clipId);
            getContext().getContentResolver().insert(Constants.META_URI, metaValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a path under the unzip folder and returns null unless its canonical form lies inside
     * that folder. A null path, or one starting with a dot, is first placed under the HTML
     * subfolder. With unzip folder /c/1, ../image.jpg becomes /c/1/HTML/../image.jpg, which
     * canonicalizes to /c/1/image.jpg and passes. ../../x.jpg resolves to /c/x.jpg and yields
     * null.
     */
    private String getAbsolutePathFromRelativePath(String sccUnzipDirPath, String relativePath) {
        String absolutePath = null;

        if (relativePath == null || relativePath.startsWith(".")) {
            // relativePath such as "../image.jpg"
            absolutePath = sccUnzipDirPath + File.separator + "HTML" + File.separator + relativePath;
        } else {
            absolutePath = sccUnzipDirPath + File.separator + relativePath;
        }

        try {
            String basePath = new File(sccUnzipDirPath).getCanonicalPath();
            String targetPath = new File(absolutePath).getCanonicalPath();
            // Appending the separator also rejects a sibling folder that merely shares the prefix,
            // such as /c/12 for base /c/1.
            if (!targetPath.startsWith(basePath + File.separator)) {
                Log.e(TAG, "path is outside of the unzip folder");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return absolutePath;
    }

    private String getLocalClipImagePath()
    {
        return FileUtils.getClipStoragePath(getContext());
    }

    /**
     * Files for the drawing memo and spd keys go to the clip storage folder; every other
     * file_path_ key goes to a Scrapbook folder at the root of external storage.
     */
    private String getLocalMetaFilePath(String key)
    {
        String path = null;

        if (key != null && (key.equals("file_path_drawing_memo")
                            || key.equals("file_path_spd")))
        {
            path = FileUtils.getClipStoragePath(getContext());
        }
        else
        {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Scrapbook/";
        }

        return path;
    }

    /**
     * Returns the text of META-INF/pinboard.json under the unzip folder, or null when the file is
     * missing or a read fails.
     */
    private String getMetaInfo(String sccUnzipPath) {
        FileInputStream fis = null;
        ByteArrayOutputStream sb = null;
        int nLength = 1024;
        byte[] b = new byte[nLength];
        String encodedMetaJson = "META-INF" + File.separator
                + "pinboard.json";
        String metaInfoJsonPath = sccUnzipPath + File.separator
                + encodedMetaJson;
        String metaInfoJsonString = null;

        try {
            fis = new FileInputStream(metaInfoJsonPath);
            sb = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1 or 0, then decodes the whole content
            // with the platform default charset.
            do {
                nLength = fis.read(b);
                if (nLength > 0) {
                    sb.write(b, 0, nLength);
                } else {
                    break;
                }
            } while (true);
            metaInfoJsonString = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return metaInfoJsonString;
    }
}
