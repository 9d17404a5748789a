/*
 * Reports each dismissal of the category popup, whatever caused it, to the owning UI's callback as
 * closeCategory.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.widget.PopupWindow;

class SpinnerDismissListener implements PopupWindow.OnDismissListener {

    final CategorySpinnerUi ui;

    SpinnerDismissListener(CategorySpinnerUi ui) {
        this.ui = ui;
    }

    @Override
    public void onDismiss() {
        ui.callback.closeCategory();
    }
}
