/*
 * Holds gravity flag values as mutable static ints, filled once by the static initializer when the
 * class is first loaded. The PinboardUtils.isSamsungDevice() branch and the other branch assign
 * identical numbers, so callers get the same values on either path. A change meant for only one
 * kind of device must be made in that branch alone.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class GravityConstants {
    public static int BOTTOM;
    public static int CENTER_VERTICAL;
    public static int CENTER_HORIZONTAL;

    public static int LEFT;
    public static int RIGHT;
    public static int TOP;
    public static int ALL_FLAGS;

    static {
        if (PinboardUtils.isSamsungDevice()) {
            GravityConstants.BOTTOM = 80;
            GravityConstants.CENTER_VERTICAL = 16;
            GravityConstants.CENTER_HORIZONTAL = 1;
            GravityConstants.LEFT = 3;
            GravityConstants.RIGHT = 5;
            GravityConstants.TOP = 48;
            GravityConstants.ALL_FLAGS = 12336;
        }
        else {
            GravityConstants.BOTTOM = 80;
            GravityConstants.CENTER_VERTICAL = 16;
            GravityConstants.CENTER_HORIZONTAL = 1;
            GravityConstants.LEFT = 3;
            GravityConstants.RIGHT = 5;
            GravityConstants.TOP = 48;
            GravityConstants.ALL_FLAGS = 12336;
        }
    }

    public GravityConstants() {
        super();
    }
}
