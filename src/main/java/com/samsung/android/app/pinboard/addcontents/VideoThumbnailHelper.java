/*
 * Supplies video thumbnails and related file helpers. loadVideoThumbnail checks the shared
 * BitmapCache2 under the video path. On a miss it builds a bitmap with ThumbnailUtils, or failing
 * that with MediaMetadataRetriever, and caches the drawable so later calls for the same path skip
 * decoding. saveVideo hands URI-to-path resolution to FileUtils, and createDefaultVideoThumbnail
 * writes a bundled placeholder image to a new file.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.BitmapCache2;
import com.samsung.android.app.pinboard.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnailHelper {
    // Returns a cached thumbnail, or creates one from the video (falling back to its first frame) and caches it.
    public static BitmapDrawable loadVideoThumbnail(Context context, String videoPath) {
        BitmapDrawable drawable = null;
        // A null path returns null without touching the cache.
        if (videoPath != null) {
            drawable = BitmapCache2.getInstance().getBitmap(videoPath);
            if (drawable == null) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                if (bitmap == null) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // Any retriever error is printed and swallowed, leaving bitmap null.
                    try {
                        retriever.setDataSource(videoPath);
                        bitmap = retriever.getFrameAtTime(0L, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Release runs in finally so the retriever is freed even when
                            // setDataSource throws.
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Failed decodes are not cached, so the next call for the same path tries again.
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    BitmapCache2.getInstance().putBitmap(videoPath, drawable);
                }
            }
        }
        return drawable;
    }

    public static String saveVideo(Context context, Uri sourceUri) {
        // Passes "video.mpeg" as the name argument to the shared URI-to-path helper.
        return FileUtils.resolveUriToPath(context, sourceUri, "video.mpeg");
    }

    // Writes the bundled broken-movie image to a new file and returns its path.
    public static String createDefaultVideoThumbnail(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.movie_broken);
        // Uses the same "album_art_" prefix and unique-name step as the audio placeholder.
        String des = FileUtils.makeUniqueFilePath(FileUtils.getStoragePath(context) + "album_art_" + System.currentTimeMillis() + ".png", "album_art");
        File file = new File(des);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Unlike the audio placeholder, a failed write returns null, so callers must check the
            // result.
            des = null;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            des = null;
        } finally {
            // Recycled after compress in every case, so the decoded resource bitmap must not be
            // used past this point.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return des;
    }
}
