/*
 * Handles Home and Back on the notification delete dialog: on key release it passes the key to the
 * activity's onKeyUp and then dismisses the dialog.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NotificationDeleteKeyListener implements DialogInterface.OnKeyListener {
    final NotificationDeleteActivity activity;

    NotificationDeleteKeyListener(NotificationDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key release is consumed; key-down events and all other keys return false, so the
        // dialog's default handling still runs.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                    activity.onKeyUp(keyCode, event);
                    dialog.dismiss();
                    return true;
            }
        }
        return false;
    }
}
