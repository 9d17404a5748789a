/*
 * Toggles smooth scrolling on an OverScroller by reflection, via semSetSmoothScrollEnabled or, on
 * the fallback path, twSetSmoothScrollEnable. Any failure is logged and otherwise ignored.
 */
package com.samsung.android.app.pinboard.compat;

import android.widget.OverScroller;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class OverScrollerWrapper {

    /**
     * Both lookups need the primitive boolean parameter type; Boolean.class would not match these
     * signatures.
     */
    public static void setSmoothScrollEnabled(OverScroller instance, boolean enable) {
        try {
            if (PinboardUtils.isSamsungDevice()) {
                OverScroller.class.getMethod("semSetSmoothScrollEnabled", boolean.class).invoke(instance, enable);
            } else {
                Method method = OverScroller.class
                        .getDeclaredMethod("twSetSmoothScrollEnable", boolean.class);
                method.invoke(instance, enable);
            }
        } catch (Exception e) {
            SemLogger.error("OverScrollerWrapper", "Fail to set value: " + e);
        }
    }

}
