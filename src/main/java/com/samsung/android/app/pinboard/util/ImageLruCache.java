/*
 * Keeps one process-wide LRU cache of image drawables, with a byte limit chosen from the screen
 * density when the single instance is built. The instance is created while the class loads, so the
 * application context must be available before the class is first used. get and put lock on the
 * cache object.
 */
package com.samsung.android.app.pinboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.samsung.android.app.pinboard.PinboardApplication;

public class ImageLruCache {
    static ImageLruCache instance = new ImageLruCache();
    LruCache<String, BitmapDrawable> mImageCache;
    /**
     * Read only in the constructor, and the cache keeps the limit it was built with. This field's
     * own initializer runs after instance is created, so the field then holds 10 MB whatever limit
     * the cache received.
     */
    private static int CACHE_SIZE = 1024 * 1024 * 10;

    public static ImageLruCache getInstance() {
        return instance;
    }

    private ImageLruCache() {
        float density = PinboardApplication.getAppContext().getResources().getDisplayMetrics().density;
        // For example, density 1.5 gives 5 MB, 2.0 gives 10 MB, and 3.0 gives 30 MB (31,457,280
        // bytes).
        if (density <= 1.5f) {
            CACHE_SIZE = 1024 * 1024 * 5;
        }
        else if( density <= 2.0f) {
            CACHE_SIZE = 1024 * 1024 * 10;
        } else {
            CACHE_SIZE = 1024 * 1024 * 30;
        }
        mImageCache = new LruCache<String, BitmapDrawable>(CACHE_SIZE) {
            protected int sizeOf(String key, BitmapDrawable value) {
                int bytes = 0;

                Bitmap bitmap = value.getBitmap();
                if (null != bitmap) {
                    // In this case Bitmap : Drawable = 1 : 1
                    // A drawable's memory is the byte count of its bitmap
                    bytes = bitmap.getByteCount();
                }

                return bytes;
            }
        };
    }

    public BitmapDrawable getBitmapDrawable(String key) {
        BitmapDrawable bitmapDrawable = null;

        // A null key returns null without touching the cache.
        if (null != key) {
            synchronized (instance.mImageCache) {
                bitmapDrawable = instance.mImageCache.get(key);
            }
        }

        return bitmapDrawable;
    }

    public void putBitmapDrawable(String key, BitmapDrawable bitmapDrawable) {
        synchronized (instance.mImageCache) {
            // Size is determined by an abstract unit. sizeof() return an int size of the cached
            // element that is user-defined.
            // In this case logical size is byte, because cache size limit is byte.

            // If a logical size of an element to add is bigger than the cache size, it will
            // not be kept in the cache.
            // Or other elements will be removed to add this element.
            instance.mImageCache.put(key, bitmapDrawable);
        }
    }

    public void clearBitmapDrawable() {
        instance.mImageCache.evictAll();
    }

}
