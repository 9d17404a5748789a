/*
 * Handles the click on the first-launch sync prompt. It first records that the first launch is
 * over. It then may update sync visibility, and opens the sync settings screen when account sync
 * is allowed and the account wizard is supported.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Clears the first launch flag and opens the sync settings when allowed.
 */
class SyncPromptClickListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;

    SyncPromptClickListener(PinboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared before any feature checks, so the prompt counts as seen whatever
        // happens next.
        PinboardPreferences.setFirstLaunch(activity, false);
        if (FeatureUtils.isAlwaysAllowed(activity)) {
            SyncHelper.updateSyncVisible(activity);
        }
        // Both checks must pass before the settings screen opens; otherwise the dialog does
        // nothing more.
        if (FeatureUtils.isAccountSyncAllowed(activity)) {
            if (FeatureUtils.isSamsungAccountWizardSupported(activity)) {
                // Sync setting activity
                try {
                    // A missing activity is logged and not rethrown, so the click handler never
                    // crashes.
                    activity.startActivity(new Intent(activity, SyncSettingActivity.class));
                } catch (ActivityNotFoundException e) {
                    SemLogger.error("PinboardActivity", "Activity not found: " + e);
                }
            }
        }
    }
}
