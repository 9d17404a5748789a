/*
 * Produces a video thumbnail off the main thread. It takes the thumbnail from ImageLruCache, or
 * else from the platform mini thumbnail, or else from the first frame, and caches any new one
 * under the path. When saving is requested, the bitmap is also written as a JPEG to clip storage.
 * If face detection is also requested, that JPEG is read back and passed to
 * ImageUtility.detectFaceRect. onPostExecute applies the thumbnail as the view's background and
 * reports the saved file name and face rectangle to the optional Handler.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadVideoThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable>{

	Context mContext;
	ImageView mImageView;
	public static final String BUNDLE_KEY_VIDEO_THUMB_IMAGE_PATH = "video_thumb_image_path";
	public static final String BUNDLE_KEY_VIDEO_DETECTED_FACE_RECT = "detected_face_rect";
	public static final int RET_RESULT = 0;
	String mPath;
	/**
	 * The save and face flags and the Handler default to off or null; only the longer constructors
	 * set them.
	 */
	boolean mbSaveThumb = false;
	boolean mbDetectFace = false;
	Handler mHandler = null;
	String mFilename = null;
	String mDetectedFaceRect = null;

    public LoadVideoThumbnailTask(Context context, ImageView imageView, String path) {
    	mContext = context;
    	mImageView = imageView;
    	mPath = path; 
    }
    
    public LoadVideoThumbnailTask(Context context, ImageView imageView, String path, boolean bSaveThumb, Handler handler) {
    	mContext = context;
    	mImageView = imageView;
    	mPath = path; 
    	mbSaveThumb = bSaveThumb;
    	mHandler = handler;
    }

    public LoadVideoThumbnailTask(Context context, ImageView imageView, String path, boolean bSaveThumb, boolean bDetectFace, Handler handler) {
    	mContext = context;
    	mImageView = imageView;
    	mPath = path; 
    	mbSaveThumb = bSaveThumb;
    	mbDetectFace = bDetectFace;
    	mHandler = handler;
    }
    
	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		BitmapDrawable result = null;
		
		if(mPath != null) {
	    	result = ImageLruCache.getInstance().getBitmapDrawable(mPath);
	    	if(result == null) {
		    	// If the platform can't create a thumbnail, the frame at time 0 is read directly.
		    	// Any exception there is printed and leaves the thumbnail null.
		    	Bitmap thumnail = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Video.Thumbnails.MINI_KIND);
		    	if(thumnail == null) {
		    		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    			try {
	    				retriever.setDataSource(mPath);
	    				thumnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
	    			}
	    			catch(Exception e) {
	    				e.printStackTrace();
	    			}
	    			finally {
	    				try {
	    					retriever.release();
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
		    	}

		    	if (thumnail != null) {
		    		result = new BitmapDrawable(mContext.getResources(), thumnail);
		    		ImageLruCache.getInstance().putBitmapDrawable(mPath, result);
		    	}
	    	}
	    	
			// Runs for cached thumbnails too, so every call that has saving on writes a new file.
			if(result != null && mbSaveThumb) {
		    	Bitmap bitmap = result.getBitmap();

		    	// The candidate name joins the clip storage path with a millisecond timestamp and
		    	// is then passed to FileUtils.getUniqueFileName.
		    	mFilename = FileUtils.getUniqueFileName(FileUtils.getStoragePath(mContext) + "video_thumb_" + System.currentTimeMillis() + ".jpg", "video_thumb");

		    	FileOutputStream out;
				try {
					out = new FileOutputStream(mFilename);
			    	if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
			    		mFilename = null;
			    	}

			    	if (out != null) {
						out.close();
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					mFilename = null;
				}
				
				// Detection decodes the JPEG just written rather than the in-memory bitmap, so the
				// rectangle refers to the saved file's pixels.
				if(mbDetectFace && mFilename != null) {
			        BitmapFactory.Options o = new BitmapFactory.Options();
		    		
		    		FileInputStream fs = null;
		    		try {
		    			fs = new FileInputStream(mFilename);
		    		} catch (FileNotFoundException e) {
		    			e.printStackTrace();
		    		}

		    		Bitmap loadedBitmap = BitmapFactory.decodeStream(fs, null, o);

		    		if (fs != null) {
		    			try {
		    				fs.close();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
		    		}

		    		mDetectedFaceRect = ImageUtility.detectFaceRect(loadedBitmap);
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable result) {

		if(mImageView != null) {
			// The background is set only if the view's tag still equals this path; otherwise it is
			// cleared, so a view now tagged with another path never shows this thumbnail.
			if(mPath != null && mPath.equals(mImageView.getTag())) {
				mImageView.setBackground(result);
			}
			else {
				mImageView.setBackground(null);
			}
		}

		if(mHandler != null) {
			// Sent even when nothing was saved or detected, in which case both bundle values are
			// null.
			Message msg = new Message();
			msg.what = RET_RESULT;
			
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_VIDEO_THUMB_IMAGE_PATH, mFilename);
			bundle.putString(BUNDLE_KEY_VIDEO_DETECTED_FACE_RECT, mDetectedFaceRect);
			
			msg.setData(bundle);
			
			mHandler.sendMessage(msg);
		}
		
		super.onPostExecute(result);
	}
}
