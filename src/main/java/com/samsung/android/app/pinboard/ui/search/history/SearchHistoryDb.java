/*
 * Reads and writes search keywords through the history content provider at
 * HistoryUris.CONTENT_URI. Saving inserts a row for an unseen keyword, or refreshes added_date on
 * the newest row that matches case-insensitively, so a repeated keyword moves to the top of the
 * date-descending queries instead of adding a row. Both query methods return cursors already moved
 * to their first row, and callers own and close them.
 */
package com.samsung.android.app.pinboard.ui.search.history;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.util.DateRange;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.provider.smartclip.HistoryUris;

public class SearchHistoryDb {

    private static final String TAG = SearchHistoryDb.class.getSimpleName();
    private Context context = null;

    public SearchHistoryDb(Context context) {
        this.context = context;
    }

    /**
     * Returns false only for null or empty input; every other call returns true, whether it
     * inserted or updated.
     */
    public boolean saveKeyword(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return false;
        }
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis();
        String whereClause = "history_keyword" + "=" + "?" + "COLLATE NOCASE";
        Cursor cursor = this.context.getContentResolver().query(HistoryUris.CONTENT_URI, null, whereClause, new String[]{keyword}, "added_date DESC");
        // A null cursor is handled like no match and leads to an insert.
        if (cursor == null || cursor.getCount() <= 0) {
            values.put("history_keyword", keyword);
            values.put("added_date", Long.valueOf(currentTime));
            this.context.getContentResolver().insert(HistoryUris.CONTENT_URI, values);
        } else if (cursor.moveToFirst()) {
            Uri uri = ContentUris.withAppendedId(HistoryUris.CONTENT_URI, (long) cursor.getInt(cursor.getColumnIndex("_id")));
            values.put("history_keyword", keyword);
            values.put("added_date", Long.valueOf(currentTime));
            this.context.getContentResolver().update(uri, values, null, null);
        }
        if (cursor != null) {
            cursor.close();
        }
        SemLogger.debug(TAG, "Updated History keyword");
        return true;
    }

    /**
     * Returns -1 for null or empty input, otherwise the provider's count of rows deleted by the
     * case-insensitive match.
     */
    public int deleteKeyword(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return -1;
        }
        return this.context.getContentResolver().delete(HistoryUris.CONTENT_URI, "history_keyword" + "=" + "?" + "COLLATE NOCASE", new String[]{keyword});
    }

    /**
     * No selection means every history row is deleted; when context is null nothing happens.
     */
    public void clearAll() {
        if (this.context != null) {
            this.context.getContentResolver().delete(HistoryUris.CONTENT_URI, null, null);
        }
    }

    /**
     * Keeps rows added since the start of the previous month as DateRange computes it, and a
     * non-empty keyword adds a substring match, e.g. keyword ab becomes LIKE %ab%.
     */
    public Cursor queryKeywords(String keyword) {
        String selection = "added_date >= " + new DateRange().startOfPreviousMonth();
        String[] selectionArgs = null;
        if (!(keyword == null || keyword.isEmpty())) {
            selection = selection + " AND history_keyword LIKE ?";
            selectionArgs = new String[]{"%" + keyword + "%"};
        }
        // LIMIT 30 is carried in the sort-order argument, capping the cursor at the 30 newest
        // matching rows.
        Cursor csr = this.context.getContentResolver().query(HistoryUris.CONTENT_URI, null, selection, selectionArgs, "added_date DESC" + " LIMIT 30");
        if (csr != null) {
            csr.moveToFirst();
        }
        return csr;
    }

    /**
     * Same as queryKeywords but without the date window or keyword filter.
     */
    public Cursor queryRecentKeywords() {
        Cursor csr = this.context.getContentResolver().query(HistoryUris.CONTENT_URI, null, null, null, "added_date DESC LIMIT 30");
        if (csr != null) {
            csr.moveToFirst();
        }
        return csr;
    }
}
