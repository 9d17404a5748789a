/*
 * Loads a clip image off the main thread and places it in an ImageView. Given a width and height,
 * it decodes the file scaled toward that size and stores the drawable in the shared bitmap cache
 * under the image path. Given a drawing memo rectangle, it decodes the file at its own measured
 * size, crops it to the rectangle, sizes the view to fit and skips the cache. doInBackground does
 * all the decoding, and onPostExecute sets the drawable only when one was produced.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.samm.spenscrap.SpenScrapBitmapUtils;

public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final String logTag = "ThumbnailLoadTask";
	private String imagePath;
	/**
	 * Target size for decoding, where 0 means unknown and the size is then read from the file
	 * bounds. applyDrawingMemo later overwrites both values with the display size.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Left, top, right and bottom in image pixels. When this is present, the load crops instead of
	 * caching.
	 */
	private float[] drawingMemoRect;
	private Context context;
	private ImageView imageView;
	/**
	 * Shared cache instance; only the sized load writes into it.
	 */
	private BitmapCache thumbnailCache;

	public ThumbnailLoadTask(Context context, ImageView imageView, String imagePath, int imageWidth, int imageHeight) {
		this.context = context;
		this.imagePath = imagePath;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.imageView = imageView;
		thumbnailCache = BitmapCache.getInstance();
	}

	public ThumbnailLoadTask(Context context, ImageView imageView, String imagePath, float[] drawingMemoRect) {
		this.context = context;
		this.imagePath = imagePath;
		this.imageView = imageView;
		this.drawingMemoRect = drawingMemoRect;
		thumbnailCache = BitmapCache.getInstance();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		return loadInBackground(params);
	}

	/**
	 * An empty or null path returns null and nothing is cached. Any exception, or running out of
	 * memory, also yields null, so onPostExecute leaves the view untouched.
	 */
	protected BitmapDrawable loadInBackground(Void... params) {
		BitmapDrawable bitmapDrawable = null;
		try {
			if (!TextUtils.isEmpty(imagePath)) {
				Bitmap bitmap = null;
				boolean needToCache = false;
				// The memo branch keeps needToCache false, so cropped, view-sized bitmaps are
				// never stored under the plain image path.
				if (drawingMemoRect != null) {
					bitmap = applyDrawingMemo(decodeSampled());
					needToCache = false;
					bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
				} else {
					needToCache = true;
					// An unknown size is read from the file bounds first. If it is still 0,
					// decodeSampled returns null.
					if (imageWidth == 0 || imageHeight == 0) {
						measureImage();
					}
					bitmap = decodeSampled();
					bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
				}

				if (needToCache) {
					thumbnailCache.putBitmap(imagePath, bitmapDrawable);
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			SemLogger.debug(logTag, "OutOfMemoryError has happened. Crop image will not draw");
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	/**
	 * super.onPostExecute is the framework's empty method. A null drawable leaves the view's
	 * current image, and an exception while setting the drawable clears the image.
	 */
	protected void showDrawable(BitmapDrawable bd) {
		super.onPostExecute(bd);
		if (bd != null) {
			try {
				imageView.setImageDrawable(bd);
			} catch (Exception e) {
				SemLogger.debug(logTag, "OutOfMemoryError has happened. Crop image will not draw");
				imageView.setImageBitmap(null);
			}
		}
	}


	@Override
	protected void onPostExecute(BitmapDrawable result) {
		showDrawable(result);
	}

	/**
	 * Reads the bounds only when the size is unknown and returns null if the file cannot be
	 * measured. In that case the target equals the image size, so decodeScaledBitmap returns the
	 * sampled decode without further scaling.
	 */
	private Bitmap decodeSampled() {
		if (imageWidth == 0 || imageHeight == 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			imageWidth = options.outWidth;
			imageHeight = options.outHeight;
			if (imageWidth == 0 || imageHeight == 0) {
				return null;
			}
		}
		SemLogger.debug(logTag, "mImageWidth = " + imageWidth + " mImageHeight = " + imageHeight);
		return decodeScaledBitmap(imagePath, imageWidth, imageHeight);
	}

	/**
	 * Decodes in two passes: a bounds-only decode to get the file size, then a real decode with
	 * the sample size from BitmapUtils. If the larger of the two target-to-size ratios is below 1,
	 * the result is scaled to the original size times that ratio, which keeps the aspect ratio.
	 * For example, a 4000x3000 file with a 1000x1000 target gives ratios 0.25 and 0.333, so the
	 * result is 1333x1000.
	 */
	public static Bitmap decodeScaledBitmap(String path, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int height = options.outHeight;

		int sampleSized = BitmapUtils.calculateInSampleSize(width, height, targetWidth, targetHeight);

		options.inDither = true;
		// RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSized;

		float reductionScale = 1F;
		if (width > 0 && height > 0) {
			float widthScale = targetWidth / (float) width;
			float heightScale = targetHeight / (float) height;
			reductionScale = Math.max(widthScale, heightScale);
		}
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		// A ratio of 1 or more (no shrinking needed), or 0 from unreadable bounds, returns the
		// decode unchanged.
		if (reductionScale >= 1F || reductionScale <= 0) {
			return bmp;
		}

		// The scaled size is computed from the original dimensions, not the sampled bitmap's, so
		// the final size does not depend on the sample size.
		int scaledWidth = (int) (width * reductionScale);
		int scaledHeight = (int) (height * reductionScale);

		Bitmap scaledBitmap = null;
		scaledBitmap = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, false);

		// The decoded bitmap is recycled only when scaling produced a new object, because
		// createScaledBitmap can return the same instance.
		if (bmp != scaledBitmap) {
			bmp.recycle();
		}
		return scaledBitmap;
	}

	/**
	 * Fills the target size from the file bounds; a failed read leaves the values at 0 and is only
	 * logged.
	 */
	private void measureImage() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
		if (imageWidth == 0 || imageHeight == 0) {
			SemLogger.debug(logTag, "The image size is not valid");
		} else {
			SemLogger.debug(logTag, "mImageWidth = " + imageWidth + " mImageHeight = " + imageHeight);
		}
	}

	/**
	 * Crops the decoded bitmap to the memo rectangle, then sets the view's layout size so the crop
	 * fits the memo display width minus padding on both sides, and no lower than the minimum
	 * height.
	 */
	private Bitmap applyDrawingMemo(Bitmap bitmap) {
		Bitmap bm = null;
		bm = bitmap;
		Resources resources = context.getResources();
		int minViewHeight = (int) resources.getDimension(R.dimen.detailview_drawing_memo_min_height);
		if (drawingMemoRect != null) {
			float left = drawingMemoRect[0];
			float top = drawingMemoRect[1];
			float right = drawingMemoRect[2];
			float bottom = drawingMemoRect[3];
			// The rectangle is clamped to the image: negative edges become 0, and edges beyond
			// imageWidth or imageHeight are cut back to them.
			if (left < 0.0f) {
				left = 0.0f;
			}
			if (top < 0.0f) {
				top = 0.0f;
			}
			if (right > imageWidth) {
				right = imageWidth;
			}
			if (bottom > imageHeight) {
				bottom = imageHeight;
			}
			Rect absoluteRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
			SemLogger.debug(logTag, "attachDrawingMemoData : rect info, lf= " + left + ", tp=" + top + ", rg=" + right + ", bt=" + bottom);
			Paint rectPaint = new Paint();

			Bitmap cropBitmap = SpenScrapBitmapUtils.cropWithMargin(bm, absoluteRect, 0, rectPaint);

			// The uncropped source is recycled once a different bitmap comes back, so only the
			// crop stays in memory.
			if (bm != null && !bm.equals(cropBitmap)) {
				bm.recycle();
			}
			if (cropBitmap != null) {
				int originalWidth = cropBitmap.getWidth();
				int originalHeight = cropBitmap.getHeight();
				int displayImageWidth = (int) resources.getDimension(R.dimen.detailview_drawing_memo_width);
				int paddingSize = (int) resources.getDimension(R.dimen.detailview_drawing_memo_inside_padding);
				int displayViewWidth = displayImageWidth - (2 * paddingSize);
				// Wider crops shrink and keep their aspect ratio. An 800x400 crop with a display
				// width of 600 and padding of 20 fits in 560 wide by 280 high.
				if (displayViewWidth < originalWidth) {
					imageWidth = displayViewWidth;
					imageHeight = (int) (originalHeight * ((float) displayViewWidth / originalWidth));
				} else {
					imageWidth = cropBitmap.getWidth();
					imageHeight = cropBitmap.getHeight();
				}
				bm = cropBitmap;
			}
		}
		// This also applies when no crop was made, so a sized view is never shorter than the
		// minimum height.
		if (imageHeight < minViewHeight) {
			imageHeight = minViewHeight;
		}
		if ((imageWidth != 0) && (imageHeight != 0)) {
			imageView.getLayoutParams().width = imageWidth;
			imageView.getLayoutParams().height = imageHeight;
		}
		return bm;
	}

}
