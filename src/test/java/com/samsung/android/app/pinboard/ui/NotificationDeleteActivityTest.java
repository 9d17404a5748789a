/*
 * Opens NotificationDeleteActivity with a clip id, as a notification's delete action would,
 * confirms the dialog it shows, and checks that the clip no longer counts as present.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationDeleteActivityTest {

    private static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");

    @Test
    public void confirmingDeletesTheClipNamedByTheNotification() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues clip = new ContentValues();
        clip.put("category_id", 1);
        clip.put("crop_text1", "saved page");
        // A text clip in category 1; its row id comes back as the inserted URI's last path
        // segment.
        long clipId = Long.parseLong(context.getContentResolver().insert(CLIPS, clip).getLastPathSegment());

        // The activity reads the clip to delete from the clipId extra.
        Intent intent = new Intent(Intent.ACTION_DELETE).setClass(context, NotificationDeleteActivity.class)
                .putExtra("clipId", clipId);
        Robolectric.buildActivity(NotificationDeleteActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever work the confirmation posts to the main looper before the row is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The row must either be gone or flagged deleted; both give a count of 0.
        Cursor c = context.getContentResolver().query(CLIPS, null, "_id=" + clipId + " AND deleted=0", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
