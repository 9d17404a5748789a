/*
 * Static helpers around the clip provider's sync account: finding the first account of type
 * com.osp.app.signin, making the SmartClip authority syncable or not, requesting or cancelling
 * syncs, and wiping synced data. updateSyncVisible ties visibility to the first-launch preference:
 * once setLaunchedFlag clears it, the authority becomes syncable. launchSyncSettings relies on
 * this by clearing the flag first. removeAllSyncItems deletes every clip row that has a syncKey,
 * the meta rows and files of those clips, and synced categories left with no clips, then deletes
 * the collected files on a background thread.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.HashSet;

public class SyncHelper {
    /**
     * Base URI of the clip provider; CategorySync.categoryUri is built from it.
     */
    public static final Uri smartClipUri = Uri.parse("content://com.samsung.android.SmartClip");
    public static final String smartClipAuthority = smartClipUri.getAuthority();

    public static void launchSyncSettings(Activity activity) {
        // Clearing the first-launch flag first is what lets updateSyncVisible make the authority
        // syncable, provided account sync is allowed.
        setLaunchedFlag(activity);
        updateSyncVisible(activity);
        try {
            AccountManager accMgr = AccountManager.get(activity);
            Account[] accounts = accMgr.getAccountsByType("com.osp.app.signin");
            if (accounts != null && accounts.length > 0) {
                Intent syncIntent = new Intent(
                        "android.settings.ACCOUNT_SYNC_SETTINGS");
                syncIntent
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Only the first account of the type is used; the settings screen reports back
                // under request code 101.
                syncIntent.putExtra("account", accounts[0]);
                activity.startActivityForResult(syncIntent, 101);
            } else { // add account
                ContextSurveyLogger.logFeature("SCSA");
                // With no account, the add-account activity starts under request code 100,
                // carrying this package name and fixed protocol extras.
                Intent addSAIntent = new Intent(
                        "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                addSAIntent.putExtra("client_id", "YOUR_CLIENT_ID");
                addSAIntent.putExtra("client_secret",
                        "YOUR_CLIENT_SECRET");
                addSAIntent.putExtra("mypackage",
                        activity.getPackageName());
                addSAIntent.putExtra("OSP_VER", "OSP_02");
                addSAIntent.putExtra("MODE", "ADD_ACCOUNT");

                activity.startActivityForResult(addSAIntent, 100);
            }
        } catch (ActivityNotFoundException e) {
            SemLogger.error("PinBoard", "unable to find an activity for sync settings");
        }
    }

    /**
     * True when at least one account of the sign-in type exists.
     */
    public static final boolean hasAccount(Context context) {
        AccountManager accMgr = AccountManager.get(context);
        Account[] accounts = accMgr.getAccountsByType("com.osp.app.signin");
        if (accounts == null || accounts.length <= 0) {
            return false;
        } else {
            SemLogger.debug("PinBoard", "account is not removed");
            return true;
        }
    }

    /**
     * Checks categories first, then clips, and returns true as soon as either has a row with a
     * syncKey. Each cursor is closed in its finally block before the variable is reused.
     */
    public static final boolean hasSyncedData(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CategorySync.categoryUri,
                    new String[] { "_id" },
                    "syncKey IS NOT NULL", null, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        try {
            c = context.getContentResolver().query(ClipDataTable.clipDataUri,
                    new String[] { "_id", "crop_image_path" },
                    "syncKey IS NOT NULL", null, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Order matters. Clip ids and image paths are read before the clip rows are deleted, because
     * the meta lookup and file deletion need them afterwards. Categories come last so their clip
     * counts reflect those deletions.
     */
    public static final void removeAllSyncItems(Context context) {
        // 1. get all items
        SemLogger.debug("PinBoard", "remove all sync items");
        Cursor c = null;
        // Set of files to be deleted.
        final HashSet<String> filePathToDelete = new HashSet<String>();
        // Set of clipdata ids to be deleted.
        HashSet<Long> ciliDataToDelete = new HashSet<Long>();
        try {
            c = context.getContentResolver().query(ClipDataTable.clipDataUri,
                    new String[] { "_id", "crop_image_path" },
                    "syncKey IS NOT NULL",
                    null, null);
            // Null crop_image_path values are skipped, and the set merges repeated paths.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    SemLogger.info("PinBoard", "candidate: " +
                            c.getInt(c.getColumnIndex("_id")) +
                            ", "
                            + c.getString(c.getColumnIndex("crop_image_path")));
                    ciliDataToDelete.add(c.getLong(c.getColumnIndex("_id")));
                    String filePath = c.getString(c.getColumnIndex("crop_image_path"));
                    if (filePath != null) {
                        filePathToDelete.add(filePath);
                    }
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        SemLogger.debug("PinBoard", "delete clipdata");
        // Removes every synced clip row in one call; the collected ids stay usable for the meta
        // cleanup below.
        context.getContentResolver().delete(ClipDataTable.clipDataUri,
                "syncKey IS NOT NULL", null);

        // 2. get all meta item

        for (Long id : ciliDataToDelete) {
            // For each deleted clip, paths found in its meta rows join the delete set before those
            // meta rows are removed.
            try {
                c = context.getContentResolver().query(ClipDataTable.metaUri,
                        new String[] { "_id", "meta_key", "meta_value" },
                        "clipdata_id = " + id, null,
                        null);
                while (c != null && c.moveToNext()) {
                    String key = c.getString(c.getColumnIndex("meta_key"));
                    String value = c.getString(c.getColumnIndex("meta_value"));
                    // Collects the non-null value of every key of a file the clip owns.
                    if (MetaDataHelper.isOwnFileKey(key) && value != null)
                    {
                        filePathToDelete.add(value);
                    }
                }
                SemLogger.debug("PinBoard", "delete meta");
                context.getContentResolver().delete(ClipDataTable.metaUri,
                        "clipdata_id = \'" + id + "\'", null);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        // Removes meta rows whose clipdata_id matches no remaining clip, including any the loop
        // above did not reach; count is how many were removed.
        int count = context.getContentResolver().delete(ClipDataTable.metaUri,
                "clipdata_id NOT IN (SELECT _id FROM clipdata)", null);

        SemLogger.debug("PinBoard", "cleanup meta db: " + count + " deleted");

        // 3. delete categories
        HashSet<Long> categories = new HashSet<Long>();
        try {
            c = context.getContentResolver().query(CategorySync.categoryUri,
                    new String[] { "_id" },
                    "syncKey IS NOT NULL",
                    null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    categories.add(c.getLong(c.getColumnIndex("_id")));
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        for (Long categoryId : categories) {
            try {
                c = context.getContentResolver().query(ClipDataTable.clipDataUri,
                        new String[] { "_id" },
                        "category_id = " + categoryId,
                        null,
                        null);
                // Any clips still in a category at this point have no syncKey, since synced clips
                // were deleted above. An empty category is deleted; one that still holds clips
                // keeps its row with syncKey set to null. A null cursor also takes the else
                // branch.
                if (c != null && c.getCount() == 0) {
                    SemLogger.debug("PinBoard", "delete category: " + categoryId +
                            ", count=" + c.getCount());
                    context.getContentResolver().delete(CategorySync.categoryUri,
                            "_id = " + categoryId, null);
                } else {
                    SemLogger.debug("PinBoard", "delete category: " + categoryId +
                            ", discard!!");
                    ContentValues values = new ContentValues();
                    values.putNull("syncKey");
                    context.getContentResolver().update(CategorySync.categoryUri, values,
                            "_id = " + categoryId, null);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        // Ensure default category item
        CategoryHelper.ensureDefaultCategory(context);

        // 4. delete files
        SemLogger.debug("PinBoard", "delete files");
        // Runs on a new thread so this method returns without waiting for the file deletions.
        new Thread(new FileDeleteTask(filePathToDelete)).start();
    }

    /**
     * Returns the first account of the sign-in type, or null when there is none or
     * AccountManager.get returned null.
     */
    public static Account getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            SemLogger.debug("PinBoard", "AccountManager is null");
            return null;
        }

        Account[] accMgr = accountManager.getAccountsByType("com.osp.app.signin");
        if (accMgr != null && accMgr.length > 0) {
            return accMgr[0];
        } else {
            return null;
        }
    }

    /**
     * Sets the SmartClip authority to syncable (1) or not (0) for the first account. Only on an
     * actual change does it also reset automatic sync to FeatureUtils.isDefaultSyncEnabled(). For
     * example, a current 0 with enable true writes 1 and applies that default, while a current 1
     * with enable true changes nothing.
     */
    private static final void setSyncVisible(Context context, boolean enable) {
        AccountManager accMgr = AccountManager.get(context);
        Account[] accounts = accMgr.getAccountsByType("com.osp.app.signin");

        if (accounts != null && accounts.length > 0) {
            int syncable = ContentResolver.getIsSyncable(accounts[0],
                    "com.samsung.android.SmartClip");
            int newValue = enable ? 1 : 0;
            SemLogger.debug("PinBoard", "visible sync: " + syncable + "->" +
                    newValue);
            if (syncable != newValue) {
                ContentResolver.setIsSyncable(accounts[0],
                        "com.samsung.android.SmartClip", newValue);
                boolean value = FeatureUtils.isDefaultSyncEnabled();
                SemLogger.debug("PinBoard", "Sync Value is default on : " + value);
                ContentResolver.setSyncAutomatically(accounts[0],
                        "com.samsung.android.SmartClip", value);
            }

        }
    }

    /**
     * True when isFirstLaunch is false, which setLaunchedFlag brings about.
     */
    private static boolean isNotLaunched(Context context) {
        return !PinboardPreferences.isFirstLaunch(context);
    }

    private static void setLaunchedFlag(Context context) {
        SemLogger.debug("PinBoard", "set launched flag force");
        PinboardPreferences.setFirstLaunch(context, false);
    }

    /**
     * Returns true, and makes sync visible, only when account sync is allowed, the isChina data
     * confirmation holds where it applies, and the first-launch flag is cleared. Every other case
     * hides sync for the account and returns false, which makes onPerformSync end its pass.
     */
    public static boolean updateSyncVisible(Context context) {
        if (FeatureUtils.isAccountSyncAllowed(context) &&
                (!FeatureUtils.isChina() || PinboardPreferences
                        .isDataConfirmed(context))) {
            if (isNotLaunched(context)) {
                setSyncVisible(context, true);
                return true;
            } else {
                setSyncVisible(context, false);
                return false;
            }
        } else {
            SemLogger.debug("PinBoard", "China Models updateSyncVisible false");
            setSyncVisible(context, false);
            return false;
        }
    }

    /**
     * Requests a SmartClip sync for the first account with the triggered_by_wifi_only_mode extra;
     * without an account nothing is requested.
     */
    public static void requestSync(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("triggered_by_wifi_only_mode", true);
            context.getContentResolver();
            ContentResolver.requestSync(account, "com.samsung.android.SmartClip", bundle);
        }
    }

    /**
     * Same as requestSync but with the triggered_by_wifi_only_off_mode extra.
     */
    public static void requestSyncWifiOffMode(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("triggered_by_wifi_only_off_mode", true);
            context.getContentResolver();
            ContentResolver.requestSync(account, "com.samsung.android.SmartClip", bundle);
        }
    }

    /**
     * Cancels any SmartClip sync for the first account; without an account nothing is cancelled.
     */
    public static void cancelSync(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            context.getContentResolver();
            ContentResolver.cancelSync(account, "com.samsung.android.SmartClip");
        }
    }

}
