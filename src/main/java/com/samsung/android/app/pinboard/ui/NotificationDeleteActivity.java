/*
 * Asks the user to confirm deleting a clip named by the clipId extra, as started from a
 * notification. The dialog shows only when the intent has ACTION_DELETE and a clip id; otherwise
 * the activity finishes at once. The dialog's cancel, confirm, key and dismiss listeners handle
 * the outcome. cancelNotification removes the notification with id 1.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * Activity that displays a confirmation dialog for deleting a clip item from its notification.
 */
public class NotificationDeleteActivity extends Activity {
    private static final String TAG = "NotificationDeleteActivity";

    private AlertDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // -1 means the extra is absent, and the activity finishes with no dialog.
        long clipDataId = intent.getLongExtra("clipId", -1L);

        SemLogger.debug(TAG, "clipDataId: " + clipDataId);

        if (clipDataId == -1L) {
            finish();
        } else {
            deleteDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(getResources().getString(R.string.pop_up_this_item_will_be_deleted))
                    .setNegativeButton(android.R.string.cancel,
                            new NotificationDeleteCancelListener(this))
                    .setPositiveButton(R.string.menu_delete,
                            new NotificationDeleteConfirmListener(this, clipDataId))
                    .setOnKeyListener(new NotificationDeleteKeyListener(this))
                    .setOnDismissListener(new NotificationDeleteDismissListener(this))
                    .create();
            // The dialog is built before the action is checked, but it is shown only for
            // ACTION_DELETE.
            if (Intent.ACTION_DELETE.equals(intent.getAction())) {
                deleteDialog.show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes the window visible once started.
        setVisible(true);
    }

    /**
     * Cancels the notification with id 1 of this app, whatever clip it shows.
     */
    final void cancelNotification() {
        NotificationManager notifyManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        notifyManager.cancel(1);
    }
}
