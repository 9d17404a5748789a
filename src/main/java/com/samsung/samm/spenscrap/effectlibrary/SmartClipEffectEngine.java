package com.samsung.samm.spenscrap.effectlibrary;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

public class SmartClipEffectEngine {

    /**
     * This function is the wrapper of the native function of SmartClipEffectEngineJNI.makeImageShadow. It
     * works to draw outer shadow of source bitmap on the destination bitmap. targetBlurLevel must be
     * positive and every shadow color component must be within 0..255.
     *
     * @param src
     *            - original image
     * @param dest
     *            - image to apply shadow
     * @param targetBlurLevel
     *            - scale value indicating shadow width
     * @param shadowPosX
     *            - shadow x position
     * @param shadowPosY
     *            - shadow y position
     * @param targetShadowColorR
     *            - red value of shadow
     * @param targetShadowColorG
     *            - green value of shadow
     * @param targetShadowColorB
     *            - blue value of shadow
     * @return true if the shadow was drawn, otherwise false
     * @see SmartClipEffectEngineJNI#makeImageShadow(Bitmap, Bitmap, int, int, int, int, int, int)
     */
    public static boolean applyShadow(Bitmap src, Bitmap dest, int targetBlurLevel, int shadowPosX, int shadowPosY,
            int targetShadowColorR, int targetShadowColorG, int targetShadowColorB) {
        // The model key is sent to native code before every shadow call, so a device with no key
        // gets no shadow.
        if (!initSupportedModel()) {
            return false;
        }

        // Arguments are checked in Java so the native code only sees non-null bitmaps, a positive
        // blur and color components from 0 to 255.
        if (src == null || dest == null || targetBlurLevel <= 0 || targetShadowColorR < 0 || targetShadowColorG < 0
                || targetShadowColorB < 0 || targetShadowColorR > 255 || targetShadowColorG > 255
                || targetShadowColorB > 255) {
            return false;
        }

        SmartClipEffectEngineJNI.makeImageShadow(src, dest, targetBlurLevel, shadowPosX, shadowPosY,
                targetShadowColorR, targetShadowColorG, targetShadowColorB);
        return true;
    }

    /**
     * This function is checking the current device is supported for using SmartClip functions.
     *
     * @return isSupported - True is supported, otherwise false.
     */
    public static boolean initSupportedModel() {
        boolean isSupported = false;
        String strKey = getDeviceModelKey();
        if (null != strKey) {
            char[] arrKey = strKey.toCharArray();
            // This check never fails, because toCharArray never returns null.
            if (null != arrKey) {
                int nSize = arrKey.length;
                SmartClipEffectEngineJNI.setCheckSupportingModel(arrKey, nSize);
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Obtain device model key
     * 
     * @return HashKey String sets according to the model.
     */
    private static String getDeviceModelKey() {
        String strKey = null;
        String strModel = Build.MODEL;
        String strBrand = null;
        String strManuf = null;
        // Emulator builds named "google_sdk" or "sdk" get the key without any brand check.
        if (Build.MODEL.compareToIgnoreCase("google_sdk") == 0 || Build.MODEL.compareToIgnoreCase("sdk") == 0) {
            strKey = "SAMSUNG_SAMMFORMAT";

        } else {
            strBrand = Build.BRAND;
            strManuf = Build.MANUFACTURER;
            if (strBrand != null && strManuf != null) {
                String strDevice = Build.DEVICE;
                // Either brand or manufacturer matching case-insensitively is enough.
                if (strBrand.compareToIgnoreCase("Samsung") == 0 || strManuf.compareToIgnoreCase("Samsung") == 0) {
                    strKey = "SAMSUNG_SAMMFORMAT";
                } else {
                    Log.e("SmartClipEffectEngine", "Device(" + strDevice + "), Model(" + strModel + "), Brand("
                            + strBrand + "), Manufacturer(" + strManuf + ") is not a Saumsung device.");
                }
            } else {
                Log.e("SmartClipEffectEngine", "Unknown Brand/Manufacturer Device");
            }
        }
        return strKey;
    }
}
