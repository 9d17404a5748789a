/*
 * Static helpers that read and write app settings in SharedPreferences, spread over several named
 * preference files. UI settings (first launch, category, view templates) are written to "Pinboard"
 * and read back with the value from the older "ui.PinboardActivity" file as the default, so a
 * value stored under the old name still counts until a new one is written. The data-notice flags
 * share one file, and the Wi-Fi-only sync mode and the sync block each have a file of their own.
 * Most setters use apply, but the sync settings use commit. Changing the Wi-Fi-only mode also
 * starts or cancels a sync through SyncHelper.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * The suppression covers the deprecated Context.MODE_MULTI_PROCESS flag that nearly every method
 * here passes.
 */
@SuppressWarnings("deprecation")
public class PinboardPreferences {

    private static int sDefaultValue = 1;

    /**
     * Is first launch app
     */
    public static boolean isFirstLaunch(Context context) {
        // Example: if "Pinboard" has no key_first_launch and the legacy file holds false, false is
        // returned; if neither file has the key, the result is true.
        boolean legacyFirstLaunch = context.getSharedPreferences("ui.PinboardActivity", Context.MODE_MULTI_PROCESS).getBoolean("key_first_launch", true);
        return context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS).getBoolean("key_first_launch", legacyFirstLaunch);
    }

    /**
     * Set first launch app
     */
    public static void setFirstLaunch(Context context, boolean isFirstLaunch) {
        // Only the new "Pinboard" file is written, so a legacy value is never changed, only
        // shadowed once this key exists.
        SharedPreferences sharedPref = context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("key_first_launch", isFirstLaunch);
        // apply stores the value in memory at once and writes it to disk in the background, so
        // this call does not block.
        editor.apply();
    }

    public static int getCategory(Context context) {
        // With neither file holding key_category, -2 is returned.
        int legacyCategory = context.getSharedPreferences("ui.PinboardActivity", Context.MODE_MULTI_PROCESS).getInt("key_category", -2);
        return context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS).getInt("key_category", legacyCategory);
    }

    public static void setCategory(Context context, int categoryId) {
        SharedPreferences sharedPref = context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key_category", categoryId);
        editor.apply();
    }

    /**
     * Get favorite category's viewmode
     */
    public static int getFavoriteCategoryTemplate(Context context) {
        // Falls back to the legacy file's value, then to 0 when neither file has the key.
        int legacyTemplate = context.getSharedPreferences("ui.PinboardActivity", Context.MODE_MULTI_PROCESS).getInt("key_favorite_category_template", 0);
        return context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS).getInt("key_favorite_category_template", legacyTemplate);
    }

    /**
     * Set favorite category's viewmode
     */
    public static void setFavoriteCategoryTemplate(Context context, int template) {
        SharedPreferences sharedPref = context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key_favorite_category_template", template);
        editor.apply();
    }

    /**
     * Get All category's viewmode
     */
    public static int getAllCategoryTemplate(Context context) {
        // Same two-file lookup as the favorite template, with 0 as the final default.
        int legacyTemplate = context.getSharedPreferences("ui.PinboardActivity", Context.MODE_MULTI_PROCESS).getInt("key_all_category_template", 0);
        return context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS).getInt("key_all_category_template", legacyTemplate);
    }

    /**
     * Set All category's viewmode
     */
    public static void setAllCategoryTemplate(Context context, int template) {
        SharedPreferences sharedPref = context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key_all_category_template", template);
        editor.apply();
    }

    /**
     * There is no legacy lookup here; the caller's defaultColor is returned until a color has been
     * stored.
     */
    public static int getHighlightPenColor(Context context, int defaultColor) {
        return context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS).getInt("key_highlight_pen_color", defaultColor);
    }

    public static void setHighlightPenColor(Context context, int highlightPenColor) {
        SharedPreferences sharedPref = context.getSharedPreferences("Pinboard", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key_highlight_pen_color", highlightPenColor);
        editor.apply();
    }

    private static final String PREF_DATA_CONFIRM = "PrefDataConfrim";
    /**
     * @see #setDataConfirmed(Context, boolean)
     */
    private static final String KEY_DATA_CONFIRM = "key_data_confirm";

    /**
     * Check if user has confirmed the data notice.
     */
    public static boolean isDataConfirmed(Context context) {
        // Stays false until setDataConfirmed stores true in the same file.
        boolean confirmed = context
                .getSharedPreferences(PREF_DATA_CONFIRM, Context.MODE_MULTI_PROCESS)
                .getBoolean(KEY_DATA_CONFIRM, false);

        SemLogger.debug("PinboardPreferences", "isDataConfirmed=" + confirmed);
        return confirmed;
    }

    /**
     * Store whether the user has confirmed the data notice.
     */
    public static void setDataConfirmed(Context context, boolean agreed) {
        // The not-show-again flag is kept in this same file under its own key.
        context.getSharedPreferences(PREF_DATA_CONFIRM, Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean(KEY_DATA_CONFIRM, agreed)
                .apply();
        SemLogger.debug("PinboardPreferences", "setDataConfirmed to " + agreed);
    }

    /**
     * Not show again checkbox true or false
     */
    private static final String KEY_NOT_SHOW_AGAIN = "key_not_show_again";

    /**
     * @see #setNotShowAgain(Context, boolean)
     */
    public static boolean isNotShowAgain(Context context) {
        // Returns false until setNotShowAgain has stored a value.
        boolean agreed = context
                .getSharedPreferences(PREF_DATA_CONFIRM, Context.MODE_MULTI_PROCESS)
                .getBoolean(KEY_NOT_SHOW_AGAIN, false);

        SemLogger.debug("PinboardPreferences", "isNotShowAgain=" + agreed);
        return agreed;
    }

    /**
     * Set the checkbox status
     * Not show again checkbox true or false
     */
    public static void setNotShowAgain(Context context, boolean agreed) {
        context.getSharedPreferences(PREF_DATA_CONFIRM, Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean(KEY_NOT_SHOW_AGAIN, agreed)
                .apply();
        SemLogger.debug("PinboardPreferences", "setNotShowAgain to true" + agreed);
    }

    /**
     * Set <code>long</code> value with <em>key<em/> of <em>pref<em/> into
     * {@link android.content.SharedPreferences}.
     */
    public static void putPreferenceLong(Context context, String pref, String key, long value) {
        // Unlike the other helpers this uses MODE_PRIVATE, and the caller picks both the file name
        // and the key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * Get {@link android.content.SharedPreferences#getLong(String, long)}
     *
     * @throws Exception if <em>key<em/> does not exist in <em>pref<em/>
     */
    public static long getPreferenceLong(Context context, String pref, String key) throws Exception {
        // The contains check runs first, so this fallback only fills getLong's default argument
        // and is never what the method returns.
        long defaultValue = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getLong(key, defaultValue);
        }
        // A missing key is reported by throwing a plain Exception rather than by returning a
        // sentinel, so every caller has to catch it.
        throw new Exception("NotFoundException: key=" + key);
    }

    // -- Sync --
    /**
     * Pref for sync only on Wi-Fi mode
     */
    private static final String PREF_WIFI_SYNC_ONLY = "key_wifi_sync_only";

    /**
     * @see #setWifiSyncOnly
     * @see #isWifiSyncOnly
     */
    private static final String KEY_WIFI_SYNC_ONLY = "key_wifi_sync_only";

    /**
     * Get Wi-Fi sync only mode from preference.
     *
     * @param context   Context to get preference
     *
     * @return <em>true</em> if now is Wi-Fi only sync mode.
     */
    public static boolean isWifiSyncOnly(Context context) {
        // Defaults to true, so Wi-Fi-only mode is in effect until it is set to false, and again
        // after clearWifiSyncOnly.
        boolean isWifiSyncOnly = context.getSharedPreferences(PREF_WIFI_SYNC_ONLY, Context.MODE_MULTI_PROCESS).getBoolean(KEY_WIFI_SYNC_ONLY, true);
        SemLogger.debug("PinboardPreferences", "Is Wi-Fi sync only mode : " + isWifiSyncOnly);
        return isWifiSyncOnly;
    }

    /**
     * Set Wi-Fi sync only mode into preference.
     * Note that this is not asynchronous method. Do not call this from main thread.
     *
     * @param context       Context to get preference.
     * @param isWifiOnly    New mode to set
     */
    public static void setWifiSyncOnly(Context context, boolean isWifiOnly) {
        SemLogger.debug("PinboardPreferences", "setWifiSyncOnly : " + isWifiOnly);
        // commit writes synchronously and only returns once the write is done, so the new mode is
        // stored before the sync calls below run.
        context.getSharedPreferences(PREF_WIFI_SYNC_ONLY, Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean(KEY_WIFI_SYNC_ONLY, isWifiOnly)
                .commit();

        // Turning Wi-Fi-only on syncs now if Wi-Fi is up and cancels otherwise; turning it off
        // asks SyncHelper for its Wi-Fi-off sync.
        if (isWifiOnly) {
            // Request sync if Wi-Fi is connected, otherwise cancel it.
            if (PinboardUtils.isWifiConnected(context)) {
                SyncHelper.requestSync(context);
            } else {
                SyncHelper.cancelSync(context);
            }
        } else {
            SyncHelper.requestSyncWifiOffMode(context);
        }
    }

    public static void clearWifiSyncOnly(Context context) {
        // Clears every key in the Wi-Fi sync file, so isWifiSyncOnly returns its default of true
        // afterwards.
        context.getSharedPreferences(PREF_WIFI_SYNC_ONLY, Context.MODE_MULTI_PROCESS)
                .edit()
                .clear()
                .commit();
    }

    /** Pref name and key for the sync block flag */
    private static final String KEY_SYNC_BLOCK = "key_sync_block";

    public static void setSyncBlock(Context context, boolean block) {
        // Written with commit, so the flag is on disk before this method returns.
        context.getSharedPreferences(KEY_SYNC_BLOCK, Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean(KEY_SYNC_BLOCK, block)
                .commit();
    }

    public static boolean isSyncBlocked(Context context) {
        // Returns false when no block has ever been stored.
        return context.getSharedPreferences(KEY_SYNC_BLOCK, Context.MODE_MULTI_PROCESS).getBoolean(KEY_SYNC_BLOCK, false);
    }
}
