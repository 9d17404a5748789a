/*
 * Switches a Preference's summary color to the primary-dark color through a reflected method. The
 * device check picks one of two method names, and errors are logged and ignored.
 */
package com.samsung.android.app.pinboard.compat;

import android.preference.Preference;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class PreferenceWrapper {

    /**
     * enable is forwarded unchanged, so false goes to the same method and is not handled
     * separately here.
     */
    public static void setSummaryColorToPrimaryDark(Preference instance, boolean enable) {
        try {
            if (PinboardUtils.isSamsungDevice()) {
                Preference.class.getMethod("semSetSummaryColorToColorPrimaryDark", boolean.class).invoke(instance, enable);
            } else {
                Method method = Preference.class
                        .getDeclaredMethod("setTwSummaryColorToColorPrimaryDark", boolean.class);
                method.invoke(instance, enable);
            }
        } catch (Exception e) {
            SemLogger.error("PreferenceWrapper", "Fail to set value: " + e);
        }
    }

}
