package com.samsung.android.app.pinboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Entries are weighted by bitmap byte count, so maxSize is a byte budget. A drawable with no
 * bitmap weighs 0 and is never the reason for an eviction.
 */
class BitmapLruCache extends LruCache<String, BitmapDrawable> {
    final BitmapCache2 owner;

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is the maximum number of entries in the cache. For all other caches,
     *            this is the maximum sum of the sizes of the entries in this cache.
     */
    BitmapLruCache(BitmapCache2 owner, int maxSize) {
        super(maxSize);

        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        return getBitmapSize(key, value);
    }

    protected int getBitmapSize(String key, BitmapDrawable newValue) {
        Bitmap newBitmap = newValue.getBitmap();
        if (newBitmap != null) {
            return newBitmap.getByteCount();
        }
        return 0;
    }
}
