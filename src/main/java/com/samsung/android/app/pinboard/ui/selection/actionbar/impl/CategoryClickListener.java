/*
 * Forwards clicks on the category title to the bar's callback, passing the clicked view to
 * openCategory.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final CategorySpinnerBar bar;

    CategoryClickListener(CategorySpinnerBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.openCategory(v);
    }
}
