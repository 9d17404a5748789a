/*
 * Walks the pin mode help tutorial. The first two pages turn by themselves after four seconds of
 * looper time each. The third needs a stylus line across the middle of the screen, and the later
 * pages advance by taps. On the sixth page, a tap beside the sample item must show a warning toast
 * and keep the page. At the end the completion text shows and the activity finishes within three
 * seconds.
 */
package com.samsung.android.app.pinboard.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinModeHelpActivityTest {

    /**
     * Text of the bubble in the latest shown dialog, which is the current page.
     */
    private static String bubble() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.guide_bubble_summary);
        return text.getText().toString();
    }

    /**
     * Builds a single-pointer event with id 0 and the stylus tool type, which the short obtain
     * overload does not let the caller set.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Sends a down and an up at the same point to the dialog, with zero times.
     */
    private static void tap(Dialog dialog, float x, float y) {
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagesTurnThenAPenLineAndTapsStepThroughToTheEnd() {
        PinModeHelpActivity activity = Robolectric.buildActivity(PinModeHelpActivity.class).setup().get();
        assertEquals(activity.getString(R.string.help_save_from_scrapbooking_text_1), bubble());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(activity.getString(R.string.help_save_from_scrapbooking_text_2), bubble());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(activity.getString(R.string.help_save_from_scrapbooking_text_3), bubble());

        // A pen line across the middle of the screen, through the dialog that lets touches pass.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The line runs along half the display height, from x = 10 to 10 px short of the right
        // edge, with a move every 30 px from x = 40. On a 320 px display that is moves at 40, 70 …
        // 280 and the up at 310.
        float y = dm.heightPixels / 2f;
        dialog.dispatchTouchEvent(pen(MotionEvent.ACTION_DOWN, 10, y));
        for (int x = 40; x < dm.widthPixels - 10; x += 30) {
            dialog.dispatchTouchEvent(pen(MotionEvent.ACTION_MOVE, x, y));
        }
        dialog.dispatchTouchEvent(pen(MotionEvent.ACTION_UP, dm.widthPixels - 10, y));
        // The 600 ms idle lets the page change that follows the line happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        int[] texts = {R.string.help_save_from_scrapbooking_text_4, R.string.help_save_from_scrapbooking_text_5,
                R.string.help_save_from_scrapbooking_text_6, R.string.help_save_from_scrapbooking_text_7};
        for (int text : texts) {
            assertEquals(activity.getString(text), bubble());
            Dialog step = ShadowDialog.getLatestDialog();
            if (text == R.string.help_save_from_scrapbooking_text_6) {
                // A tap beside the saved item shows the toast and keeps the page; a tap on it goes on.
                shadowOf(Looper.getMainLooper()).idle();
                float left = activity.getResources().getDimension(R.dimen.help_samplecell_image_left);
                float top = activity.getResources().getDimension(R.dimen.help_samplecell_image_top);
                float right = activity.getResources().getDimension(R.dimen.help_samplecell_image_right);
                // 20 px right of the sample image's right edge lies outside the item; left + 10,
                // top + 10 lies inside it.
                tap(step, right + 20, top + 10);
                assertEquals(activity.getString(R.string.wrong_input_toast), ShadowToast.getTextOfLatestToast());
                assertEquals(activity.getString(text), bubble());
                tap(step, left + 10, top + 10);
                // The tap on the item already advanced the page, so the pointer click is skipped.
                continue;
            }
            View pointer = step.findViewById(R.id.guide_hand_pointer);
            (pointer != null ? pointer : step.findViewById(R.id.guide_view_container)).performClick();
        }
        assertEquals(activity.getString(R.string.help_tutorial_complete), bubble());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
