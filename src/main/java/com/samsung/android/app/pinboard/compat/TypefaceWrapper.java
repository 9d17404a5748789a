/*
 * Computes once, when the class loads, whether a non-default system font is in use and keeps the
 * answer in a public static flag. The sem path negates semIsDefaultFontStyle, and the other path
 * reads the static isFlipFontUsed field. A failure on either path is logged and leaves the flag at
 * its default of false.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Typeface;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Field;

public class TypefaceWrapper {
    public static boolean flipFontUsed;


    static {
        if(PinboardUtils.isSamsungDevice())
            try {
                // Passing null as the receiver works only because semIsDefaultFontStyle is static.
                flipFontUsed = !(Boolean) Typeface.class.getMethod("semIsDefaultFontStyle").invoke(null);
            } catch (Exception e) {
                SemLogger.error("TypefaceWrapper", "Fail : "+e);
            }
        else
            try {
            Field f = Typeface.class.getDeclaredField("isFlipFontUsed");
            // getBoolean(null) reads a static field; it is called without setAccessible, so it
            // succeeds only if the field is accessible.
            flipFontUsed = f.getBoolean(null);
            } catch (Exception e) {
                SemLogger.error("TypefaceWrapper", "Fail : "+e);
            }
    }
}
