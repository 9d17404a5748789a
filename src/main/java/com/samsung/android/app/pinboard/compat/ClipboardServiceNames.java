/*
 * Fixes the clipboard system-service name once, when the class loads, from the device check;
 * callers read the public static field.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class ClipboardServiceNames {
    public static String clipboardServiceName;

    static {
        if(PinboardUtils.isSamsungDevice())
            clipboardServiceName = "clipboardEx";
        else
            clipboardServiceName = "semclipboard";
    }
}
