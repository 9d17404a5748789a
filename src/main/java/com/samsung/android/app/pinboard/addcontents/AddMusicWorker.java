/*
 * Stores shared audio as a music clip whose thumbnail is the album art. It accepts audio MIME
 * types, or a wildcard type whose URI lies in the external media audio collection or ends in a
 * known extension. doWork asks MusicUtils for the album art path and the audio file's real path.
 * insertDB then reads the art's size, runs face detection on it, inserts a Content row and batches
 * metadata for the decoded audio path, title and location. A cancel request is honoured before
 * insertDB and again after the art is decoded.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.ContentManager.Content;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager.Meta;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.ImageUtility;
import com.samsung.android.app.pinboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class AddMusicWorker extends AddContentWorker {
    private static final String TAG = "AddMusicWorker";

    public AddMusicWorker(Context context, WorkerManager workerManager) {
        super(context, workerManager);
    }

    @Override
    public boolean isPossibleToHandle(SharedData sharedData) {
        String type = sharedData.getType();
        boolean bMusic = false;
        if (type != null) {
            if (type.startsWith("audio/")) {
                bMusic = true;
                Log.v(TAG, "AddMusicWorker can handle this!");
            } else if ("*/*".equals(type)) {
                Uri uri = sharedData.getUri();
                // A wildcard type with no URI cannot be matched.
                if (uri == null) {
                    return bMusic;
                }

                String uriStr = uri.toString();
                // The whole URI string is matched, so a query or fragment after the extension
                // stops the extension test from matching.
                if (uriStr.startsWith("content://media/external/audio/")
                        || isMusicFile(uriStr)) {
                    bMusic = true;
                    Log.v(TAG, "AddMusicWorker can handle this!");
                }
            }
        }
        return bMusic;
    }

    @Override
    public void doWork() {
        super.doWork();
        SharedData sharedData = getData();
        Context context = getContext();
        Uri uri = sharedData.getUri();
        // Both lookups run before the cancel check, so a canceled worker still performs them.
        String albumArtPath = MusicUtils.getAlbumArt(context, uri);
        String audioPath = MusicUtils.getRealPath(context, sharedData.getUri());
        if (isCanceled()) {
            sendResponse(ERROR_CODE_CANCELED);
        } else {
            int errorCode = insertDB(audioPath, albumArtPath);
            sendResponse(errorCode);
        }
    }

    /**
     * Case-insensitive suffix test with no check for a preceding dot: 'song.MP3' matches 'mp3'.
     */
    private boolean isMusicFile(String uriStr) {
        String[] supportMusicExt = {"mp3", "ogg", "m4a", "amr", "wav"};
        int extSize = supportMusicExt.length;

        uriStr = uriStr.toLowerCase();
        for (int i = 0; i < extSize; i++) {
            if (uriStr.endsWith(supportMusicExt[i])) {
                return true;
            }
        }

        return false;
    }

    private int insertDB(String audioPath, String albumArtPath) {
        int errorCode = ERROR_CODE_NONE;
        Context context = getContext();
        if (context == null) {
            errorCode = ERROR_CODE_UNKOWN;
            Log.e(TAG, "insertDB : context is null");
            return errorCode;
        }

        // Without a resolvable audio path nothing is stored and ERROR_CODE_FILE_NOT_FOUND is
        // returned.
        if (audioPath == null) {
            errorCode = ERROR_CODE_FILE_NOT_FOUND;
            Log.e(TAG, "insertDB : audioPath is null");
            return errorCode;
        }

        Content contentData = new Content();
        contentData.categoryId = getCategoryId(); // set default category id
        contentData.type = "music";
        contentData.cropTime = System.currentTimeMillis();
        contentData.cropImagePath = albumArtPath;
        // 10 x 10 is replaced by the art's decoded size once decoding runs.
        contentData.cropImageWidth = 10;
        contentData.cropImageHeight = 10;
        FileInputStream fs;
        Bitmap bitMap = null;

        File file = new File(albumArtPath);
        // A full decode rather than bounds-only: the bitmap is needed for face detection, and
        // outWidth and outHeight supply the stored size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            fs = new FileInputStream(file);
            bitMap = BitmapFactory.decodeStream(fs, null, options);
            contentData.cropImageWidth = options.outWidth;
            contentData.cropImageHeight = options.outHeight;
            fs.close();

        } catch (FileNotFoundException e) {
            // Missing or unreadable art aborts the whole insert with ERROR_CODE_FILE_NOT_FOUND, so
            // a track without art is not stored.
            errorCode = ERROR_CODE_FILE_NOT_FOUND;
            e.printStackTrace();
            return errorCode;
        } catch (IOException e) {
            errorCode = ERROR_CODE_FILE_NOT_FOUND;
            e.printStackTrace();
            return errorCode;
        }

        String focus_rect = null;
        if (bitMap != null) {
            focus_rect = ImageUtility.detectFaceRect(bitMap);
            bitMap.recycle();
        }

        if (isCanceled()) {
            errorCode = ERROR_CODE_CANCELED;
        } else {
            // cropShape 3 marks music clips.
            contentData.cropShape = 3;
            contentData.focusRect = focus_rect;
            contentData.originalContents = null;
            Uri retUri = ContentManager.insert(context, contentData);
            if (retUri != null) {
                String clipID = retUri.getLastPathSegment();
                String decodedAudioPath = audioPath;
                try {
                    // The stored path is URL-decoded, e.g. 'My%20Song.mp3' becomes 'My Song.mp3';
                    // a malformed escape is only printed, and the undecoded path is kept.
                    decodedAudioPath = URLDecoder.decode(audioPath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                Meta metaData = new Meta();
                metaData.clipdataId = Integer.valueOf(clipID);
                metaData.key = "file_path_audio";
                metaData.value = decodedAudioPath;
                ops.add(MetaManager.makeInsertOperation(metaData));

                // The title is the decoded file name up to its last dot; a name without a dot adds
                // no title row.
                String title = FileUtils.getFileName(decodedAudioPath);
                if (title.contains(".")) {
                    String pureFileName = title.substring(0, title.lastIndexOf("."));
                    metaData.key = "title";
                    metaData.value = pureFileName;
                    ops.add(MetaManager.makeInsertOperation(metaData));
                }
                String locationInfo = getLocationInfo();
                if (!TextUtils.isEmpty(locationInfo)) {
                    Meta metaLocation = new Meta();
                    metaLocation.clipdataId = Integer.valueOf(clipID);
                    metaLocation.key = "location";
                    metaLocation.value = locationInfo;
                    ops.add(MetaManager.makeInsertOperation(metaLocation));
                }
                // ops always holds the path row, so the batch always runs; a failure maps to
                // ERROR_CODE_FAIL_TO_INSERT_DB.
                if (ops.size() > 0) {
                    try {
                        context.getContentResolver().applyBatch(Constants.META_URI.getAuthority(),
                                ops);
                    } catch (RemoteException e) {
                        errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                        e.printStackTrace();
                        return errorCode;
                    } catch (OperationApplicationException e) {
                        errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                        e.printStackTrace();
                        return errorCode;
                    }
                }
            } else {
                // A Content insert that returns no URI is reported as
                // ERROR_CODE_FAIL_TO_INSERT_DB.
                errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                Log.e(TAG, "insertDB : fail to insert contentData");
                return errorCode;
            }
        }
        return errorCode;
    }
}
