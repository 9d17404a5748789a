/*
 * Operations that DvfsWrapper forwards to its device-specific helper: querying supported CPU
 * frequencies and core counts, adding an option, and acquiring and releasing.
 */
package com.samsung.android.app.pinboard.compat;

interface DvfsController {
    int[] getSupportedCpuFrequency();
    int[] getSupportedCpuCoreNum();
    void addExtraOption(String key, int value);
    void release();
    void acquire();
}
