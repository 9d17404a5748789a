/*
 * Handles a row tap: closes the popup, which fires its dismiss listener. It then maps the row
 * position to a category id and passes that id to setCategoryId.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final CategorySpinnerUi ui;

    SpinnerItemClickListener(CategorySpinnerUi ui) {
        this.ui = ui;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        this.ui.popupWindow.dismiss();
        int id = this.ui.adapter.getCategoryId(position);
        this.ui.callback.setCategoryId(id);
    }
}
