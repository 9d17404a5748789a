/*
 * Loads four font weights from system font files into static fields and scales font sizes by the
 * user's font scale, capped at 1.2. Any font file that cannot be loaded is replaced by the default
 * typeface. The fields are filled only when an instance is constructed, and each construction
 * reloads all four.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
    
    public static String LOG_TAG = "FontUtil";
    
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;
    public static Typeface lightTypeface;
    public static Typeface mediumTypeface;
    
    public FontUtil() {
    	boldTypeface = loadTypeface("/system/fonts/SamsungSans-Bold.ttf");
    	regularTypeface = loadTypeface("/system/fonts/SamsungSans-Regular.ttf");
    	lightTypeface = loadTypeface("/system/fonts/SamsungSans-light.ttf");
    	mediumTypeface = loadTypeface("/system/fonts/SamsungSans-Medium.ttf");
    }
    
    private static Typeface loadTypeface(String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(path);
            if (typeface != null) {
                return typeface;
            }
        } catch (Exception e) {
            SemLogger.error(LOG_TAG, "font (" + path + ") is not enabled.");
        } finally {
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
    
    public static float getScaledFontSize(Context context, float originalSize) {
        float scale = context.getResources().getConfiguration().fontScale;

        // The font scale is capped at 1.2
        final float MAX_FONT_RATIO = 1.20f;
        if (scale > MAX_FONT_RATIO) {
            scale = MAX_FONT_RATIO;
        }

        // Example: size 20 with scale 1.5 is capped to 24, and with scale 0.9 gives 18.
        return originalSize * scale;
    }

}
