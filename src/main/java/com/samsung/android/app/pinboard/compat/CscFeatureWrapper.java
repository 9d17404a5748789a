/*
 * Reads CscFeature booleans and strings, either through SemCscFeature or by reflection on a class
 * looked up by name. Every failure is logged and turned into a default result instead of an
 * exception.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.feature.SemCscFeature;

import java.lang.reflect.Method;

public class CscFeatureWrapper {

    /**
     * Returns false whenever any step throws. This includes a missing class, a missing getInstance
     * or getEnableStatus method, or a null result, because the unboxing then fails inside the try.
     */
    public static boolean getCscBoolean(String feature) {
        boolean value = false;

        try {
            if (PinboardUtils.isSamsungDevice()) {
                value = SemCscFeature.getInstance().getBoolean(feature);
            } else {
                Class clazz = Class.forName("com.sec.android.app.CscFeature");
                Method method = clazz.getDeclaredMethod("getInstance");
                // getInstance is static, so invoke gets null as its receiver.
                Object instance = method.invoke(null);
                method = clazz.getDeclaredMethod("getEnableStatus", String.class);
                value = (Boolean) method.invoke(instance, feature);
            }
        } catch (Exception e) {
            SemLogger.error("SemCscFeatureWrapper", "Fail to get value: " + feature + ", " + e);
        }

        return value;
    }

    /**
     * Unlike getCscBoolean, the fallback here is null, so callers must check for it before use.
     */
    public static String getCscString(String feature) {
        String value = null;

        try {
            if (PinboardUtils.isSamsungDevice()) {
                value = SemCscFeature.getInstance().getString(feature);
            } else {
                Class clazz = Class.forName("com.sec.android.app.CscFeature");
                Method method = clazz.getDeclaredMethod("getInstance");
                Object instance = method.invoke(null);
                method = clazz.getDeclaredMethod("getString", String.class);
                value = (String) method.invoke(instance, feature);
            }
        } catch (Exception e) {
            SemLogger.error("SemCscFeatureWrapper", "Fail to get value: " + feature + ", " + e);
        }

        return value;
    }

}
