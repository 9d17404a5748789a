/*
 * Stores a shared audio item as a music clip whose crop image is its album art. canHandle accepts
 * audio/ types, taking the content resolver's type for the URI when the shared type is a wildcard.
 * If no concrete type is found, it falls back to a media audio URI prefix or a file extension
 * check. execute resolves the album art and copies the audio file, then passes both paths to
 * insertMusicRecord, which measures the art, detects a face region, inserts the crop row and
 * batches the file path and title meta rows. The finished flag is checked after the copy and again
 * before the crop insert.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.AudioThumbnailResolver;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MimeUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MusicWorker extends ContentWorker {

    private static final String TAG = "MusicWorker";
    private static final String STRING_ALL = "*/*";
    private static final String STRING_APPLICATION_ALL = "application/*";

    public MusicWorker(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        String type = sharedData.getType();
        // A wildcard shared type is replaced by the resolver's type for the URI when that type is
        // not null.
        if (STRING_ALL.equals(type) || STRING_APPLICATION_ALL.equals(type)) {
            Uri uri = sharedData.getUri();
            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();
                String uriType = cr.getType(uri);
                if (uriType != null) {
                    type = uriType;
                }
            }
        }
        if (type != null) {
            if (type.startsWith("audio/")) {
                SemLogger.verbose(TAG, "MusicWorker can handle this! by shared type");
                return true;
            } else if (STRING_ALL.equals(type) || STRING_APPLICATION_ALL.equals(type)) {
                Uri uri = sharedData.getUri();
                if (uri != null) {
                    ContentResolver cr = getContext().getContentResolver();
                    String uriType = cr.getType(uri);
                    if (!TextUtils.isEmpty(uriType) && uriType.startsWith("audio/")) {
                        SemLogger.verbose(TAG, "MusicWorker can handle this! by uri type");
                        return true;
                    } else {
                        String path = uri.toString();
                        if (path.startsWith("content://media/external/audio/") || isAudioPath(path)) {
                            SemLogger.verbose(TAG, "MusicWorker can handle this!");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // insert audio & metadata to db
        Uri uri = sharedData.getUri();
        // Both the album art and the audio copy are produced before the first finished check; -11
        // is returned if markFinished was called in the meantime.
        String imagePath = AudioThumbnailResolver.resolveAlbumArt(getContext(), uri);
        String audioPath = AudioThumbnailResolver.saveAudio(getContext(), sharedData.getUri());
        if (getFinished()) {
            return -11;
        }

        // A missing or empty audio copy gives -101.
        long fileSize = FileUtils.getFileSize(audioPath);
        if (audioPath == null || fileSize <= 0) {
            SemLogger.error(TAG, "fileSize : " + fileSize);
            return -101;
        }
        return insertMusicRecord(categoryId, audioPath, imagePath);
    }

    @Override
    public String getTypeName() {
        return "Music";
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

    /**
     * Looks up the text after the last dot through MimeUtils first. If that gives no audio type, a
     * fixed list is matched against the lowercased path, so a name ending in .3GA is accepted by
     * the list.
     */
    private boolean isAudioPath(String path) {
        int pos = path.lastIndexOf('.');
        if (pos != -1) {
            String mimeType = MimeUtils.getMimeTypeFromExtension(path.substring(pos + 1,
                            path.length()));
            if (mimeType != null && mimeType.startsWith("audio/"))
                return true;
        }
        String[] audioExt = { ".mp3", ".ogg", ".m4a", ".amr", ".wav", ".3ga" };
        path = path.toLowerCase();
        for (String ext : audioExt) {
            if (path.endsWith(ext))
                return true;
        }
        return false;
    }

    /**
     * Returns 0 only after the meta batch succeeds. -130 covers a null audio path, a null image
     * path and album art that cannot be opened or read; -10 means no context, -11 a finished
     * worker, and -132 a database failure.
     */
    private int insertMusicRecord(int categoryId, String filePath, String imageUri) {
        int ret = -130;
        String imageFilePath = "";

        Context ctx = getContext();
        if (ctx == null) {
            SemLogger.error(TAG, "insertDB : context is null");
            ret = -10;
            return ret;
        }

        if (filePath == null) {
            SemLogger.error(TAG, "insertDB : audioPath is null");
            return ret;
        }

        ClipData2 clipData = new ClipData2();
        clipData.categoryId = categoryId;
        clipData.type = "music";
        clipData.cropTime = System.currentTimeMillis();
        clipData.cropImagePath = imageUri;
        // 10 by 10 is only a starting size; it is replaced by the decoded art bounds below.
        clipData.cropImageWidth = 10L;
        clipData.cropImageHeight = 10L;

        // A null image path gives the same result as art that cannot be opened.
        if (imageUri == null) {
            return ret;
        }
        File file = new File(imageUri);
        FileInputStream fis;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        String faceProperties = null;
        try {
            fis = new FileInputStream(file);
            // This is a full decode, not bounds only, because the bitmap is needed for face
            // detection; the out fields still give the art's size.
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            clipData.cropImageWidth = options.outWidth;
            clipData.cropImageHeight = options.outHeight;
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        }

        if (bitmap != null) {
            faceProperties = BitmapUtils.detectFaceRegion(bitmap);
            bitmap.recycle();
        }

        // The last finished check comes before anything is written to the database.
        if (getFinished()) {
            return -11;
        }

        // Shape 4 is used for music clips here, while the image worker uses 1 and the text workers
        // use 0.
        clipData.cropShape = 4;
        clipData.focusRect = faceProperties;
        clipData.originalContents = null;
        Uri uri = ContentManager.insertCropItem(ctx, clipData);
        if (uri != null) {
            String cropId = uri.getLastPathSegment();

            try {
                // imageFilePath holds the audio copy's path as File.getPath gives it, and is what
                // the file_path_audio row stores; it stays empty if File throws.
                imageFilePath = new File(filePath).getPath();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ClipMeta metaItemFile = new ClipMeta();
            metaItemFile.clipId = Integer.valueOf(cropId);
            metaItemFile.metaKey = "file_path_audio";
            metaItemFile.metaValue = imageFilePath;
            ops.add(MetaDataHelper.buildInsertOp(metaItemFile));

            // The title is the file name up to its last dot, so track.01.mp3 gives track.01; a
            // name with no dot adds no title row. The same ClipMeta object is given a new key and
            // value for this row.
            String fileName = FileUtils.getFileName(imageFilePath);
            if (fileName.contains(".")) {
                int index = fileName.lastIndexOf(".");
                String fileTitle = fileName.substring(0, index);
                metaItemFile.metaKey = "title";
                metaItemFile.metaValue = fileTitle;
                ops.add(MetaDataHelper.buildInsertOp(metaItemFile));
            }

            String location = getLocation();
            if (!TextUtils.isEmpty(location)) {
                ClipMeta metaLocation = new ClipMeta();
                metaLocation.clipId = Integer.valueOf(cropId);
                metaLocation.metaKey = "location";
                metaLocation.metaValue = location;
                ops.add(MetaDataHelper.buildInsertOp(metaLocation));
            }

            // ret becomes 0 only when applyBatch returns normally; either exception returns -132.
            if (ops.size() > 0) {
                try {
                    ctx.getContentResolver().applyBatch(
                            SmartClipUris.CONTENT_URI.getAuthority(), ops);
                    ret = 0;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -132;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return -132;
                }
            }
        } else {
            SemLogger.error(TAG, "insertDB : fail to insert contentData");
            ret = -132;
            return ret;
        }
        return ret;
    }
}
