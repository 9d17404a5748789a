/*
 * Confirm button of the notification delete dialog: it cancels the notification, removes the
 * content item, deletes the item's tags and then dismisses the dialog.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.DialogInterface;

import com.samsung.android.app.pinboard.clipmeta.TagHelper;

class NotificationDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NotificationDeleteActivity activity;
    final long itemId;

    NotificationDeleteConfirmListener(NotificationDeleteActivity activity, long itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelNotification();
        ActionManager.getInstance().removeContent(activity.getBaseContext(), itemId);
        // Tag deletion takes the item id as an int, so the long id is cast here.
        TagHelper.deleteTagsOfClip(activity.getBaseContext(), (int) itemId);
        dialog.dismiss();
    }
}
