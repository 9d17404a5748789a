/*
 * Clears the manager's contextual menu reference when that menu is dismissed, so isShowing and
 * dismissAll then skip it.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {
    final HighlightPopupManager manager;

    MenuDismissListener(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        manager.menuDialog = null;
    }
}
