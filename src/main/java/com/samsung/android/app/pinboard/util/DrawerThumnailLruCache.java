/*
 * Keeps one process-wide LRU cache of thumbnail drawables keyed by string, capped at 5 MB counted
 * in bitmap bytes. getInstance returns the single instance, which is built when the class loads,
 * and get and put lock on the cache object itself.
 */
package com.samsung.android.app.pinboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class DrawerThumnailLruCache {
    static DrawerThumnailLruCache instance = new DrawerThumnailLruCache();

    LruCache<String, BitmapDrawable> mImageCache;

    private static final int CACHE_SIZE = 1024 * 1024 * 5;

    public static DrawerThumnailLruCache getInstance() {
        return instance;
    }

    private DrawerThumnailLruCache() {
        mImageCache = new LruCache<String, BitmapDrawable>(CACHE_SIZE) {
            // Weighs each entry by its bitmap's byte count, or 0 when it has no bitmap; for
            // example, a 200x200 ARGB_8888 bitmap is 160,000 bytes, so 32 such entries fit before
            // the least recently used ones are evicted.
            protected int sizeOf(String key, BitmapDrawable value) {
                int bytes = 0;

                Bitmap bitmap = value.getBitmap();
                if (bitmap != null) {
                    bytes = bitmap.getByteCount();
                }

                return bytes;
            }
        };
    }

    public BitmapDrawable getBitmapDrawable(String key) {
        BitmapDrawable bitmapDrawable = null;

        if (key == null)
            return null;

        synchronized (instance.mImageCache) {
            bitmapDrawable = instance.mImageCache.get(key);
        }

        return bitmapDrawable;
    }

    public void putBitmapDrawable(String key, BitmapDrawable bitmapDrawable) {
        synchronized (instance.mImageCache) {
            instance.mImageCache.put(key, bitmapDrawable);
        }
    }

    public void clearBitmapDrawable() {
        instance.mImageCache.evictAll();
    }

}
