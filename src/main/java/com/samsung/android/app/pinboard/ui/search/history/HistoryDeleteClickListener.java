/*
 * Delete-button handler for one history row: removes its keyword from the history store, matching
 * case-insensitively, then closes the adapter's current cursor and swaps in a fresh query so the
 * list redraws without that keyword.
 */
package com.samsung.android.app.pinboard.ui.search.history;

import android.database.Cursor;
import android.view.View;

class HistoryDeleteClickListener implements View.OnClickListener {

    private final String keyword;
    final private HistoryAdapter adapter;

    HistoryDeleteClickListener(HistoryAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        this.adapter.historyDb.deleteKeyword(this.keyword);
        Cursor oldCursor = this.adapter.getCursor();
        if (oldCursor != null) {
            oldCursor.close();
        }
        this.adapter.changeCursor(this.adapter.historyDb.queryKeywords(null));
    }
}
