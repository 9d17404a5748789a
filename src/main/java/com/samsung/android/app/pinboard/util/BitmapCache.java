/*
 * Process-wide LRU store of BitmapDrawables keyed by string, limited to 5 MiB of bitmap bytes
 * through BitmapSizeCache. Each access synchronizes on the one cache object, so threads can share
 * it.
 */
package com.samsung.android.app.pinboard.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class BitmapCache {
    static BitmapCache instance = new BitmapCache();

    LruCache<String, BitmapDrawable> cache;

    public static BitmapCache getInstance() {
        return instance;
    }

    private BitmapCache() {
        cache = new BitmapSizeCache(this, 5 * 1024 * 1024);

    }

    public BitmapDrawable getDrawable(String url) {
        // A null key returns null here because LruCache rejects null keys.
        if (url == null) {
            return null;
        }
        synchronized (instance.cache) {
            return instance.cache.get(url);
        }
    }

    public void putDrawable(String url, BitmapDrawable bitmap) {
        synchronized (instance.cache) {
            instance.cache.put(url, bitmap);
        }
    }

    public void clear() {
        synchronized (instance.cache) {
            instance.cache.evictAll();
        }
    }
}
