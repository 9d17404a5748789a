/*
 * Sends feature-usage survey records to the context provider package as a broadcast aimed only at
 * that package. Each log method builds a ContentValues with the app's package name, the feature
 * string and an optional extra and value, puts it in the Intent extra "data", and calls
 * sendBroadcast. logFeature and logFeatureWithExtra also need getContextProviderVersion to report
 * 2 or more. logFeatureWithValue checks only the survey-mode flag. All three share the
 * surveyModeEnabled flag, which is read once when the class loads.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.app.pinboard.compat.FloatingFeatureWrapper;
import com.samsung.android.app.pinboard.PinboardApplication;

public class ContextSurveyLogger {
    /**
     * Read once when the class initializes. Only the exact string "TRUE" enables logging, so null
     * or a lower-case "true" turns every log method into a no-op.
     */
    private static final String surveyModeEnabled = FloatingFeatureWrapper.getFloatingString("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");


    public static void logFeature(String feature) {
        Context context = PinboardApplication.getAppContext();
        // Both conditions must hold. A version below 2 skips the broadcast, and that includes -1
        // when the provider is absent or preload logging is off.
        if (getContextProviderVersion() >= 2 && "TRUE".equals(surveyModeEnabled)) {
            try {
                ContentValues values = new ContentValues();
                values.put("app_id", context.getPackageName());
                values.put("feature", feature);

                Intent intent = new Intent();
                intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                intent.putExtra("data", values);
                // setPackage limits delivery to the provider package, so only its receivers get
                // the record.
                intent.setPackage("com.samsung.android.providers.context");
                context.sendBroadcast(intent);
                SemLogger.debug("Pinboard", "ContextProvider insertion operation is performed.");
            } catch (Exception e) {
                // Any exception from building or sending the record is logged and swallowed, so
                // logging never fails the caller.
                SemLogger.error("Pinboard", "Error while using the ContextProvider");
                SemLogger.error("Pinboard", e.toString());
            }
        }
    }

    /**
     * Same flow as logFeature, with an added "extra" column.
     */
    public static void logFeatureWithExtra(String feature, String extra) {
        Context context = PinboardApplication.getAppContext();
        if (getContextProviderVersion() >= 2 && "TRUE".equals(surveyModeEnabled)) {
            try {
                ContentValues values = new ContentValues();
                values.put("app_id", context.getPackageName());
                values.put("feature", feature);
                values.put("extra", extra);

                Intent intent = new Intent();
                intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                intent.putExtra("data", values);
                intent.setPackage("com.samsung.android.providers.context");
                context.sendBroadcast(intent);
                SemLogger.debug("Pinboard", "ContextProvider insertion operation is performed.");
            } catch (Exception e) {
                SemLogger.error("Pinboard", "Error while using the ContextProvider");
                SemLogger.error("Pinboard", e.toString());
            }
        }
    }


    /**
     * Unlike the other two methods, this one skips the provider version check and has no
     * try/catch, so an exception from sendBroadcast reaches the caller.
     */
    public static void logFeatureWithValue(String feature, String extra, long value) {
        Context context = PinboardApplication.getAppContext();
        if ("TRUE".equals(surveyModeEnabled)) {
            ContentValues values = new ContentValues();
            values.put("app_id", context.getPackageName());
            values.put("feature", feature);
            values.put("extra", extra);
            // The long is stored as a Long under "value".
            values.put("value", value);

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", values);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns the provider package's versionCode. It returns -1 when preload app logging is
     * disabled, when the package manager is null, or when the package isn't installed. For
     * example, an installed version code of 3 passes the >= 2 checks above.
     */
    public static int getContextProviderVersion() {
        Context context = PinboardApplication.getAppContext();
        int version = -1;
        if (FeatureUtils.isPreloadAppLoggingEnabled(context)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);
                    version = pi.versionCode;
                }

            } catch (PackageManager.NameNotFoundException nnfe) {
                //No ContextProvider available.
                SemLogger.debug("Pinboard", "[SW] Could not find ContextProvider");
            }
        }
        return version;
    }

}
