package com.samsung.samm.spenscrap.effectlibrary;

import android.graphics.Bitmap;

/**
 * Native entry points of the SmartClipEffect library.
 */
public class SmartClipEffectEngineJNI {

    static {
        // Runs once when the class is first used; if the library is missing, class initialization
        // fails.
        System.loadLibrary("SmartClipEffect");
    }

    /**
     * This function is JNI function for making shadows. You don't have to call this function if you
     * want to make shadows. Instead, you can call the SmartClipEffectEngine.applyShadow
     *
     * @param src
     * @param dst
     * @param blurLevel
     * @param shadowPosX
     * @param shadowPosY
     * @param targetShadowColorR
     * @param targetShadowColorG
     * @param targetShadowColorB
     */
    public static native void makeImageShadow(Bitmap src, Bitmap dst, int blurLevel, int shadowPosX, int shadowPosY,
            int targetShadowColorR, int targetShadowColorG, int targetShadowColorB);

    /**
     * Passes the device model key to the native library.
     *
     * @param arrKey
     * @param nLength
     */
    public static native void setCheckSupportingModel(char[] arrKey, int nLength);

}
