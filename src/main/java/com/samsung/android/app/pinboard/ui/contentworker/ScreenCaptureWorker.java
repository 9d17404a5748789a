/*
 * Turns a shared image that carries a Smart Clip repository with an app deep-link tag into an
 * image clip. execute copies the shared image to a local file with ImageFileSaver.
 * resizeAndSaveImage then reads the image bounds, downsamples and scales it to fit within 1.5
 * times the screen, applies the EXIF rotation, writes it to app storage and inserts the clip row.
 * The id of that row is then used to batch-insert meta rows for the repository's title, deep link
 * and launch info, and for the location. getFinished is checked between the costly steps, so a
 * cancelled worker returns -11.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.ImageFileSaver;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.compat.SmartClipDataRepositoryWrapper;
import com.samsung.android.app.pinboard.compat.SmartClipMetaTagWrapper;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ScreenCaptureWorker extends ContentWorker {
	public ScreenCaptureWorker(Context context) {
		super(context);
	}
	
	@Override
	public boolean canHandle(SharedData sharedData) {
		boolean retVal = false;
		String mimeType = sharedData.getType();
		if (mimeType != null && mimeType.startsWith("image/")) {
			Bundle bundle = sharedData.getBundle();
			if(bundle != null 
					&& bundle.containsKey("repository") 
					&& hasRepository(bundle)) {
				retVal = true;
			}
		}
		
		if(retVal) {
			SemLogger.verbose("ScreenCaptureWorker", "ScreenCaptureWorker can handle this!");
		}
		return retVal;
	}

	@Override
	public int execute(int categoryId, SharedData sharedData) {
		// A missing URI and a failed copy both return -101. Cancellation is checked both before
		// and after the copy, so a cancel that arrives during the copy stops the work before any
		// decoding.
		Uri imageUri = sharedData.getUri();
		if(imageUri == null) {
			return -101;
		}
		if (getFinished()) {
			return -11;
		}
		
		String filePath = ImageFileSaver.saveImage(getContext(), imageUri);
		if (null == filePath) {
			SemLogger.error("ScreenCaptureWorker", "ScreenCaptureWorker : filePath == null!!!");
			return -101;
		}
		
		int result = -101;
		if (getFinished()) {
			return -11;
		} else {
			result =  resizeAndSaveImage(categoryId, sharedData, filePath);
		}
		return result;
	}

	@Override
	public boolean isDeferred() {
		return false;
	}

	@Override
	public String getTypeName() {
		return null;
	}

	/**
	 * The wrapper is built before the null check but is queried only when the parcelable exists;
	 * the result is true only when there is at least one app_deep_link tag.
	 */
	private boolean hasRepository(Bundle bundle) {
		boolean retVal = false;
		if(bundle != null) {
			Parcelable parcelable = bundle.getParcelable("repository");
			SmartClipDataRepositoryWrapper repo = new SmartClipDataRepositoryWrapper(parcelable);
			if(parcelable != null){
				ArrayList<Object> deeplinkTags = repo.getMetaTags("app_deep_link");
				if(deeplinkTags != null && deeplinkTags.size() > 0){
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
    private int resizeAndSaveImage(int categoryId, SharedData sharedData, String filePath) {
        Context context = getContext();
        if (context == null) {
            SemLogger.error("ScreenCaptureWorker", "ResizeAndSaveImage : Context is null!");
            return -10;
        }
        long current = System.currentTimeMillis();

        // The EXIF orientation is read from the saved file first, because the bitmap is rotated by
        // this many degrees after scaling.
        int degree = BitmapUtils.orientationToDegrees(BitmapUtils.readExifOrientation(filePath));

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
        // allocates no pixels. A file that does not decode as an image leaves them non-positive,
        // which returns -10 below.
        o.inJustDecodeBounds = true;
        float width = 0;
        float height = 0;
        try {
            FileInputStream checkSizeFileStream = null;

            checkSizeFileStream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(checkSizeFileStream, null, o);
            width = o.outWidth;
            height = o.outHeight;
            checkSizeFileStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // -130 marks a saved file that can no longer be opened, kept apart from the -10
            // returned for other read errors.
            return -130;
        } catch (IOException e) {
            e.printStackTrace();
            return -10;
        }
        if (width <= 0 || height <= 0) {
            SemLogger.error("ScreenCaptureWorker", "file is not valid width/height:(" + width + "/" + height + ")");
            return -10;
        }

        float screenWidth = PinboardUtils.getScreenWidth(getContext()) * 1.5f;
        float screenHeight = PinboardUtils.getScreenHeight(getContext()) * 1.5f;
        // The bound is 1.5 times the screen size, with the shorter side as maxWidth and the longer
        // as maxHeight whatever the current orientation. A 1080x2340 screen gives maxWidth 1620
        // and maxHeight 3510.
        float maxWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
        float maxHeight = screenWidth > screenHeight ? screenWidth : screenHeight;

        SemLogger.debug("ScreenCaptureWorker", "Image size: " + width + "x" + height + ", Max size: " + maxWidth + "x"
                        + maxHeight);
        // get size to resize and load resized bitmap
        boolean needWidthResize = width > maxWidth;
        boolean needHeightResize = height > maxHeight;
        float newwidth = width;
        float newheight = height;
        // sampleSize is the integer ratio of the oversized side to its limit and is passed to the
        // sampled decode. It stays 1 when the image already fits.
        int sampleSize = 1;

        // Trace for a 4000x3000 image against the 1620x3510 bound: only the width exceeds its
        // limit, so newwidth is 1620, newheight is 1620/4000*3000 = 1215 and sampleSize is
        // (int)(4000/1620) = 2, which keeps the aspect ratio.
        if (needWidthResize && !needHeightResize) //width > maxWidth && height <= maxHeight
        {
        	// 1. case : only the width exceeds the maximum, scale to max width
            newwidth = maxWidth;
            newheight = maxWidth / width * height;
            sampleSize = (int) (width / maxWidth);
        } 
        else if(!needWidthResize && needHeightResize)  //width <= maxWidth && height > maxHeight
        {
        	// 2. case : only the height exceeds the maximum, scale to max height
	        newwidth = maxHeight / height * width;
	        newheight = maxHeight;
	        sampleSize = (int) (height / maxHeight);
        } 
        else if(needWidthResize && needHeightResize) //width > maxWidth && height > maxHeight
        {
        	// 3. case : both width and height exceed the maximum
        	if(width>height)
	        {
	        	//case 1.
	            newwidth = maxWidth;
	            newheight = maxWidth / width * height;
	            sampleSize = (int) (width / maxWidth);
	        }
	        else
	        {
	        	//case 2.
	        	newwidth = maxWidth;
	            newheight = maxWidth / width * height;
	            sampleSize = (int) (width / maxWidth);
	        }
        }
        
        // The bitmap is decoded with sampleSize, scaled to the target size and then rotated, and
        // each step replaces bm. The int casts truncate fractional sizes, so 1215.4 becomes 1215.
        Bitmap bm = BitmapUtils.decodeSampledBitmap(filePath, sampleSize);
        bm = BitmapUtils.scaleBitmap(bm, (int) newwidth, (int) newheight);
        bm = BitmapUtils.rotateBitmap(bm, degree, (int) newwidth, (int) newheight, true);

        String extension = BitmapUtils.getImageExtension(filePath);
        // The name combines the current time with the source extension, which also chooses the
        // compress format below. makeUniqueFilePath is applied only once a bitmap exists.
        String dstFilePath = FileUtils.getStoragePath(context) + "imageClip" + "_" + System.currentTimeMillis() + "." + extension;
        String detectedFaceRegion = null;
        // On cancellation the bitmap is recycled before returning -11, so its pixels are released;
        // no file has been written yet.
        if (getFinished()) {
			if(bm != null) {
				bm.recycle();
			}
			return -11;
		} else if(bm != null) {
            // Faces are detected on the final rotated bitmap before it is recycled. A non-null
            // result becomes the clip's focus rect.
            detectedFaceRegion = BitmapUtils.detectFaceRegion(bm);
            dstFilePath = FileUtils.makeUniqueFilePath(dstFilePath, "imageClip");
            try {
                // A failed write removes the file and ends without a clip row.
                FileOutputStream out = new FileOutputStream(dstFilePath);
                // Quality 100 is used. A false result from compress is turned into an IOException
                // so it takes the same catch path as a write error.
                boolean saved = bm.compress(BitmapUtils.getCompressFormat(extension), 100, out);
                out.close();
                if (!saved) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                bm.recycle();
                new File(dstFilePath).delete();
                return -101;
            }
            bm.recycle();
        } else {
            return -10;
        }
        
        ClipData2 clip = new ClipData2();
        clip.categoryId = categoryId;
        clip.type = "image";
        clip.cropTime = current;
        clip.cropImagePath = dstFilePath;
        // The stored width and height are swapped for 90 and 270 degrees so they describe the
        // image after the quarter-turn. A 1620x1215 scale rotated by 90 degrees is recorded as
        // 1215 wide and 1620 tall.
        if (degree == 90 || degree == 270) {
            clip.cropImageWidth = (int) newheight;
            clip.cropImageHeight = (int) newwidth;
        } else {
            clip.cropImageWidth = (int) newwidth;
            clip.cropImageHeight = (int) newheight;
        }
        clip.cropShape = 1;
        clip.originalContents = null;
        if (detectedFaceRegion != null) {
            clip.focusRect = detectedFaceRegion;
        }
        // insert uri for image file
        Uri uri = ContentManager.insertCropItem(context, clip);
        if(uri != null) {
            // The clip id comes from the last segment of the insert URI; no meta is added when the
            // insert returns null, and -101 is returned.
            int clipId = Integer.valueOf(uri.getLastPathSegment());
            // for meta data ops
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Meta rows are collected only when the share has a bundle. The repository supplies at
            // most one title, one deep link and one launch-info row, each taken from the first tag
            // of its kind. The location is added whenever getLocation returns text.
            Bundle b = sharedData.getBundle();
            if(b != null){
                Parcelable parcelable = b.getParcelable("repository");
                SmartClipDataRepositoryWrapper repo = new SmartClipDataRepositoryWrapper(parcelable);
                if(parcelable != null){
                    ArrayList<Object> titleTags = repo.getMetaTags("title");
                    if(titleTags != null && titleTags.size() > 0){
                	    Object titleTag = (titleTags.get(0));
                        SmartClipMetaTagWrapper tag = new SmartClipMetaTagWrapper(titleTag);
            		    String value = tag.getValue();
            		    if (!TextUtils.isEmpty(value)) {
            			    // The title is trimmed and then cut to its first 100 characters, so a
            			    // 130-character title keeps characters 0 to 99. The later emptiness
            			    // check stays as a guard after trimming and cutting.
            			    value = value.trim();
            			    // remove text over 100 characters
            			    if (value.length() > 100) {
            				    value = value.substring(0, 100);
            			    }
            			    if(!TextUtils.isEmpty(value)){
                                ClipMeta cm = new ClipMeta();
                                cm.clipId = clipId;
                                // The meta key is the tag's own type, so the stored key follows
                                // whatever the repository reports.
                                cm.metaKey = tag.getType();
                                cm.metaValue = value;
                                operations.add(MetaDataHelper.buildInsertOp(cm));
                            }
            		    }
            		}
            		
            		ArrayList<Object> launchTags = repo.getMetaTags("app_deep_link");
            		if(launchTags != null && launchTags.size() > 0){
            		    Object launchTag = (launchTags.get(0));
            		    SmartClipMetaTagWrapper tag = new SmartClipMetaTagWrapper(launchTag);
            		    String value = tag.getValue();
            		    if(!TextUtils.isEmpty(value)){
            			    ClipMeta cm = new ClipMeta();
            			    cm.clipId = clipId;
            			    cm.metaKey = tag.getType();
            			    cm.metaValue = value;
            			    operations.add(MetaDataHelper.buildInsertOp(cm));
            		    }
            		}
            		
            		ArrayList<Object> infoTags = repo.getMetaTags("app_launch_info");
            		if(infoTags != null && infoTags.size() > 0) {
            		    Object infoTag = (infoTags.get(0));
            		    SmartClipMetaTagWrapper tag = new SmartClipMetaTagWrapper(infoTag);
            		    String value = tag.getValue();
            		    if (!TextUtils.isEmpty(value)) {
            		        ClipMeta cm = new ClipMeta();
                            cm.clipId = clipId;
                            cm.metaKey = tag.getType();
                            cm.metaValue = value;
                            operations.add(MetaDataHelper.buildInsertOp(cm));
            		    }
            		}
                }
                
                // geolocation
                String savedLocation = getLocation();
                if(!TextUtils.isEmpty(savedLocation)){
                    ClipMeta cm = new ClipMeta();
                    cm.clipId = clipId;
                    cm.metaKey = "location";
                    cm.metaValue = savedLocation;
                    operations.add(MetaDataHelper.buildInsertOp(cm));
                }
            }
            // All collected rows go in one applyBatch on the meta authority. A batch failure
            // returns -132, and the clip row inserted above is kept.
            if(operations.size() > 0){
            	try {
					context.getContentResolver().applyBatch(
							SmartClipUris.metaUri.getAuthority(),
							operations);
				} catch (RemoteException e) {
					e.printStackTrace();
					return -132;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return -132;
				}
            }
        } else {
            return -101;
        }
        return 0;
    }

}
