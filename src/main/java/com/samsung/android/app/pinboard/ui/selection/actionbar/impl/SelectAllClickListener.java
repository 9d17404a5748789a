package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.view.View;

/**
 * Clicking the checkbox area deselects all items when the box is checked and selects all otherwise.
 */
class SelectAllClickListener implements View.OnClickListener {
    final SelectAllBar bar;

    SelectAllClickListener(SelectAllBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // The decision uses the checkbox state at the moment of the click.
        if (bar.selectAllCheckBox.isChecked()) {
            bar.callback.deselectAll();
        } else {
            bar.callback.selectAll();
        }
    }
}
