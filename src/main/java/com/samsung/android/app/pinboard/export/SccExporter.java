/*
 * Exports selected clips as an .scc zip archive, into the Scrapbook folder on external storage or,
 * for a share, into a fresh folder under the cache's exportTemp directory. exportScc checks the
 * largest linked media file and either shows a warning dialog or calls startExport. startExport
 * runs the build on a WaitDialogTask and passes its result list to ExportFinishCallback.
 * buildSccFile unpacks a bundled template into a timestamped cache folder, writes
 * META-INF/pinboard.json from provider rows, copies linked files into CONTENTS and zips the
 * folder. The dialog builders offer rename, replace and cancel choices for the file name.
 */
package com.samsung.android.app.pinboard.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SccExporter {


    /**
     * Parent of every share output folder; ExportResultListener deletes this same path before each
     * share build.
     */
    public static final String exportTempDir;
    /**
     * Destination of non-share exports, and the only folder that fileExists and findAvailableName
     * look in.
     */
    static final String scrapbookDir;
    static AlertDialog dialog = null;


    static {

        // Both paths are built once, when the class loads, and end with a separator so names can
        // be appended directly.
        scrapbookDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";
        exportTempDir = PinboardApplication.getAppContext().getExternalCacheDir() + File.separator + "exportTemp" + File.separator;

    }

    /**
     * Returns at once; the file is built in the background and reported afterwards through the
     * finish callback.
     */
    public static void startExport(Context context, long[] checkedItemIds, boolean includeMedia, boolean isShare, String fileName) {


        // The two callbacks share this one list: ExportResultListener fills it during the work and
        // ExportFinishCallback reads it when the work ends.
        ArrayList<File> resultList = new ArrayList<File>();

        new WaitDialogTask(context, null, new ExportResultListener(checkedItemIds, isShare, context, includeMedia, fileName, resultList), null, new ExportFinishCallback(isShare, resultList, checkedItemIds, context)).start();

        return;
    }

    /**
     * The 50 put into the message is the same limit, in megabytes, that exportScc tests as
     * 52428800 bytes (50 × 1024 × 1024).
     */
    public static AlertDialog createLargeExportDialog(Context context, DialogInterface.OnClickListener callback) {
        int maxmediaFileSize = 50;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage(context.getResources().getString(R.string.pop_up_export_file_message, maxmediaFileSize));
        builder.setCancelable(true);
        // The only button is OK, which runs the given callback; the dialog is cancelable, so back
        // or a tap outside simply dismisses it.
        builder.setPositiveButton(android.R.string.ok, callback);

        return builder.create();
    }

    public static AlertDialog createFileExistsDialog(final Context context, final long[] checkedItemIds, final boolean includeMedia, final boolean isShare) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The name is made from the current time on each call, so it is the name this dialog
        // reports as taken.
        String fileName = makeDefaultFileName(context);
        final String fullPath = scrapbookDir + fileName + ".scc";
        String message = context.getResources().getString(R.string.pop_up_scrapbookfile_export_exist, fileName + ".scc");

        builder.setTitle(null);
        builder.setMessage(message);

        builder.setPositiveButton(context.getResources().getString(R.string.pop_up_export_file_rename), new ExportRenameListener(context, checkedItemIds));

        builder.setNeutralButton(context.getResources().getString(android.R.string.cancel), new CancelClickListener());

        // Replace gets the full Scrapbook path of that name, while Rename gets only the clip ids.
        builder.setNegativeButton(R.string.pop_up_export_file_replace, new ReplaceClickListener(isShare, context, checkedItemIds, fileName, fullPath, includeMedia));

        return builder.create();
    }

    public static final AlertDialog createFileNameDialog(final Context context, final long[] checkedItemIds, final boolean includeMedia, final boolean isShare) {
        LinearLayout editlayout = (LinearLayout) View.inflate(context, R.layout.export_file_edittext, null);
        final EditText editText = (EditText) editlayout.findViewById(R.id.export_file_edit_text);

        editText.setPrivateImeOptions("inputType=filename");
        // findAvailableName always appends a number starting at 1, so the field opens with a name
        // like "<app name>_yyyyMMdd_HHmmss(1)", or (2) if that file exists.
        editText.setText(findAvailableName(context, makeDefaultFileName(context)));

        editText.setImeOptions(268435456);
        // Puts the cursor after the prefilled name.
        editText.setSelection(editText.getText().length());

        editText.addTextChangedListener(new FileNameTextWatcher(context, editText));

        InputFilter[] nameFilter = new InputFilter[]{NameFilters.createNameFilter(context, editText)};
        editText.setFilters(nameFilter);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested after 300 ms, and only when an accessory keyboard is not
        // shown.
        if (!InputMethodManagerWrapper.isAccessoryKeyboardShown(imm)) {
            editText.postDelayed(new ShowKeyboardRunnable(imm, editText), 300);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.pop_up_export_filename);
        builder.setView(editlayout);

        builder.setPositiveButton(context.getResources().getString(R.string.menu_rename), new RenameConfirmListener(context, editText, isShare, checkedItemIds, includeMedia));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(context, editText, checkedItemIds));

        return builder.create();
    }


    public static void exportScc(Context context, long[] checkedItemIds, boolean isShare, boolean includeMedia) {
        // The default name fixes the output name now; a later confirmation from the warning dialog
        // reuses it.
        String fileName = makeDefaultFileName(context);

        if (isShare) {
            ContextSurveyLogger.logFeature("EXPO");
        }

        // warn when a media file reaches the 50 MB limit
        if (includeMedia && (getMaxFileSize(context, checkedItemIds) >= 52428800L)) {
            SemLogger.debug("ExportSccFile", FileUtils.getFileName(scrapbookDir));
            // Confirming runs the same startExport call as the branch below.
            AlertDialog dialog = createLargeExportDialog(context, new LargeExportClickListener(context, checkedItemIds, includeMedia, isShare, fileName));
            dialog.show();
        } else {
            startExport(context, checkedItemIds, includeMedia, isShare, fileName);
        }
    }

    public static boolean fileExists(Context context, String fileOrDirectoryPath) {
        // Checks for "<name>.scc" inside scrapbookDir only, even when the export is a share.
        return FileUtils.fileExists(scrapbookDir + fileOrDirectoryPath + ".scc");
    }

    /**
     * Tries name(1), name(2) and so on, returning the first that has no .scc file in scrapbookDir;
     * the bare name is never returned. Example: if "X(1).scc" exists but "X(2).scc" does not, the
     * result is "X(2)". Returns null only when every suffix up to Integer.MAX_VALUE - 1 is taken.
     */
    public static String findAvailableName(Context context, String name) {
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            String postfix = "(" + String.valueOf(i) + ")";
            String availableName = name + postfix;

            if (!SccExporter.fileExists(context, availableName)) {
                return availableName;
            }
        }
        return null;
    }

    public static String makeDefaultFileName(Context context) {
        Date curDate = new Date();


        // Uses the default time zone and locale; two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String dateString = dateFormat.format(curDate);
        String name = context.getResources().getString(R.string.app_name) + "_" + dateString;

        return name;
    }

    /**
     * Empty text gives null. Text of only whitespace is sanitized and its spaces replaced by
     * underscores. Other text is sanitized without that replacement, so its spaces are left as
     * they are.
     */
    public static String getFileNameFromText(EditText editText) {
        String FileName = null;

        if (TextUtils.isEmpty(editText.getText().toString())) {
            FileName = null;
        } else if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            FileName = FileUtils.sanitizeFileName(editText.getText().toString()).replaceAll(" ", "_");
        } else {
            FileName = FileUtils.sanitizeFileName(editText.getText().toString());
        }
        return FileName;
    }


    /**
     * Needs at least one id, since clipIds[0] names the category. Builds in a cache folder keyed
     * by the current millisecond, writes the archive there, copies it into the destination folder
     * and deletes the cache folder. Throws IOException after cleanup when the template,
     * pinboard.json or the archive is missing, and returns null if the final copy gives no path.
     */
    public static File buildSccFile(Context context, long[] clipIds, boolean isIncludeMedia, boolean isShare, String fileName) throws IOException, JSONException {
        long currentTime = System.currentTimeMillis();

        // A millisecond-named folder keeps concurrent builds apart; it holds the template zip, the
        // output/ tree and the finished archive.
        String tempDir = context.getExternalCacheDir() + File.separator + currentTime + File.separator;

        String tempFilePath = tempDir + "output.zip";
        String tempFolder = tempDir + "output" + File.separator;
        String META_INF_folder = tempFolder + "META-INF" + File.separator;
        String HTML_folder = tempFolder + "HTML" + File.separator;
        String CONTENTS_folder = tempFolder + "CONTENTS" + File.separator;
        String exportDir = "";

        if (isShare) {
            // Each share gets its own timestamped subfolder under exportTempDir.
            exportDir = exportTempDir + System.currentTimeMillis() + File.separator;
        } else {
            exportDir = scrapbookDir;
        }

        new File(tempFolder).mkdirs();
        new File(CONTENTS_folder).mkdirs();
        new File(HTML_folder).mkdirs();
        new File(META_INF_folder).mkdirs();

        // copyAsset deletes its target on any error, so a missing file here means the copy failed.
        copyAsset(context, "share/template.zip", tempFilePath);
        if (!new File(tempFilePath).exists()) {
            FileUtils.deleteRecursively(tempDir);
            throw new IOException("cannot copy template");
        }
        // The unpacked template is expected to supply appicon.png and texticon.png, which later
        // steps copy as thumbnails.
        ZipUtils.unzip(tempFilePath, tempFolder);

        // store PinBoard info
        writeTextFile(context.getString(R.string.app_name), tempFolder + "appname");

        JSONObject pinboardJo = new JSONObject();
        // The first clip's category names the whole export, and is the archive's name when no
        // fileName is given.
        pinboardJo.put("category_name", getCategoryName(context, clipIds[0]));

        JSONArray clipDatas = new JSONArray();
        // At most the first 100 ids are exported; ids whose clip row is missing return null and
        // are skipped.
        for (int i = 0; i < clipIds.length && i < 100; i++) {
            String involvedClip = buildClipDataJson(context, clipIds[i], tempFolder, isIncludeMedia);
            if (involvedClip != null && !involvedClip.isEmpty()) {
                JSONObject clipdata = new JSONObject(involvedClip);
                clipDatas.put(clipdata);
            }
        }

        pinboardJo.put("contents", clipDatas);

        // writeTextFile deletes the file when writing fails, which is what this existence check
        // relies on.
        writeTextFile(pinboardJo.toString(), META_INF_folder + "pinboard.json");
        if (!new File(META_INF_folder + "pinboard.json").exists()) {
            FileUtils.deleteRecursively(tempDir);
            throw new IOException("cannot write pinboard.json");
        }

        // buildClipDataJson may already have set thumbnail.png from the first crop image or the
        // text icon; otherwise the app icon is used.
        if (!new File(tempFolder + "thumbnail.png").exists()) {
            FileUtils.copyFile(tempFolder + "appicon.png", tempFolder + "thumbnail.png");
        }

        String zipFileName = getCategoryName(context, clipIds[0]) + ".scc";
        if (!TextUtils.isEmpty(fileName)) {
            zipFileName = fileName + ".scc";
        }

        // The archive is written beside tempFolder, not inside it, so zipDirectory does not pack
        // its own output or the template zip.
        String saveOutputZip = tempDir + System.currentTimeMillis() + ".scc";
        zipDirectory(tempFolder, saveOutputZip);
        if (!new File(saveOutputZip).exists()) {
            FileUtils.deleteRecursively(tempDir);
            throw new IOException("cannot write archive");
        }

        new File(exportDir).mkdirs();
        // The returned path, which may differ from the requested name, becomes the result; null
        // leaves output null.
        String destinationFile = FileUtils.copyFileWithUniqueName(saveOutputZip, exportDir + zipFileName);
        File output = destinationFile == null ? null : new File(destinationFile);

        // delete temp files
        FileUtils.deleteRecursively(tempDir);

        return output;
    }

    /**
     * Looks up the clip's category_id and resolves it through CategoryHelper; gives "temp" when
     * the cursor is null or has no row.
     */
    private static String getCategoryName(Context context, long clipId) {
        String categoryName;
        Cursor clipDataCursor = null;
        try {
            clipDataCursor = context.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"category_id"}, "_id = " + clipId, null, null);
            if (clipDataCursor != null && clipDataCursor.getCount() > 0) {
                clipDataCursor.moveToFirst();
                int categoryId = clipDataCursor.getInt(clipDataCursor.getColumnIndex("category_id"));
                categoryName = CategoryHelper.getCategoryName(context, categoryId);

            } else {
                categoryName = "temp";
            }
        } finally {
            if (clipDataCursor != null) {
                clipDataCursor.close();
            }
        }
        return categoryName;
    }

    /**
     * Returns the clip row as a JSON string with a "thumbnail" path and, when present, "metaObjs"
     * and "tagObjs" arrays, copying any files they use into CONTENTS. Returns null when the clip
     * row is not found; a JSONException during the row step keeps whatever had been mapped.
     */
    private static String buildClipDataJson(Context context, long clipId, String tempFolder, boolean isIncludeMedia) {
        JSONObject clipDataJo = null;

        String contentFolder = tempFolder + "CONTENTS" + File.separator;

        ClipDataJsonMapper clipDataMapper = new ClipDataJsonMapper();
        clipDataMapper.setColumns(SmartClipUris.cropColumns);

        ClipDataJsonMapper metaMapper = new ClipDataJsonMapper();
        metaMapper.setColumns(SmartClipUris.metaColumns);

        ClipDataJsonMapper clipTagMapper = new ClipDataJsonMapper();
        clipTagMapper.setColumns(SmartClipUris.tagColumns);


        // query clip data by id
        Cursor clipDataCursor = null;
        try {

            clipDataCursor = context.getContentResolver().query(SmartClipUris.clipDataUri, SmartClipUris.cropColumns,
                    "_id = " + clipId, null, null);

            if (clipDataCursor != null && clipDataCursor.getCount() > 0) {
                clipDataCursor.moveToFirst();
                clipDataJo = clipDataMapper.map(clipDataCursor);

                // The crop image is copied into CONTENTS and its path made relative to tempFolder.
                // Example: tempFolder "/c/1/output/" and copy "/c/1/output/CONTENTS/a.png" give
                // "./CONTENTS/a.png", stored as "/CONTENTS/a.png" once the leading dot is cut.
                if (clipDataJo.has("crop_image_path")) {
                    String cropImgPath = clipDataJo.getString("crop_image_path");
                    String cropImagePathRelative = FileUtils.copyFileWithUniqueName(cropImgPath, contentFolder + FileUtils.getFileName(cropImgPath));
                    if (cropImagePathRelative == null) {
                        // The image could not be copied, so the clip goes without it and takes a
                        // default thumbnail below.
                        clipDataJo.remove("crop_image_path");
                    } else {
                        cropImagePathRelative = getRelativePath(tempFolder, cropImagePathRelative);
                        cropImagePathRelative = cropImagePathRelative.startsWith("./") ? cropImagePathRelative.substring(1) : cropImagePathRelative;
                        clipDataJo.put("crop_image_path", cropImagePathRelative);
                        // Only the first clip with a copied crop image supplies the archive
                        // thumbnail.
                        if (!new File(tempFolder + "thumbnail.png").exists()) {
                            FileUtils.copyFileWithUniqueName(cropImgPath, tempFolder + "thumbnail.png");
                        }
                    }
                }


                // Thumbnail order: the clip's own crop image, then the text icon for text clips,
                // then a copy of the app icon.
                if (clipDataJo.has("crop_image_path")) {
                    clipDataJo.put("thumbnail", clipDataJo.getString("crop_image_path"));

                } else if (clipDataJo.has("type") && "text".equals(clipDataJo.getString("type"))) { //text type thumb

                    String srcPath = tempFolder + "texticon.png";

                    // Copied once; later text clips point at the same CONTENTS/texticon.png.
                    if (!new File(contentFolder + "texticon.png").exists()) {
                        FileUtils.copyFileWithUniqueName(srcPath, contentFolder + "texticon.png");
                    }

                    String newPath = getRelativePath(tempFolder, contentFolder + "texticon.png");
                    newPath = newPath.startsWith("./") ? newPath.substring(1) : newPath;
                    clipDataJo.put("thumbnail", newPath);

                    if (!new File(tempFolder + "thumbnail.png").exists()) {
                        FileUtils.copyFileWithUniqueName(srcPath, tempFolder + "thumbnail.png");
                    }
                } else {
                    String srcPath = tempFolder + "appicon.png";

                    // Copied once as CONTENTS/thumbnail.png and shared by every non-text clip
                    // without an image.
                    if (!new File(contentFolder + "thumbnail.png").exists()) {
                        FileUtils.copyFileWithUniqueName(srcPath, contentFolder + "thumbnail.png");
                    }

                    String newPath = getRelativePath(tempFolder, contentFolder + "thumbnail.png");
                    newPath = newPath.startsWith("./") ? newPath.substring(1) : newPath;
                    clipDataJo.put("thumbnail", newPath);

                }


            } else {
                SemLogger.error("ExportSccFile", "cannot find clipdata: " + clipId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (clipDataCursor != null) {
                clipDataCursor.close();
            }
        }

        // query clip meta info by clip id
        if (clipDataJo != null) {

            Cursor metaCursor = context.getContentResolver().query(SmartClipUris.metaUri, SmartClipUris.metaColumns,
                    "clipdata_id = \'" + clipId + "\'", null, null);


            try {
                if (metaCursor != null && metaCursor.getCount() > 0) {

                    JSONArray metaDataList = new JSONArray();

                    // Puts the cursor before the first row so the loop below visits every row.
                    metaCursor.moveToPosition(-1);
                    while (metaCursor.moveToNext()) {
                        JSONObject metaJo = metaMapper.map(metaCursor);

                        String metaKey = null;
                        String metaValue = null;

                        if (metaJo.has("meta_key")) {
                            metaKey = metaJo.getString("meta_key");
                        }
                        if (metaJo.has("meta_value")) {
                            metaValue = metaJo.getString("meta_value");
                        }

                        // A meta row whose key is not file_path_* or whose file is missing is kept
                        // unchanged. A row with an existing file is skipped when media is excluded
                        // and the key is file_path_image, _audio or _video, when the file is
                        // 52428800 bytes or more, or when the copy fails. Otherwise the file is
                        // copied and the row kept.
                        if (!isExistingFileMeta(metaKey, metaValue)) {
                            metaDataList.put(metaJo);
                        } else { // file_path_ entry: copy the file into the local folder
                            if (!isIncludeMedia && (metaKey.equals("file_path_image")
                                    || metaKey.equals("file_path_audio")
                                    || metaKey.equals("file_path_video"))) {
                                continue;
                            }

                            // Large files are left out even when the user confirmed the warning
                            // dialog.
                            if (new File(metaValue).length() >= 52428800L) {
                                continue;
                            }

                            String fileNewPath = FileUtils.copyFileWithUniqueName(metaValue, contentFolder + FileUtils.getFileName(metaValue));
                            if (fileNewPath == null) {
                                continue;
                            }
                            // The name is taken from the returned path, the name the copy actually
                            // got, and stored as "CONTENTS" plus the separator with no leading
                            // slash.
                            metaJo.put("meta_value", "CONTENTS" + File.separator + FileUtils.getFileName(fileNewPath));
                            metaDataList.put(metaJo);
                        }
                    }

                    if (metaDataList != null && metaDataList.length() > 0) {
                        clipDataJo.put("metaObjs", metaDataList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (metaCursor != null) metaCursor.close();
            }

            Cursor clipTagCursor = context.getContentResolver().query(SmartClipUris.clipTagUri, SmartClipUris.tagColumns,
                    "clipdata_id = \'" + clipId + "\'",
                    null, null);

            try {
                if (clipTagCursor != null && clipTagCursor.getCount() > 0) {
                    // The inner loop rewinds and reads every tag row, leaving the cursor past the
                    // end, so this outer loop body runs once.
                    while (clipTagCursor.moveToNext()) {
                        JSONArray clipDataTagJa = new JSONArray();
                        clipTagCursor.moveToPosition(-1);
                        while (clipTagCursor.moveToNext()) {
                            JSONObject clipTagJo = clipTagMapper.map(clipTagCursor);
                            clipDataTagJa.put(clipTagJo);
                        }

                        if (clipDataTagJa != null && clipDataTagJa.length() > 0) {
                            clipDataJo.put("tagObjs", clipDataTagJa);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (clipTagCursor != null) clipTagCursor.close();
            }
        }

        // buildSccFile parses this string back into a JSONObject.
        return clipDataJo == null ? null : clipDataJo.toString();
    }

    /**
     * Splits both paths on "/", counts leading equal segments over the length of sourcePath, adds
     * one "../" per remaining source segment and then appends the rest of the target. The target
     * must have at least as many segments as the source; both callers pass paths inside
     * sourcePath, so "up" is 0 there.
     */
    private static String getRelativePath(String sourcePath, String targetPath) {
        String[] source = sourcePath.split("/");
        String[] target = targetPath.split("/");

        // Count common path segments
        int common = source.length;
        for (int i = 0; i < source.length; i++) {
            if (!source[i].equals(target[i])) {
                common = i;
                break;
            }
        }

        int up = source.length - common;

        StringBuffer relativePath = new StringBuffer("./");

        for (int i = 0; i < up; i++) {
            relativePath.append("../");
        }

        for (int i = common; i < target.length; i++) {
            // The empty segments from a leading "/" are skipped; split drops trailing empty
            // strings, so the result has no trailing slash.
            if (target[i] != null && !target[i].isEmpty()) {
                relativePath.append(target[i]);
                if (i != target.length - 1) {
                    relativePath.append("/");
                }
            }
        }

        return relativePath.toString();
    }

    /**
     * True only for a file_path_ key with a nonempty value naming a file that exists.
     */
    private static boolean isExistingFileMeta(String metaKey, String metaValue) {
        if (metaKey != null && metaValue != null) {
            if (metaKey != null && metaKey.startsWith("file_path_") && (metaValue != null && !metaValue.isEmpty())) {
                File meta = new File(metaValue);
                if (meta != null && meta.exists()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any existing file is replaced. The text is written as UTF-8; on a failure the file is
     * deleted, so the caller can tell by its missing file.
     */
    private static void writeTextFile(String data, String path) {
        File file = new File(path);

        BufferedWriter writer = null;
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
            // The META-INF folder was created before this call; FileOutputStream does not create
            // parent folders.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
            writer.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }


    /**
     * Errors are printed and the target is deleted, so a failed copy leaves no zip behind.
     */
    private static void copyAsset(Context context, String assetFileName, String copyToFilePath) {
        InputStream is = null;
        AssetManager am = context.getAssets();
        FileOutputStream output = null;

        try {
            is = am.open(assetFileName);
            output = new FileOutputStream(copyToFilePath);

            byte[] b = new byte[1024];
            int count = 0;

            // Copies in 1024-byte chunks until read reports no more data.
            while ((count = is.read(b)) > 0) {
                output.write(b, 0, count);
            }


        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            new File(copyToFilePath).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(copyToFilePath).delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs every file under tempFolder into saveOutputZip; on an I/O error the zip is deleted,
     * which buildSccFile treats as failure.
     */
    private static void zipDirectory(String tempFolder, String saveOutputZip) {

        byte[] buffer = new byte[1024];

        ArrayList<String> fileList = new ArrayList<String>();
        collectFiles(tempFolder, fileList);

        ZipOutputStream output = null;
        try {

            File tempDir = new File(saveOutputZip).getParentFile();
            // A path with no parent writes nothing, and the caller's existence check then fails.
            if (tempDir == null) return;

            tempDir.mkdirs();

            output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(saveOutputZip)));
            {
                ZipEntry entry = new ZipEntry("mimetype");
                // The mimetype entry is stored uncompressed and comes first; STORED needs its CRC
                // and size set before putNextEntry. The text is ASCII, so its character length
                // equals its byte count.
                output.setMethod(ZipOutputStream.STORED);
                output.setLevel(0);
                CRC32 crc = new CRC32();
                crc.update("application/vnd.samsung.scc.pinall".getBytes());
                entry.setCrc(crc.getValue());
                entry.setSize("application/vnd.samsung.scc.pinall".length());
                output.putNextEntry(entry);
                output.write("application/vnd.samsung.scc.pinall".getBytes());
                output.closeEntry();
            }

            // Every later entry is compressed.
            output.setMethod(ZipOutputStream.DEFLATED);
            output.setLevel(Deflater.DEFAULT_COMPRESSION);

            BufferedInputStream origin = null;

            for (String involedFile : fileList) {
                // tempFolder ends with a separator, so "/c/1/output/META-INF/pinboard.json"
                // becomes "META-INF/pinboard.json".
                String entryPath = involedFile.substring(tempFolder.length());
                FileInputStream input = null;
                try {
                    input = new FileInputStream(involedFile);
                    origin = new BufferedInputStream(input, buffer.length);
                    // putNextEntry closes the previous entry, so no closeEntry is needed between
                    // files.
                    output.putNextEntry(new ZipEntry(entryPath));
                    int count;
                    while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, count);
                    }
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    if (origin != null) {
                        origin.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new File(saveOutputZip).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(saveOutputZip).delete();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                new File(saveOutputZip).delete();
            } catch (IOException e) {
                e.printStackTrace();
                new File(saveOutputZip).delete();
            }


        }

    }

    /**
     * Adds absolute paths of all files under path, depth first, in listFiles order; folders
     * themselves are never added, so empty folders do not appear in the zip.
     */
    private static void collectFiles(String path, ArrayList<String> fileList) {
        File store = new File(path);

        if (store != null) {
            if (store.isFile()) {
                fileList.add(path);
                return;
            } else if (store.isDirectory()) {
                File[] sourceFiles = store.listFiles();

                if (sourceFiles != null) {
                    for (File info : sourceFiles) {
                        collectFiles(info.getAbsolutePath(), fileList);
                    }
                }
            }
        }


    }

    /**
     * Returns the largest size in bytes among the file_path_ meta files of the given clips, or 0
     * when the ids are null or empty or no rows match. A missing file counts as 0, since
     * File.length returns 0 for it.
     */
    public static long getMaxFileSize(Context context, long[] checkedItemIds) {
        if (checkedItemIds == null || checkedItemIds.length == 0) {
            return 0L;
        }

        ArrayList<String> filePathList = new ArrayList<String>();

        StringBuilder clipIdList = new StringBuilder();
        for (int i = 0; i < checkedItemIds.length; i++) {
            if (i != 0) {
                clipIdList.append(", ");
            }
            // Ids {3, 7} give the selection "clipdata_id IN ( '3', '7' ) AND ...".
            clipIdList.append("\'").append(checkedItemIds[i]).append("\'");
        }

        String filePathSelection = "clipdata_id IN ( " + clipIdList + " ) AND meta_key LIKE \"file_path_%\"";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmartClipUris.metaUri, new String[]{"meta_value"}, filePathSelection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    filePathList.add(cursor.getString(0));
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        long maximumFileSize = 0;

        for (String filePath : filePathList) {
            try {
                maximumFileSize = Math.max(maximumFileSize, new File(filePath).length());
            } catch (Exception e) {
                SemLogger.debug("ExportSccFile", "cannot find file: " + filePath);
            }
        }

        return maximumFileSize;
    }

}
