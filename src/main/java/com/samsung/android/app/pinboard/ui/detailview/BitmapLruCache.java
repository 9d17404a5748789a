/*
 * LruCache subclass that weighs each String-to-BitmapDrawable entry by its bitmap's byte count, so
 * the constructor's maxSize is a byte budget.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

class BitmapLruCache extends LruCache {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return bitmapSize((String) key, (BitmapDrawable) value);
	}

	/**
	 * A drawable with no bitmap weighs 0, so it never pushes other entries out.
	 */
	protected int bitmapSize(String filePath, BitmapDrawable bitmapDrawable) {
		Bitmap bitmap = bitmapDrawable.getBitmap();
		if (bitmap != null)
			return bitmap.getByteCount();
		else
			return 0;
	}
}
