/*
 * Handles the platform sync framework's call to sync the clip provider for an account.
 * onPerformSync passes through several gates before syncing: account sync allowed, data confirmed
 * where isChina applies, no sync block, the Wi-Fi-only option, sync visibility and storage
 * permission. It then runs the category adapter and, depending on the result, the content adapter.
 * Both adapters are created on the first pass that gets that far and are kept, so onSyncCanceled
 * can reach them. Several exits report the outcome through reportSyncResult.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.sec.android.sCloudSync.support.DataSyncLog;

public class PinBoardSyncAdapter extends AbstractThreadedSyncAdapter {
    private Context context = null;
    /**
     * Null until the first pass that clears the gates, which onSyncCanceled and saveSyncKey check
     * for.
     */
    private CategorySyncAdapter categoryAdapter = null;
    private ContentSyncAdapter contentAdapter = null;

    public PinBoardSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {

        // A true force extra marks a manual sync and clears the stored sync block before it is
        // checked below.
        boolean manualSync = false;
        if (extras != null) {
            manualSync = extras.getBoolean("force", false);
            if (manualSync) {
                DataSyncLog.verbose("PinBoard", "Manual sync is set");
                PinboardPreferences.setSyncBlock(context, false);
            }
        }

        if (FeatureUtils.isAccountSyncAllowed(context) &&
                (!FeatureUtils.isChina() || PinboardPreferences
                        .isDataConfirmed(context))) {

            // A blocked pass is reported as a failure: numParseExceptions makes
            // syncResult.hasError() true, and skipped is false.
            if (PinboardPreferences.isSyncBlocked(context)) {
                DataSyncLog.info("PinBoard", "Sync is blocked");
                syncResult.clear();
                syncResult.stats.numParseExceptions++;
                reportSyncResult(extras, syncResult, false);
                return;
            }

            // Skip sync in case wifi config is on and not connected to Wi-Fi
            if (PinboardPreferences.isWifiSyncOnly(context) && !PinboardUtils.isWifiConnected(context)) {
                DataSyncLog.info("PinBoard", "Skip sync by wifi only option: " +
                        PinboardPreferences.isWifiSyncOnly(context) + ", Wi-Fi available: "
                        + PinboardUtils.isWifiConnected(context));
                // databaseError also makes hasError() true; skipped=true selects the skip reason
                // code in reportSyncResult.
                syncResult.clear();
                syncResult.databaseError = true;
                reportSyncResult(extras, syncResult, true);
                return;
            }

            long currentTime = System.currentTimeMillis();
            DataSyncLog.info("PinBoard", "onPerformSync [START:" + extras + "]");

            // The SyncMetaData entry for this authority defaults to true when unset. While it is
            // true, the pass goes on only if updateSyncVisible reports sync visible; otherwise it
            // ends with no report.
            if (FeatureUtils.isAlwaysAllowed(getContext())) {
                SharedPreferences pref = getContext().getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE);
                if (pref.getBoolean(authority, true)) {
                    if (!SyncHelper.updateSyncVisible(getContext())) {
                        return;
                    }
                }
            }

            // Without storage permission the pass ends with databaseError set and a notification
            // shown, but no report is sent.
            if (!PermissionUtils.hasStoragePermission(getContext())) {
                syncResult.databaseError = true;
                PermissionUtils.showPermissionNotification(getContext());
                return;
            }

            // An empty extras bundle discards the stored sync keys, so the next pass starts
            // without them. The keys are removed once the adapters exist.
            if (extras != null && extras.isEmpty()) {
                DataSyncLog.info("PinBoard", "onPerformSync - extras is empty.");
            }
            try {
                // lazy initialize
                if (categoryAdapter == null) {
                    categoryAdapter = new CategorySyncAdapter(this.context);
                }

                if (contentAdapter == null) {
                    contentAdapter = new ContentSyncAdapter(this.context);
                }

                // Placed after the adapters are created because saveSyncKey does nothing while
                // either adapter is null.
                if (extras != null && extras.isEmpty()) {
                    saveSyncKey(null);
                }

                DataSyncLog.verbose("PinBoard", "Start CategorySync");
                categoryAdapter.performSync(account.name, extras, authority, syncResult);
                // Content sync runs when category sync left no error or set databaseError. For
                // example, an auth failure with databaseError false stops it, while databaseError
                // true lets it run whatever other errors exist.
                if (!syncResult.hasError() ||
                        syncResult.hasError() &&
                                syncResult.databaseError) {
                    DataSyncLog.verbose("PinBoard", "Start ContentSync");
                    contentAdapter.performSync(account.name, extras, authority, syncResult);
                }
            } catch (SecurityException e) {
                DataSyncLog.verbose("PinBoard", "SecurityException: " + e);
                syncResult.stats.numIoExceptions++;
                PermissionUtils.showPermissionNotification(getContext());
            }

            // Ensure default category item
            CategoryHelper.ensureDefaultCategory(context);
            // currentTime now holds the elapsed milliseconds of the pass, for the END log.
            currentTime = System.currentTimeMillis() - currentTime;
            DataSyncLog.info("PinBoard", "onPerformSync [END:" + (currentTime) +
                    "]" + syncResult);

            reportSyncResult(extras, syncResult, false);

        } else {
            DataSyncLog.verbose("PinBoard", "China Model onPerformSync return");
        }

    }

    /**
     * Forwards cancellation only to adapters already created; before the first sync both are null
     * and only the base class is told.
     */
    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        DataSyncLog.info("PinBoard", "onSyncCanceled");
        if (categoryAdapter != null) {
            categoryAdapter.cancel();
        }
        if (contentAdapter != null) {
            contentAdapter.cancel();
        }
    }

    /**
     * Puts or, for a null key, removes both adapters' sync-key entries in SyncMetaData through one
     * editor, which apply() writes asynchronously. Does nothing while the context or either
     * adapter is null.
     */
    private void saveSyncKey(String syncKey) {
        if (context != null && categoryAdapter != null && contentAdapter != null) {
            SharedPreferences pref = context.getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            if (syncKey == null) {
                prefEditor.remove(categoryAdapter.getSyncKeyName());
                prefEditor.remove(contentAdapter.getSyncKeyName());
            } else {
                prefEditor.putString(categoryAdapter.getSyncKeyName(), syncKey);
                prefEditor.putString(contentAdapter.getSyncKeyName(), syncKey);
            }
            prefEditor.apply();
        }

    }

    /**
     * Reports the sync result to the Samsung Cloud fail-log provider.
     *
     * @param extras Sync request extras
     * @param syncResult Sync result
     * @param skipped true if sync was skipped by the Wi-Fi only option
     */
    private void reportSyncResult(Bundle extras, SyncResult syncResult, boolean skipped) {
        // Any exception from the feature check or the provider call is logged and swallowed, so
        // reporting cannot end the sync with an exception.
        try {
            if (FeatureUtils.isSamsungCloudAvailable(context)) {
                Uri uri = Uri.parse("content://com.samsung.android.scloud.faillogs");

                if (!syncResult.hasError()) {
                    Bundle inparams = new Bundle();
                    inparams.putInt("succeed_type", 200);
                    inparams.putString("succeed_model", "scrapbook");

                    context.getContentResolver().call(uri, "reportSucceed", null, inparams);
                } else {
                    // Skipped takes priority; otherwise an auth exception or databaseError selects
                    // 32, and anything else keeps 16. For example, a blocked sync
                    // (numParseExceptions set, skipped false) sends 16, and the Wi-Fi skip sends
                    // 112.
                    int failReason = 16;

                    if (skipped) {
                        failReason = 112;
                    } else if (syncResult.stats.numAuthExceptions > 0 ||
                            syncResult.databaseError) {
                        failReason = 32;
                    }

                    boolean isForced = extras.getBoolean("force", false);

                    Bundle inparams = new Bundle();
                    inparams.putInt("fail_type", 200);
                    inparams.putInt("fail_reason", failReason);
                    inparams.putString("fail_model", "scrapbook");
                    // triggered is 0 for a forced sync and 1 otherwise.
                    inparams.putInt("triggered", isForced ? 0 : 1);

                    context.getContentResolver().call(uri, "reportFail", null, inparams);
                }
            }
        } catch (Exception e) {
            DataSyncLog.verbose("PinBoard", "Fail to send sync report: " + e);
        }
    }

}
