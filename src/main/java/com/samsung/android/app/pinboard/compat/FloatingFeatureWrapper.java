/*
 * Reads FloatingFeature integers, booleans and strings with one pattern. It calls
 * SemFloatingFeature directly on one device branch, and otherwise uses reflection on a class
 * looked up by name. Each getter starts from its fallback value and keeps it if any step throws,
 * logging the feature name and the exception.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.feature.SemFloatingFeature;

import java.lang.reflect.Method;

public class FloatingFeatureWrapper {

    /**
     * defaultValue serves twice: it is passed to the lookup, and it is also returned if the lookup
     * fails. For example, getFloatingInt("X", 3) yields 3 when reflection cannot find getInteger.
     */
    public static int getFloatingInt(String feature, int defaultValue) {
        int value = defaultValue;

        try {
            if (PinboardUtils.isSamsungDevice()) {
                value = SemFloatingFeature.getInstance().getInt(feature, defaultValue);
            } else {
                Class clazz = Class.forName("com.samsung.android.feature.FloatingFeature");
                Method method = clazz.getDeclaredMethod("getInstance");
                Object instance = method.invoke(null);
                method = clazz.getDeclaredMethod("getInteger", String.class, int.class);
                value = (Integer) method.invoke(instance, feature, defaultValue);
            }
        } catch (Exception e) {
            SemLogger.error("SemFloatingFeatureWrapper", "Fail to get value: " + feature + ", " + e);
        }

        return value;
    }

    /**
     * The reflective path calls a method named getEnableStatus. A null result fails the unboxing
     * inside the try, so defaultValue is returned.
     */
    public static boolean getFloatingBoolean(String feature, boolean defaultValue) {
        boolean value = defaultValue;

        try {
            if (PinboardUtils.isSamsungDevice()) {
                value = SemFloatingFeature.getInstance().getBoolean(feature, defaultValue);
            } else {
                Class clazz = Class.forName("com.samsung.android.feature.FloatingFeature");
                Method method = clazz.getDeclaredMethod("getInstance");
                Object instance = method.invoke(null);
                method = clazz.getDeclaredMethod("getEnableStatus", String.class, boolean.class);
                value = (Boolean) method.invoke(instance, feature, defaultValue);
            }
        } catch (Exception e) {
            SemLogger.error("SemFloatingFeatureWrapper",
                    "Fail to get value: " + feature + ", " + e);
        }

        return value;
    }

    public static String getFloatingString(String feature) {
        // On failure this returns an empty string rather than null, unlike getCscString. A null
        // returned by the lookup itself is still passed through to the caller.
        String value = "";

        try {
            if (PinboardUtils.isSamsungDevice()) {
                value = SemFloatingFeature.getInstance().getString(feature);
            } else {
                Class clazz = Class.forName("com.samsung.android.feature.FloatingFeature");
                Method method = clazz.getDeclaredMethod("getInstance");
                Object instance = method.invoke(null);
                method = clazz.getDeclaredMethod("getString", String.class);
                value = (String) method.invoke(instance, feature);
            }
        } catch (Exception e) {
            SemLogger.error("SemFloatingFeatureWrapper", "Fail to get value: " + feature + ", " + e);
        }

        return value;
    }

}
