/*
 * Drives the hidden android.os.DVFSHelper class entirely through reflection. The constructor loads
 * the class and builds one instance; each method then looks its target up by name and invokes it
 * on that instance. Any exception is logged under one tag and swallowed, so getters return null
 * and actions have no effect when the class or a method is absent.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class LegacyDvfsHelper implements DvfsController {
    Class helperClass;
    Object helper;

    public LegacyDvfsHelper(Context context, String appName, int type, long timeout) {
        try {
            // If this lookup fails, helperClass stays null, so each later getDeclaredMethod call
            // throws NullPointerException, which that method's own catch logs.
            helperClass = Class.forName("android.os.DVFSHelper");
            Constructor constructor = helperClass.getDeclaredConstructor(Context.class, String.class,
                    int.class, long.class);
            // newInstance boxes the int and long arguments; they must fit the (Context, String,
            // int, long) constructor found just above.
            helper = constructor.newInstance(context, appName, type, timeout);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public void acquire() {
        try {
            Method m = helperClass.getDeclaredMethod("acquire");
            m.invoke(helper);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public void release() {
        try {
            Method m = helperClass.getDeclaredMethod("release");
            m.invoke(helper);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }

    @Override
    public int[] getSupportedCpuFrequency() {
        int[] ret = null;
        try {
            Method m = helperClass.getDeclaredMethod("getSupportedCPUFrequency");
            // The cast expects an int array; any other return type raises ClassCastException,
            // which is caught and logged, and null is returned.
            ret = (int[])m.invoke(helper);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public int[] getSupportedCpuCoreNum() {
        int[] ret = null;
        try {
            Method m = helperClass.getDeclaredMethod("getSupportedCPUCoreNum");
            ret = (int[])m.invoke(helper);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public void addExtraOption(String key, int value) {
        try {
            // The platform method is looked up with a long parameter, so the int value is widened
            // to long before it is passed.
            Method m = helperClass.getDeclaredMethod("addExtraOption", String.class, long.class);
            m.invoke(helper, key, (long) value);
        } catch (Exception e) {
            SemLogger.error("DVFSHelperWrapper", "Fail: "+e);
        }
    }
}
