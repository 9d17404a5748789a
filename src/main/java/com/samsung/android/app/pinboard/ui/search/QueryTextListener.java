/*
 * Turns search box edits into delayed searches and saves submitted keywords. Text changes post
 * message 4 to the activity's event handler, which runs the search and clears
 * isSearchTimerPending. Submits store the query in history and refresh the history list's cursor.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {

    final SearchActivity activity;

    QueryTextListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (activity.isFinished) {
            return false;
        }

        // Text longer than maxQueryLength is ignored but still reported as handled, and the
        // previous queryText stays in place.
        if (newText.length() <= activity.maxQueryLength) {
            activity.queryText = newText;
            // Drops the pending timer, so only the last edit within a 500 ms window starts a
            // search.
            if (activity.isSearchTimerPending) {
                activity.eventHandler.removeMessages(4);
            }

            // With no selected tags and empty text there is nothing to wait for, so the search
            // message is sent at once.
            if ((activity.getSelectedTagCount() == 0)
                    && TextUtils.isEmpty(newText)) {
                activity.eventHandler
                        .sendEmptyMessage(4);
            } else {

                if (activity.getSelectedTagCount() == 0) {
                    activity.prepareSearch();
                }
                activity.eventHandler.sendEmptyMessageDelayed(
                        4,
                        500L);
                activity.isSearchTimerPending = true;

            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (activity.isSoftInputShown()) {
            activity.hideSoftInputDelayed(300);
        }

        activity.historyDb.saveKeyword(activity.queryText);

        Cursor cursor = activity.historyAdapter.getCursor();
        if (cursor != null) {
            cursor.close();
        }

        activity.historyAdapter
                .changeCursor(activity.historyDb
                        .queryKeywords(null));
        return true;
    }
}
