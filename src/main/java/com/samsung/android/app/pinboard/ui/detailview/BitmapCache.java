/*
 * Keeps one process-wide cache of bitmap drawables keyed by string, with a memory limit chosen
 * from screen density. Every method works on the single instance's LruCache under a lock on that
 * cache, and BitmapLruCache weighs each entry by its bitmap's byte count, so eviction follows
 * memory used.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.samsung.android.app.pinboard.PinboardApplication;

public class BitmapCache{

	LruCache<String, BitmapDrawable> bitmapCache;
	
	/* Singleton Instance */
	static BitmapCache instance = new BitmapCache();

	public static BitmapCache getInstance() {
		return instance;
	}
	
	private static int cacheSize = 10*1024*1024;

	/**
	 * Density sets the byte limit: up to 1.5 gives 5 MB, up to 2.0 gives 10 MB, anything higher
	 * gives 30 MB, so a density of 3.0 yields 31,457,280 bytes.
	 */
	private BitmapCache() {
		final float scale = PinboardApplication.getAppContext().getResources().getDisplayMetrics().density;
		
		if(scale <= 1.5f){
			cacheSize = 5*1024*1024;
		} else if (scale <= 2.0f){
			cacheSize = 10*1024*1024;
		} else {
			cacheSize = 30*1024*1024;
		}
		
		bitmapCache = new BitmapLruCache( this, cacheSize );
	}

	public BitmapDrawable getBitmap(String key) {
		BitmapDrawable bitmapDrawable;

		// A null key returns null without touching the cache, since LruCache rejects null keys.
		if (key == null)
			bitmapDrawable = null ;
		else 
			synchronized (instance.bitmapCache) {
				bitmapDrawable = instance.bitmapCache.get(key);
			}
		return bitmapDrawable;
	}

	public void putBitmap(String id, BitmapDrawable bitmap) {
		synchronized (instance.bitmapCache) {
			instance.bitmapCache.put(id, bitmap);
		}
	}

	public void removeBitmap(String id) {
		synchronized (instance.bitmapCache) {
			instance.bitmapCache.remove(id);
		}
	}

	public void clearCache() {
		synchronized (instance.bitmapCache) {
			instance.bitmapCache.evictAll();			
		}
	}
}
