/*
 * Keeps a local content provider and a remote key-value store in step in both directions, over a
 * session supplied as SyncSession. performSync acquires the provider, reads the saved sync marker,
 * authenticates and calls serviceStart, then prepareSyncState runs three steps in order: collect
 * server changes since the marker (or list every key on a first sync), upload dirty local rows and
 * mark them clean through batched provider operations, and download the server changes that are
 * still pending in size-bounded groups. The fields provider, account, lastSyncTime, serverChanges,
 * localRowIds and localDb carry state between these steps, so performSync must set them before any
 * helper that reads them runs. Subclasses supply the URI, query parameter names, column names, key
 * name and the ProviderSyncTask that turns rows into the string values sent to the server and
 * back. cancel() raises a flag that the loops check, and each loop then throws SyncException code
 * 9.
 */
package com.sec.android.sCloudSync.sync;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.SyncStats;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.R;
import com.sec.android.sCloudRelayData.relay.RelayException;
import com.sec.android.sCloudSync.Auth.AuthManager;
import com.sec.android.sCloudSync.Auth.AuthProvider;
import com.sec.android.sCloudSync.Auth.NewDataRelayAuthControl;
import com.sec.android.sCloudSync.kvs.ItemInfo;
import com.sec.android.sCloudSync.kvs.KvsResponse;
import com.sec.android.sCloudSync.kvs.PlainValueRecordItem;
import com.sec.android.sCloudSync.kvs.RcodeRecordItem;
import com.sec.android.sCloudSync.kvs.RecordItem;
import com.sec.android.sCloudSync.kvs.SizedRecordItem;
import com.sec.android.sCloudSync.kvs.ValueRecordItem;
import com.sec.android.sCloudSync.ors.SyncSession;
import com.sec.android.sCloudSync.provider.ProviderSyncTask;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.support.TimeManager;
import com.sec.android.sCloudSync.util.SyncUtils;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class BaseSyncAdapter
{
    private Context context;
    /**
     * Set only by performSync from the authority it is given, and released in its finally block;
     * helpers that use it run only inside that call.
     */
    private ContentProviderClient provider;
    /**
     * Built in performSync with a fixed account type; its name and type are added as query
     * parameters to every provider URI.
     */
    private Account account;
    /**
     * Loaded from the "SyncMetaData" preferences under getSyncKeyName(); null makes fetchUpdates
     * list every server key. It moves forward to each page's max timestamp and is saved only when
     * prepareSyncState ends without a SyncResult error.
     */
    private String lastSyncTime;
    /**
     * Created lazily with createLocalDb by whichever step needs it first, and set to null at the
     * end of performSync so the next sync creates a new one.
     */
    protected ProviderSyncTask localDb = null;
    /**
     * Maps each key uploaded in the current batch to its local row id; buildLocalOperations uses
     * it to find the row to clean or delete once the server answers.
     */
    protected Map<String, Long>  localRowIds = null;
    /**
     * Keys the server reports as changed, already trimmed by removePreSyncedRecords; a row id
     * above zero marks a local row that the download replaces. readDirtyLocalRecords does not
     * upload keys found here.
     */
    protected Map<String, ItemInfo> serverChanges = null;
    /**
     * Only cancel() writes this field, and it sets it to true; each check of it throws
     * SyncException(9).
     */
    protected boolean cancelled = false;
    private AuthProvider authManager = null;
    private TimeManager timeManager=null;
    private SyncSession syncSession= null;
    /**
     * Static, so all adapters in the process share one value; it is read from the device once and
     * buildUniqueKeyPrefix rejects null, empty or "0".
     */
    private static String clientId = null;
    /**
     * Set by error code 5 in handleSyncException and cleared by performSync when a saved marker
     * exists; while true, performSync calls onSyncFinished in its finally block unless cancelled.
     */
    private boolean databaseError = false;

    public BaseSyncAdapter(Context context, SyncSession sessionObj)
    {
        this.context = context;
        // The device id is looked up only while the shared clientId is still null.
        if ( clientId == null)
        {
            clientId = SyncUtils.getDeviceId(this.context);
        }

        authManager = new NewDataRelayAuthControl();
        timeManager=TimeManager.getInstance(context);
        syncSession = sessionObj;
    }

    /**
     * Subclasses name the marker, account name and account type query parameters; every sync URI
     * adds the marker parameter set to "true" along with the account.
     */
    protected abstract String getMarkerParam();
    protected abstract String getAccountNameParam();
    protected abstract String getAccountTypeParam();
    protected abstract String getLogTag();
    protected abstract Uri getContentUri();
    protected abstract String getIdColumn();
    protected abstract String getKeyColumn();
    protected abstract String getTimestampColumn();
    protected abstract String getDirtyColumn();
    protected abstract String getActionColumn();
    protected abstract ProviderSyncTask createLocalDb();
    protected abstract  String getSyncKeyName();
    protected abstract String getServiceName();

    protected final SyncSession getSyncSession()
    {
        return syncSession;
    }

    protected final Context getContext()
    {
        return context;
    }

    protected final ContentProviderClient getProvider()
    {
        return provider;
    }

    protected final Account getAccount()
    {
        return account;
    }

    /**
     * Hook checked after serviceStart succeeds; returning false skips prepareSyncState and ends
     * the sync with delReason "e".
     */
    protected boolean isReadyToSync()
    {
        return true;
    }

    /**
     * Number of keys passed to removePreSyncedRecords at a time when server keys are filtered.
     */
    private int getPageSize()
    {
        return 100;
    }

    protected Uri getSyncUri()
    {
        return getContentUri().buildUpon()
                    .appendQueryParameter(getMarkerParam(), "true")
                    .appendQueryParameter(getAccountNameParam(), account.name)
                    .appendQueryParameter(getAccountTypeParam(), account.type)
                    .build();
    }

    /**
     * The order is id, key, timestamp, action; readers look columns up by name, so a subclass may
     * add columns.
     */
    protected String[] getProjection()
    {
        return new String[] {getIdColumn(),getKeyColumn(),getTimestampColumn(),getActionColumn()};
    }

    protected String getDataSyncTag()
    {
        return "DATASYNC";
    }

    protected String getDirtyWhereClause()
    {
        return getDirtyColumn() + " = 1";
    }

    /**
     * Sorting the action column in descending order puts rows with action 1 (deletions) before
     * rows with action 0 in readDirtyLocalRecords.
     */
    private String getOrderByClause()
    {
        return getActionColumn() + " " + "DESC";
    }

    /**
     * Ignores localId and cursor and returns prefix, underscore and a random UUID; with sync key
     * name K and client id C the result is "DATASYNC_K_C_" followed by the UUID. Throws
     * SyncException(10) through buildUniqueKeyPrefix when the client id is unusable.
     */
    protected String generateLocalKey(Long localId, Cursor cursor) throws SyncException
    {
        String uuid = UUID.randomUUID().toString();
        String keyPrefix= this.buildUniqueKeyPrefix();

        return keyPrefix + "_" +uuid;
    }

    /**
     * Replaces the local row named by localItem's row id: it deletes that row first, then inserts
     * the server value as a new record. A server-side deletion stops after the delete, counts in
     * numDeletes and returns true. Because the delete runs first, a false result from insertRecord
     * leaves no local row for the key.
     */
    protected boolean applyServerUpdate(ItemInfo localItem, ValueRecordItem recItem, SyncStats stats)
    {
        boolean updated = false;
        Uri uri = UrlParamUtils.appendTrueFlag(ContentUris.withAppendedId(getContentUri(), localItem.getRowId()), getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type)
                .build();

        if(provider == null)
        {
            DataSyncLog.error(getLogTag(), "mProvider is null");
            return updated;
        }

        try
        {
            // A failed delete is only logged, and the insert below still runs.
            provider.delete(uri, null, null);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            DataSyncLog.info(getLogTag(), "COULDN'T DELETE LOCAL RECORD");
        }

        if(!recItem.isDeleted())
        {
            String jsonString = recItem.getValue();
            // A null or empty value inserts nothing and returns false without touching the stats.
            if(jsonString != null && !jsonString.equals(""))
            {
                if(localDb == null)
                {
                    localDb = createLocalDb();
                }

                updated = localDb.insertRecord(jsonString, recItem.getKey(), recItem.getTimestamp());
                if (!updated)
                {
                    DataSyncLog.debug(getLogTag(), "UpdateLocalDb: Error occured during Update (insertion)");
                }
                else
                {
                    ++stats.numUpdates;
                }
            }
        }
        else
        {
            updated = true;
            ++stats.numDeletes;
        }
        return updated;
    }

    /**
     * Inserts a server record that has no local row; returns false and leaves numInserts unchanged
     * when the value is null or empty or insertRecord fails.
     */
    protected boolean applyServerInsert(ItemInfo localItem, ValueRecordItem recItem, SyncStats stats)
    {
        boolean inserted = false;
        String recStringValue = recItem.getValue();

        if (recStringValue != null && !recStringValue.equals(""))
        {
            if(localDb == null)
            {
                localDb = createLocalDb();
            }

            inserted = localDb.insertRecord(recStringValue, recItem.getKey(), recItem.getTimestamp());
            if (!inserted)
            {
                DataSyncLog.debug(getLogTag(), "Unable to insert the contact with key ");
            }
            else
            {
                ++stats.numInserts;
            }
        }

        return inserted;
    }

    /**
     * Groups keys until their summed size (set by collectServerKeys) goes past 1 MB, then fetches
     * that group. For example, 600 KB + 600 KB flushes two keys at once.
     */
    protected void downloadChanges(SyncStats stats) throws SyncException
    {
        // Created here as well, because downloads can run without the upload step having created
        // it.
        if (localDb == null)
            localDb = createLocalDb();

        List<String> keyList = new ArrayList();
        long dataSize = 0L;

        // Sizes come from the listing in collectServerKeys, so the grouping is based on those
        // reported sizes before any value is fetched.
        for (Map.Entry<String, ItemInfo> entry : serverChanges.entrySet())
        {
            keyList.add(entry.getKey());
            dataSize += entry.getValue().getSize();

            if(dataSize > 1048576L)
            {   //Fetch once the accumulated data size exceeds 1 MB
                this.fetchAndApplyBatch(keyList, stats);
                keyList.clear();
                dataSize = 0L;
            }
        }

        // Fetches the last keys, whose total size stayed at or below the limit.
        if (keyList.size() > 0)
        {
            this.fetchAndApplyBatch(keyList, stats);
        }
    }

    /**
     * Requests the keys 25 at a time; for 60 keys that is sub-lists 0–25, 25–50 and 50–60. A
     * nonzero result code adds one numIoExceptions and moves on to the next sub-list. A reply with
     * no values returns at once, so later sub-lists in this call are not fetched.
     */
    private void fetchAndApplyBatch(List<String> keyList, SyncStats stats) throws SyncException
    {
        int keySize = keyList.size();
        int start = 0;

        int maxGetItems = 25;

        while (keySize > start)
        {
            int end = start + maxGetItems;
            if (cancelled)
            {
                throw new SyncException(9);
            }

            if (keySize < end)
            {
                end = keySize;
            }

            List subgrp;
            KvsResponse resp;
            try
            {
                subgrp = keyList.subList(start, end);
                // subList is a view of keyList, which the caller clears only after this method
                // returns.
                resp = getSyncSession().getApi().getItems(subgrp);
            }
            catch(SyncException syncException)
            {

                syncException.printStackTrace();
                DataSyncLog.error(getLogTag(), "UpdateLocalDb: Sync exception recieved :- " + syncException.getMessage());
                throw syncException;
            }

            if (resp.getResultCode() != 0)
            {   //Error occurred
                ++stats.numIoExceptions;
                start = end;
                continue;
            }

            List<ValueRecordItem> recItems = resp.getValueItems();
            if (recItems == null || recItems.isEmpty())
            {
                DataSyncLog.debug(getLogTag(), "UpdateLocalDb: No records for KEY List ");
                return;
            }

            for (ValueRecordItem recItem : recItems)
            {
                // Each returned record is matched back to serverChanges to get the row id set by
                // removePreSyncedRecords.
                ItemInfo localItem = serverChanges.get(recItem.getKey());
                if (localItem == null)
                {   //The server returned a key that was not requested
                    DataSyncLog.error(getLogTag(), "GetItems retured a key which is not found in list of serverkeys. Key = " + recItem.getKey());
                    continue;
                }

                if (cancelled)
                {
                    throw new SyncException(9);
                }

                boolean success = true;
                // A positive row id is the local row set by removePreSyncedRecords, so the
                // row is replaced; with no local row, a server delete needs no action.
                if (localItem.getRowId() >0L)
                {
                    success = applyServerUpdate(localItem, recItem, stats);
                }
                else if(!recItem.isDeleted())
                {
                    success = applyServerInsert(localItem, recItem, stats);
                }

                // Cancellation is checked after each record is applied, so the sync stops after a
                // record rather than partway through one.
                if(success && cancelled)
                {
                    throw new SyncException(9);
                }
            }

            // start moves to end only after the whole sub-list is applied.
            recItems.clear();
            start = end;
        }
    }

    /**
     * Returns the keys that still need downloading, or null when nothing changed or an unhandled
     * error code came back.
     */
    protected Map<String, ItemInfo> getServerUpdates() throws SyncException
    {
        Map<String, ItemInfo> map = new HashMap();
        return fetchUpdates(map);
    }

    /**
     * With a marker, pages through getUpdates and, once the last page is reached, filters the
     * gathered keys against local rows in chunks of getPageSize(). Without a marker it lists every
     * key through fetchAllKeys.
     */
    private Map<String, ItemInfo> fetchUpdates(Map<String, ItemInfo> map) throws SyncException
    {
        Map<String, ItemInfo> returnMap = null;

        DataSyncLog.info(getLogTag(), "Last Sync Time : " + lastSyncTime);

        if (lastSyncTime == null)
        {
            returnMap = fetchAllKeys(map);
        }
        else
        {
            String cursor = null;
            while (!cancelled)
            {
                // The cursor is null for the first page; each page asks for at most 250 items.
                KvsResponse response = getSyncSession().getApi().getUpdates(lastSyncTime, cursor, 250);
                // The next-page key is read before the result code is checked, so an error reply
                // still replaces the cursor.
                cursor = response.getNextKey(); //For Pagination

                int status = response.getResultCode();
                if (status != 0)
                {
                    DataSyncLog.debug(getLogTag(), "getServerUpdate:GetUpdates returned" + status);
                    return handleUpdateError(status, map);
                }

                // An empty page ends the round; with no keys gathered it returns null, which
                // prepareSyncState treats as nothing to download.
                boolean collected = collectServerKeys(response,map);
                // Example: page one holds keys and next key "k2", so the loop continues; page two
                // is empty, so collected is false while map is not empty, and the gathered keys
                // are filtered and returned.
                if(collected || !map.isEmpty())
                {
                    // The marker moves only on pages that carried items.
                    if (collected)
                        lastSyncTime = response.getMaxTimestamp();
                    // Filtering starts when a page is empty or no further page exists.
                    if (!collected || cursor == null || cursor.length() == 0)
                    {
                        Map<String, ItemInfo> preSyncList = new HashMap();
                        Map<String, ItemInfo> subList = new HashMap();

                        // With 250 keys and a page size of 100, removePreSyncedRecords sees groups
                        // of 100, 100 and 50, and subList gathers what remains of each group.
                        int pageSize = getPageSize();
                        int count = 0;
                        for (Map.Entry<String, ItemInfo> entry : map.entrySet())
                        {
                            ++count;
                            preSyncList.put(entry.getKey(), entry.getValue());

                            if (count == pageSize)
                            {
                                removePreSyncedRecords(preSyncList);
                                subList.putAll(preSyncList);
                                preSyncList.clear();
                                count = 0;
                            }
                        }


                        // The last partial group; when it is empty, removePreSyncedRecords returns
                        // false and changes nothing.
                        removePreSyncedRecords(preSyncList);
                        subList.putAll(preSyncList);
                        return subList;
                    }
                }
                else
                {
                    return null;
                }
            }
            // Reached only when the loop stops because cancelled became true.
            throw new SyncException(9);
        }
        return returnMap;
    }

    /*
     * Falls back to fetching all keys for the GetUpdates result codes
     * that can be recovered; any other code yields null.
     */
    private Map<String, ItemInfo> handleUpdateError(int status, Map<String, ItemInfo> map) throws SyncException
    {
        Map<String, ItemInfo> returnMap;
        switch (status)
        {
            case 20002:
            case 29006:
                returnMap = fetchAllKeys(map);
                break;
            default:
                //Unhandled error: return null
                DataSyncLog.debug(getLogTag(), "handleError:GetUpdates returned unHandled response code" + status);
                returnMap = null;
        }
        return returnMap;
    }

    /*
     * Fetches all server keys page by page and drops the ones
     * that are already in sync locally.
     */
    private Map<String, ItemInfo> fetchAllKeys(Map<String, ItemInfo> map) throws SyncException
    {
        // An empty cursor asks for the first page.
        String cursor = "";
        KvsResponse resp;
        Map<String, ItemInfo> returnMap = null;
        while (!cancelled)
        {
            try
            {
                // Each page asks for at most 250 keys.
                resp = getSyncSession().getApi().getKeys(cursor, 250);
            }
            catch (SyncException syncException)
            {
                syncException.printStackTrace();
                DataSyncLog.error(getLogTag(), "getAllkeys:Sync exception recieved :- " + syncException.getMessage());
                throw syncException;
            }

            if(resp.getResultCode() == 0)
            {
                if(collectServerKeys(resp,map))
                {
                    cursor = resp.getNextKey();
                    // The marker becomes the newest timestamp seen, so the next sync can ask for
                    // updates only.
                    lastSyncTime = resp.getMaxTimestamp();
                }
                else if (map.isEmpty())
                {
                    // An empty first page returns null, which prepareSyncState treats as nothing
                    // to download.
                    return returnMap;
                }
                else
                {
                    // An empty page after earlier pages ends the listing with the keys gathered.
                    cursor = null;
                }
            }
            else
            {
                // On a nonzero code the cursor stays as it was, and the check below decides from
                // this reply's next key whether to finish with the keys gathered so far or ask
                // again.
                DataSyncLog.debug(getLogTag(), "getAllkeys: GetKeys returned" + resp.getResultCode());
            }

            // Listing ends when the cursor was cleared above or the reply carries no next key.
            if (cursor == null || resp.getNextKey() == null || resp.getNextKey().length() == 0)
            {
                Map<String, ItemInfo> preSyncList = new HashMap();
                Map<String, ItemInfo> subList = new HashMap();

                int pageSize = getPageSize();
                int count = 0;
                for (Map.Entry<String, ItemInfo> entry : map.entrySet())
                {
                    ++count;
                    preSyncList.put(entry.getKey(), entry.getValue());

                    if (count == pageSize)
                    {
                        removePreSyncedRecords(preSyncList);
                        subList.putAll(preSyncList);
                        preSyncList.clear();
                        count = 0;
                    }
                }

                removePreSyncedRecords(preSyncList);
                subList.putAll(preSyncList);
                return subList;
            }
        }
        // Reached only when the loop stops because cancelled became true.
        throw new SyncException(9);
    }

    /**
     * Adds each listed item whose key contains getSyncKeyName() to map. It returns true whenever
     * the page had any items, even if all of them were filtered out, and false for a null or empty
     * page.
     */
    private boolean collectServerKeys(KvsResponse response, Map<String, ItemInfo> map)
    {
        boolean list = false;
        List<SizedRecordItem> recordList = response.getSizedItems();
        if (recordList == null || recordList.isEmpty())
        {
            list = false;
        }
        else
        {
            for (SizedRecordItem item : recordList)
            {
                // Keys that do not contain this adapter's key name belong to other data and are
                // skipped.
                if (!item.getKey().contains(getSyncKeyName()))
                {
                    continue;
                }
                // Row id -1 means no local row is known yet; removePreSyncedRecords sets it to
                // the local row id when the server copy is newer.
                ItemInfo info = new ItemInfo(
                        -1L,
                        item.isDeleted(),
                        item.getTimestamp().longValue(),
                        null,
                        item.getSize());
                // A key already in the map is overwritten by the later page's entry.
                map.put(item.getKey(), info);
            }
            list = true;
        }
        return list;
    }

    /**
     * Trims recData in place. Keys whose local row is as new as the server copy are removed, keys
     * with a newer server copy get the local row id, and keys the server reports as
     * deleted that have no local row are removed too. Returns false when there is nothing to query
     * or the query fails, and leaves the map as it is.
     */
    protected boolean removePreSyncedRecords(Map<String, ItemInfo> recData)
    {
        if (recData == null || recData.isEmpty())
            return false;

        Set<String> keys = recData.keySet();
        // Same query URI as the sync URI: marker flag plus account name and type.
        Uri uri = UrlParamUtils.appendTrueFlag(getContentUri(), getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type)
                .build();

        Cursor cursor;
        try
        {
            // queryInBatches returns null when no local row matches any key, so that case also
            // returns false and keeps server deletions of keys that exist only on the server.
            cursor = queryInBatches(uri, getProjection(), keys);
        }
        catch (RemoteException e)
        {
            DataSyncLog.error(getLogTag(), "RemovePreSyncedRecords: Exception in calling query " + e.getMessage());
            return false;
        }

        if (cursor == null)
        {
            DataSyncLog.debug(getLogTag(), "RemovePreSyncedRecords: (ERROR)Cursor is null");
            return false;
        }

        List<String> removeList = new ArrayList();

        // With no rows to read the cursor is closed here; the pass over deletions below still
        // runs.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            DataSyncLog.debug(getLogTag(), "RemovePreSyncedRecords: there is nothing to be removed.");
        }
        else
        {
            int idIdx = cursor.getColumnIndex(getIdColumn());
            int keyIdx =  cursor.getColumnIndex(getKeyColumn());
            int timeStampIdx = cursor.getColumnIndex(getTimestampColumn());
            int actionIdx = cursor.getColumnIndex(getActionColumn());

            do
            {
                long timeStamp = cursor.getLong(timeStampIdx);
                String recordKey = cursor.getString(keyIdx);
                int action = cursor.getInt(actionIdx);

                // Every key found locally is recorded, whether or not it stays in recData.
                removeList.add(recordKey);
                ItemInfo item = recData.get(recordKey);

                if (item != null)
                {
                    // Example: local timestamp 100 and server timestamp 150 keep the key and store
                    // the local row id, so the download replaces the row.
                    if (timeStamp < item.getTimestamp())
                    {
                        //The server record is newer: remember the local row id so it gets updated
                        recData.get(recordKey).setRowId(cursor.getLong(idIdx));
                    }
                    else
                    {
                        // The local row is as new as the server copy, but the server marks it
                        // deleted; unless the row is itself pending deletion (action 1), it is
                        // marked dirty so the next upload sends it again.
                        if (action != 1 && item.isDeleted())
                        {
                            ContentValues values = new ContentValues();
                            values.put(getDirtyColumn(), 1);
                            try
                            {
                                int count = provider.update(uri, values, getKeyColumn() + "=?", new String[] {recordKey});
                                String debugMessage = "UPDATE DIRTY, Key : " + recordKey + ", count : " + count;
                                DataSyncLog.info(getLogTag(), debugMessage);
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                                DataSyncLog.info(getLogTag(), "COULDN'T UPDATE DIRTY = 1");
                            }
                        }
                        recData.remove(recordKey);
                    }
                }
                else //The key was already handled for an earlier local row
                {
                    DataSyncLog.debug(getLogTag(), "Sync Broken : There is a duplicated record on Local.");
                }
            }
            while(cursor.moveToNext());
            cursor.close();
        }

        int count = 0;
        // Iterates a copy of the keys because removing from recData while iterating its key set
        // view would throw ConcurrentModificationException.
        List<String> subList = new ArrayList(keys);
        Iterator<String> iterator = subList.iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();

            ItemInfo item = recData.get(key);
            // recData.get can return null for a key removed above; calling isDeleted on null would
            // throw, so this loop relies on every such key having been added to removeList first.
            if(item.isDeleted() && !removeList.contains(key))
            {
                recData.remove(key);
                ++count;
            }
        }
        if(count > 0)
        {
            String debugMessage = "RemovePreSyncedRecords: remove from serverChanges that already deleted in local : " + count;
            DataSyncLog.debug(getLogTag(), debugMessage);
        }
        return true;
    }

    /**
     * Sends deletions in groups of 25; buildLocalOperations turns each successful reply item into
     * a local row delete (op 1).
     */
    private void buildDeleteOperations(List<RecordItem> delList, List<ContentProviderOperation> oprs) throws SyncException
    {
        KvsResponse response;
        int delCount = delList.size();
        int start = 0;

        while (delCount > start)
        {
            if (cancelled)
            {
                throw new SyncException(9);
            }

            int end = start + 25;
            if (delCount < end)
            {
                end = delCount;
            }

            response = getSyncSession().getApi().deleteItems(delList.subList(start, end));
            buildLocalOperations(response, oprs, 1,(end - start));
            start = end;
        }
    }

    /**
     * Sends new or changed values in groups of 25; buildLocalOperations turns each successful
     * reply item into an update that clears the dirty flag (op 0).
     */
    private void buildUpdateOperations(List<PlainValueRecordItem> upList, List<ContentProviderOperation> operations) throws SyncException
    {
        // Do this to cut the updates into chunks for sending bulk requests
        KvsResponse response;
        int upsertCount = upList.size();
        int start = 0;

        while (upsertCount > start)
        {
            if (cancelled)
            {
                throw new SyncException(9);
            }

            int end = start + 25;
            if (upsertCount < end)
            {
                end = upsertCount;
            }

            response = getSyncSession().getApi().setItems(upList.subList(start,end));
            buildLocalOperations(response, operations,0,(end - start));
            start = end;
        }
    }

    /**
     * Any batch failure aborts with code 11, and the batches already applied stay applied.
     */
    private void applyLocalOperations(List<ContentProviderOperation> operations) throws SyncException
    {

		if (localDb == null)
        {
            localDb = createLocalDb();
		}

        // The check covers a subclass whose createLocalDb returns null.
        if (localDb == null)
            throw new SyncException(11);

		// The ProviderSyncTask decides how many operations go into one applyBatch call.
		int batchSize = localDb.getBatchSize();
        int oprSize = operations.size();
        int start = 0;

        // One list is reused for every batch and cleared before it is filled.
        List rows = new ArrayList(batchSize);
        while (oprSize > start)
        {
            int end = start + batchSize;

            if (oprSize < end)
            {
                end = oprSize;
            }

            rows.clear();
            List subList = operations.subList(start, end);
            rows.addAll(subList);

            try
            {
               // applyBatch takes an ArrayList, hence the cast of the reused list.
               provider.applyBatch((ArrayList) rows);
            }
            catch (Exception e)
            {
                DataSyncLog.info(getLogTag(), "SYNC EXCEPTION : failed - updateLocal with applyBatch.");
                throw new SyncException(11);
            }
            start = end;
        }
    }

    /**
     * Uploads deletions, then values, collecting the local follow-up operations in one list, and
     * writes them only after both uploads finish. If a quota error throws SyncException(5) during
     * either upload, no local write from this call happens.
     */
    protected void applyServerChanges(List<PlainValueRecordItem> upList,
                                            List<RecordItem> delList) throws SyncException
    {
        List operations = new ArrayList();
        buildDeleteOperations(delList, operations);
        buildUpdateOperations(upList, operations);
        applyLocalOperations(operations);
        operations.clear();
    }

    private String getKeyPrefix()
    {
        // Gives "DATASYNC_" followed by the subclass key name; keys that contain the tag count as
        // known to the server.
        return getDataSyncTag() + "_" + getSyncKeyName();
    }

    private String buildUniqueKeyPrefix() throws SyncException
    {
        // The client id is part of every new key, so an unusable id stops key generation with code
        // 10.
        if( clientId == null || clientId.isEmpty() || clientId.equals("0"))
        {
            throw new SyncException(10);
        }

        return getKeyPrefix() + "_" + clientId;
    }

    /**
     * Reads every dirty row and sorts them into uploads (action 0), server deletions (action 1
     * with a known server key) and local-only deletions (action 1 without one). Pending work is
     * flushed when shouldFlushBatch says so and again at the end: key assignments are written
     * locally first, then applyServerChanges uploads and cleans up.
     */
    private void readDirtyLocalRecords() throws SyncException, RemoteException
    {
        Uri uri = getSyncUri();
        List<PlainValueRecordItem> upList  = new ArrayList();
        List<RecordItem> delList = new ArrayList();
        List<ContentProviderOperation> operationList = new ArrayList();
        ContentValues values = new ContentValues();
        Cursor cursor;

        int count;
        long dataSize = 0L;
        // Rebuilt on each call, so reply keys can be matched only to rows read in this call.
        localRowIds =  new HashMap();
        if(provider == null)
        {
            DataSyncLog.error(getLogTag(), "mProvider is null");
            return;
        }

        cursor = provider.query(uri, null,getDirtyWhereClause(),null,getOrderByClause());
        if (cursor == null)
        {
            return;
        }

        try
        {
            // count starts as the number of dirty rows and falls by one for each local-only
            // deletion; it is passed to shouldFlushBatch as the remaining amount.
            count = cursor.getCount();
            if (count < 1)
            {
                cursor.close();
                return;
            }

            int actionIdx = cursor.getColumnIndex(getActionColumn());
            int keyIdx =  cursor.getColumnIndex(getKeyColumn());
            int idIdx =  cursor.getColumnIndex(getIdColumn());
            int timeStampIdx = cursor.getColumnIndex(getTimestampColumn());

            int batchOpsCount= 0;
            if(localDb == null)
            {
                localDb = createLocalDb();
            }

            while(cursor.moveToNext())
            {
                if (cancelled)
                {
                    cursor.close();
                    throw new SyncException(9);
                }

                int action = cursor.getInt(actionIdx);
                String localKey = cursor.getString(keyIdx);
                long localID = cursor.getLong(idIdx);

                long timeStamp = cursor.getLong(timeStampIdx);
                // A zero or future timestamp is replaced with the current time before upload; e.g.
                // a row stamped ahead of the device clock is sent with the current time instead.
                if ((0L == timeStamp) || (timeStamp > TimeManager.getCurrentTime(context)))
                {
                    DataSyncLog.debug(getLogTag(), "TimeStamp is NULL or too large");
                    timeStamp = TimeManager.getCurrentTime(context);
                }

                if (action == 0)
                {
                    // Keys that also changed on the server are left to the download step
                    if(serverChanges == null || !serverChanges.containsKey(localKey))
                    {
                        // A row without a key, or whose key lacks the tag, has never been on the
                        // server and gets a new key; the update that stores the key goes into
                        // operationList.
                        if ((localKey == null) || (!localKey.contains(getDataSyncTag())))
                        {
                            try
                            {
                                localKey = generateLocalKey(localID, cursor);
                            }
                            catch (SyncException syncException)
                            {
                                cursor.close();
                                throw syncException;
                            }

                            values.clear();
                            values.put(getKeyColumn(), localKey);

                            addUpdateOperation(operationList,uri,values,localID);
                        }

                        String recData = localDb.parseRecord(cursor,localID,localKey);
                        if (recData != null)
                        {
                            // The size counts characters of the parsed value; this is what
                            // shouldFlushBatch compares with its limit.
                            dataSize = dataSize + recData.length();
                            upList.add(new PlainValueRecordItem(localKey, timeStamp, recData));
                            // localRowIds maps each sent key to its local row id, so
                            // buildLocalOperations can find the row to clear or delete from the
                            // server reply.
                            localRowIds.put(localKey, localID);
                        }
                    }
                }
                else if ((action == 1) && (localKey != null) && localKey.contains(getDataSyncTag()))
                {//Delete From server
                    if((serverChanges ==  null) || (!serverChanges.containsKey(localKey)))
                    {
                        delList.add(new RecordItem(localKey, timeStamp));
                        localRowIds.put(localKey, localID);
                    }
                }
                else if (action == 1)
                {// Locally deleted
                    try
                    {
                        localDb.deleteRecord(uri,localID,getIdColumn() + " = " + localID,null);
                        --count;
                    }
                    catch (RemoteException e)
                    {
                        cursor.close();
                        throw e;
                    }
                }

                ++batchOpsCount;
                // Stored keys are applied first so the rows already carry the keys the server will
                // echo back, then the collected changes are uploaded.
                if(shouldFlushBatch(dataSize,count, batchOpsCount))
                {
                    try
                    {
                        applyLocalOperations(operationList);
                        this.applyServerChanges(upList,delList);
                    }
                    catch (SyncException syncException)
                    {
                        cursor.close();
                        throw syncException;
                    }
                    upList.clear();
                    delList.clear();
                    dataSize = 0L;
                    operationList.clear();
                }
            }
            cursor.close();
        }
        catch (IllegalStateException ex)
        {
            cursor.close();
            DataSyncLog.info(getLogTag(), "Illegal State Exception from Provider");
            throw new SyncException(15);
        }

        try
        {
            // Final flush of whatever stayed below the size limit.
            applyLocalOperations(operationList);
            this.applyServerChanges(upList,delList);
        }
        catch (SyncException syncException)
        {
            throw syncException;
        }
        localRowIds.clear();
        upList.clear();
        delList.clear();
        operationList.clear();
    }

    /**
     * Hook; the default ignores the remaining and processed counts and flushes when the data
     * passes 1 MB, e.g. 1,048,577 characters.
     */
    protected boolean shouldFlushBatch(long dataSize, long remaining, long batchProcessed)
    {
        return  (dataSize > 1048576L);
    }

    /**
     * The selection uses the literal column "_id" rather than getIdColumn().
     */
    protected void addUpdateOperation(List<ContentProviderOperation> opusList, Uri uri, ContentValues values, long localID)
    {
        ContentProviderOperation opus =  ContentProviderOperation.newUpdate(uri )
                    .withValues(values)
                    .withSelection("_id =" + localID, null)
                    .build();
        opusList.add(opus);
    }

    /**
     * Looks up rows for the given keys five keys per query, using an IN clause, and chains the
     * results with MergeCursor; 12 keys give queries for 5, 5 and 2 keys. Returns null for missing
     * input or when the merged cursor holds no rows.
     */
    protected Cursor queryInBatches(Uri uri, String[] projection, Set<String> keyList) throws RemoteException
    {
        Cursor result = null;

        if ((provider != null) && (uri != null) && (keyList != null) && (keyList.size() != 0))
        {
            List<String> mainKeyList = new ArrayList();
            for (String key : keyList)
            {
                mainKeyList.add(key);
            }

            int mainKeyCount = 0;
            int keycount = keyList.size();
            int maxBatchQuery = 5;
            Set<String> keys = new HashSet();
            StringBuilder where;
            Cursor cursor;
            while (mainKeyCount < keycount)
            {
                int end = mainKeyCount + maxBatchQuery;
                if (end > keycount)
                    end = keycount;
                keys.clear();

                List<String> sublist = mainKeyList.subList(mainKeyCount, end);
                keys.addAll(sublist);

                where = new StringBuilder(260 * (1 + keys.size()));
                where.append(getKeyColumn()).append(" IN (");
                SyncUtils.appendQuotedList(where, keys);
                where.append(')');
                try
                {
                    cursor = provider.query(uri, projection, where.toString(), null, null);
                    // The first MergeCursor wraps a null result, which MergeCursor skips; each
                    // later query wraps the previous merge.
                    result = new MergeCursor(new Cursor[]{result, cursor});
                }
                catch (RemoteException e)
                {
                    if (result != null)
                    {
                        result.close();
                    }
                    throw e;
                }

                mainKeyCount = end;
            }

            if ((result != null) && (result.getCount() == 0))
            {
                result.close();
                result = null;
            }

        }
        else
        {
            DataSyncLog.error(getLogTag(), "queryWithDelay : ERROR!");
            return null;
        }

        return result;
    }

    /**
     * When the quota package is installed the broadcast is sent; when its lookup fails, a
     * notification is shown instead. Either way it ends by throwing SyncException(5), which stops
     * the current upload.
     */
    protected void notifyQuotaFull() throws SyncException
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager packMan = context.getPackageManager();
        boolean canShowNoti;

        try
        {
            if(packMan != null)
            {
                packMan.getPackageInfo("com.sec.android.scloud.quota", PackageManager.GET_META_DATA);
            }

            Intent intent = new Intent("com.sec.android.sCloudQuotaApp.QUOTA_FULL");
            context.sendBroadcast(intent);
            canShowNoti = false;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            canShowNoti = true;
        }

        if (canShowNoti)
        {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.stat_notify_scrap_book)
                    .setTicker(context.getString(R.string.server_full_notification_ticker_text))
                    .setContentTitle(context.getString(R.string.server_full_notification_title))
                    .setContentText(context.getString(R.string.server_full_notification_content));

            Notification noti = builder.getNotification();
            // Id 0 is also used by the maintenance notification, so each replaces the other.
            notificationManager.notify(0, noti);
        }

        throw new SyncException(5);
    }

    /**
     * Codes 0 and -1 let the sync go ahead. Code 5 shows the maintenance window, and code 9 marks
     * every row dirty so the next sync uploads all of them; both, like any other code, return
     * false.
     */
    private boolean handleSyncStatus(KvsResponse response)
    {
        boolean isSyncReady = false;

        switch (response.getResultCode())
        {
            case 0: //Response success
                isSyncReady = true;
                break;
            case -1:
                isSyncReady = true;
                break;
            case 5:
                showServerMaintenanceNotification(response.getResultMessage());
                break;
            case 9:
                markAllDirty();
            default:
        }
        return isSyncReady;
    }

    /**
     * Used only for upload-only requests; a failed query counts as no pending changes.
     */
    private boolean hasPendingChanges()
    {
        boolean hasChanges=false;
        if(provider == null)
        {
            DataSyncLog.error(getLogTag(), "mProvider is null");
            return false;
        }
        Uri uri = UrlParamUtils.appendTrueFlag(getContentUri(), getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type)
                .build();

        Cursor cursor = null;
        final String[] PROJECTION = getProjection();


        String[] selectionArgs = new String [] { "1"};

        try
        {
            cursor = provider.query(uri, PROJECTION, getDirtyColumn() + "= ?", selectionArgs, null);
            String countString = (cursor == null) ? "null" : cursor.getCount() + "";
            DataSyncLog.info(getLogTag(), "Sync Object count : " + countString);
            if (cursor != null)
            {
                hasChanges = cursor.getCount() > 0;
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return hasChanges;
    }

    /**
     * With no selection every row reached through the sync URI is marked dirty, so the following
     * upload sends them all again.
     */
    private void markAllDirty()
    {
        Uri uri = UrlParamUtils.appendTrueFlag(getContentUri(), getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type)
                .build();

        ContentValues values = new ContentValues();
        values.put(getDirtyColumn(), 1);
        int count = 0;

        try
        {
            count = provider.update(uri, values, null, null);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            DataSyncLog.info(getLogTag(), "COULDN'T UPDATE DIRTY = 1");
        }
        String debugMessage = "Ready FullSync : "+ count + " records are updated to dirty = 1 ";
        DataSyncLog.info(getLogTag(), debugMessage);
    }

    /**
     * Expects the message as two epoch-millisecond values separated by a comma, e.g. "1000,2000"
     * becomes two Date objects; any parse or lookup failure is caught and only printed.
     */
    private void showServerMaintenanceNotification(String str)
    {
        Date actualstartDate;
        Date actualstopDate;
        try
        {
            String[] dateDiff = str.split(",");
            actualstartDate = new Date(Long.parseLong(dateDiff[0]));
            actualstopDate = new Date(Long.parseLong(dateDiff[1]));
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.stat_notify_scrap_book)
                    .setTicker("Server Maintence")
                    .setContentTitle("Server Maintence")
                    .setContentText(actualstartDate + " ~ " + actualstopDate);

            Notification noti = builder.getNotification();
            notificationManager.notify(0, noti);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Server updates are collected before the upload so readDirtyLocalRecords can skip keys that
     * changed on both sides; those keys are then downloaded. A quota error (code 5) from the
     * upload is held until the download and marker save have run, then rethrown.
     */
    private void prepareSyncState(SyncResult syncResult, Bundle extras) throws SyncException, RemoteException, IOException
    {
        SyncException privateException = null;

        // Aligns the local clock settings with the server time before timestamps are compared.
        timeManager.updateSettingsUsingServer(getSyncSession().getApi().getServerTime());

        serverChanges = getServerUpdates();

        try
        {
            readDirtyLocalRecords();
        }
        catch (SyncException syncException)
        {
            privateException = syncException;

            // A quota-full error still lets the download run; it is rethrown afterwards
            if (privateException.getErrorCode() != 5)
            {
                throw privateException;
            }
        }
        if(serverChanges != null && !serverChanges.isEmpty())
        {
            downloadChanges(syncResult.stats);
        }

        // SyncResult.hasError is also true after numIoExceptions grows in fetchAndApplyBatch, so a
        // failed download group keeps the old marker.
        if (lastSyncTime != null && !syncResult.hasError())
        {
            SharedPreferences prefs = context.getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE);
            prefs.edit().putString(getSyncKeyName(), lastSyncTime).apply();
            DataSyncLog.info(getLogTag(), "Save Last Sync Time : " + lastSyncTime);
        }

        if (privateException != null)
            throw privateException;
    }

    /**
     * Turns a SyncException code into SyncResult counters; code 7 also fetches auth again with the
     * refresh flag set. Code 9 counts nothing, and codes without a case are counted as I/O errors.
     */
    private void handleSyncException(SyncResult syncResult, int errCode, Bundle extras)
    {
        DataSyncLog.info(getLogTag(), "Sync Exception: code =  " + errCode);

        switch (errCode)
        {
            case 4:
                ++syncResult.stats.numIoExceptions;
                break;
            case 5:
                // Code 5 also sets the adapter's own flag, which makes performSync call
                // onSyncFinished.
                syncResult.databaseError = true;
                databaseError = true;
                break;
            case 15:
                syncResult.databaseError = true;
                break;
            case 1:
                ++syncResult.stats.numIoExceptions;
                break;
            case 2:
                ++syncResult.stats.numParseExceptions;
                break;
            case 3:
                ++syncResult.stats.numAuthExceptions;
                break;
            case 8:
                ++syncResult.stats.numParseExceptions;
                break;
            case 7:
                ++syncResult.stats.numAuthExceptions;
                try
                {
                    AuthManager auth = authManager.fetchAuthInformation(context, syncSession.getCtid(), true);
                    syncSession.setAuth(auth);
                }
                catch (SyncException exc)
                {
                    exc.printStackTrace();
                    DataSyncLog.info(getLogTag(), "TOKEN REFRESH FAILED");
                }
                catch (IllegalArgumentException e)
                {
                    DataSyncLog.info(getLogTag(), "TOKEN REFRESH FAILED" + e.getMessage());
                }
                break;
            case 9:
                DataSyncLog.error(this.getLogTag(), "Sync Cancelled Exception received");

                break;
            default:
                ++syncResult.stats.numIoExceptions;
        }
    }

    /**
     * Also clears the auth manager and cancels the session's API and ORS manager, so requests in
     * flight stop as well as the loops.
     */
    public void cancel()
    {
        DataSyncLog.info(getLogTag(), "USER CANCELLED!!!");
        cancelled = true;
        authManager.clear();
        SyncSession sessionObj = getSyncSession();
        sessionObj.getApi().cancel();
        if(sessionObj.getOrsManager() != null)
        {
            sessionObj.getOrsManager().cancel();
        }
    }

    /**
     * Hook called after a sync that was not cancelled and hit a database error.
     */
    protected void onSyncFinished()
    {

    }

    /**
     * Runs one sync and always returns the SyncResult it was given. Failures are recorded in it
     * through handleSyncException, and the finally block ends the server session, releases the
     * provider and clears per-sync state.
     */
    public SyncResult performSync(String strAccountName, Bundle extras, String authority, SyncResult syncResult)
    {
        // Only the handled failures below report an unsuccessful sync
        boolean succeed = true;
        String delReason = "sync result";

        DataSyncLog.info(getLogTag(), "PERFORM SYNC : 2.6.0" );
        boolean uploadOnly = false;
        String extra = null;
        String action = null;

        account = new Account(strAccountName, "com.osp.app.signin");
        // Acquired for this call; released in the finally block or on the early upload-only
        // return.
        provider = context.getContentResolver().acquireContentProviderClient(authority);

        SharedPreferences prefs = context.getSharedPreferences("SyncMetaData", Context.MODE_PRIVATE);
        lastSyncTime = prefs.getString(getSyncKeyName(), null);
        DataSyncLog.info(getLogTag(), "LastSyncTime : " + lastSyncTime);

        // The flag is cleared only when a saved marker exists, so a first sync keeps any earlier
        // value.
        if(lastSyncTime != null)
        {
            databaseError = false;
        }

        if (extras != null)
        {
            uploadOnly = extras.getBoolean("upload");
            action = extras.getString("trigger");
        }

        // The first matching case wins: push trigger, then first sync, then upload-only, then
        // manual; extra is what serviceStart receives.
        if("sync_push".equals(action))
        {
            DataSyncLog.info(getLogTag(), "SYNC REQUEST FROM PUSH MESSAGE..");
            extra = "sync_push";
        }
        else if(lastSyncTime == null)
        {
            DataSyncLog.info(getLogTag(), "FIRST SYNC REQUEST..");
            extra = "sync_self";
        }
        else if (uploadOnly)
        {
            DataSyncLog.info(getLogTag(), "SYNC REQUEST FROM PROVIDER..");
            extra = "sync_self";

            // An upload-only request with no dirty rows returns before the server session starts.
            if (!hasPendingChanges()) {
                DataSyncLog.info(getLogTag(), "There are no changes for samsung account sync..");
                if (provider != null)
                    provider.release();
                return syncResult;
            }
        }
        else
        {
            DataSyncLog.info(getLogTag(), "MANUAL SYNC REQUEST..");
            extra = "sync_self";
        }

        try
        {
            if (cancelled)
                throw new SyncException(9);

            try
            {
                // Each sync gets a transaction id of the service name followed by 8 random digits.
                syncSession.setCtid(getServiceName() + SyncUtils.randomDigits(8));
                AuthManager auth =  authManager.fetchAuthInformation(context, syncSession.getCtid(),false);
                syncSession.setAuth(auth);
            }
            catch (RelayException relView)
            {
                DataSyncLog.info(getLogTag(), "Exception =" + relView.getMessage());
                throw new SyncException(3);
            }
            catch (IllegalArgumentException e)
            {
                DataSyncLog.info(getLogTag(), "Exception =" + e.getMessage());
                throw new SyncException(3);
            }


            if (cancelled)
                throw new SyncException(9);

            DataSyncLog.info(getLogTag(), "PERFORM SYNC : START");
            // Without auth the sync does nothing, and succeed stays true.
            if (syncSession.getAuth() == null)
            {
                DataSyncLog.info(getLogTag(), "No Auth Info.. Can not call cloud-start");
            }
            else
            {
                KvsResponse response = syncSession.serviceStart(extra);

                if (handleSyncStatus(response))
                {
                    if(isReadyToSync())
                    {
                        prepareSyncState(syncResult, extras);
                        // "0" is the reason reported to serviceEnd for a completed sync.
                        delReason = "0";
                    }
                    else
                    {
                        DataSyncLog.info(getLogTag(), "syncPrepare failed..");
                        delReason ="e";
                    }
                }
            }
        }
        catch (SyncException syncException)
        {
            succeed = false;
            int exceptionCode = syncException.getErrorCode();
            // The error code becomes the end reason, and the same code drives the counters in
            // handleSyncException.
            delReason = "" + exceptionCode;
            handleSyncException(syncResult, exceptionCode, extras);
        }
        catch (RemoteException remoteException)
        {
            succeed = false;
            delReason = remoteException.getMessage();
            remoteException.printStackTrace();
            handleSyncException(syncResult, 13, extras);
        }
        catch (IOException em)
        {
            succeed = false;
            delReason = em.getMessage();
            em.printStackTrace();
            handleSyncException(syncResult, 4, extras);
        }
        catch (OutOfMemoryError om)
        {
            succeed = false;
            om.printStackTrace();
            delReason = om.getMessage();
            handleSyncException(syncResult, 12, extras);
        }
        finally
        {
            // The hook runs only for a sync that was not cancelled and has the database-error flag
            // set.
            if (!cancelled && hasDatabaseError())
            {
                this.onSyncFinished();
            }
            else
            {
                DataSyncLog.verbose(getLogTag(), "skip clean up");
            }
            try
            {
                if (syncSession.getAuth() == null)
                {
                    DataSyncLog.info(getLogTag(), "No Auth Info.. Can not call cloud-end");
                }
                else
                {
                    // Errors while ending the session are printed only, so they never replace the
                    // earlier result.
                    syncSession.serviceEnd(succeed, delReason);
                }
            }
            catch (SyncException syncException)
            {
                syncException.printStackTrace();
            }
            catch (Exception util)
            {
                util.printStackTrace();
            }
            try
            {
              if (provider != null)
                provider.release();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
    
            // Cleared so keys from this sync do not carry over, and localDb is dropped so the next
            // sync creates a new one.
            if (serverChanges != null)
                serverChanges.clear();
                
            if (localDb != null)
                localDb = null;
    
            DataSyncLog.info(getLogTag(), "PERFORM SYNC : END");
        }
        return syncResult;
    }

    /**
     * Turns an upload reply into local operations. A whole-reply quota code throws through
     * notifyQuotaFull; other reply errors add nothing, so those rows stay dirty. For each item
     * with result code 0 and a key in localRowIds, op 0 clears the row's dirty flag and op 1
     * deletes the row.
     */
    private void buildLocalOperations(KvsResponse response, List<ContentProviderOperation> operations, int op, long size) throws SyncException
    {
        if ((response == null) || (response.getResultCode() != 0) )
        {
            if ((response != null) && (response.getResultCode() == 20003 || response.getResultCode() == 20004))
            {
                notifyQuotaFull();
            }
            return;
        }

        List<RcodeRecordItem> rcodeItems = response.getRcodeItems();
        if ((rcodeItems == null) || (rcodeItems.isEmpty())) return;

        ContentValues values = new ContentValues();
        for (RcodeRecordItem item : rcodeItems)
        {
            if (cancelled)
            {
                throw new SyncException(9);
            }
            if (item.getResultCode() == 0)
            {
                Long _id = localRowIds.get(item.getKey());
                if (_id != null)
                {
                    Uri uri = UrlParamUtils.appendTrueFlag(ContentUris.withAppendedId(getContentUri(), _id), getMarkerParam()).buildUpon()
                            .appendQueryParameter(getAccountNameParam(), account.name)
                            .appendQueryParameter(getAccountTypeParam(), account.type)
                            .build();
                    if (op == 0)
                    {
                        values.clear();
                        boolean isModified = false;
                        long localTS = item.getTimestamp();
                        long remoteTS = item.getTimestamp();
                        try
                        {
                            // Reads the row's current timestamp; when the row has changed since it
                            // was read for upload, its stored timestamp is larger.
                            Cursor c = provider.query(uri,new String[] {getTimestampColumn()},null,null,null);
                            if(c != null && c.getCount() > 0)
                            {
                                c.moveToNext();
                                localTS = c.getLong(c.getColumnIndex(getTimestampColumn()));
                            }
                            if (c != null)
                            {
                                c.close();
                            }

                            DataSyncLog.info(getLogTag(), "check modified: [L]:" + localTS + ", [I]:" + item.getTimestamp());
                            // Example: the row now holds 200 while the server echoed 150, so the
                            // row stays dirty for the next sync instead of being marked clean.
                            isModified = localTS > remoteTS;
                        }
                        catch (RemoteException e)
                        {
                            isModified = false;
                            DataSyncLog.error(getLogTag(), "Fail to get timestamp: "+e);
                        }

                        if(isModified == false)
                        {
                            putServerItemValues(values, item);
                            ContentProviderOperation opu = ContentProviderOperation.newUpdate(uri).withValues(values).build();
                            operations.add(opu);
                        }
                    }
                    else
                    {
                        ContentProviderOperation opu = ContentProviderOperation.newDelete(uri).build();
                        operations.add(opu);
                    }
                }
            }
            else if (item.getResultCode() == 20003 || item.getResultCode() == 20004)
            {   //Server storage is full
                // An item-level quota code throws, so later items in this reply are not processed.
                notifyQuotaFull();
            }
        }
    }

    /**
     * Marks the row clean and stores the server's timestamp for the item.
     */
    private void putServerItemValues(ContentValues values,RcodeRecordItem item)
    {
        values.put(getDirtyColumn(), 0);
        values.put(getTimestampColumn(), item.getTimestamp());
    }

    private boolean hasDatabaseError()
    {
        return this.databaseError;
    }
}
