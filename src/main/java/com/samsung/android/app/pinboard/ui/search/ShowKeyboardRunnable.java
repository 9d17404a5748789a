/*
 * Runnable that opens the soft keyboard on the search view's inner text field, reached through
 * SearchViewWrapper, using the activity's shared input method manager.
 */
package com.samsung.android.app.pinboard.ui.search;

import com.samsung.android.app.pinboard.compat.SearchViewWrapper;

class ShowKeyboardRunnable implements Runnable {

    final private SearchActivity activity;

    ShowKeyboardRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.inputMethodManager.showSoftInput(new SearchViewWrapper(this.activity.searchView).getAutoCompleteView(), 1);
    }
}
