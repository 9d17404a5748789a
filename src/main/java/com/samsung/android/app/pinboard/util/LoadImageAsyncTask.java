/*
 * Loads one image file into a FocusableImageView off the main thread and stores the result in the
 * shared ImageLruCache under the file path. onPreExecute first checks that cache: on a hit, or
 * when the view or path is null, it cancels the task, so a decode only runs on a miss.
 * doInBackground decodes the file at full resolution, rotates it upright and crops it to the
 * target size, and for some crop shapes it adds a drop shadow. onPostExecute shows the drawable.
 * When a focus rectangle was given, setMatrix re-reads the file's bounds so the rectangle's centre
 * can be mapped into the decoded bitmap's scale before the drawable is shown.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.samm.spenscrap.SpenScrapBitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoadImageAsyncTask extends AsyncTask<Void, Void, BitmapDrawable>{

	private static final String TAG = LoadImageAsyncTask.class.getSimpleName();
	private String mFilePath;
	private FocusableImageView mView;
	/**
	 * Static and reassigned by every constructor, so all instances share the context of the most
	 * recently constructed task.
	 */
	private static Context mContext;
	private int mWidth;
	private int mHeight;
	private int mCropShape;
	private Rect mFocusRect;
	private int mTemplateType;
	private static Paint mOutlinePaint;
	private static int mDefaultTemplateType = 0;

    public LoadImageAsyncTask(Context context, FocusableImageView view, String filePath, int width, int height, int cropShape, int templateType) {
    	this(context, view, filePath, width, height, cropShape, null, templateType);
    }

    public LoadImageAsyncTask(Context context, FocusableImageView view, String filePath, int width, int height, int cropShape, Rect rect, int templateType) {

		super();
		mContext = context;
		mView = view;
		mFilePath = filePath;
		// Targets are three quarters of the requested size, truncated by integer division: a width
		// of 401 becomes 1203 / 4 = 300.
		mWidth = (width*3)/4;
		mHeight = (height*3)/4;
		mCropShape = cropShape;	
		mFocusRect = rect;
		mTemplateType = templateType;;
    }    
    
    @Override
	protected void onPreExecute() {

	    	// Cancelling here makes doInBackground return null at once and keeps onPostExecute
	    	// from updating the view.
	    	if(mView == null) {
	    		cancel(true);
	    		return;
	    	}

			if(mFilePath == null) {
				    cancel(true); 
					return;
			}
			
	    	// A cache hit is shown synchronously and the task is cancelled, so the file is never
	    	// decoded again.
	    	BitmapDrawable thumb = ImageLruCache.getInstance().getBitmapDrawable(mFilePath);
	    	if(thumb != null) {
	    		if (mFocusRect != null && thumb.getBitmap() != null) {
	    			int dwidth = thumb.getBitmap().getWidth();
	    			int dheight = thumb.getBitmap().getHeight();
	    			setMatrix(mView, dwidth, dheight);
	    		}
	    		mView.setImageDrawable(thumb);
	    		cancel(true);
	    	}
	}
	

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		
		BitmapDrawable drawable = null;
		
		if (isCancelled()) {
			return null;
		}

		try {
			// decodeFile can return null; the drawable is still created and cached, which is why
			// both display paths check getBitmap() before applying focus.
			Bitmap bitmap = decodeFile(new File(mFilePath));
			drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);

		} catch (OutOfMemoryError e) {
			// Out of memory leaves drawable null, so nothing is cached and onPostExecute leaves
			// the view unchanged.
			SemLogger.error(TAG, "LoadImageAsyncTask()@doInBackground()@OutOfMemoryError@{" + mFilePath + "}"  + e.getMessage());
		}

		if (drawable != null) {
			ImageLruCache.getInstance().putBitmapDrawable(mFilePath, drawable);
		}
		
		return drawable;
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable result) {

		if(isCancelled()) {
			return;
		}
		
		if (result != null) {
			if (mFocusRect != null && result.getBitmap() != null) {
				int dwidth = result.getBitmap().getWidth();
				int dheight = result.getBitmap().getHeight();
				setMatrix(mView, dwidth, dheight);
			}
			mView.setImageDrawable(result);
		}
	}

	/**
	 * Only the source file's bounds are decoded here, because the focus rectangle is in the
	 * original image's pixels. Example: rect (100,200)-(300,400) has centre (200,300); with an
	 * original width of 2000 and a decoded width of 500, the scale is 0.25 and the focus becomes
	 * (50,75).
	 */
	private void setMatrix(ImageView view, int dwidth, int dheight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(mFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BitmapFactory.decodeStream(fs, null, o);
		
		int originWidth = o.outWidth;
		
		if (fs != null) {
			try {
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		

		if (originWidth <= 0) {
			return;
		}

		// translate focus point into current scale
		float focusX = (float) (mFocusRect.right + mFocusRect.left) / 2;
		float focusY = (float) (mFocusRect.top + mFocusRect.bottom) / 2;
		float focusScale = (float) dwidth / originWidth;

		float scaleFocusX = focusX * focusScale;
		float scaleFocusY = focusY * focusScale;
		mView.setEnableFocus(true);
		mView.setFocusPoint(scaleFocusX, scaleFocusY);

	}

	/**
	 * Makes two passes over the file: a bounds-only decode to size the output, then a full decode.
	 * Because scale stays 1, the second pass is never subsampled.
	 */
	private Bitmap decodeFile(File f) {

		FileInputStream fs = null;
		FileInputStream fs1 = null;
		
	    int orientation;
	    
	    Bitmap imgBitmap = null;
		
	    int width_tmp, height_tmp;
	    int scale = 1;
	    int mWidth_tmp = mWidth;
	    int mHeight_tmp = mHeight;
	    
	    
	    BitmapFactory.Options o = null;
	    try {
	        //decode image size
	        o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        
	        fs = new FileInputStream(f);
	        
	        BitmapFactory.decodeStream(fs, null, o);
	        
	        width_tmp = o.outWidth;
	        height_tmp = o.outHeight;

	        // When either target is 0, the output keeps the source's own pixel size.
	        if (mWidth_tmp != 0 && mHeight_tmp != 0) {
            	// Shapes other than 1, 3 and 4 fit the longer side to its target; shapes 1, 3 and
            	// 4 fit the shorter side. For a 1000x2000 source and a 300x450 target, the first
            	// gives 225x450 and the second gives 300x600.
            	if(mCropShape != 1 && mCropShape != 3 && mCropShape != 4) {
            		if(width_tmp < height_tmp) {
            			width_tmp = width_tmp * mHeight_tmp / height_tmp;
            			height_tmp = mHeight_tmp;
            		}
            		else {
            			height_tmp = height_tmp * mWidth_tmp / width_tmp;
            			width_tmp = mWidth_tmp;
            		}
            	}
            	else {
            		if (width_tmp < height_tmp) {
			            height_tmp = height_tmp * mWidth_tmp / width_tmp;
			            width_tmp = mWidth_tmp;
            		}
				    else {
				    	width_tmp = width_tmp * mHeight_tmp / height_tmp;
				    	height_tmp = mHeight_tmp;
				    }
            	}
	        }
	        
	        // A result more than three times as wide as it is tall, for shapes other than 0 and 2,
	        // has its width replaced by a resource dimension. The height is kept.
	        if ((width_tmp > height_tmp*3) && (mCropShape != 0 && mCropShape != 2)) {
	        	width_tmp = (int) mContext.getResources().getDimension(R.dimen.check_horizonal_image); 
	        }
	     
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize =scale;
	        o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        o2.inPurgeable = true;
	        o2.inInputShareable = true;
	        
	        // A fresh stream is opened because the bounds pass has already consumed the first one.
	        fs1 = new FileInputStream(f);
	        
	        try {
	            imgBitmap = BitmapFactory.decodeFileDescriptor(
	            		fs1.getFD(), null, o2);
	        } catch (IOException e) {
	            e.printStackTrace();
	            return null;
	        }

            orientation = ImageUtility.getOrientation(f.getPath());
            orientation = ImageUtility.decodeOrientation(orientation);
	        
	        if (orientation > 0) {
	            imgBitmap = ImageUtility.rotateImage(imgBitmap, orientation, o2, true);
	        }
	        
	        //extract only width x height pixels
			if((orientation == 90) || (orientation == 270)) {
				// The sizes were computed from the unrotated bounds, so after a 90 or 270 rotation
				// they are swapped. extractThumbnail scales and centre-crops, and recycles the
				// input bitmap.
				imgBitmap = ThumbnailUtils.extractThumbnail(imgBitmap, height_tmp, width_tmp, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			else {
				imgBitmap = ThumbnailUtils.extractThumbnail(imgBitmap, width_tmp, height_tmp, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}

			// Only shapes 0 and 2 get the shadow, with its radius and vertical offset taken from
			// resources.
			if((mCropShape == 0) || (mCropShape == 2)) {

				int mRadius = (int) mContext.getResources().getDimension(R.dimen.thumbnail_shadow_size);
				int offset_x = 0;
				int offset_y = (int) mContext.getResources().getDimension(R.dimen.thumbnail_shadow_offset_y);
				
				imgBitmap = SpenScrapBitmapUtils.createDefaultShadowBitmap(imgBitmap, mRadius, offset_x, offset_y);
			}
	    } 
	    catch (FileNotFoundException e) {
	        SemLogger.warn(TAG, e.getMessage());
	        return null;
	    }
	    finally {
	    	// The finally block runs on every exit, including the early null returns, so both
	    	// streams are always closed.
	    	if (fs != null) {
	    		try {
	    			fs.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}

	    	if (fs1 != null) {
	    		try {
	    			fs1.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    return imgBitmap;
	}
}
