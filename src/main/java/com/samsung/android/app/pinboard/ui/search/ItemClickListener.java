/*
 * Forwards clicks on adapter view items to the search activity. Only the clicked view is passed
 * on; the position and id are not used.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    ItemClickListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        activity.onItemSelected(view);
    }

}
