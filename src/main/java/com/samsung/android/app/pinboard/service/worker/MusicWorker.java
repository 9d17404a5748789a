/*
 * Turns a shared audio file into a pinboard clip. canHandle accepts an audio MIME type, taken from
 * the share or, for a wildcard share, from the resolver. It also accepts a wildcard share whose
 * URI is in the media audio store or ends in an audio extension. process resolves album art,
 * copies the audio locally and hands both paths to insertAudio, which decodes the art for its size
 * and face region, inserts a clip row and batch-inserts meta rows keyed by its id. A share without
 * album art ends with -130, and no clip is stored.
 */
package com.samsung.android.app.pinboard.service.worker;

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
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MusicWorker extends ShareWorker {

    public MusicWorker(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Music";
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        String type = sharedData.getType();

        // check content mime type, if share intent type equals
        // "application/*" or "*/*"
        if ("*/*".equals(type) || "application/*".equals(type)) {
            Uri uri = sharedData.getUri();
            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();
                String mimeType = cr.getType(uri);

                if (mimeType != null) {
                    // A null resolver type keeps the wildcard, so the share falls through to the
                    // URI checks below.
                    type = mimeType;
                }
            }
        }

        // check mime type for share type
        if (type != null && type.startsWith("audio/")) {
            SemLogger.verbose("MusicWorker", "MusicWorker can handle this! by shared type");

            return true;
        }

        // Reached only while the type is still a wildcard. The resolver is asked again, and when
        // it gives no audio type the URI string itself is checked.
        if (type != null && ("*/*".equals(type) || "application/*".equals(type))) {
            // check content mime type to get real content type
            Uri uri = sharedData.getUri();
            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();
                String mimeType = cr.getType(uri);
                if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/")) {
                    SemLogger.verbose("MusicWorker", "MusicWorker can handle this! by uri type");

                    return true;
                }

                // check if this is audio path by uri or extension
                String path = uri.toString();
                // A media-store audio URI is accepted by its prefix; otherwise the ending of the
                // whole URI string decides.
                if (path.startsWith("content://media/external/audio/") || isAudioPath(path)) {
                    SemLogger.verbose("MusicWorker", "MusicWorker can handle this!");

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public WorkResult process(int categoryId, SharedData sharedData) {
        Uri uri = sharedData.getUri();
        // Album art is resolved from the shared URI before the audio is copied; a null art path is
        // rejected later in insertAudio.
        String albumArtPath = AudioThumbnailResolver.resolveAlbumArt(getContext(), uri);

        Uri audioPathFromUri = sharedData.getUri();

        String audioPath = AudioThumbnailResolver.saveAudio(getContext(), audioPathFromUri);

        // Cancellation is checked only after both the art lookup and the copy have run.
        if (isCancelled()) {
            return new WorkResult(-11);
        }

        long fileSize = FileUtils.getFileSize(audioPath);

        // An empty copy is treated like a failed one and returns -101.
        if (audioPath == null || fileSize <= 0) {
            SemLogger.error("MusicWorker", "fileSize : " + fileSize);
            return new WorkResult(-101);
        }

        return insertAudio(categoryId, audioPath, albumArtPath);
    }

    /**
     * The text after the last dot is first mapped to a MIME type. If that gives no audio type, a
     * case-insensitive suffix match against six extensions follows, so "song.MP3" matches ".mp3"
     * in that fallback.
     */
    private boolean isAudioPath(String path) {
        // check if this is audio path by mime type from extension
        int index = path.lastIndexOf('.');
        if (index != -1) {
            String ext = path.substring(index + 1, path.length());
            String mimeType = MimeUtils.getMimeTypeFromExtension(ext);
            if (mimeType != null && mimeType.startsWith("audio/")) {
                return true;
            }
        }

        // check if this is audio path by extension
        String[] audioExtArray
                = new String[]{".mp3", ".ogg", ".m4a", ".amr", ".wav", ".3ga"};
        String matchPath = path.toLowerCase();
        for (String ext : audioExtArray) {
            if (matchPath.endsWith(ext)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 with the clip URI on success. It returns -10 without a context, -130 for a missing
     * audio path or for missing or unreadable art, -11 when cancelled and -132 when the clip or
     * meta insert fails.
     */
    private WorkResult insertAudio(int category, String audioPath, String albumArtPath) {
        Context context = getContext();
        if (context == null) {
            SemLogger.error("MusicWorker", "insertDB : context is null");
            return new WorkResult(-10);
        }

        if (audioPath == null) {
            SemLogger.error("MusicWorker", "insertDB : audioPath is null");
            return new WorkResult(-130);
        }

        String thumbPathInfo = null;

        ClipData2 cd = new ClipData2();
        cd.categoryId = category;
        cd.type = "music";
        cd.cropTime = System.currentTimeMillis();
        cd.cropImagePath = albumArtPath;
        // 10 x 10 is only a starting size; a successful open and decode of the art below replaces
        // it with the art's real size.
        cd.cropImageWidth = 10;
        cd.cropImageHeight = 10;

        Bitmap bitmap;
        // If there is no art, this returns the same result as a missing art file.
        if (albumArtPath == null) {
            SemLogger.error("MusicWorker", "insertDB : albumArtPath is null");
            return new WorkResult(-130);
        }
        File file = new File(albumArtPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream is;
        try {
            is = new FileInputStream(file);
            // The art is fully decoded, not just its bounds, because face detection needs the
            // bitmap; outWidth and outHeight give the stored size.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            cd.cropImageWidth = options.outWidth;
            cd.cropImageHeight = options.outHeight;
            is.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return new WorkResult(-130);
        } catch (IOException e) {
            e.printStackTrace();
            return new WorkResult(-130);
        }

        // A null bitmap leaves focusRect null; otherwise the bitmap is recycled as soon as the
        // face region is found.
        if (bitmap != null) {
            thumbPathInfo = BitmapUtils.detectFaceRegion(bitmap);
            bitmap.recycle();
        }

        // Checked after the art work and before any row is written, so a cancel leaves the
        // database untouched.
        if (isCancelled()) {
            return new WorkResult(-11);
        }

        cd.cropShape = 4;
        cd.focusRect = thumbPathInfo;
        cd.originalContents = null;

        Uri insertUri = ContentManager.insertCropItem(context, cd);
        if (insertUri != null) {
            String id = insertUri.getLastPathSegment();
            String musicFileName = "";
            try {
                musicFileName = new File(audioPath).getPath();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            ClipMeta filePath = new ClipMeta();
            filePath.clipId = Integer.valueOf(id);
            filePath.metaKey = "file_path_audio";
            // The stored path is the local copy made in process.
            filePath.metaValue = musicFileName;

            final ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
            batchOperations.add(MetaDataHelper.buildInsertOp(filePath));

            // The title row is added only when the file name contains a dot, so "track.mp3" gives
            // "track". For a name without one, only the path row is queued and the whole name is
            // indexed.
            String title = FileUtils.getFileName(musicFileName);
            if (title.contains(".")) {
                title = title.substring(0, title.lastIndexOf("."));
                filePath.metaKey = "title";
                filePath.metaValue = title;
                batchOperations.add(MetaDataHelper.buildInsertOp(filePath));
            }

            PinboardUtils.indexViewAction(getContext(), title, id);

            final String location = getLocation();
            if (!TextUtils.isEmpty(location)) {
                ClipMeta item = new ClipMeta();
                item.clipId = Integer.valueOf(id);
                item.metaKey = "location";
                item.metaValue = location;

                batchOperations.add(MetaDataHelper.buildInsertOp(item));
            }

            // One batch carries the path, title and location rows. A failure leaves the clip row
            // in place and returns -132 with its URI.
            if (batchOperations.size() > 0) {
                try {
                    context.getContentResolver().applyBatch(SmartClipUris.AuthorityProvider.getAuthority(), batchOperations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return new WorkResult(-132, insertUri);
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return new WorkResult(-132, insertUri);
                }
            }
        } else {
            SemLogger.error("MusicWorker", "insertDB : fail to insert contentData");
            // A failed clip insert returns -132 with a null URI, and no meta row is written.
            return new WorkResult(-132, insertUri);
        }

        return new WorkResult(0, insertUri);
    }
}
