/*
 * Drives the drawing screen for a text clip that is inserted through the content provider, then
 * draws one finger stroke on the canvas and presses save. It waits until the activity finishes,
 * then reads the two file paths that were stored as meta rows for the clip. The PNG must differ
 * between a point on the stroke and the bottom-right corner, and the second file must not be
 * empty.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDrawingActivityTest {

    /**
     * Sends one single-pointer event with the finger tool type straight to the view. Its down time
     * and event time are both the current uptime, so each event stands alone and is not tied to
     * the earlier ones by timing.
     */
    private static void touch(View canvas, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
        point.x = x;
        point.y = y;
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1,
                new MotionEvent.PointerProperties[] {finger}, new MotionEvent.PointerCoords[] {point},
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void drawingMemoIsSavedAsFilesAndMetaRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long id = DetailViewActivityTest.insertClip(context, "text", null, "plain_text", "Body");
        Intent intent = new Intent(context, AddDrawingActivity.class)
                .putExtra("clip_id", id).putExtra("mode", AddDrawingActivity.MODE_NEW);
        AddDrawingActivity activity = Robolectric.buildActivity(AddDrawingActivity.class, intent).setup().get();

        // The drawing surface is taken as the first child of the canvas layout, not looked up by
        // its own id.
        View canvas = ((ViewGroup) activity.findViewById(R.id.canvas_layout)).getChildAt(0);
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 40);
        touch(canvas, MotionEvent.ACTION_UP, 80, 50);
        activity.findViewById(R.id.savebtn).performClick();
        // Saving finishes the activity some time later. The loop advances the main looper in 50 ms
        // steps and sleeps 20 ms of real time so that work off the main thread can progress. It
        // stops once the activity is finishing, or after 100 rounds (about 5 s of looper time).
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String png = DetailViewActivityTest.metaValue(context, id, "file_path_drawing_memo");
        String spd = DetailViewActivityTest.metaValue(context, id, "file_path_spd");
        assertNotNull(png);
        Bitmap memo = BitmapFactory.decodeFile(png);
        // (60, 40) is the stroke's move point, so it should carry ink. The bottom-right corner
        // lies far from the stroke, which runs from (10, 10) to (80, 50).
        assertNotEquals(memo.getPixel(memo.getWidth() - 1, memo.getHeight() - 1), memo.getPixel(60, 40));
        assertTrue(new File(spd).length() > 0);
    }
}
