/*
 * Produces a file path to an album-art image to use as an audio item's thumbnail, and copies
 * shared audio into app storage. resolveAlbumArt finds the audio row in the media store, follows
 * its album_id into the albums table, and copies the album_art file to a newly named path under
 * the storage directory. Each failed lookup or failed copy leads to createDefaultAlbumArt instead
 * of an error. createDefaultAlbumArt encodes a bundled drawable into a fresh file.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioThumbnailResolver {
    /**
     * Runs two queries in order, first audio then album, and every early return closes the cursor
     * it opened. Callers get either a copy of the album art or a generated placeholder file.
     */
    public static String resolveAlbumArt(Context ctx, Uri audioUri) {
        Cursor cursor;
        String[] projection = new String[]{"_id", "_data", "album_id"};
        String uriString = audioUri.toString();
        if (uriString.startsWith("content://")) {
            cursor = ctx.getContentResolver().query(audioUri, null, null, null, null);
        } else {
            if (uriString.startsWith("file://")) {
                uriString = audioUri.getPath();
            }
            // The ESCAPE clause makes backslash the escape character for the argument built by
            // escapeLikeArgument.
            cursor = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data LIKE ? ESCAPE '\\'", new String[]{PinboardUtils.escapeLikeArgument(uriString)}, null);
        }
        if (cursor == null) {
            return createDefaultAlbumArt(ctx);
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return createDefaultAlbumArt(ctx);
        }
        cursor.moveToFirst();
        // A content URI queried with a null projection may come from a provider without an
        // album_id column, so this is checked before reading it.
        if (cursor.getColumnIndex("album_id") == -1) {
            cursor.close();
            return createDefaultAlbumArt(ctx);
        }
        String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        cursor.close();
        cursor = ctx.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_art"}, "_id = ?", new String[]{albumId}, null);
        if (cursor == null) {
            return createDefaultAlbumArt(ctx);
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return createDefaultAlbumArt(ctx);
        }
        cursor.moveToFirst();
        String src = cursor.getString(cursor.getColumnIndex("album_art"));
        cursor.close();
        // Albums with no stored art give a null path, which gets the placeholder.
        if (src == null) {
            return createDefaultAlbumArt(ctx);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FileUtils.getStoragePath(ctx));
        stringBuilder.append("album_art_");
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(".png");
        // The name combines the storage directory, a fixed prefix and the current millisecond,
        // then makeUniqueFilePath applies the album_art argument.
        String des = FileUtils.makeUniqueFilePath(stringBuilder.toString(), "album_art");
        try {
            FileUtils.copyFile(src, des);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partly written copy so a broken file is not left behind.
            new File(des).delete();
            return createDefaultAlbumArt(ctx);
        }
        return des;
    }

    // Writes the bundled default music thumbnail to a new file and returns its path.
    private static String createDefaultAlbumArt(Context ctx) {
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.music_thumbnail_full_player_01);
        String des = FileUtils.makeUniqueFilePath(FileUtils.getStoragePath(ctx) + "album_art_" + System.currentTimeMillis() + ".png", "album_art");
        File file = new File(des);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // The decoded resource bitmap is used only for this one compress, so it is recycled
            // whether or not the write succeeded.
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

    public static String saveAudio(Context context, Uri sourceUri) {
        // Passes "audio.mp3" as the name argument. How the path is chosen is up to
        // FileUtils.resolveUriToPath.
        return FileUtils.resolveUriToPath(context, sourceUri, "audio.mp3");
    }
}
