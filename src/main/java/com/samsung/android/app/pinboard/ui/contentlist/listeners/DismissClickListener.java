/*
 * Dialog button handler that dismisses the dialog stored on the fragment, not the dialog it is
 * passed, and then clears that field so later code finds no dialog to close.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final ContentsListFragment fragment;

    DismissClickListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
            fragment.dialog = null;
        }
    }
}
