/*
 * Makes video thumbnails and turns media Uris into file paths. The thumbnail method tries a shared
 * cache keyed by the path string, then the system mini thumbnail, then a first frame, and caches
 * what it builds. A null result means every step failed.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.app.pinboard.util.ImageLruCache;

public class VideoUtils {

	public static BitmapDrawable getThumbnailBitmapDrawable(Context context, String videoUri) {
		BitmapDrawable bitmapVideoDrawable = null;
		if (videoUri != null) {
			// A cache hit skips decoding entirely.
			bitmapVideoDrawable = ImageLruCache.getInstance().getBitmapDrawable(videoUri);
			if (bitmapVideoDrawable == null) {
				Bitmap bitmapVideo = ThumbnailUtils.createVideoThumbnail(videoUri, MediaStore.Video.Thumbnails.MINI_KIND);

				// retry for video
				if (bitmapVideo == null) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						retriever.setDataSource(videoUri);

						// Time 0 with OPTION_CLOSEST asks for the frame nearest the start; any
						// failure is printed and leaves bitmapVideo null.
						bitmapVideo = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							retriever.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (bitmapVideo != null) {
					bitmapVideoDrawable = new BitmapDrawable(context.getResources(), bitmapVideo);
					// Only successful thumbnails are stored, so a video that fails is decoded
					// again on every call.
					ImageLruCache.getInstance().putBitmapDrawable(videoUri, bitmapVideoDrawable);
				}
			}
		}
		return bitmapVideoDrawable;
	}
	
	public static String getRealPath(Context context, Uri mediaUri) {
		String retPath = null;
		String tempPath = mediaUri.toString();

		if (tempPath.startsWith("content://")) {
			Cursor cursor = null;
			cursor = context.getContentResolver().query(mediaUri, null, null, null, null);
			if( cursor != null ) {
				// Only the first row is read; an empty result leaves retPath null, so null is
				// returned.
				try {
					if( cursor.getCount() > 0 ) {
						cursor.moveToNext();
						int column_index = cursor.getColumnIndex("_data");
						retPath = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
			tempPath = retPath;
		} else if (tempPath.startsWith("file://")) {
			retPath = mediaUri.getPath();
			tempPath = retPath;
		}
		// Any other scheme is returned as the plain uri string
		return tempPath;
	}
}
