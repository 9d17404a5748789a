/*
 * Reacts to each change in the history adapter's data by choosing what the search screen shows:
 * the history list, a first-use message in the no-result layout, or no change. It also keeps the
 * clear-all footer in step with the list size. All of its work reads and writes views and state
 * owned by SearchActivity, so it has to run on the UI thread after those views exist.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.DataSetObserver;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class SearchResultObserver extends DataSetObserver {

    final private SearchActivity activity;

    SearchResultObserver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Shows history only when no result or no-result layout is visible, history is non-empty,
        // and searchMode is -2.
        if (!(this.activity.resultLayout.getVisibility() == View.VISIBLE || this.activity.noResultLayout.getVisibility() == View.VISIBLE || this.activity.historyAdapter.getCount() <= 0
                || this.activity.searchMode != -2)) {
            this.activity.contentLayout.setVisibility(View.GONE);
            this.activity.showHistoryList();
        }
        // With no stored keywords and no query yet, the keyboard is kept hidden and the no-result
        // layout is reused to show the first-time info text instead of an empty list.
        if (this.activity.historyAdapter.getCount() == 0 && this.activity.currentQuery == null) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.activity.hideHistoryList();
            ((TextView) this.activity.noResultLayout.findViewById(R.id.no_founded_item)).setText(this.activity.getResources().getString(R.string.search_view_first_info));
            this.activity.noResultLayout.setVisibility(View.VISIBLE);
            this.activity.contentLayout.setVisibility(View.GONE);
        } else if (this.activity.historyAdapter.getCount() >= this.activity.historyAdapter.getMaxItemCount()) {
            if (this.activity.historyListView.getFooterViewsCount() == 0) {
                this.activity.historyListView.addFooterView(this.activity.historyFooterView);
            }
        } else if (this.activity.historyListView.getFooterViewsCount() > 0) {
            this.activity.historyListView.removeFooterView(this.activity.historyFooterView);
        }
    }
}
