/*
 * Positive-button handler for the update dialog. It dismisses the dialog, then has the checker
 * open the store app using the context captured when the dialog was built.
 */
package com.samsung.android.app.pinboard.update;

import android.content.Context;
import android.content.DialogInterface;

class JumpToAppsClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker checker;

    final Context context;

    JumpToAppsClickListener(UpdateChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        checker.jumpToSamsungApps(context);
    }
}
