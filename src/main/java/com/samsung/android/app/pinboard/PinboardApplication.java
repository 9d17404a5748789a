/*
 * On creation, stores the application context for static access and creates a FontUtil. It then
 * installs a CrashReporter as the default uncaught-exception handler, keeping the earlier handler
 * in defaultHandler so the reporter can forward to it. getVersionString supplies the text the
 * reporter logs.
 */
package com.samsung.android.app.pinboard;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.app.pinboard.util.FontUtil;
import com.samsung.android.app.pinboard.util.SemLogger;

public class PinboardApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static Context appContext;
    Thread.UncaughtExceptionHandler defaultHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new FontUtil();
        // Saved before being replaced so the reporter can still delegate to it; it may be null.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    final String getVersionString() {
        String res = "";
        int versionCode = -1;
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                PackageInfo info = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                versionCode = info.versionCode;
                res = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SemLogger.error("Pinboard", e.getMessage());
        }
        // Falls back to -1 and an empty name if the lookup fails or there is no PackageManager; a
        // null versionName appears as the text null.
        return String.valueOf(versionCode) + "(" + res + "/17154296/4603527)";
    }
}
