/*
 * Builds the list view's show animation for one item view and starts it at once when run.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final SearchTagItemListView listView;
    final View itemView;

    ShowViewRunnable(SearchTagItemListView listView, View itemView) {
        this.listView = listView;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        listView.createItemAnimation(itemView, true).start();
    }
}
