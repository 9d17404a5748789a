/*
 * Keeps one process-wide list of content authorities whose sync adapters use the
 * com.osp.app.signin account type, and applies sync operations to all of them for a given Account.
 * Auto-sync is enabled only when the sales code is not SALES_DOCOMO and /proc/meminfo reports more
 * total memory than MIN_MEMORY. Account removal clears Pinboard sync items, clears credentials
 * through AuthManager and clears the SyncMetaData preferences, and it can broadcast an
 * account-removed intent. Account addition sets flags in those same preferences.
 */
package com.sec.android.sCloudSync.Util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.samsung.android.app.pinboard.sync.PinboardSync;
import com.sec.android.sCloudSync.Auth.AuthManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SyncAccountManager {
    private static SyncAccountManager sSyncAccountManager = null;

    private static final String TAG = "SyncAccountManager";
    private final ArrayList<String> authorityList = new ArrayList<String>();
    private static final long MIN_MEMORY = 786432L;

    private static final String SALES_DOCOMO = "DCM";

    /**
     * An authority is kept only if its adapter is user-visible and the package manager resolves a
     * provider for it. The list is built once here, so adapters installed later are not covered.
     */
    private SyncAccountManager(Context context) {
        SyncAdapterType[] adapters = ContentResolver.getSyncAdapterTypes();
        for(SyncAdapterType adapter:adapters) {
            if(adapter.accountType.equalsIgnoreCase("com.osp.app.signin")) {
                String authority = adapter.authority;
                boolean isUserVisible = adapter.isUserVisible();

                ProviderInfo pi = context.getPackageManager().resolveContentProvider(authority, 0);
                if (null != pi  && isUserVisible) {
                    authorityList.add(authority);
                }
            }
        }
    }

    /**
     * Only the first caller's context is used to build the list; later contexts are ignored.
     */
    public static synchronized SyncAccountManager create(Context context) {
        if(sSyncAccountManager == null) {
            sSyncAccountManager = new SyncAccountManager(context);
        }
        return sSyncAccountManager;
    }
    
    private static long getTotalMemory(Context context) {
        String str1 = "/proc/meminfo";
        String str2 = "";
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // The two lines are joined behind a leading space, so splitting on whitespace gives an
            // empty first token; for "MemTotal: 2048000 kB" the number lands at index 2.
            for (int i = 0; i < 2; i++) {
                str2 += " " + localBufferedReader.readLine();
            }

            arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                LOG.i(str2, num + "\t");
            }

            localFileReader.close();
            localBufferedReader.close();

            initial_memory = Integer.valueOf(arrayOfString[2]).intValue();

        } catch (IOException e) {
            e.printStackTrace();
            // Falling back to exactly MIN_MEMORY makes the strict comparison in
            // setSyncAutomaticallyAll fail, so an unreadable file turns auto-sync off.
            initial_memory = MIN_MEMORY;
        }
        LOG.i(TAG, "memory : size =" + initial_memory);
        return initial_memory;
    }

    private static boolean isJapanDevice(Context context) {
        if (getSalesInfo(context).equals(SALES_DOCOMO)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the ro.csc.sales_code system property by reflection, because
     * android.os.SystemProperties is not part of the public SDK. Any failure yields an empty
     * string, which isJapanDevice treats as a non-matching code.
     */
    private static String getSalesInfo(Context context) {
        String sales_code;
        try {
            ClassLoader cLoader = context.getClassLoader();
            Class<?> c = cLoader.loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get",
                    new Class[ ] { String.class });
            // get is static, so the receiver passed to invoke is ignored.
            sales_code = (String)get.invoke(c,
                    new Object[ ] { "ro.csc.sales_code" });
        } catch (IllegalArgumentException iAE) {
            iAE.printStackTrace();
            sales_code = "";
        } catch (Exception e) {
            e.printStackTrace();
            sales_code = "";
        }
        return sales_code;
    }

    public void setSyncAutomaticallyAll(Context context, Account account) {
        boolean isAuto = false;
        if (!isJapanDevice(context)
                && getTotalMemory(context) > MIN_MEMORY) {
            isAuto = true;
        }
        LOG.i(TAG, "setSyncAutomaticallyAll : isAuto :  " + isAuto);
        for(String authority : authorityList) {
            ContentResolver.setSyncAutomatically(account, authority, isAuto);
        }
    }

    public void requestSyncAll(Account account) {
        Bundle extras = new Bundle();
        for(String authority : authorityList) {
            ContentResolver.requestSync(account, authority, extras);
        }
    }

    public void cancelSyncAll(Account account) {
        for(String authority : authorityList) {
            // Only authorities with an active or pending sync are cancelled; the others are left
            // alone.
            if(ContentResolver.isSyncActive(account, authority) || ContentResolver.isSyncPending(account, authority)) {
                ContentResolver.cancelSync(account, authority);
            }
        }
    }

    public void accountRemoved(Context context, boolean bSendBroadcast) {

        // 1. Remove all Pinboard sync items
        try {
            // Any failure here is logged and swallowed so that credential removal and the later
            // steps still run.
            PinboardSync.removeAllSyncItems(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2. Remove credentials
        AuthManager authManager = AuthManager.getInstance();
        authManager.reset(context);
        // 3. Send broadcast so that if any app wants to delete its data then
        // it is provided an opportunity to do it
        if (bSendBroadcast)
            sendAccountRemoveBroadCast(context);

        // 4. Remove saved meta data
        removeSharedPreference(context);
    }

    public void accountAdded(String accnt_name, Context context) {
        SharedPreferences SyncMetaData = context.getSharedPreferences(
                "SyncMetaData", Context.MODE_PRIVATE);
        // commit writes synchronously, so both flags are stored by the time this returns.
        SyncMetaData.edit()
            .putBoolean("isSamsungAccountAdded", true)
            .putBoolean("isSamsungAccountRemoved", false)
            .commit();
    }
    private void sendAccountRemoveBroadCast(Context context) {
        Intent syncStartIntent = new Intent(
                "com.sec.android.sCloudSync.Backup.AccountRemoved");
        context.sendBroadcast(syncStartIntent);
    }

    private void removeSharedPreference(Context context) {
        SharedPreferences SyncMetaData = context.getSharedPreferences(
                "SyncMetaData", Context.MODE_PRIVATE);
        // Clears every key in SyncMetaData, including both flags set by accountAdded, so after
        // removal neither flag is present.
        SyncMetaData.edit().clear().commit();
    }
}
