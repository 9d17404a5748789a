/*
 * Finds the newest clip in a drawer section and shows a small thumbnail for it on an ImageView.
 * doInBackground picks the section from mId and reads the latest row's id, type and crop image
 * path. It reuses a drawable from DrawerThumnailLruCache keyed by the clip id when there is one;
 * otherwise it uses a text or image icon, or decodes the crop image to 100 by 100 and caches that.
 * onPostExecute applies the result only if the view is still tagged with the same mId.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoadDrawerThumbnailAsyncTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final static String TAG = LoadDrawerThumbnailAsyncTask.class.getSimpleName();
    /**
     * This field is static, so all instances share it and each constructor call overwrites it.
     */
    private static Context mContext;
    private ImageView mView;
    private int mId;
    /**
     * It stays 0 when no row is found, so the cache is then looked up under "0".
     */
    private int mClipId;
    private String mFilePath;

    public LoadDrawerThumbnailAsyncTask(Context context, ImageView imageView, int id) {
        mContext = context;
        mView = imageView;
        mId = id;
    }

    @Override
    protected void onPreExecute() {
        if (mView == null) {
            // A cancelled task still runs doInBackground, which returns null at once. AsyncTask
            // then calls onCancelled instead of onPostExecute, so the null view is never
            // dereferenced.
            this.cancel(true);
        } else {
            mView.setImageDrawable(null);
        }
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {

        BitmapDrawable result = null;
        if (isCancelled()) {
            return null;
        }
        Uri uri = Constants.CLIPPED_DATA_URI;
        String type = "";
        String selection = "";
        // -2: all clips, -3: favorites, otherwise a category id
        if (mId == -2) selection = null;
        else if (mId == -3) {
            uri = Constants.FAVORITE_CONTENTS_LIST_URI;
            selection = null;
        } else selection = "category_id=" + mId;
        // Sorting by _id descending with LIMIT 1 appended to the order clause returns only the
        // most recent clip of the section.
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, null, "_id DESC LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            int clipIdIndex = cursor.getColumnIndex("_id");
            int typeIndex = cursor.getColumnIndex("type");
            int cropImagePathIndex = cursor.getColumnIndex("crop_image_path");

            mClipId = cursor.getInt(clipIdIndex);
            type = cursor.getString(typeIndex);
            // Text clips keep mFilePath null and are shown with the text icon instead.
            if (!"text".equals(type)) {
                mFilePath = cursor.getString(cropImagePathIndex);
            }
        }
        if (cursor != null) cursor.close();

        // The cache is checked even when no row matched, keyed by the clip id as a string, e.g.
        // "15".
        result = DrawerThumnailLruCache.getInstance().getBitmapDrawable(String.valueOf(mClipId));
        if (result == null) {
            if ("text".equals(type)) {
                // Bundled icons are never cached; only decoded images go into the LRU cache.
                result = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.drawer_icon_text_only);
            } else {
                if (mFilePath == null) {
                    result = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.drawer_icon_image);
                } else {
                    try {
                        result = new BitmapDrawable(mContext.getApplicationContext().getResources(), decodeFile(new File(mFilePath)));
                    } catch (OutOfMemoryError e) {
                        SemLogger.error(TAG, "LoadImageAsyncTask()@doInBackground()@OutOfMemoryError@{" + mFilePath + "}" + e.getMessage());
                        result = null;
                    }
                    if (result != null) DrawerThumnailLruCache.getInstance().putBitmapDrawable(String.valueOf(mClipId), result);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(BitmapDrawable result) {
        int id = -100;
        // An untagged view keeps id at -100 and gets the image only if mId is also -100. A view
        // re-tagged for another section ignores this result.
        if (mView.getTag() != null) id = (Integer) mView.getTag();
        if (!isCancelled() && result != null && id == mId) {
            mView.setImageDrawable(result);
        }
    }

    /**
     * Decodes the file at one quarter of its width and height, e.g. 1600x1200 becomes 400x300.
     * extractThumbnail then scales and centre-crops it to 100x100 and recycles the intermediate
     * bitmap. The result is null when the file is missing or its descriptor cannot be read, and
     * both streams are closed in finally.
     */
    private Bitmap decodeFile(File file) {
        FileInputStream fis1 = null;
        FileInputStream fis2 = null;
        int scale = 4;

        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;

            fis1 = new FileInputStream(file);
            BitmapFactory.decodeStream(fis1, null, option);

            Bitmap bitmap;
            BitmapFactory.Options option2 = new BitmapFactory.Options();
            option2.inSampleSize = scale;
            option2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option2.inPurgeable = true;
            option2.inInputShareable = true;
            fis2 = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fis2.getFD(), null, option2);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return bitmap;
        } catch (FileNotFoundException e) {
            SemLogger.warn(TAG, e.getMessage());
        } finally {
            if (fis1 != null) {
                try {
                    fis1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis2 != null) {
                try {
                    fis2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
