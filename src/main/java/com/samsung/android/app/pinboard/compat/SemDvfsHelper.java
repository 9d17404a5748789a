/*
 * Implements DvfsController by calling the SemDvfsManager API directly rather than by reflection.
 * The constructor creates one manager for the app name and type, and the other methods call it,
 * logging any exception. If creation fails, manager stays null; each later call then throws
 * NullPointerException into its own catch, so getters return null and actions have no effect.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;

import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.os.SemDvfsManager;

class SemDvfsHelper implements DvfsController {
    SemDvfsManager manager;

    public SemDvfsHelper(Context context, String appName, int type, long timeout) {
        try {
            manager = SemDvfsManager.createInstance(context, appName, type);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public void acquire() {
        try {
            // Because acquire and release have separate catches, a failed acquire does not stop a
            // later release from being attempted.
            manager.acquire();
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public void release() {
        try {
            manager.release();
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public int[] getSupportedCpuFrequency() {
        int[] ret = null;
        try {
            ret = manager.getSupportedFrequency();
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public int[] getSupportedCpuCoreNum() {
        int[] ret = null;
        try {
            ret = manager.getSupportedFrequency();
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public void addExtraOption(String key, int value) {

    }
}
