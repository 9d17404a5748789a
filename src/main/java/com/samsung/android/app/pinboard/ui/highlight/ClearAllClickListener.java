/*
 * Passes a tap on the eraser popup to its clear-all callback, if one is set, and always dismisses
 * the popup afterward.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.view.View;

class ClearAllClickListener implements View.OnClickListener {

    final EraserPopupDialog dialog;

    ClearAllClickListener(EraserPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onClearAll();
        }
        dialog.dismiss();
    }
}
