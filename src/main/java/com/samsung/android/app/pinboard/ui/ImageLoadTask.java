/*
 * Decodes an image file in the background into a thumbnail-sized BitmapDrawable and shows it in a
 * FocusableImageView on the UI thread. onPreExecute gives each task a rising sequence number.
 * loadDrawable checks the request, claims the view's tag only if no newer task has, and decodes
 * through decodeBitmap. showResult caches the drawable by path and sets it only while the view's
 * tag still names that path. The sequence counter and LATEST_REQUESTS are static, shared by all
 * tasks and guarded by locking LATEST_REQUESTS.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.util.BitmapCache2;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.samm.spenscrap.SpenScrapBitmapUtils;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoadTask extends AsyncTask<ImageRequest, Integer, BitmapDrawable> {
    /**
     * Receives every successful result, keyed by image path, even when the view has moved on to
     * another image.
     */
    BitmapCache2 imageCache;
    /**
     * Copied from the request: types 0 and 2 get a drop shadow, and types 1, 3 and 4 decode as
     * RGB_565 once a target size applies.
     */
    private int scaleType;
    /**
     * Set only when the scale type is supported and crop data is present; a null value means
     * showResult skips applyFocus.
     */
    private Rect cropRect;
    /**
     * Source size from the request; decodeBitmap fills it from the file header when either side is
     * zero, and applyFocus divides by imageWidth.
     */
    private int imageWidth;
    private int imageHeight;
    private FocusableImageView imageView;
    private String imagePath;
    private Context context;
    /**
     * Non-positive constructor arguments fall back to the thumbnail_width dimension for both
     * sides; decodeBitmap later replaces targetHeight with an aspect-correct value.
     */
    private int targetWidth;
    private int targetHeight;
    private boolean focusEnabled;
    /**
     * Maps each view to the highest sequence number that has set its tag; weak keys let views that
     * are gone drop out of the map.
     */
    private static final Map<FocusableImageView, Long> LATEST_REQUESTS = new WeakHashMap<>();
    private static long sequenceCounter;
    /**
     * This task's number, assigned in onPreExecute before any background work reads it.
     */
    private long sequence;
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(4);

    /**
     * Focus is enabled by default; use the four-argument constructor to turn it off.
     */
    public ImageLoadTask(Context context, int targetWidth, int targetHeight) {
        imageCache = BitmapCache2.getInstance();
        this.context = context;
        this.focusEnabled = true;
        this.targetWidth = targetWidth;
        if (targetWidth <= 0) {
            this.targetWidth = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        }
        this.targetHeight = targetHeight;
        if (targetHeight <= 0) {
            this.targetHeight = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        }
    }

    public ImageLoadTask(Context context, int targetWidth, int targetHeight, boolean enableFocus) {
        imageCache = BitmapCache2.getInstance();
        this.context = context;
        this.focusEnabled = enableFocus;
        this.targetWidth = targetWidth;
        if (targetWidth <= 0) {
            this.targetWidth = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        }
        this.targetHeight = targetHeight;
        if (targetHeight <= 0) {
            this.targetHeight = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The increment runs under the same monitor that loadDrawable uses for the map, so every
        // task gets a distinct number.
        synchronized (LATEST_REQUESTS) {
            sequence = ++sequenceCounter;
        }
    }

    @Override
    protected BitmapDrawable doInBackground(ImageRequest... params) {
        return loadDrawable(params);
    }

    @Override
    protected void onPostExecute(BitmapDrawable bitmapDrawable) {
        showResult(bitmapDrawable);
    }

    /**
     * Runs on the UI thread with the value loadDrawable returned.
     */
    protected void showResult(BitmapDrawable result) {
        super.onPostExecute(result);
        // imagePath stays null when loadDrawable returned before setting it, either for a null
        // request or for one that failed validation.
        if (isCancelled() || imagePath == null) {
            SemLogger.verbose("ImageLoadTask", "Image loading is canceled!!");
            return;
        }
        if (result != null) {
            imageCache.putBitmap(imagePath, result);
            Object tagImagePath = imageView.getTag(R.id.image_tag_key);
            // A mismatched tag means a newer task has claimed the view, so the older bitmap is
            // cached but not shown.
            if (tagImagePath == null || !tagImagePath.toString().equals(imagePath)) {
                return;
            }
            if (cropRect != null && result.getBitmap() != null) {
                int newWidth = result.getBitmap().getWidth();
                int newHeight = result.getBitmap().getHeight();
                applyFocus(imageView, newWidth, newHeight);
            }
            imageView.setImageDrawable(result);
        }

    }

    /**
     * Only the first request is read. Returns null for a null or invalid request, for
     * cancellation, or when decoding fails.
     */
    protected BitmapDrawable loadDrawable(ImageRequest... params) {
        BitmapDrawable result = null;
        final ImageRequest imageRequest = params[0];
        if (imageRequest == null) {
            return result;
        }
        if (!isValidRequest(imageRequest)) {
            return null;
        }
        imagePath = imageRequest.imagePath;
        imageView = imageRequest.image;
        // Claims the view only when no task with a higher number has done so. For example, if task
        // 7 has already tagged the view, task 5 finds 7 > 5 and leaves task 7's path in the tag,
        // so task 5's result is later dropped in showResult.
        synchronized (LATEST_REQUESTS) {
            Long latest = LATEST_REQUESTS.get(imageView);
            if (latest == null || latest < sequence) {
                LATEST_REQUESTS.put(imageView, sequence);
                imageView.setTag(R.id.image_tag_key, imagePath);
            }
        }
        scaleType = imageRequest.scaleType;
        if (CardTextHelper.isSupportedType(imageRequest.scaleType)) {
            if (imageRequest.cropData != null) {
                cropRect = CardTextHelper.parseRect(imageRequest.cropData);
            }
        }
        imageWidth = imageRequest.width;
        imageHeight = imageRequest.height;

        // Cancellation is checked both before and after the decode, because the decode is the
        // costly step.
        if (isCancelled()) {
            SemLogger.verbose("ImageLoadTask", "Image loading is canceled!!");
            return result;
        }
        Bitmap bitmap = decodeBitmap();
        if (bitmap == null) {
            SemLogger.verbose("ImageLoadTask", "decoded image file is null!!");
            return result;
        }
        if (isCancelled()) {
            SemLogger.verbose("ImageLoadTask", "Image loading is canceled!!");
            return result;
        }

        result = new BitmapDrawable(context.getResources(), bitmap);
        return result;
    }

    /**
     * A request is valid when its path is non-empty, the file exists, and both sides are positive.
     * The size is taken from the request, or read from the file header when either side is zero;
     * an unreadable file gives non-positive bounds and fails the check.
     */
    private boolean isValidRequest(ImageRequest imageRequest) {
        boolean requestValid = false;

        if (TextUtils.isEmpty(imageRequest.imagePath)) {
            SemLogger.debug("ImageLoadTask", "It does not have the crop image path");
        } else {
            File file = new File(imageRequest.imagePath);
            if (!file.exists()) {
                SemLogger.debug("ImageLoadTask", "The image file does not exist : " + imageRequest.imagePath);
            } else {
                int requestWidth = imageRequest.width;
                int requestHeight = imageRequest.height;
                if (requestWidth == 0 || requestHeight == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageRequest.imagePath, options);
                    requestWidth = options.outWidth;
                    requestHeight = options.outHeight;
                }
                if (requestWidth > 0 && requestHeight > 0) {
                    requestValid = true;
                } else {
                    SemLogger.debug("ImageLoadTask", "The image size is not valid");
                }
            }
        }

        return requestValid;
    }

    /**
     * Returns null when the bounds or the pixels cannot be read, or when decoding runs out of
     * memory.
     */
    private Bitmap decodeBitmap() {
        BitmapFactory.Options options;
        Bitmap bitmap;
        Bitmap.Config inPreferredConfig = Bitmap.Config.ARGB_8888;

        //compute original width and height values if they are not available
        if (imageWidth == 0 || imageHeight == 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            if (imageWidth == 0 || imageHeight == 0) {
                return null;
            }
        }

        int outWidth = imageWidth;
        int outHeight = imageHeight;

        //calculate sample size for optimizing loading time and MEM
        int sampleSize = 1;
        if (targetWidth != 0 && targetHeight != 0) {
            // The sample size lowers memory use. For example, a 1000x500 source with a 200-wide
            // target gives targetHeight = 500 * 200 / 1000 = 100, keeping the source aspect ratio.
            sampleSize = BitmapUtils.calculateInSampleSize(outWidth, outHeight,
                    targetWidth, targetHeight);
            targetHeight = (outHeight * targetWidth) / outWidth;
            outWidth = targetWidth;
            outHeight = targetHeight;

            if (scaleType == 1 || scaleType == 3 || scaleType == 4) {
                // RGB_565 uses half the bytes per pixel of ARGB_8888, at the cost of alpha.
                inPreferredConfig = Bitmap.Config.RGB_565;
            }
        }
        if (outWidth > outHeight * 3) {
            if (scaleType != 0 && scaleType != 2) {
                outWidth = (int) context.getResources().getDimension(R.dimen.check_horizonal_image);
            }
        }

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = sampleSize;
        option.inPreferredConfig = inPreferredConfig;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, option);
        } catch (OutOfMemoryError oomE) {
            SemLogger.debug("ImageLoadTask", "Fail to get bitmap: " + imagePath);
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }

        // An image more than five times taller than wide is cropped from the top to a height of
        // twice its width, for example 100x600 to 100x200.
        if ((bitmap.getHeight() > bitmap.getWidth() * 5)) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth() * 2);
        }
        if (scaleType == 0 || scaleType == 2) {
            int blurLevel = 0;

            int shadowPosX = 0;
            int shadowRed = 120;
            int shadowGreen = 60;
            int shadowBlue = 120;
            // When the bitmap is narrower than the target, so it is enlarged on screen, the blur
            // is divided by the ratio; otherwise it is multiplied. For example, a 400-wide bitmap
            // with a 200 target gives ratio 2, so a shadow size of 10 becomes a blur of 20.
            if (targetWidth > bitmap.getWidth()) {
                float ratio = ((float) targetWidth / (float) bitmap.getWidth());
                ratio = (ratio == 0) ? 1 : ratio;
                shadowRed = 120;
                shadowGreen = 120;

                blurLevel = (int) (context.getResources().getDimension(
                        R.dimen.thumbnail_shadow_size) / ratio);
            } else {
                float ratio = ((float) bitmap.getWidth() / (float) targetWidth);
                ratio = (ratio == 0) ? 1 : ratio;
                blurLevel = (int) ((context.getResources().getDimension(
                        R.dimen.thumbnail_shadow_size)) * ratio);
                shadowRed = 60;
                shadowGreen = 60;
                shadowBlue = 60;
            }
            bitmap = SpenScrapBitmapUtils.createShadowBitmap(bitmap, blurLevel,
                    shadowPosX, (int) context.getResources().getDimension(
                            R.dimen.thumbnail_shadow_offset_y), shadowRed,
                    shadowGreen, shadowBlue);
        }
        return bitmap;
    }

    /**
     * Places the focus at the centre of the crop rectangle, scaled from source pixels to decoded
     * pixels by newWidth / imageWidth. For example, a centre of (400, 300), a source 1000 wide and
     * a bitmap 250 wide give a ratio of 0.25 and a focus of (100, 75).
     */
    private void applyFocus(FocusableImageView imageView, int newWidth, int newHeight) {
        float focusRatio;
        float x = ((float) cropRect.right + (float) cropRect.left) / 2;
        float y = ((float) cropRect.top + (float) cropRect.bottom) / 2;
        focusRatio = (float) newWidth / (float) imageWidth;
        imageView.setEnableFocus(focusEnabled);
        imageView.setFocusPoint((x * focusRatio), (y * focusRatio));
    }
}
