/*
 * LruCache that weighs each entry by its bitmap's byte count, so the 5 MiB limit passed by
 * BitmapCache is a byte budget, not an entry count.
 */
package com.samsung.android.app.pinboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

class BitmapSizeCache extends LruCache<String, BitmapDrawable> {

    final BitmapCache cache;

    BitmapSizeCache(BitmapCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable drawable) {
        return sizeOfBitmap(key, drawable);
    }

    protected int sizeOfBitmap(String key, BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // A drawable with no bitmap weighs zero bytes.
        return (bitmap != null) ? bitmap.getByteCount() : 0;
    }

}
