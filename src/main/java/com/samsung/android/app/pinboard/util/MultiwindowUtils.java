/*
 * Wraps multi-window and lock-task queries so that an unavailable wrapper reads as not in
 * multi-window. createMultiWindow returns null when constructing the wrapper raises
 * NoSuchMethodError, and both multi-window checks answer false for a null wrapper.
 */
package com.samsung.android.app.pinboard.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;

public class MultiwindowUtils {

    public static MultiWindowWrapper createMultiWindow(Activity activity) {
        SemLogger.debug("MultiwindowUtils", "createMultiWindowInstance()");
        MultiWindowWrapper scm = null;
        try {
            scm = new MultiWindowWrapper(activity);
        } catch (NoSuchMethodError e) {
            // ignore
        }

        return scm;
    }

    public static boolean isMultiWindowEnabled(MultiWindowWrapper scm) {
        return (null != scm) ? scm.isMultiWindow() : false;
    }

    public static boolean isInMultiWindowMode(MultiWindowWrapper scm) {
        return (null != scm) ? scm.isScaleWindow() : false;
    }

    /**
     * Returns false when the activity service is unavailable.
     */
    public static boolean isLockTaskMode(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return (am != null) ? am.isInLockTaskMode() : false;

    }
}
