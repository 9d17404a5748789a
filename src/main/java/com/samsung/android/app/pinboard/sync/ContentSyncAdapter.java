/*
 * Binds the base sync framework to the clipdata table and cleans up server folders once a sync has
 * finished. During a sync, applyServerChanges makes sure a ClipDataTable exists and lets the base
 * class apply the items. It then removes the folder of each deleted key, and applyServerUpdate
 * handles single items as the category adapter does. After the sync, onSyncFinished calls
 * cleanUpServer. That method pages through the ORS folders under "/SCRAPBOOK01" with getOrsFolders
 * and through the KVS keys with getKvsServerKeys, then passes each folder with no live key to
 * deleteServerFolder. The cancelled flag is checked before each page request, so a cancel stops
 * either listing with a SyncException.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.Context;
import android.content.SyncStats;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.sCloudSync.kvs.ItemInfo;
import com.sec.android.sCloudSync.kvs.KeyValueItem;
import com.sec.android.sCloudSync.kvs.KvsListResponse;
import com.sec.android.sCloudSync.kvs.KvsResponse;
import com.sec.android.sCloudSync.kvs.PlainValueRecordItem;
import com.sec.android.sCloudSync.kvs.RecordItem;
import com.sec.android.sCloudSync.kvs.SizedRecordItem;
import com.sec.android.sCloudSync.kvs.ValueRecordItem;
import com.sec.android.sCloudSync.ors.OrsServiceManager;
import com.sec.android.sCloudSync.ors.SyncServiceRegistry;
import com.sec.android.sCloudSync.ors.SyncSession;
import com.sec.android.sCloudSync.provider.ProviderSyncTask;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.sync.BaseSyncAdapter;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentSyncAdapter extends BaseSyncAdapter {

    public ContentSyncAdapter(Context context) {
        super(context, new SyncServiceRegistry(context, "APP_ID_PLACEHOLDER", true));
    }

    @Override
    protected String getSyncKeyName() {
        return "SCRAPBOOK01_CONTENT";
    }

    @Override
    protected Uri getContentUri() {
        return Uri.withAppendedPath(SyncHelper.smartClipUri, "clipdata");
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
        // applyServerChanges casts localDb to ClipDataTable, so this must keep returning that
        // type.
        return new ClipDataTable(getProvider(), getAccount(), getContext(), getSyncSession());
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

    @Override
    protected void applyServerChanges(List<PlainValueRecordItem> itemsToUpdate, List<RecordItem> itemsToDelete)
            throws SyncException {
        // localDb must exist before the base class applies items. If it cannot be created, the
        // whole batch fails with a SyncException before anything is changed.
        if (localDb == null) {
            localDb = createLocalDb();
        }
        if (localDb == null) {
            DataSyncLog.error(getLogTag(), "updatetoServer : mBuilder is null");
            throw new SyncException(11);
        }
        // The base class applies updates and deletions first. Folder removal follows only if that
        // call does not throw.
        super.applyServerChanges(itemsToUpdate, itemsToDelete);

        // Each deleted key's folder is removed in list order, using the record key as the folder
        // name.
        for (RecordItem item : itemsToDelete) {
            ((ClipDataTable)localDb).deleteFolder(item.getKey());
        }
    }

    @Override
    protected boolean applyServerUpdate(ItemInfo itemInfo, ValueRecordItem item, SyncStats syncStats) {
        Account account = getAccount();
        // The URI is built from the server item's row id and flagged as coming from the sync
        // adapter, with the account name and type as query parameters.
        Uri uri = UrlParamUtils.appendTrueFlag(ContentUris.withAppendedId(getContentUri(), itemInfo.getRowId()),
                getMarkerParam()).buildUpon()
                .appendQueryParameter(getAccountNameParam(), account.name)
                .appendQueryParameter(getAccountTypeParam(), account.type).build();

        boolean updated = false;
        boolean isDeleted = item.isDeleted();
        if (isDeleted) {
            // delete (record deleted on server)
            try {
                if (localDb == null) {
                    localDb = createLocalDb();
                }
                // The local row is deleted by URI, row id and key; the stats count it only if no
                // RemoteException is thrown.
                localDb.deleteRecord(uri, itemInfo.getRowId(), null, item.getKey());
                updated = true;
                syncStats.numDeletes += 1L;
            } catch (RemoteException e) {
                e.printStackTrace();
                DataSyncLog.info(getLogTag(), "COULDN'T DELETE LOCAL RECORD");
            }
        } else {
            // update
            String jsonString = item.getValue();
            // A null or empty value returns false without creating localDb or touching the stats.
            if (jsonString == null || jsonString.equals("")) {
                return false;
            }
            if (localDb == null) {
                localDb = createLocalDb();
            }
            // updateRecord receives the JSON payload, the server timestamp as a long, the row id
            // and the key; its boolean result becomes the return value.
            updated = localDb.updateRecord(jsonString, item.getTimestamp().longValue(), itemInfo.getRowId(),
                    item.getKey());

            if (!updated) {
                DataSyncLog.debug(getLogTag(), "UpdateLocalDb: Error occured during Update (insertion)");
            } else {
                syncStats.numUpdates += 1L;
            }
        }

        return updated;
    }

    @Override
    protected void onSyncFinished() {
        // The base class finishes first, so the cleanup runs after its own end-of-sync work.
        super.onSyncFinished();

        try {
            // Any failure of the server folder cleanup is logged so that it never fails a finished
            // sync.
            cleanUpServer();
        } catch (Exception e) {
            // Cancellation raised by the key or folder listing also ends up here and is only
            // logged.
            DataSyncLog.error("PinBoard", "cannot cleanup: " + e.getMessage());
        }
    }

    // clean up ORS
    private void cleanUpServer() throws SyncException {
        // Runs in a fixed order: delete the legacy folder, list the ORS folders, list the KVS
        // keys, then delete each folder that has a time no later than the KVS timestamp and no
        // live key.
        DataSyncLog.verbose("PinBoard", "Start clean up server");
        // clean up legacy folder
        DataSyncLog.verbose("PinBoard", "[S]cleanup old version folder");
        // This is attempted on every cleanup; deleteServerFolder only logs the outcome, so a
        // failure here never stops the steps below.
        deleteServerFolder("/PINBOARD");
        DataSyncLog.verbose("PinBoard", "[E]cleanup old version folder");

        // clean up folder
        ArrayList<String> validFolders = new ArrayList<String>();
        ArrayList<String> keysToDelete = new ArrayList<String>();
        DataSyncLog.verbose("PinBoard", "[S]cleanup folder");
        // Keys are folder names with the "/SCRAPBOOK01/" prefix removed, and values are their
        // timestamps as strings.
        Map<String, String> allOrsFolders = getOrsFolders();

        DataSyncLog.verbose("PinBoard", "Total ORS folder: " + allOrsFolders.size());
        if (allOrsFolders.isEmpty()) {
            // sanity check
            DataSyncLog.verbose("PinBoard", "ORS is empty. No need to clean up");
        } else {
            Map<String, ItemInfo> tmpKeys = new HashMap<String, ItemInfo>();
            // The map holds only keys containing this adapter's sync key name. The returned string
            // is the max timestamp of the last page, or null if any page failed.
            String timestamp = getKvsServerKeys(tmpKeys);
            DataSyncLog.verbose("PinBoard", "getKVSServerKeys: " + timestamp);

            DataSyncLog.verbose("PinBoard", "Total KVS keys: " + tmpKeys.size());
            // A null timestamp means some key page did not return result 0. Cleanup then stops so
            // that no folder is deleted on partial knowledge.
            if (timestamp == null) {
                // sanity check
                DataSyncLog.verbose("PinBoard", "Cannot clean up!!");
            } else {
                // Keys marked deleted on the server are not counted as valid, so their folders
                // become candidates for removal.
                for (String key : tmpKeys.keySet()) {
                    if (!tmpKeys.get(key).isDeleted()) {
                        validFolders.add(key);
                    } else {
                        keysToDelete.add(key);
                    }
                }
                DataSyncLog.verbose("PinBoard", "deletedKeyList: " + keysToDelete.size());

                ArrayList<String> deletedFolders = new ArrayList<String>();
                long serverTime;
                try {
                    // An unparsable server timestamp ends the cleanup before any folder is
                    // deleted.
                    serverTime = Long.parseLong(timestamp);
                } catch (Exception e) {
                    DataSyncLog.error("PinBoard", "cannot parse timestamp: " + timestamp);
                    return;
                }
                // Example: with serverTime 500, a folder "A" at 400 with no live key is deleted,
                // while a folder "B" at 600 is kept whether or not it has a key. A folder whose
                // time cannot be parsed is logged and kept.
                for (String key : allOrsFolders.keySet()) {
                    try {
                        long folderTime = Long.parseLong(allOrsFolders.get(key));
                        if (serverTime >= folderTime) {
                            if (!validFolders.contains(key)) {
                                deletedFolders.add(key);
                            }
                        }
                    } catch (Exception e) {
                        DataSyncLog.error("PinBoard", "cannot parse folderTime: " + allOrsFolders.get(key));
                    }
                }

                // Each deletion runs on its own; a failed one is only logged, and the loop
                // continues.
                for (String deletedKey : deletedFolders) {
                    String invalidFolderPath = "/SCRAPBOOK01/"
                            + deletedKey;
                    DataSyncLog.verbose("PinBoard", "delete invalid folder[" + deletedFolders.indexOf(deletedKey)
                            + "/" + deletedFolders.size() + "]: " + invalidFolderPath);
                    deleteServerFolder(invalidFolderPath);
                }

                // The number of kept folders is the listed folders minus the deleted ones; it is
                // used only in the log line.
                ArrayList<String> keepFolders = new ArrayList<String>(allOrsFolders.keySet());
                keepFolders.removeAll(deletedFolders);
                DataSyncLog.verbose(
                        "PinBoard",
                        "[E]cleanup folder: total " + allOrsFolders.size() + ". " + deletedFolders.size()
                                + " deleted, " + keepFolders.size() + " keep");
            }
        }
    }

    /**
     * Result codes 0, 32002 and 32006 are all logged as deleted. Other codes and SyncExceptions
     * are logged or printed and never reach the caller.
     */
    private void deleteServerFolder(String folderPath) {
        boolean deleted = false;
        try {
            KvsListResponse response = getSyncSession().getOrsManager().deleteRecord(folderPath);
            if (response.getResultCode() == 0
                    || response.getResultCode() == 32002
                    || response.getResultCode() == 32006) {
                deleted = true;
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }
        DataSyncLog.verbose("PinBoard", "delete Folder[end:" + deleted + "]: " + folderPath);
    }

    /**
     * Fills the given map page by page, starting from an empty next key and asking for up to 1000
     * keys per page. A non-zero result code on any page returns null, even though earlier pages
     * may already have added entries to the map. Exceptions from the request are logged and
     * rethrown.
     */
    private String getKvsServerKeys(final Map<String, ItemInfo> keysfromKVS) throws SyncException {
        String nextKey = "";
        String maxTimestamp = null;
        KvsResponse kvsKeyListResponse;
        do {
            if (cancelled) {
                throw new SyncException(9);
            }

            try {
                kvsKeyListResponse = getSyncSession().getApi().getKeys(nextKey, 1000);
            } catch (SyncException e1) {
                e1.printStackTrace();
                DataSyncLog.error(getLogTag(), "getKVSServerKeys:Sync exception recieved :- " + e1.getMessage());
                throw e1;
            }
            if (kvsKeyListResponse.getResultCode() == 0) {
                for (SizedRecordItem recItem : kvsKeyListResponse.getSizedItems()) {
                    // This is a substring match, so any key containing "SCRAPBOOK01_CONTENT"
                    // anywhere is kept. The ItemInfo uses row id -1, keeping only the deleted
                    // flag, timestamp and size.
                    if (recItem.getKey().contains(getSyncKeyName())) {
                        ItemInfo itemInfo = new ItemInfo(-1L, recItem.isDeleted(), recItem.getTimestamp()
                                .longValue(), null, recItem.getSize());
                        keysfromKVS.put(recItem.getKey(), itemInfo);
                    }
                }
                nextKey = kvsKeyListResponse.getNextKey();
                // Overwritten on each page, so the value returned comes from the last page read.
                maxTimestamp = kvsKeyListResponse.getMaxTimestamp();
            } else {
                DataSyncLog.debug(getLogTag(),
                        "getKVSServerKeys: GetKeys returned" + kvsKeyListResponse.getResultCode());
                return null;
            }
        } while (kvsKeyListResponse.getNextKey() != null && kvsKeyListResponse.getNextKey().length() != 0);

        return maxTimestamp;
    }

    /**
     * Collects the direct children of "/SCRAPBOOK01" across pages. A page with a result code other
     * than 0, 32002 or 32006 adds no children, but its next token is still followed.
     */
    private Map<String, String> getOrsFolders() throws SyncException {
        SyncSession session = getSyncSession();

        Map<String, String> serverKeys = new HashMap<String, String>();
        ArrayList<KeyValueItem> tmpKeys = new ArrayList<KeyValueItem>();
        OrsServiceManager orsServiceManager = session.getOrsManager();
        String nextToken = "";
        KvsListResponse getChildrenResponse = null;
        do {
            if (cancelled) {
                throw new SyncException(9);
            }

            try {
                getChildrenResponse =
                        orsServiceManager.listRecords(nextToken, "/SCRAPBOOK01");
            } catch (SyncException e1) {
                e1.printStackTrace();
                DataSyncLog.error(getLogTag(), "getAllkeys:Sync exception recieved :- " + e1.getMessage());
                throw e1;
            }
            if ((getChildrenResponse.getResultCode() == 0)
                    || (getChildrenResponse.getResultCode() == 32002)
                    || (getChildrenResponse.getResultCode() == 32006)) {
                tmpKeys.addAll(getChildrenResponse.getChildren());
            }
            // The loop ends when the next token is null or empty.
            nextToken = getChildrenResponse.getNextToken();
        } while (getChildrenResponse.getNextToken() != null && getChildrenResponse.getNextToken().length() != 0);

        for (KeyValueItem child : tmpKeys) {
            String folderName = child.getKey();
            String timestamp = child.getValue();
            String category = null;
            // Children outside the prefix or with a null name are dropped. replace removes every
            // occurrence of the prefix, so "/SCRAPBOOK01/x" becomes "x", and if two children yield
            // the same name the later timestamp wins.
            if (folderName != null && folderName.startsWith("/SCRAPBOOK01/")) {
                category = folderName.replace("/SCRAPBOOK01/", "");
                serverKeys.put(category, timestamp);
            }
        }
        return serverKeys;
    }
}
