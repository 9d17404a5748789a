/*
 * Loads typefaces from font files under /system/fonts on first request and caches each one in a
 * static field, so later calls for the same type reuse it. getTypeface maps an int code to a face.
 * Codes 4 and 5 always load their own files. Codes 0 to 3 load files only when
 * TypefaceWrapper.flipFontUsed is false; otherwise code 0 gets the platform bold face and every
 * other code gets the default face. createTypeface turns any load failure into Typeface.DEFAULT.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.graphics.Typeface;

import com.samsung.android.app.pinboard.compat.TypefaceWrapper;
import com.samsung.android.app.pinboard.util.SemLogger;

public class TypefaceProvider {
    public static final String TAG = TypefaceProvider.class.getSimpleName();
    /**
     * Static caches, one per type code, where null means not yet loaded; a failed load stores
     * Typeface.DEFAULT, so that file is not tried again.
     */
    public static Typeface boldTypeface = null;
    public static Typeface regularTypeface = null;
    public static Typeface thinTypeface = null;
    public static Typeface lightTypeface = null;
    public static Typeface samsungThinTypeface = null;
    public static Typeface samsungLightTypeface = null;
    public static Typeface cachedTypeface = null;

    public static Typeface getTypeface(int type) {
        Typeface typeface;
        if (type == 4) {
            if (TypefaceProvider.samsungThinTypeface == null) {
                TypefaceProvider.samsungThinTypeface = TypefaceProvider.createTypeface("/system/fonts/SamsungSans-Thin.ttf");
            }
            typeface = TypefaceProvider.samsungThinTypeface;
        } else if (type == 5) {
            if (samsungLightTypeface == null) {
                samsungLightTypeface = TypefaceProvider.createTypeface("/system/fonts/SamsungSans-Light.ttf");
            }
            typeface = samsungLightTypeface;
        } else if (!TypefaceWrapper.flipFontUsed) {
            switch (type) {
                case 0:
                    if (TypefaceProvider.boldTypeface == null) {
                        TypefaceProvider.boldTypeface = TypefaceProvider.createTypeface("/system/fonts/Roboto-Bold.ttf");
                    }
                    typeface = TypefaceProvider.boldTypeface;
                    break;
                case 1:
                    if (TypefaceProvider.regularTypeface == null) {
                        TypefaceProvider.regularTypeface = TypefaceProvider.createTypeface("/system/fonts/Roboto-Regular.ttf");
                    }
                    typeface = TypefaceProvider.regularTypeface;
                    break;
                case 2:
                    if (TypefaceProvider.thinTypeface == null) {
                        TypefaceProvider.thinTypeface = TypefaceProvider.createTypeface("/system/fonts/Roboto-Thin.ttf");
                    }
                    typeface = TypefaceProvider.thinTypeface;
                    break;
                case 3:
                    if (TypefaceProvider.lightTypeface == null) {
                        TypefaceProvider.lightTypeface = TypefaceProvider.createTypeface("/system/fonts/SECRobotoLight-Regular.ttf");
                        // When the first light font fails, createTypeface hands back
                        // Typeface.DEFAULT, which this identity check detects so the second file
                        // is tried.
                        if (TypefaceProvider.lightTypeface == Typeface.DEFAULT) {
                            TypefaceProvider.lightTypeface = TypefaceProvider.createTypeface("/system/fonts/Roboto-Light.ttf");
                        }
                    }
                    typeface = TypefaceProvider.lightTypeface;
                    break;
                // Unknown codes log an error and get the default face, and nothing is cached for
                // them.
                default:
                    SemLogger.error(TypefaceProvider.TAG, "unsupported typeface : %d"+ type);
                    typeface = Typeface.DEFAULT;
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    typeface = Typeface.DEFAULT_BOLD;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
        }

        return typeface;
    }

    /**
     * Returns the loaded face, or Typeface.DEFAULT when loading throws or yields null; callers
     * compare against DEFAULT to detect a failed load.
     */
    private static Typeface createTypeface(String fontPath) {
        Typeface newTypeface = null;
        try {
            newTypeface = Typeface.createFromFile(fontPath);
            if (newTypeface != null) {
                return newTypeface;
            }
        } catch (Exception e) {
            SemLogger.error(TypefaceProvider.TAG, "font (" + fontPath + ") is not enabled.");
        } finally {
            if (newTypeface == null) {
                newTypeface = Typeface.DEFAULT;
            }
        }
        return Typeface.DEFAULT;
    }
}
