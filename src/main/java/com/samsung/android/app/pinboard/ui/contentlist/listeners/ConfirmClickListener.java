/*
 * Dialog button handler that asks the fragment's presenter to delete the item list it was built
 * with, through the fragment's activity; a null list does nothing.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.content.DialogInterface;

import java.util.ArrayList;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ContentsListFragment fragment;
    private final ArrayList items;

    ConfirmClickListener(ContentsListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (items != null) {
            fragment.presenter.deleteContents(fragment.activity, items);
        }
    }
}
