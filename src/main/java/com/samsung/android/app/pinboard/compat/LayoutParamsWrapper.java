/*
 * Layout parameter helpers: one adds extension flags to WindowManager.LayoutParams, and the other
 * sets margins in both absolute and relative form.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Field;

public class LayoutParamsWrapper {

    /**
     * Flags are ORed into those already set, never replacing them. On the fallback path the
     * samsungFlags field is read, combined and written back, so an existing 0x1 with flags 0x4
     * becomes 0x5.
     */
    public static void setExtensionFlags(WindowManager.LayoutParams lp, int flags) {
        try {
            if (PinboardUtils.isSamsungDevice()) {
                WindowManager.LayoutParams.class.getMethod("semAddExtensionFlags", int.class).invoke(lp, flags);
            } else {
                Field samsungField = WindowManager.LayoutParams.class.getDeclaredField("samsungFlags");
                int samsungFlags = samsungField.getInt(lp);
                samsungFlags |= flags;
                samsungField.setInt(lp, samsungFlags);
            }
        } catch (Exception e) {
            SemLogger.error("LayoutParamsWrapper", "Fail to set extension flags: " + e);
        }
    }

    /**
     * The start and end margins copy left and right, so the values also hold where relative
     * margins are resolved.
     */
    public static void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        params.setMargins(left, top, right, bottom);
        params.setMarginStart(left);
        params.setMarginEnd(right);
    }

}
