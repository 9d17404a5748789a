/*
 * Keeps one process-wide instance that, when created, collects the user-visible sync authorities
 * for the com.osp.app.signin account type whose content providers resolve on this device.
 * onAccountAdded marks the account as added in the SyncMetaData preferences. removeAccount removes
 * the sync items, resets AuthManager and clears those same preferences.
 */
package com.sec.android.sCloudSync.support;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.sec.android.sCloudSync.Auth.AuthManager;

import java.util.ArrayList;

public final class SyncAccountManager {

    private static SyncAccountManager instance = null;

    /**
     * Runs only on the first getInstance call; an authority is kept only if the package manager
     * resolves its provider and the adapter is user-visible.
     */
    private SyncAccountManager(Context context) {
        SyncAdapterType authorityInfo;
        final SyncAdapterType supportedTypes[] = ContentResolver.getSyncAdapterTypes();
        PackageManager pm;
        ProviderInfo providerInfo;
        String type;
        boolean userVisible;

        for (int i = 0; i < supportedTypes.length; i++) {
            authorityInfo = supportedTypes[i];
            if (authorityInfo.accountType.equalsIgnoreCase("com.osp.app.signin")) {
                type = authorityInfo.authority;
                userVisible = authorityInfo.isUserVisible();
                providerInfo = null;
                pm = context.getPackageManager();
                if (pm != null) {
                    providerInfo = pm.resolveContentProvider(type, 0);
                }

                if ((providerInfo != null) && (userVisible)) {
                    syncAuthorities.add(type);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body whatever their textual order, so this
     * list is already non-null when the constructor adds to it.
     */
    private final ArrayList<String> syncAuthorities = new ArrayList<String>();

    /**
     * The context from the first call builds the instance; contexts passed later are ignored.
     */
    public static synchronized SyncAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncAccountManager(context);
        }
        return instance;
    }

    public void removeAccount(Context context, boolean skipCheck) {
        try {
            // With skipCheck true, removal is refused while any com.osp.app.signin account still
            // exists, and the method returns before any reset.
            if (true == skipCheck) {
                Account[] accounts = AccountManager.get(context).getAccountsByType(
                        "com.osp.app.signin");
                if (accounts != null && accounts.length > 0) {
                    DataSyncLog.verbose("SyncAccountManager", "account is not removed");
                    return;
                }
            }
            SyncHelper.removeAllSyncItems(context);
        } catch (Exception e) {
            // A failure while removing sync items is only printed, so the authentication reset and
            // metadata clearing still run.
            e.printStackTrace();
        }
        AuthManager.getInstance().reset(context);

        // The AccountRemoved broadcast is sent only on the checked path.
        if (true == skipCheck) {
            sendAccountRemovedBroadcast(context);
        }
        clearSyncMetaData(context);
    }

    public void onAccountAdded(String accountId, Context context) {
        context.getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE).edit()
                .putBoolean("isSamsungAccountAdded", true)
                .putBoolean("isSamsungAccountRemoved", false).apply();

        if (FeatureUtils.isAlwaysAllowed(context)) {
            SyncHelper.updateSyncVisible(context);
        }
    }

    private void sendAccountRemovedBroadcast(Context context) {
        Intent intent = new Intent("com.sec.android.sCloudSync.Backup.AccountRemoved");
        context.sendBroadcast(intent);
    }

    private void clearSyncMetaData(Context context) {
        context.getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE).edit().clear()
                .apply();
    }

}
