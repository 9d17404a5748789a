/*
 * Looks up a public field by name through reflection, inherited ones included. Returns null for a
 * null class, a missing field or a security refusal.
 */
package com.samsung.android.sdk.compat.util;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static Field findField(Class cls, String name) {
        Field field = null;
        try {
            field = cls == null ? null : cls.getField(name);
        } catch (NoSuchFieldException | SecurityException e) {
            Log.d("ReflectUtils", "Cannot load field: " + e.getMessage());
        }
        return field;
    }

}
