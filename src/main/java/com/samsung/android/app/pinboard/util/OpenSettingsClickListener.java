/*
 * On a dialog button click, opens the system app-details settings screen for this package in a new
 * task kept out of recents, then notifies the SettingsCallback if one was given.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final SettingsCallback callback;

    OpenSettingsClickListener(Context context, SettingsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent launcherIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launcherIntent.setData(Uri.parse("package:com.samsung.android.app.pinboard"));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // Activity.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        launcherIntent.putExtra("hideInfoButton", true);
        try {
            // A missing settings activity is only logged, and the callback below still runs. So
            // onSettingsOpened does not prove the screen appeared.
            context.startActivity(launcherIntent);
        } catch (ActivityNotFoundException ex) {
            SemLogger.error("PermissionUtils", "Activity not found: " + ex);
        }
        if (callback != null) {
            callback.onSettingsOpened();
        }
    }
}
