/*
 * Reads system properties by reflection, choosing the property class by
 * PinboardUtils.isSamsungDevice(), and reads the sales code through the same check.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.SemSystemProperties;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class SystemPropertiesWrapper {
    public static String get(String key) {
        String value = "";
        try {

            Class targetClass;
            if (PinboardUtils.isSamsungDevice())
            {
                targetClass = Class.forName("android.os.SemSystemProperties");
            }
            else
            {
                targetClass = Class.forName("android.os.SystemProperties");
            }

            // Both classes are called through a static get(String) with a null receiver; a missing
            // class or method lands in the catch.
            value = (String)targetClass.getDeclaredMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            // The key is logged with the error, so a failed read can be traced to its property.
            SemLogger.error("SemSystemPropertiesWrapper", "Fail to get value: " + key + ", " + e);
        }
        return value;
    }

    public static String getSalesCode() {
        // Only the second branch goes through get, so only its failures are caught and logged; the
        // direct call has no try around it.
        if (PinboardUtils.isSamsungDevice())
            return SemSystemProperties.getSalesCode();
        else
            return get("ro.csc.sales_code");
    }
}
