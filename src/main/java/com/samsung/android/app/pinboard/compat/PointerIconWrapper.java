/*
 * Sets a view's pointer icon, choosing both the icon ids and the call path by
 * PinboardUtils.isSamsungDevice(). The static initializer fills the POINTER_ constants with one of
 * two id sets. setPointerIcon makes the same check to pick which API receives the id, so callers
 * should pass these constants. Failures on either path are logged and swallowed, and the icon then
 * stays as it was.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class PointerIconWrapper {
    public static int POINTER_ALIAS;
    public static int POINTER_ARROW;
    public static int POINTER_COPY;
    public static int POINTER_CROSSHAIR;
    public static int POINTER_HAND;
    public static int POINTER_HELP;
    public static int POINTER_TEXT;
    public static int POINTER_TOP_LEFT_DIAGONAL;
    public static int POINTER_TOP_RIGHT_DIAGONAL;
    public static int POINTER_VERTICAL_TEXT;
    public static int POINTER_WAIT;


    static {
        // Each id in this set is the other branch's value plus 20000; for example, POINTER_HAND is
        // 4 there and 20004 here.
        if (PinboardUtils.isSamsungDevice()) {
            POINTER_ARROW = 20001;
            POINTER_HAND = 20004;
            POINTER_HELP = 20005;
            POINTER_TEXT = 20010;
            POINTER_CROSSHAIR = 20013;
            POINTER_TOP_LEFT_DIAGONAL = 20015;
            POINTER_TOP_RIGHT_DIAGONAL = 20017;
            POINTER_WAIT = 20007;
            POINTER_VERTICAL_TEXT = 20011;
            POINTER_ALIAS = 20020;
            POINTER_COPY = 20021;
        }
        else {
            POINTER_ARROW = 1;
            POINTER_HAND = 4;
            POINTER_HELP = 5;
            POINTER_TEXT = 10;
            POINTER_CROSSHAIR = 13;
            POINTER_TOP_LEFT_DIAGONAL = 15;
            POINTER_TOP_RIGHT_DIAGONAL = 17;
            POINTER_WAIT = 7;
            POINTER_VERTICAL_TEXT = 11;
            POINTER_ALIAS = 20;
            POINTER_COPY = 21;
        }
    }

    public static void setPointerIcon(Context context, View view, int viewType, int iconType) {
        if (PinboardUtils.isSamsungDevice()) {
            try {
                // Below API level N this path does nothing and logs nothing, because neither
                // PointerIcon call is reached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The value 9990001 is never handed to the system: it selects the app drawable
                    // loaded with PointerIcon.load. Any other value is looked up as a system icon.
                    if (iconType == 9990001) {
                        // semSetPointerIcon is found by name at run time, so a missing method ends
                        // in the catch block below and is only logged.
                        View.class.getMethod("semSetPointerIcon", int.class, PointerIcon.class).invoke(view, viewType,
                                PointerIcon.load(context.getResources(), R.drawable.pen_basic_ic_spot_hovering_more_mtrl));
                    } else {
                        View.class.getMethod("semSetPointerIcon", int.class, PointerIcon.class).invoke(view, viewType,
                                PointerIcon.getSystemIcon(context, iconType));
                    }
                }
            } catch (Exception e) {
                SemLogger.error("SemPointerIconWrapper", "Fail: " + e);
            }
        }

        else
        {
            try {
                // This path calls a static setIcon(int, int) on PointerIcon with a null receiver
                // and passes viewType and iconType unchanged; the context and view are not used
                // here.
                PointerIcon.class.getDeclaredMethod("setIcon", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(viewType), Integer.valueOf(iconType)});
            } catch (Exception e) {
                SemLogger.error("SemPointerIconWrapper", "Fail: " + e);
            }
        }
    }
}
