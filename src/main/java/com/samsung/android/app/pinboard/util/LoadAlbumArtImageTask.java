/*
 * Loads the album art for an audio item off the main thread and reports a local image path.
 * onPreExecute shows a music placeholder. doInBackground finds the audio row by content Uri or by
 * file path, reads its album id, and then looks up that album's art path; saveAlbumArt writes a
 * PNG into clip storage, using a bundled thumbnail when nothing is found. onPostExecute shows the
 * result only on an ImageView still tagged with this task's path, and posts the path to an
 * optional Handler.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadAlbumArtImageTask extends AsyncTask<Void, Void, String> {
    /**
     * onPostExecute stores the result path under this key in the Bundle of the Message it sends to
     * handler.
     */
    public static final String BUNDLE_KEY_ALBUM_ART_IMAGE_PATH = "album_art_image_path";
    private Context context;
    private ImageView imageView;
    private Uri uri;
    private String path;
    /**
     * Both stay at their defaults of false and null when the first constructor is used.
     */
    private boolean bCopyFile = false;
    private Handler handler = null;

    public LoadAlbumArtImageTask(Context context, ImageView imageView, String path) {
        this.context = context;
        this.imageView = imageView;
        this.path = path;
    }

    public LoadAlbumArtImageTask(Context context, ImageView imageView, String path, boolean bCopyFile, Handler handler) {
        this.context = context;
        this.imageView = imageView;
        this.path = path;
        this.bCopyFile = bCopyFile;
        this.handler = handler;
    }

    /**
     * With a Uri, the path field stays null.
     */
    public LoadAlbumArtImageTask(Context context, ImageView imageView, Uri uri, boolean bCopyFile, Handler handler) {
        this.context = context;
        this.imageView = imageView;
        this.uri = uri;
        this.bCopyFile = bCopyFile;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != imageView) {
            imageView.setImageResource(R.drawable.music);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String albumArt = null;

        String[] projection = new String[] { MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID, };

        Cursor cur = null;

        // uri takes precedence over path. With neither one set, cur stays null and the default
        // thumbnail is saved.
        if (null != uri) {
            // get content from given uri
            cur = context.getContentResolver().query(uri, projection, null, null, null);
        } else if ((null == uri) && (null != path)) {
            // get content from given path
            String[] selectionArgs = new String[] { PinboardUtils.escapeLikeArgument(path) };
            // The path is bound as the LIKE argument with its wildcards escaped, so it matches
            // literally. Only the first returned row is used.
            String selection = MediaStore.Audio.Media.DATA + " LIKE ? ESCAPE '\\'";
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null);
        }

        if (null == cur) {
            albumArt = saveAlbumArt(null);
        } else if (0 >= cur.getCount()) {
            cur.close();
            albumArt = saveAlbumArt(null);
        } else {
            cur.moveToFirst();

            String albumId = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

            // close cursor after using
            cur.close();

            // look up the album art of the album
            String[] cols_album = new String[] { MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM_ART };

            // The album id is concatenated into the selection, e.g. id 7 gives "_id = 7".
            cur = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    cols_album,
                    MediaStore.Audio.Albums._ID + " = " + albumId,
                    null,
                    null);

            if (null == cur) {
                albumArt = saveAlbumArt(null);
            } else if (0 >= cur.getCount()) {
                cur.close();
                albumArt = saveAlbumArt(null);
            } else {
                // Contents are found ..
                cur.moveToFirst();
                // URL of Album Art in Database
                String album_art = cur.getString(cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                cur.close();

                // saveAlbumArt first re-encodes the art as a PNG in clip storage and returns that
                // file's name. With bCopyFile, the original art file is then copied onto that
                // name. Otherwise the media store's own art path replaces the returned value.
                albumArt = saveAlbumArt(album_art);

                if (bCopyFile) {
                    try {
                        // If this copy throws an IOException, the error is only printed, and the
                        // name of the PNG written by saveAlbumArt is still returned.
                        FileUtils.copyFile(album_art, albumArt);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    albumArt = album_art;
                }
            }
        }

        return albumArt;
    }

    /**
     * Decodes url as a file, or the bundled full-player thumbnail when url is null or cannot be
     * decoded, and writes it
     * as a PNG to clip storage under album_art_ plus the current millis, passed through
     * FileUtils.getUniqueFileName. Write failures are only printed and the name is returned
     * anyway, and the bitmap is recycled in every case. PNG is lossless, so the quality value 100
     * has no effect.
     */
    private String saveAlbumArt(String url) {
        Bitmap bitmap = null;

        if (null == url) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_thumbnail_full_player_01);
        } else {
            bitmap = BitmapFactory.decodeFile(url);
        }

        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_thumbnail_full_player_01);
        }

        String filename = FileUtils.getStoragePath(context) + "album_art_" + System.currentTimeMillis() + ".png";

        filename = FileUtils.getUniqueFileName(filename, "album_art");

        File file = new File(filename);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PinboardUtils.closeQuietly(out);
            bitmap.recycle();
        }

        return filename;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != result) {
            if (null != imageView) {
                // The view's tag works as an ownership check: a recycled view re-tagged with
                // another path is left alone. Tasks built from a Uri have a null path, so they
                // never set the image and reach only the handler.
                String path = (String) imageView.getTag();
                if (null != path && path.equalsIgnoreCase(this.path)) {
                    imageView.setImageURI(Uri.parse(result));
                }
            }
            if (null != handler) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_ALBUM_ART_IMAGE_PATH, result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }
}
