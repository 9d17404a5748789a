/*
 * Loads drawables by resource id, decoding this library's own resource format into StateDrawable
 * and sending everything else to the platform Resources. Decoded results are cached per Resources
 * instance as weakly held constant states through DrawableStateCache, so a cache hit returns a new
 * drawable over a shared state. The whole cache is dropped when the display density changes, since
 * DrawableState sizes its rendering from density.
 */
package com.samsung.android.spr.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {
    /**
     * Keyed by Resources.hashCode and always read or written under the class lock.
     */
    private static SparseArray<DrawableStateCache> cache = new SparseArray<>();
    /**
     * Density the cache contents were made for; a different density empties the cache.
     */
    private static float cachedDensity = 1.0F;

    public static boolean isSprResource(Resources res, int resId) {
        // Resource id 0 never counts as a match; for any other id the first three bytes of the raw
        // stream decide.
        boolean is = resId != 0;
        if (is) {
            byte[] tag = new byte[3];
            try {
                InputStream imgStream = res.openRawResource(resId);
                imgStream.read(tag, 0, 3);
                imgStream.close();
            } catch (IOException e) {
                // an unreadable header fails the signature check below
            }
            // resources starting with "SPR" are decoded by this library
            if (tag[0] != 83 || tag[1] != 80 || tag[2] != 82) {
                is = false;
            }
        }
        return is;
    }

    public static Drawable loadDrawable(Resources res, int resId, Resources.Theme theme) {
        Drawable drawable = null;
        int resources_hash = res.hashCode();
        float density = res.getDisplayMetrics().density;
        synchronized (DrawableLoader.class) {
            // A density change, e.g. from 2.0 to 3.0, empties every per-Resources cache before any
            // lookup.
            if (density != cachedDensity) {
                cachedDensity = density;
                cache.clear();
                cache = new SparseArray<>();
            }
        }
        TypedValue outValue = new TypedValue();
        // Resolving references gives the file path in outValue.string; a null string skips the
        // custom decoding below.
        res.getValue(resId, outValue, true);
        String filename = outValue.string != null ? outValue.string.toString() : null;
        synchronized (DrawableLoader.class) {
            DrawableStateCache drawables_cache = (DrawableStateCache) cache.get(resources_hash);
            if (drawables_cache == null) {
                drawables_cache = new DrawableStateCache(res);
                cache.put(resources_hash, drawables_cache);
            }
            // A cached state yields a new drawable on each hit, so callers never share one
            // instance.
            drawable = drawables_cache.getDrawable(resId);
            if (drawable != null) {
                return drawable;
            }
            if (!(filename == null || filename.isEmpty())) {
                // Only .bmp or .spr file names whose content also passes isSprResource are decoded
                // here, and a state is cached only when decoding produced a drawable.
                if (filename.endsWith(".bmp") || filename.endsWith(".spr")) {
                    if (isSprResource(res, resId)) {
                        drawable = StateDrawable.createFromResource(res, resId);
                    }
                }
            }
            if (drawable != null) {
                drawables_cache.put(resId, drawable.getConstantState());
                return drawable;
            }
        }
        // Anything not handled above comes from the platform; below API 21 the theme argument is
        // not passed.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = res.getDrawable(resId);
        } else {
            drawable = res.getDrawable(resId, theme);
        }
        return drawable;
    }
}
