/*
 * Holds decoded bitmap drawables in one process-wide LRU cache. The cache's byte budget is picked
 * from screen density when the singleton is built. Lookups, inserts and clearing each lock the
 * cache object itself.
 */
package com.samsung.android.app.pinboard.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.samsung.android.app.pinboard.PinboardApplication;

public class BitmapCache2 {

    private static int maxCacheSize = 10 * 1024 * 1024; // 10M

    @SuppressWarnings("SynchronizeOnNonFinalField")
    private LruCache<String, BitmapDrawable> bitmapCache;

    static BitmapCache2 INSTANCE = new BitmapCache2();
    public static BitmapCache2 getInstance() {
        return INSTANCE;
    }

    private BitmapCache2() {
        // Example: density 2.75 fails the first two tests and gets a 30 MB budget, while any
        // density above 3.0 gets 50 MB.
        float density = PinboardApplication.getAppContext().getResources().getDisplayMetrics().density;
        if(density <= 1.5f) maxCacheSize = 5 * 1024 * 1024;
        else if(density <= 2.0f) maxCacheSize = 10 * 1024 * 1024;
        else if(density <= 3.0f) maxCacheSize = 30 * 1024 * 1024;
        else maxCacheSize = 50 * 1024 * 1024;
        bitmapCache = new BitmapLruCache(this, maxCacheSize);
    }

    public BitmapDrawable getBitmap(String key) {
        // A null key is answered with null before locking, since LruCache.get throws on a null
        // key.
        if (key == null) return null;
        synchronized (INSTANCE.bitmapCache) {
            return INSTANCE.bitmapCache.get(key);
        }
    }

    public void putBitmap(String key, BitmapDrawable bitmap) {
        synchronized (INSTANCE.bitmapCache) {
            INSTANCE.bitmapCache.put(key, bitmap);
        }
    }

    public void clearCache() {
        synchronized (INSTANCE.bitmapCache) {
            INSTANCE.bitmapCache.evictAll();
        }
    }
}
