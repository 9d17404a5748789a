/*
 * Walks the easy-clip help tutorial. Each of its six guide dialogs must show the expected bubble
 * text, formatted with the app name, and a tap moves on to the next one. After the sixth, the
 * completion text must show and the activity must finish within three seconds of looper time.
 */
package com.samsung.android.app.pinboard.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinItScrapbookHelpActivityTest {

    @Test
    public void tapsStepThroughEveryPageAndTheLastOneCloses() {
        PinItScrapbookHelpActivity activity =
                Robolectric.buildActivity(PinItScrapbookHelpActivity.class).setup().get();
        int[] texts = {R.string.help_save_from_easyclip_text_1, R.string.help_save_from_easyclip_text_2,
                R.string.help_save_from_easyclip_text_3, R.string.help_save_from_easyclip_text_4,
                R.string.help_save_from_easyclip_text_5, R.string.help_save_from_easyclip_text_6};
        for (int text : texts) {
            // The latest dialog shown is the current guide page.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView bubble = dialog.findViewById(R.id.guide_bubble_summary);
            assertEquals(activity.getString(text, activity.getString(R.string.app_name)),
                    bubble.getText().toString());
            // Pages with a hand pointer advance by clicking it; pages without one advance by
            // clicking the guide's view container.
            View pointer = dialog.findViewById(R.id.guide_hand_pointer);
            (pointer != null ? pointer : dialog.findViewById(R.id.guide_view_container)).performClick();
        }
        TextView end = ShadowDialog.getLatestDialog().findViewById(R.id.guide_bubble_summary);
        assertEquals(activity.getString(R.string.help_tutorial_complete), end.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
