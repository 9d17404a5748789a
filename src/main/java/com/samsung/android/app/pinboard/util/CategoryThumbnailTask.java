/*
 * Loads one category's thumbnail off the UI thread: it queries the category's newest
 * representative item, then gathers that item's title and plain text or decodes a downscaled
 * image, and shows the result in the given image or text view. Decoded images are cached in
 * BitmapCache under the item id, so a later task for the same item skips decoding. A null drawable
 * makes showThumbnail show the collected text instead, and results are applied only while the
 * target view's tag still equals the category id.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CategoryThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private static final String TAG = CategoryThumbnailTask.class.getSimpleName();

    /**
     * Static, so each new task replaces the context that every instance reads in the background.
     */
    private static Context context;
    private ImageView imageView;
    private TextView textView;
    private int categoryId;
    /**
     * Id of the queried item and its BitmapCache key; keeps its default 0 when no row is found.
     */
    private int itemId;
    private String imagePath;
    /**
     * Filled with a text item's title and plain text in the background, then read by showThumbnail
     * on the UI thread.
     */
    private StringBuilder textBuilder;

    public CategoryThumbnailTask(Context context, ImageView imageView, TextView textView,
            int categoryId) {
        CategoryThumbnailTask.context = context;
        this.imageView = imageView;
        this.textView = textView;
        this.categoryId = categoryId;
        textBuilder = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // With no image view there is nothing to update, so the task cancels itself; otherwise
        // both views are cleared so the old thumbnail does not show while loading.
        if (imageView == null) {
            cancel(true);
        } else {

            imageView.setImageDrawable(null);
            textView.setText(null);
        }
    }

    @Override
    protected BitmapDrawable doInBackground(Void... urls) {
        return loadThumbnail(urls);
    }

    /**
     * Returns null when cancelled, for a text item or after an OutOfMemoryError; a cached drawable
     * for the item id if present; the loading placeholder when no row is found or the row has no
     * crop image path; otherwise the decoded thumbnail, which is then cached.
     */
    protected BitmapDrawable loadThumbnail(Void[] unused) {
        BitmapDrawable drawable = null;
        if (!isCancelled()) {
            Cursor cursor;
            String type = "";
            String projections[] = {
                    "_id", "type", "crop_image_path"
            };
            // Latest item of the category, one row per group
            String selection =
                    ("category_id=" + categoryId + " "
                            + "GROUP BY IFNULL(group_id, _id)" + " "
                            + "HAVING order_in_group = MIN(order_in_group) "
                            + "OR order_in_group IS NULL");
            // Sorting by _id descending with LIMIT 1 keeps only the highest-id row the grouped
            // selection leaves, so at most one item represents the category.
            String sortOrder = "_id" + " DESC LIMIT 1";
            cursor = context.getContentResolver().query(
                    SmartClipUris.contentsListUri, projections, selection, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();

                int idIndex = cursor.getColumnIndex("_id");
                int typeIndex = cursor.getColumnIndex("type");
                int imagePathIndex = cursor.getColumnIndex("crop_image_path");

                itemId = cursor.getInt(idIndex);
                type = cursor.getString(typeIndex);
                if (!"text".equals(type)) {
                    imagePath = cursor.getString(imagePathIndex);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            BitmapDrawable cachedDrawable = BitmapCache.getInstance().getDrawable(
                    String.valueOf(itemId));
            if (cachedDrawable != null) {
                drawable = cachedDrawable;
            } else {

                if ("text".equals(type)) {
                    // The first title entry and every non-null plain_text entry are appended, e.g.
                    // title "Trip" and texts "day 1", "day 2" give "Trip\nday 1day 2"; drawable
                    // stays null so showThumbnail shows this text.
                    MetaDataHelper helper = new MetaDataHelper(context, itemId);
                    helper.loadFlags();
                    MetaEntryMap map = helper.getMetaMap();
                    ArrayList<ClipDataItem> titles = map.getEntries("title");
                    ArrayList<ClipDataItem> plainTexts = map.getEntries("plain_text");
                    int plainTextCount = plainTexts.size();
                    if (titles.size() > 0) {
                        String txt = titles.get(0).metaValue;
                        textBuilder.append(txt);
                        textBuilder.append("\n");
                    }
                    if (plainTextCount > 0) {
                        for (int i = 0; i < plainTextCount; i++) {
                            ClipDataItem item = plainTexts.get(i);
                            if (item != null) {
                                String txt = item.metaValue;
                                textBuilder.append(txt);
                            }
                        }
                    }
                } else if (imagePath == null) {
                    // Without a crop image path, including when no row matched, the loading
                    // placeholder is used and is not cached.
                    drawable =
                            new BitmapDrawable(
                                    context.getResources(),
                                    PinboardUtils.extractBitmap(context
                                            .getResources()
                                            .getDrawable(R.drawable.scrapbook_category_loading)));
                } else {
                    // An OutOfMemoryError is logged and leaves drawable null, so the text view is
                    // shown instead.
                    try {
                        drawable = new BitmapDrawable(context.getApplicationContext()
                                        .getResources(),
                                decodeSampledBitmap(new File(imagePath)));
                    } catch (OutOfMemoryError e) {
                        SemLogger.error(
                                TAG,
                                "LoadImageAsyncTask()@doInBackground()@OutOfMemoryError@{"
                                        + imagePath + "}" + e.getMessage());
                    }
                    if (drawable != null) {
                        BitmapCache.getInstance().putDrawable(String.valueOf(itemId), drawable);
                    }
                }
            }
        }
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable loadedImageAsBitmap) {
        showThumbnail(loadedImageAsBitmap);

    }

    /**
     * A null result shows the text view and hides the image view, a non-null one the reverse; that
     * switch always happens, but content is set only if the task is not cancelled and the view's
     * Integer tag equals categoryId.
     */
    protected void showThumbnail(BitmapDrawable loadedImageAsBitmap) {
        if (loadedImageAsBitmap == null) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // A missing tag reads as -100, which fails the check unless categoryId is -100.
            int tagId =
                    (textView.getTag() != null) ? ((Integer) textView.getTag()).intValue() : -100;
            if (!isCancelled() && tagId == categoryId) {
                textView.setText(textBuilder);
                // Deletes as many leading characters as the text view now reports, which empties
                // the builder when the view holds the full text.
                textBuilder.delete(0, textView.length());
            }
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            int tagId =
                    (imageView.getTag() != null) ? ((Integer) imageView.getTag()).intValue() : -100;
            if (!isCancelled() && tagId == categoryId) {
                imageView.setImageDrawable(loadedImageAsBitmap);
            }
        }
    }

    /**
     * Returns a thumbnail of the image file sized to the vertical drawer thumbnail dimensions, or
     * null if the file is missing or reading it fails; both streams are closed in the finally
     * block either way.
     */
    private Bitmap decodeSampledBitmap(File imageFile) {
        BitmapFactory.Options options = null;
        FileInputStream mFileInputStreamForRatio = null;
        FileInputStream mFileInputStreamForDecode = null;
        Bitmap thumb = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            mFileInputStreamForRatio = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(mFileInputStreamForRatio, null, options);
            options = new BitmapFactory.Options();
            // Decodes at half resolution in each dimension, e.g. 2000 by 1500 becomes 1000 by 750,
            // a quarter of the pixels.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            mFileInputStreamForDecode = new FileInputStream(imageFile);
            Bitmap bigBitmap =
                    BitmapFactory.decodeFileDescriptor(
                            mFileInputStreamForDecode.getFD(), null, options);

            // extractThumbnail scales and center-crops to the thumbnail size and, with
            // OPTIONS_RECYCLE_INPUT, recycles the half-size intermediate bitmap.
            thumb =
                    ThumbnailUtils.extractThumbnail(
                            bigBitmap,
                            (int) context.getResources().getDimension(
                                    R.dimen.vertical_drawer_thumbnail_width),
                            (int) context.getResources().getDimension(
                                    R.dimen.vertical_drawer_thumbnail_height),
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (FileNotFoundException e) {
            SemLogger.warn(TAG, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mFileInputStreamForRatio != null) {
                try {
                    mFileInputStreamForRatio.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mFileInputStreamForDecode != null) {
                try {
                    mFileInputStreamForDecode.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumb;
    }
}
