/*
 * Confirm button of a dialog that holds a check box: it stores the check box state as the
 * not-show-again preference, marks the data as confirmed, and then dismisses the dialog.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class PinboardCheckBoxListener implements DialogInterface.OnClickListener {
    final PinboardActivity activity;
    final CheckBox checkBox;

    PinboardCheckBoxListener(PinboardActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference is written only when the check box differs from the stored value.
        if (checkBox.isChecked() != PinboardPreferences.isNotShowAgain(activity.getBaseContext())) {
            PinboardPreferences.setNotShowAgain(activity.getBaseContext(),
                    checkBox.isChecked());
        }
        PinboardPreferences.setDataConfirmed(activity.getBaseContext(), true);
        dialog.dismiss();
    }
}
