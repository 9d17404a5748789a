/*
 * Binds the base sync framework to the category table of the SmartClip provider. The getters
 * supply the table URI, the column and query-parameter names, the sync key name and the log tag
 * that BaseSyncAdapter works with, and createLocalDb supplies the CategorySync task that writes
 * local rows. Before each sync, isReadyToSync moves row 1 onto this client's default sync key.
 * Server changes then arrive item by item through applyServerUpdate, which deletes or updates a
 * local row through a localDb created on first use and counts each success in SyncStats.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.sCloudSync.kvs.ItemInfo;
import com.sec.android.sCloudSync.kvs.ValueRecordItem;
import com.sec.android.sCloudSync.ors.SyncServiceRegistry;
import com.sec.android.sCloudSync.provider.ProviderSyncTask;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.sync.BaseSyncAdapter;
import com.sec.android.sCloudSync.util.UrlParamUtils;

public class CategorySyncAdapter extends BaseSyncAdapter {
    /**
     * Held apart from the base class so that isReadyToSync can reach the content resolver
     * directly.
     */
    private Context context2 = null;

    public CategorySyncAdapter(Context context) {
        super(
                context,
                new SyncServiceRegistry(context, "APP_ID_PLACEHOLDER", false));
        context2 = context;
    }

    @Override
    protected String getSyncKeyName() {
        // getDefaultSyncKey also builds on this name, so changing it changes the default key
        // written into row 1.
        return "SCRAPBOOK01_CATEGORY";
    }

    @Override
    protected Uri getContentUri() {
        return Uri.withAppendedPath(SyncHelper.smartClipUri, "category");
    }

    @Override
    protected String getActionColumn() {
        return "deleted";
    }

    @Override
    protected String getKeyColumn() {
        return "syncKey";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String getDirtyColumn() {
        return "dirty";
    }

    @Override
    protected ProviderSyncTask createLocalDb() {
        return new CategorySync(getProvider(), getAccount(), getContext());
    }

    @Override
    protected String getMarkerParam() {
        return "caller_is_syncadapter";
    }

    @Override
    protected String getAccountNameParam() {
        return "ACCOUNT_NAME";
    }

    @Override
    protected String getAccountTypeParam() {
        return "ACCOUNT_TYPE";
    }

    @Override
    protected String getLogTag() {
        return "PinBoard";
    }

    @Override
    protected String getServiceName() {
        return "PA";
    }

    @Override
    protected String getTimestampColumn() {
        return "syncTime";
    }

    public String getDefaultSyncKey() {
        // Joined with underscores; for example, a data sync tag of "T" gives
        // "T_SCRAPBOOK01_CATEGORY_DEFAULT".
        return getDataSyncTag() + "_" + getSyncKeyName() + "_DEFAULT";
    }

    /**
     * Gives the default category row this client's default sync key when it carries another one,
     * keeping its sync time, before syncing.
     */
    @Override
    protected boolean isReadyToSync() {
        Cursor cursor = null;
        try {
            // The query and the update below both go through this same URI with the sync adapter
            // flag set, and both touch only the row whose _id is 1.
            Uri uri = Uri.parse("content://com.samsung.android.SmartClip/category");
            uri = UrlParamUtils.appendTrueFlag(uri, "caller_is_syncadapter");
            cursor = context2.getContentResolver().query(uri,
                    new String[] {"_id", "syncTime", "syncKey"},
                    "_id = '1'", null, null);

            // A null or empty cursor skips the rewrite, and readiness is then decided by the base
            // class alone.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                long syncTime = cursor.getLong(cursor.getColumnIndex("syncTime"));
                ContentValues cv = new ContentValues();
                String keystring = cursor.getString(cursor.getColumnIndex("syncKey"));
                String defaultKey = getDefaultSyncKey();
                // A null stored key also fails this comparison, so a row without a key gets the
                // default key as well.
                if (!defaultKey.equals(keystring)) {
                    cv.put(getKeyColumn(), getDefaultSyncKey());
                    // The sync time is written back only when it is positive; otherwise the column
                    // is left out of the update.
                    if (syncTime > 0) {
                        cv.put("syncTime", syncTime);
                    }
                    context2.getContentResolver().update(uri, cv,
                            "_id = '1'", null);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a resolver error, is printed and swallowed,
            // so it never blocks the base readiness check.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return super.isReadyToSync();
    }

    @Override
    protected boolean applyServerUpdate(ItemInfo itemInfo, ValueRecordItem item, SyncStats syncStats) {
        Account account = getAccount();
        // The item's row id is used. The URI is marked as coming from the sync
        // adapter and carries the account name and type.
        Uri uri = UrlParamUtils.appendTrueFlag(ContentUris.withAppendedId(getContentUri(), itemInfo.getRowId()),
                getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type).build();

        // This stays false on every failure path: localDb still null, a RemoteException on delete,
        // or updateRecord reporting failure. The caller therefore sees false in each of those
        // cases.
        boolean updated = false;
        boolean isDeleted = item.isDeleted();
        if (isDeleted) {
            // delete (record deleted on server)
            try {
                // localDb is created on first use and then reused for the following items of the
                // sync.
                if (localDb == null) {
                    localDb = createLocalDb();
                }
                if (localDb == null) {
                    DataSyncLog.error("PinBoard", "mBuilder is null");
                } else {
                    // The stats count a delete only after deleteRecord returns without throwing.
                    localDb.deleteRecord(uri, itemInfo.getRowId(), null, item.getKey());
                    updated = true;
                    syncStats.numDeletes += 1L;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                DataSyncLog.info(getLogTag(), "COULDN'T DELETE LOCAL RECORD");
            }
        } else {
            // update
            String jsonString = item.getValue();
            // An empty payload returns false before any local task is created and leaves the stats
            // untouched.
            if (jsonString == null || jsonString.equals("")) {
                return false;
            }

            if (localDb == null) {
                localDb = createLocalDb();
            }
            if (localDb == null) {
                DataSyncLog.error("PinBoard", "UpdateLocalDb : mBuilder is null");
            } else {
                updated = localDb.updateRecord(jsonString, item.getTimestamp().longValue(), itemInfo.getRowId(),
                        item.getKey());

                // Only successful updates are counted, so numUpdates matches the rows that were
                // actually written.
                if (!updated) {
                    DataSyncLog.debug(getLogTag(), "UpdateLocalDb: Error occured during Update (insertion)");
                } else {
                    syncStats.numUpdates += 1L;
                }
            }
        }

        return updated;
    }
}
