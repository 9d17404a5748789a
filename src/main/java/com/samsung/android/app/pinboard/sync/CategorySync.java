/*
 * Maps rows of the category table to and from JSON for the provider sync framework. parseRecord
 * turns a local row into JSON for upload, updateRecord and insertRecord write downloaded JSON into
 * local rows, and deleteRecord removes a category. All three converting methods share one
 * RowConverter given the four columns below. The bookkeeping columns syncKey, syncTime, dirty and
 * deleted are set by hand on each write instead. A record whose syncKey contains DEFAULT is tied
 * to the row with _id 1.
 */
package com.samsung.android.app.pinboard.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.sec.android.sCloudSync.kvs.RowConverter;
import com.sec.android.sCloudSync.provider.ProviderSyncTask;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.util.HashSet;

import org.json.JSONException;

public class CategorySync extends ProviderSyncTask {
    /**
     * Category table URI under the clip provider authority, with the caller_is_syncadapter query
     * flag set true; SyncHelper also uses it for its category queries.
     */
    public static Uri categoryUri = UrlParamUtils.appendTrueFlag(Uri.withAppendedPath(SyncHelper.smartClipUri,
            "category"), "caller_is_syncadapter");

    /**
     * Columns exchanged through jsonConverter; the bookkeeping columns are not listed here and are
     * set separately in updateRecord and insertRecord.
     */
    static final String[] columns = new String[]{
        "name", // 0
        "priority", // 1
        "template_type", // 2
        "category_type", // 3
    };

    /**
     * Built once in the constructor and shared by parseRecord, updateRecord and insertRecord.
     */
    RowConverter jsonConverter;

    public CategorySync(ContentProviderClient provider, Account account,
            Context context) {
        super(provider, account, context);
        jsonConverter = new RowConverter();
        jsonConverter.setColumns(columns);
    }

    /**
     * Serialises the cursor's current row for upload; on a JSONException the trace is printed and
     * null is returned, so the caller gets no payload for that record.
     */
    @Override
    public String parseRecord(Cursor c, long localId, String syncKey) {
        DataSyncLog.verbose("PinBoard", "category parse: " + syncKey +
                "[" + localId + "]");
        String data = null;
        try {
            DataSyncLog.verbose("PinBoard",
                    jsonConverter.toJson(c).toString());
            data = jsonConverter.toJson(c).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Applies downloaded JSON to the local row whose syncKey matches and returns true only if at
     * least one row changed. A parse failure and an unmatched syncKey both return false, and no
     * insert is tried in either case.
     */
    @Override
    public boolean updateRecord(String data, long syncTime, long localId,
            String syncKey) {
        DataSyncLog.verbose("PinBoard", "category update: " + syncKey + "[" +
                localId + "] " + syncTime + " " + data);
        ContentValues values;
        try {
            values = jsonConverter.parseJsonToValues(data);
            values.put("syncKey", syncKey);
            values.put("syncTime", syncTime);
            // make it consistently
            values.put("dirty", 0);
            values.put("deleted", 0);

        } catch (JSONException e) {
            DataSyncLog.error("PinBoard", "updateLocals fail to update: " +
                    syncKey);
            e.printStackTrace();
            return false;
        }

        // String.valueOf turns a null syncKey into the text "null", which then becomes the bound
        // argument.
        String whereClause = "syncKey = ?";
        int nRet = context.getContentResolver().update(categoryUri, values,
                whereClause, new String[] { String.valueOf(syncKey) });
        if (nRet > 0) {
            DataSyncLog.verbose("PinBoard", "category updated: " + syncKey);
            return true;
        } else {
            DataSyncLog.error("PinBoard", "updateLocals fail to update: " +
                    syncKey);
            return false;
        }
    }

    /**
     * Merges by name before inserting. If a local row already has the same name, that row takes
     * the server values and syncKey, and the result is whether that update changed a row.
     * Otherwise a new row is inserted, and true is returned only when the provider returns a URI.
     */
    @Override
    public boolean insertRecord(String data, String syncKey, long syncTime) {
        DataSyncLog.verbose("PinBoard",
                "category insert: " + syncKey + " " + syncTime + " " +
                data);
        try {
            ContentValues values = jsonConverter.parseJsonToValues(data);
            values.put("syncKey", syncKey);
            values.put("syncTime", syncTime);
            values.put("dirty", 0);
            if (values.containsKey("name")) {
                String selection = "name = ?";
                Cursor c = context.getContentResolver().query(categoryUri,
                        new String[] { "_id" }, selection,
                        new String[] { String.valueOf(values.getAsString("name")) }, null);
                if (c != null && c.getCount() > 0) {
                    // deleted is cleared only on this merge path; the insert path below does not
                    // set it.
                    values.put("deleted", 0);
                    c.moveToFirst();
                    // When several rows share the name, the first row returned is the one updated.
                    int localId = c.getInt(c.getColumnIndex("_id"));
                    c.close();
                    int nRet = context.getContentResolver().update(categoryUri,
                            values, "_id = \'" +
                                    localId + "\'", null);
                    DataSyncLog
                            .verbose("PinBoard", "category updated: " + localId);
                    return nRet > 0;
                }
                // Closes the cursor when no row matched; the matched branch closes it itself
                // before returning.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }

            // A syncKey containing DEFAULT is pinned to _id 1, the row deleteRecord updates
            // instead of deleting.
            if (syncKey != null && syncKey.contains("DEFAULT")) {
                values.put("_id", 1);
            }
            Uri result = context.getContentResolver().insert(categoryUri,
                    values);
            if (result != null) {
                DataSyncLog.verbose("PinBoard", "category inserted: " + result);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSyncLog.error("PinBoard", "category insert: fail");
        return false;
    }

    /**
     * Gathers the _id of every row matched by where, then passes them to
     * ContentManager.deleteCropItemsWhereDefault with the selection category_id=?. A DEFAULT
     * record is not deleted: row 1 is marked dirty with a fresh syncTime instead. Any other record
     * goes to the base class delete.
     */
    @Override
    public void deleteRecord(final Uri uri, final long localId, final String where,
            String syncKeyForLog) throws RemoteException {
        Cursor categories = null;
        // Get ids that will match.
        categories = context.getContentResolver().query(uri,
                new String[] { "_id" }, where, null,
                null);
        HashSet<String> localItemIds = new HashSet<String>();
        try {
            // Ids are kept as strings because they become selection arguments; the set also drops
            // repeated ids.
            if (categories != null && categories.getCount() > 0) {
                while (categories.moveToNext()) {
                    int itemId = categories.getInt(categories.getColumnIndex("_id"));
                    localItemIds.add(String.valueOf(itemId));
                }
            }
        } finally {
            if (categories != null) {
                categories.close();
            }
        }

        // Runs only when at least one category id was found.
        if (localItemIds != null && localItemIds.size() > 0) {
            ContentManager.deleteCropItemsWhereDefault(this.context,
                    "category_id=?", localItemIds.toArray(new String[localItemIds.size()]));
        }

        if (syncKeyForLog != null && syncKeyForLog.contains("DEFAULT")) {
            ContentValues values = new ContentValues();
            values.put("syncTime", System.currentTimeMillis());
            values.put("dirty", 1);
            context.getContentResolver().update(CategorySync.categoryUri, values, "_id = \'1\'", null);
            DataSyncLog.verbose("PinBoard", "category updated: " + syncKeyForLog);
        } else {
            DataSyncLog.verbose("PinBoard", "category deleted: " + syncKeyForLog);
            super.deleteRecord(uri, localId, where, syncKeyForLog);
        }
    }

}
