/*
 * Handles taps on the search history list: the footer row wipes the stored history and drops the
 * footer, while any other row copies its keyword into the search view.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final private SearchActivity activity;

    SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer row clears the whole history
        if (this.activity.historyListView.getFooterViewsCount() == 1 && position == this.activity.historyListView.getCount() - 1) {
            this.activity.historyDb.clearAll();
            // The current cursor is closed by hand before the adapter switches to a fresh query,
            // which is now empty after clearAll.
            Cursor cursor = this.activity.historyAdapter.getCursor();
            if (cursor != null) {
                cursor.close();
            }
            this.activity.historyAdapter.changeCursor(this.activity.historyDb.queryKeywords(null));
            this.activity.historyListView.removeFooterView(this.activity.historyFooterView);
            return;
        }
        // HistoryAdapter stores each row's keyword as the view tag when binding; setQuery with
        // false fills the box without submitting a search.
        this.activity.queryText = (String) view.getTag();
        this.activity.searchView.setQuery(this.activity.queryText, false);
    }
}
