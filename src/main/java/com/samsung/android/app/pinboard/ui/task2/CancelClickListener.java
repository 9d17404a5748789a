/*
 * Dialog button listener that, when clicked, calls clearActions on whatever screen its owning
 * handler holds at that moment.
 */
package com.samsung.android.app.pinboard.ui.task2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final TaskStateHandler owner;

    CancelClickListener(TaskStateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.screen.clearActions();
    }
}
