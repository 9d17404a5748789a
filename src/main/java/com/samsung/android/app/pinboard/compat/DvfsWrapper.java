/*
 * Gives callers one class for DVFS control on every device. create picks SemDvfsHelper or the
 * reflection-based LegacyDvfsHelper, and each other method forwards to it unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class DvfsWrapper {
    DvfsController controller;

    DvfsWrapper(DvfsController controller) {
        this.controller = controller;
    }

    /**
     * Both helper constructors catch and log their own errors, so create always returns a wrapper,
     * even when the helper underneath could not be set up.
     */
    public static DvfsWrapper create(Context context, String appName, int type, long timeout) {
        DvfsController controller;
        if(PinboardUtils.isSamsungDevice())
            controller = new SemDvfsHelper(context, appName, type, timeout);
        else
            controller = new LegacyDvfsHelper(context, appName, type, timeout);
        return new DvfsWrapper(controller);
    }

    public int[] getSupportedCpuFrequency() {
        return controller.getSupportedCpuFrequency();
    }

    public void addExtraOption(String key, int value) {
        controller.addExtraOption(key, value);
    }

    public int[] getSupportedCpuCoreNum() {
        return controller.getSupportedCpuCoreNum();
    }

    public void release() { controller.release();    }

    /**
     * acquire and release go straight to the helper with no bookkeeping here, so pairing them is
     * up to the caller.
     */
    public void acquire() { controller.acquire(); }
}
