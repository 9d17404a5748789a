/*
 * Forwards log calls to a platform logging class found by reflection. A static initializer picks
 * the class name with PinboardUtils.isSamsungDevice and caches the Method for each level and
 * signature. Each public wrapper invokes its cached method with no instance and returns its int
 * result. If a lookup fails, that field and every later one stay null, and the matching wrappers
 * return 0 without logging. Every exception is swallowed, including the NullPointerException from
 * invoking a null Method.
 */
package com.samsung.android.app.pinboard.util;

import java.lang.reflect.Method;

public class SemLogger {
    /**
     * Stays null if the chosen class name doesn't resolve, and then every Method field stays null
     * too.
     */
    static Class semLogClass;
    static Method verboseMethod;
    static Method verboseThrowableMethod;
    static Method debugMethod;
    static Method debugThrowableMethod;
    static Method infoMethod;
    static Method infoThrowableMethod;
    static Method warnMethod;
    static Method warnThrowableMethod;
    static Method warnNoMessageThrowableMethod;
    static Method errorMethod;
    static Method errorThrowableMethod;

    static {
        /*
        * Get LogClass and Methods to reflect via reflection
        * */
        try {
            // The device check chooses one of the two class names. If the chosen class is missing,
            // the other is not tried.
            if (PinboardUtils.isSamsungDevice()) {
                semLogClass = Class.forName("com.samsung.android.util.SemLog");
            } else {
                semLogClass = Class.forName("android.util.secutil.Log");
            }
            // Lookups run in this order inside one try, so the first missing method leaves its
            // field and all later fields null while earlier ones stay set.
            verboseMethod = semLogClass.getDeclaredMethod("v", new Class[]{String.class, String.class});

            verboseThrowableMethod = semLogClass.getDeclaredMethod("v", new Class[]{String.class, String.class, Throwable.class});

            debugMethod = semLogClass.getDeclaredMethod("d", new Class[]{String.class, String.class});

            debugThrowableMethod = semLogClass.getDeclaredMethod("d", new Class[]{String.class, String.class, Throwable.class});

            infoMethod = semLogClass.getDeclaredMethod("i", new Class[]{String.class, String.class});

            infoThrowableMethod = semLogClass.getDeclaredMethod("i", new Class[]{String.class, String.class, Throwable.class});

            warnMethod = semLogClass.getDeclaredMethod("w", new Class[]{String.class, String.class});

            warnThrowableMethod = semLogClass.getDeclaredMethod("w", new Class[]{String.class, String.class, Throwable.class});

            warnNoMessageThrowableMethod = semLogClass.getDeclaredMethod("w", new Class[]{String.class, Throwable.class});

            errorMethod = semLogClass.getDeclaredMethod("e", new Class[]{String.class, String.class});

            errorThrowableMethod = semLogClass.getDeclaredMethod("e", new Class[]{String.class, String.class, Throwable.class});
        } catch (Exception ignored) {
        }
    }

    public static int verbose(String tag, String msg) {
        int result = 0;
        try {
            // The receiver is null because the methods are looked up as static. The result is
            // unboxed from Integer, and any failure leaves 0.
            result = (Integer) verboseMethod.invoke(null, new Object[]{tag, msg});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int debug(String tag, String msg) {
        int result = 0;
        try {
            // On any failure, including a null debugMethod, this returns 0 and nothing is logged.
            result = (Integer) debugMethod.invoke(null, new Object[]{tag, msg});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        int result = 0;
        try {
            // The Throwable is passed as the third argument, matching the cached d(String, String,
            // Throwable) signature.
            result = (Integer) debugThrowableMethod.invoke(null, new Object[]{tag, msg, tr});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int info(String tag, String msg) {
        int result = 0;
        try {
            // Returns 0 when infoMethod is null or the call throws.
            result = (Integer) infoMethod.invoke(null, new Object[]{tag, msg});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int warn(String tag, String msg) {
        int result = 0;
        try {
            // Returns 0 when warnMethod is null or the call throws.
            result = (Integer) warnMethod.invoke(null, new Object[]{tag, msg});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        int result = 0;
        try {
            // Uses the three-argument w overload, and returns 0 on any failure.
            result = (Integer) warnThrowableMethod.invoke(null, new Object[]{tag, msg, tr});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int error(String tag, String msg) {
        int result = 0;
        try {
            // Returns 0 when errorMethod is null or the call throws.
            result = (Integer) errorMethod.invoke(null, new Object[]{tag, msg});
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        int result = 0;
        try {
            // Uses the three-argument e overload, and returns 0 on any failure.
            result = (Integer) errorThrowableMethod.invoke(null, new Object[]{tag, msg, tr});
        } catch (Exception ignored) {
        }
        return result;
    }
}
