/*
 * Runnable that hides the soft keyboard for the window holding the given view, using the input
 * method manager the search activity shares with ShowKeyboardRunnable.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;

class HideKeyboardRunnable implements Runnable {

    private final View view;
    final private SearchActivity activity;

    HideKeyboardRunnable(SearchActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
    }
}
