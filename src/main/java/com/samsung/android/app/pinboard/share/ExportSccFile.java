/*
 * Packs selected clipped items into a zip-based .scc archive, then either offers it to a share
 * chooser or leaves it in the Scrapbook folder on external storage. The confirmation dialog asks
 * whether attached meta files go in; if the largest of them reaches MAX_METAFILE_SIZE, a second
 * dialog must be acknowledged before export runs. export calls exportToFile in the WaitDialog
 * background step and shares or toasts in the post step. exportToFile unpacks a bundled template
 * into a timestamped cache folder, adds one JSON description per item from getMetaInf plus copied
 * files, zips the folder with buildSccFile, copies the result out and deletes the staging tree.
 */
package com.samsung.android.app.pinboard.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.ZipUtils;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportSccFile {
    private static final String TAG = "ExportSccFile";

    /**
     * Written by buildSccFile as the body of the first archive entry, "mimetype", in every
     * exported file.
     */
    static String MIMETYPE = "application/vnd.samsung.scc.pinall";
    /**
     * Subfolder of the external cache dir that receives shared archives; export deletes it before
     * each share run, so earlier shared archives do not pile up.
     */
    static String SHARE_OUTPUT_FOLDERNAME = "exportTemp";
    /**
     * Computed once when the class loads; the destination of exported archives when not sharing.
     */
    static String EXPORT_OUTPUT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";


    /**
     * Subfolder names inside the staging folder; since buildSccFile strips the staging prefix,
     * they become the leading path of archive entries, for example "META-INF/pinboard.json".
     */
    static String HTML_PATH = "HTML";
    static String METAINF_PATH = "META-INF";
    static String CONTENTS_PATH = "CONTENTS";
    static String JSON_NAME = "pinboard.json";

    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes. The warning dialog fires when the largest file is at or
     * above it, and getMetaInf keeps only files strictly below it, so exactly the files that
     * triggered the warning are left out.
     */
    static long MAX_METAFILE_SIZE = 15 * 1024 * 1024;

    /**
     * Export-to-folder mode, same as passing bShareVia false.
     */
    public static AlertDialog createShareDialog(Context context, long[] checkedItemIds) {
        return createShareDialog(context, checkedItemIds, false);
    }
    /**
     * Builds, but does not show, the confirmation dialog; the checkbox state decides
     * bIncludeMetaFile, and the flags are captured by the button listeners for export.
     */
    public static AlertDialog createShareDialog(final Context context, final long[] checkedItemIds, final boolean bShareVia) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(context);

        Resources resources = context.getResources();
        if(bShareVia) {
            ab.setTitle(resources.getString(R.string.menu_share));
        } else {
            ab.setTitle(resources.getString(R.string.pop_up_export_to_myfiles));
        }
        // The message is formatted with the file extension string as its argument.
        ab.setMessage(resources.getString(R.string.pop_up_scrapbookfile, context.getResources().getString(R.string.pop_up_select_type_pinboard_file_extension)));

        final View view = View.inflate(context, R.layout.popup_include_checkbox_layout, null);
        final TwCheckBox cb = (TwCheckBox) view.findViewById(R.id.checkbox);
        // Only the left padding grows, pushing the checkbox text away from the box; the other
        // three paddings are kept.
        int textPadding = (int) resources.getDimension(R.dimen.export_popup_checkbox_text_padding);
        cb.setPadding(cb.getPaddingLeft() + textPadding, cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
        cb.setOnCheckedChangeListener(new TwCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TwCompoundButton view, boolean isChecked) {
                view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        });

        ab.setView(view);
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final boolean bIncludeMetaFile;
                if (cb != null && cb.isChecked()) {
                    bIncludeMetaFile = true;
                } else {
                    bIncludeMetaFile = false;
                }

                // With meta files on, the largest attached file is measured first. Example: a 20
                // MiB file gives 20,971,520 >= 15,728,640, so export is handed to the limit
                // dialog's OK button and this dialog closes without exporting now.
                if (bIncludeMetaFile) {
                    long fileSize = getMaxMetaFileSize(context, checkedItemIds);
                    if(fileSize >= MAX_METAFILE_SIZE) {
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs with the same flags once the limit message is acknowledged;
                                // files at or above the limit are then dropped inside getMetaInf.
                                export(context, checkedItemIds, bIncludeMetaFile, bShareVia);
                            }
                        };

                        createAlertDialogFileSizeLimit(context, onClickListener).show();

                        dialog.dismiss();
                        return;
                    }
                }

                // Reached when meta files are off or every attached file is below the limit.
                export(context, checkedItemIds, bIncludeMetaFile, bShareVia);

                dialog.dismiss();
            }
        });
        ab.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        ab.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return ab.create();
    }


    /**
     * The final result list is shared by the background and post listeners; the background step
     * adds at most one file, and leaves the list empty when there are no ids or exportToFile
     * throws, in which case the post step neither shares nor toasts.
     */
    public static void export(final Context context, final long[] checkedItemIds, final boolean bIncludeMetaFile, final boolean bShareVia) {
        final ArrayList<File> result = new ArrayList<File>();
        WaitDialog waitDialog = new WaitDialog(context
                , null
                , new WaitDialog.OnDoInBackgroundActionListener() {
                    @Override
                    public void onBackgroundAction(Bundle bundle) {
                        if (checkedItemIds.length == 0) {
                            Log.e(TAG, "checkedItemIds size is 0, SCC Export failed!");
                        } else {
                            if (bShareVia) {
                                // Same folder exportToFile writes to in share mode; clearing it
                                // first leaves only the new archive there.
                                String shareViaFolder = context.getExternalCacheDir() + File.separator + SHARE_OUTPUT_FOLDERNAME + File.separator;
                                com.samsung.android.app.pinboard.util.FileUtils.removeDir(shareViaFolder);
                            }
                            try {
                                // Exceptions are only printed, so a failure shows up later as an
                                // empty result list.
                                File f = exportToFile(context, checkedItemIds, bIncludeMetaFile, bShareVia);
                                result.add(f);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                , null
                , new WaitDialog.OnPostActionListener() {

                    @Override
                    public void onPostAction(Bundle bundle) {
                        // result is a final, initialised list and so never null; the toast fires
                        // only when more than 1000 ids were picked. Example: 1200 ids gives a
                        // toast with 1200 and 1000, and exportToFile writes only the first 1000.
                        if (result != null && checkedItemIds.length > 1000) {
                            String toastString = context.getResources().getString(R.string.toast_share_item_limit, checkedItemIds.length, 1000);
                            Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
                        }
                        if (result != null && result.size() > 0) {
                            if (bShareVia) {
                                // One file goes out with ACTION_SEND and a single stream; a longer
                                // list would use ACTION_SEND_MULTIPLE with a list of file uris.
                                if(result.size() == 1) {
                                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.setType("application/scc");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile((File) result.get(0)));
                                    Intent chooserIntent = Intent.createChooser(intent, context.getResources().getString(R.string.menu_share_via));
                                    context.startActivity(chooserIntent);
                                } else {
                                    ArrayList<Uri> uris = new ArrayList<Uri>();
                                    for (File f : result) {
                                        uris.add(Uri.fromFile(f));
                                    }
                                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                    intent.setType("application/scc");
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                    Intent chooserIntent = Intent.createChooser(intent, context.getResources().getString(R.string.menu_share_via));
                                    context.startActivity(chooserIntent);
                                }
                            } else {
                                // In folder mode the toast names the parent of the first file,
                                // which is the output folder the archive was copied into.
                                String toastMsg = context.getResources().getString(R.string.toast_exported_path, result.get(0).getParentFile().getAbsolutePath());
                                Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        waitDialog.show();
    }

    /**
     * The limit is shown in MiB: 15,728,640 / 1024 / 1024 = 15. Not cancelable, so the dialog can
     * only close through OK, which always runs the given listener.
     */
    public static AlertDialog createAlertDialogFileSizeLimit(Context context, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(R.string.menu_export);
        int maxFileSize = (int)(MAX_METAFILE_SIZE / 1024 / 1024);
        ab.setMessage(context.getResources().getString(R.string.pop_up_export_limit_filesize, maxFileSize));
        ab.setCancelable(false);
        ab.setPositiveButton(android.R.string.ok, onClickListener);
        return ab.create();
    }


    /**
     * Needs at least one id, since contentIds[0] names the category and the file; export checks
     * for an empty array before calling. The staging folder is the external cache dir plus the
     * current time in milliseconds, keeping runs apart. IO and JSON failures are thrown to the
     * caller.
     */
    public static File exportToFile(Context context, long[] contentIds, boolean bIncludeMetaFile, boolean bShareVia) throws IOException, JSONException {
        String basePath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + File.separator;
        String baseFile = basePath + "output.zip";
        String baseOutputPath = basePath + "output" + File.separator;
        String baseMetaInfPath = baseOutputPath + METAINF_PATH + File.separator;
        String baseHtmlPath = baseOutputPath + HTML_PATH + File.separator;
        String contentbasePath = baseOutputPath + CONTENTS_PATH + File.separator;
        String outputFolder;
        if (bShareVia) {
            outputFolder = context.getExternalCacheDir() + File.separator + SHARE_OUTPUT_FOLDERNAME + File.separator;
        } else {
            outputFolder = EXPORT_OUTPUT_FOLDER;
        }

        // The staging tree must exist before the template is unpacked and before getMetaInf copies
        // files into CONTENTS.
        new File(baseOutputPath).mkdirs();
        new File(contentbasePath).mkdirs();
        new File(baseHtmlPath).mkdirs();
        new File(baseMetaInfPath).mkdirs();

        // The template asset is copied to output.zip and unpacked into the output folder; later
        // steps copy appicon.png and texticon.png from that folder.
        copyAssertToSDCard(context, "share/template.zip", baseFile);
        if (!new File(baseFile).exists()) {
            throw new IOException("cannot copy template");
        }
        ZipUtils.unzip(baseFile, baseOutputPath);

        writeToFile(context.getString(R.string.app_name), baseOutputPath + "appname");

        JSONObject jsonObject = new JSONObject();
        // The first item's category name serves both as "category_name" and as the archive file
        // name.
        jsonObject.put("category_name", getExportFilename(context, contentIds[0]));

        JSONArray jsonArray  = new JSONArray();
        // At most 1000 items are written; an item whose getMetaInf returns null or empty (row
        // missing or failed) is left out of "contents".
        for(int i = 0; i < contentIds.length && i < 1000; i++) {
            String metaInf = getMetaInf(context, contentIds[i], baseOutputPath, bIncludeMetaFile);
            if (metaInf != null && !metaInf.isEmpty()) {
                jsonArray.put(new JSONObject(metaInf));
            }
        }

        jsonObject.put("contents", jsonArray);
        writeToFile(jsonObject.toString(), baseMetaInfPath + JSON_NAME);
        // If no item supplied a thumbnail.png for the package, the template's app icon is used
        // instead.
        if(!new File(baseOutputPath + "thumbnail.png").exists()) {
            com.samsung.android.app.pinboard.util.FileUtils.copyFile(baseOutputPath + "appicon.png", baseOutputPath + "thumbnail.png");
        }

        String filename = getExportFilename(context, contentIds[0]) + ".scc";
        // The archive is built inside the staging folder under a millisecond-stamped name, then
        // copied out under the category name.
        String tempSccfile = basePath + System.currentTimeMillis() + ".scc";
        buildSccFile(baseOutputPath, tempSccfile);
        if (!new File(tempSccfile).exists()) {
            throw new IOException("cannot build scc file");
        }
        new File(outputFolder).mkdirs();
        // The path returned by copyFileEx, not the requested one, is what the returned File points
        // to.
        tempSccfile = com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(tempSccfile, outputFolder + filename);

        File result = new File(tempSccfile);

        // Deleting the staging folder also removes the temporary archive; the returned file is in
        // outputFolder and survives.
        com.samsung.android.app.pinboard.util.FileUtils.removeDir(basePath);

        return result;
    }

    /**
     * Single-item form: pinboard.json holds the item's object directly, without the
     * "category_name" and "contents" wrapper. When getMetaInf gives null or empty, no archive is
     * built and null is returned, though the staging folder is still removed.
     */
    public static File exportToFile(Context context, long contentId, boolean bIncludeMetaFile, boolean bShareVia) throws IOException {
        File result = null;

        String basePath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + File.separator;
        String baseFile = basePath + "output.zip";
        String baseOutputPath = basePath + "output" + File.separator;
        String baseMetaInfPath = baseOutputPath + METAINF_PATH + File.separator;
        String baseHtmlPath = baseOutputPath + HTML_PATH + File.separator;
        String contentbasePath = baseOutputPath + CONTENTS_PATH + File.separator;
        String outputFolder;
        if(bShareVia) {
            outputFolder = context.getExternalCacheDir() + File.separator + SHARE_OUTPUT_FOLDERNAME + File.separator;
        } else {
            outputFolder = EXPORT_OUTPUT_FOLDER;
        }

        new File(baseOutputPath).mkdirs();
        new File(contentbasePath).mkdirs();
        new File(baseHtmlPath).mkdirs();
        new File(baseMetaInfPath).mkdirs();

        copyAssertToSDCard(context, "share/template.zip", baseFile);
        if (!new File(baseFile).exists()) {
            throw new IOException("cannot copy template");
        }
        ZipUtils.unzip(baseFile, baseOutputPath);

        writeToFile(context.getString(R.string.app_name), baseOutputPath + "appname");

        String metaInf = getMetaInf(context, contentId, baseOutputPath, bIncludeMetaFile);
        if (metaInf != null && !metaInf.isEmpty()) {
            writeToFile(metaInf, baseMetaInfPath + JSON_NAME);
            if(!new File(baseOutputPath + "thumbnail.png").exists()) {
                com.samsung.android.app.pinboard.util.FileUtils.copyFile(baseOutputPath + "appicon.png", baseOutputPath + "thumbnail.png");
            }

            String filename = getExportFilename(context, contentId) + ".scc";
            String tempSccfile = basePath + System.currentTimeMillis() + ".scc";
            buildSccFile(baseOutputPath, tempSccfile);
            if (!new File(tempSccfile).exists()) {
                throw new IOException("cannot build scc file");
            }
            new File(outputFolder).mkdirs();
            tempSccfile = com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(tempSccfile, outputFolder + filename);

            result = new File(tempSccfile);
        }

        com.samsung.android.app.pinboard.util.FileUtils.removeDir(basePath);

        return result;
    }

    /**
     * Builds one item's JSON from three queries (the item row, its meta rows, its tag rows),
     * copying referenced files into CONTENTS and rewriting their paths to archive paths. Returns
     * null only when the item row is missing or its JSON step fails; later meta or tag failures
     * just leave those parts out.
     */
    private static String getMetaInf(Context context, long contentId, String targetFolder, boolean bIncludeMetaFile) {
        String htmlPath = targetFolder + HTML_PATH + File.separator;
        String contentbasePath = targetFolder + CONTENTS_PATH + File.separator;

        JSONParser mContentParser = new JSONParser();
        mContentParser.setColumsList(Constants.SCC_CONTENT_COLUMNS);
        JSONParser mMetaParser = new JSONParser();
        mMetaParser.setColumsList(Constants.SCC_META_COLUMNS);
        JSONParser mTagParser = new JSONParser();
        mTagParser.setColumsList(Constants.SCC_TAG_COLUMNS);

        JSONObject jsonObject = null;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI, Constants.SCC_CONTENT_COLUMNS, "_id = " + contentId, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                jsonObject = mContentParser.toJSON(cursor);
                // Example: targetFolder "/c/1/output/" and copy "/c/1/output/CONTENTS/a.png" give
                // "./CONTENTS/a.png" from getRelativePath, and dropping the first character stores
                // "/CONTENTS/a.png".
                if (jsonObject.has("crop_image_path")) {
                    String srcFilePath = jsonObject.getString("crop_image_path");
                    String targetFilePath = com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(srcFilePath, contentbasePath + com.samsung.android.app.pinboard.util.FileUtils.getFileName(srcFilePath));
                    targetFilePath = getRelativePath(targetFolder, targetFilePath);
                    if (targetFilePath.startsWith("./")) {
                        targetFilePath = targetFilePath.substring(1);
                    }
                    jsonObject.put("crop_image_path", targetFilePath);

                    // Only the first item with a crop image becomes the package thumbnail; later
                    // items do not overwrite it.
                    if(!new File(targetFolder + "thumbnail.png").exists()) {
                        com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(srcFilePath, targetFolder + "thumbnail.png");
                    }
                }

                // Thumbnail choice: the crop image when present, a text icon for "text" items, and
                // the app icon for every other item.
                if (jsonObject.has("crop_image_path")) {
                    String thumbnail = jsonObject.getString("crop_image_path");
                    jsonObject.put("thumbnail", thumbnail);
                } else if (jsonObject.has("type")
                        && "text".equals(jsonObject.getString("type"))) {
                    // Text items point at CONTENTS/texticon.png, copied from the template's
                    // texticon.png, which also becomes the package thumbnail if none exists yet.
                    String textIconPath = targetFolder + "texticon.png";
                    if (!new File(contentbasePath + "texticon.png").exists()) {
                        com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(textIconPath, contentbasePath + "texticon.png");
                    }
                    String thumbnail = getRelativePath(targetFolder, contentbasePath + "texticon.png");
                    if (thumbnail.startsWith("./")) {
                        thumbnail = thumbnail.substring(1);
                    }
                    jsonObject.put("thumbnail", thumbnail);

                    if (!new File(targetFolder + "thumbnail.png").exists()) {
                        com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(textIconPath, targetFolder + "thumbnail.png");
                    }
                } else {
                    // The app icon is copied once to CONTENTS/thumbnail.png and that one file is
                    // shared by every such item.
                    String appiconPath = targetFolder + "appicon.png";
                    if (!new File(contentbasePath + "thumbnail.png").exists()) {
                        com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(appiconPath, contentbasePath + "thumbnail.png");
                    }
                    String thumbnail = getRelativePath(targetFolder, contentbasePath + "thumbnail.png");
                    if (thumbnail.startsWith("./")) {
                        thumbnail = thumbnail.substring(1);
                    }
                    jsonObject.put("thumbnail", thumbnail);
                }
            } else {
                Log.e(TAG, "cannot find clipdata: " + contentId);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Without the item row there is nothing to attach meta or tag data to.
        if (jsonObject == null) {
            return null;
        }

        cursor = context.getContentResolver().query(Constants.META_URI, Constants.SCC_META_COLUMNS, "clipdata_id = '" + contentId + "'", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                JSONArray metaObjs = new JSONArray();
                // Rewinding to -1 makes the first moveToNext land on row 0 whatever position the
                // cursor starts at.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    JSONObject metaObj = mMetaParser.toJSON(cursor);

                    String metaKey = null;
                    String metaValue = null;
                    if (metaObj.has("meta_key")) {
                        metaKey = metaObj.getString("meta_key");
                    }
                    if (metaObj.has("meta_value")) {
                        metaValue = metaObj.getString("meta_value");
                    }

                    // File-backed rows (key starting with "file_path_", value naming an existing
                    // file) are copied and rewritten to "CONTENTS/<name>", with no leading slash
                    // unlike crop paths; when not selected or too big, continue drops the whole
                    // row. Rows that are not file-backed are kept unchanged.
                    if (hasMetaFile(metaKey, metaValue)) {
                        // handwriting and drawing memo files are always included
                        if (((bIncludeMetaFile) || (metaKey.equals("file_path_spd")) || (metaKey.equals("file_path_drawing_memo")))
                                && new File(metaValue).length() < MAX_METAFILE_SIZE) {
                            String srcFilePath = metaValue;
                            String dstFilePath = contentbasePath + com.samsung.android.app.pinboard.util.FileUtils.getFileName(srcFilePath);
                            dstFilePath = com.samsung.android.app.pinboard.util.FileUtils.copyFileEx(srcFilePath, dstFilePath);
                            // The name returned by copyFileEx is used so the JSON matches the file
                            // actually written.
                            metaObj.put("meta_value", CONTENTS_PATH + File.separator + com.samsung.android.app.pinboard.util.FileUtils.getFileName(dstFilePath));
                        } else {
                            continue;
                        }
                    }

                    metaObjs.put(metaObj);
                }
                // "metaObjs" is only added when at least one row survived the filter.
                if (metaObjs != null && metaObjs.length() > 0) {
                    jsonObject.put("metaObjs", metaObjs);
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Every tag row of the item is converted with the tag column list and stored under
        // "tagObjs".
        cursor = context.getContentResolver().query(Constants.CLIP_TAG_URI, Constants.SCC_TAG_COLUMNS, "clipdata_id = '" + contentId + "'", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONArray tagObjs = new JSONArray();
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        JSONObject tagObj = mTagParser.toJSON(cursor);
                        tagObjs.put(tagObj);
                    }
                    if (tagObjs != null && tagObjs.length() > 0) {
                        jsonObject.put("tagObjs", tagObjs);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return jsonObject.toString();
    }

    /**
     * Splits both paths on "/", counts the leading segments they share, adds "../" for each
     * remaining base segment, then appends the rest of the target. Example: base "/a/b/" and
     * target "/a/c/x" share 2 segments, leaving one base segment, so the result is "./../c/x".
     * Needs targetPath to have at least as many segments as basePath up to the first difference.
     */
    private static String getRelativePath(String basePath, String targetPath) {
        String[] bases = basePath.split("/");
        String[] targets = targetPath.split("/");

        int sameIndex = bases.length;
        for (int i = 0; i < bases.length; i++) {
            if (!bases[i].equals(targets[i])) {
                sameIndex = i;
                break;
            }
        }

        int upper = bases.length - sameIndex;

        StringBuffer sb = new StringBuffer("./");
        for (int i = 0; i < upper; i++) {
            sb.append("../");
        }

        for (int i = sameIndex; i < targets.length; i++) {
            // Empty segments from doubled slashes are skipped.
            if(targets[i] == null || targets[i].isEmpty()) {
                continue;
            }
            sb.append(targets[i]);
            if (i != targets.length - 1) {
                sb.append("/");
            }
        }


        return sb.toString();
    }

    /**
     * Looks up the item's category and returns its name, or "temp" when the item row is not found;
     * the name is used as the file name as returned.
     */
    private static String getExportFilename(Context context, long contentId) {
        Cursor cursor = null;
        String filename = "temp";
        try {
            cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI, new String[]{"category_id"}, "_id = " + contentId, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int category = cursor.getInt(cursor.getColumnIndex("category_id"));
                filename = CategoryManager.getCategoryName(context, category);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filename;
    }

    /**
     * True only for a "file_path_" key whose value is a non-empty path to an existing file.
     */
    private static boolean hasMetaFile(String metaKey, String metaValue) {
        if (metaKey == null || metaValue == null) {
            return false;
        }

        if ((metaKey != null) && (metaKey.startsWith("file_path_")) && (metaValue != null) && (!metaValue.isEmpty())) {
            File metaFile = new File(metaValue);
            if ((metaFile != null) && (metaFile.exists())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces the file with the string's bytes in the platform default charset. Errors are only
     * printed, so callers continue even if the file was not written.
     */
    private static void writeToFile(String str, String filepath) {
        File file = new File(filepath);
        FileOutputStream fos = null;
        try {
            if((file != null) && (file.exists())) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a bundled asset to dest in 1 KB chunks. Failures are printed, not thrown, and dest is
     * deleted, so callers can see a failed copy by its missing file.
     */
    private static void copyAssertToSDCard(Context context, String src, String dest) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(src);
            out = new FileOutputStream(dest);

            int read = 0;
            byte[] buff = new byte[1024];
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            new File(dest).delete();
        } catch (IOException ex) {
            ex.printStackTrace();
            new File(dest).delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies a raw resource to dest in 1 KB chunks, closing both streams in the inner finally;
     * errors are printed, not thrown.
     */
    private static void copyRawToSDCard(Context context, int src, String dest) {
        InputStream in = context.getResources().openRawResource(src);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                int read = 0;
                byte[] buff = new byte[1024];
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every file under srcFolder first, then writes the mimetype entry followed by each file
     * as a deflated entry. Errors are printed and the target file is deleted, so a failure leaves
     * no archive for exportToFile to copy out.
     */
    private static void buildSccFile(String srcFolder, String targetFile) {
        final int BUFFER_SIZE = 1024;
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        byte data[] = new byte[BUFFER_SIZE];

        ArrayList<String> sourcefiles = new ArrayList<String>();
        getListFromFolder(srcFolder, sourcefiles);

        try {
            new File(targetFile).getParentFile().mkdirs();
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));

            // the mimetype entry is written first and uncompressed
            ZipEntry mimetype = new ZipEntry("mimetype");
            String mimetypeString = MIMETYPE;

            // STORED entries need their CRC and size set before putNextEntry, which is why the
            // CRC32 is computed over the string bytes here.
            out.setMethod(ZipOutputStream.STORED);
            // STORED equals 0, so this also sets the deflate level to no compression for this
            // entry.
            out.setLevel(ZipOutputStream.STORED);
            CRC32 tempCRC = new CRC32();
            tempCRC.update(mimetypeString.getBytes());
            mimetype.setCrc(tempCRC.getValue());
            // The mimetype string is plain ASCII, so its character count equals its byte count.
            mimetype.setSize(mimetypeString.length());
            out.putNextEntry(mimetype);
            out.write(mimetypeString.getBytes());
            out.closeEntry();

            // All later entries are compressed at the default level.
            out.setMethod(ZipOutputStream.DEFLATED);
            out.setLevel(Deflater.DEFAULT_COMPRESSION);

            for (String filepath : sourcefiles) {
                // srcFolder ends with a separator, so "/c/1/output/META-INF/pinboard.json" becomes
                // "META-INF/pinboard.json".
                String zipFilename = filepath.substring(srcFolder.length());

                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(filepath);
                    origin = new BufferedInputStream(fi, BUFFER_SIZE);

                    ZipEntry entry = new ZipEntry(zipFilename);
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    if (fi != null) {
                        fi.close();
                    }
                    if (origin != null) {
                        origin.close();
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            new File(targetFile).delete();
        } catch (IOException ex) {
            ex.printStackTrace();
            new File(targetFile).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    new File(targetFile).delete();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    new File(targetFile).delete();
                }
            }
        }
    }

    /**
     * Walks the tree depth first and adds only regular files, so empty folders get no archive
     * entry; a path that does not exist adds nothing.
     */
    private static void getListFromFolder(String path, ArrayList<String> list) {
        File file = new File(path);
        if (file.isFile()) {
            list.add(path);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                getListFromFolder(f.getAbsolutePath(), list);
            }
        }
    }

    /**
     * Returns the size of the largest file named by a "file_path_" meta row of the given items.
     * Example: ids 3 and 7 give the selection clipdata_id IN ( '3', '7' ) plus the key filter.
     */
    public static long getMaxMetaFileSize(Context context, long[] contentId) {
        long maxSize = 0;
        ArrayList<String> files = new ArrayList<String>();

        // only file-path metas of the given clips
        String selection;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contentId.length; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append("'").append(contentId[i]).append("'");
        }
        selection = "clipdata_id IN ( " + sb + " ) AND meta_key LIKE \"file_path_%\"";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.META_URI, new String[]{"meta_value"}, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    files.add(cursor.getString(0));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        for(String s : files) {
            try {
                // File.length gives 0 for a missing file, so such a file leaves the maximum
                // unchanged.
                maxSize = Math.max(maxSize, new File(s).length());
            } catch (Exception e) {
                Log.d(TAG, "cannot find file: " + s);
            }
        }

        return maxSize;
    }
}
