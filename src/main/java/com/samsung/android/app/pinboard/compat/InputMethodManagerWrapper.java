/*
 * Reaches extra InputMethodManager methods on the given instance by reflection. On the
 * device-check branch it looks up sem-prefixed public methods with getMethod, and otherwise it
 * looks up other names with getDeclaredMethod. Queries return false and actions do nothing when a
 * method is missing or throws, and each failure is only logged.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class InputMethodManagerWrapper {

    /**
     * A null result fails the Boolean unboxing, is caught, and falls through to the final false.
     */
    public static boolean isInputMethodShown(InputMethodManager instance) {
        if (PinboardUtils.isSamsungDevice()) {
            try {
                return (Boolean) InputMethodManager.class.getMethod("semIsInputMethodShown").invoke(instance);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        } else {
            try {
                // getDeclaredMethod finds only methods declared on InputMethodManager itself, not
                // inherited ones.
                Method method = InputMethodManager.class.getDeclaredMethod("isInputMethodShown");
                return (Boolean) method.invoke(instance);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        }

        return false;
    }

    /**
     * The branches differ in result type. The first expects a Boolean, while the fallback expects
     * an int where any non-zero value counts as shown: 2 gives true and 0 gives false.
     */
    public static boolean isAccessoryKeyboardShown(InputMethodManager instance) {
        if (PinboardUtils.isSamsungDevice()) {
            try {
                return (Boolean) InputMethodManager.class.getMethod("semIsAccessoryKeyboard").invoke(instance);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        } else {
            try {
                Method method = InputMethodManager.class.getDeclaredMethod("isAccessoryKeyboardState");
                int result = (Integer) method.invoke(instance);
                return result != 0;
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        }

        return false;
    }

    /**
     * Nothing is reported back, so a caller cannot tell a hidden keyboard from a failed lookup.
     */
    public static void forceHideSoftInput(InputMethodManager instance) {
        if (PinboardUtils.isSamsungDevice()) {
            try {
                InputMethodManager.class.getMethod("semForceHideSoftInput").invoke(instance);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        } else {
            try {
                Method method = InputMethodManager.class.getDeclaredMethod("forceHideSoftInput");
                method.invoke(instance);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        }
    }

    /**
     * token and flags pass through unchanged. Both lookups need the exact parameter types IBinder
     * and primitive int.
     */
    public static void minimizeSoftInput(InputMethodManager instance, IBinder token, int flags) {
        if (PinboardUtils.isSamsungDevice()) {
            try {
                InputMethodManager.class.getMethod("semMinimizeSoftInput", IBinder.class, int.class).invoke(instance, token, flags);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        } else {
            try {
                Method method = InputMethodManager.class.getDeclaredMethod("minimizeSoftInput",
                        IBinder.class, int.class);
                method.invoke(instance, token, flags);
            } catch (Exception e) {
                SemLogger.error("InputMethodManager", "Fail to get method" + e);
            }
        }
    }

}
