/*
 * Drives the photo editor under Robolectric with native graphics, so the tests can check pixels of
 * what the editor draws and saves. The first test reaches the editor from the detail view's Edit
 * photo button, draws a stroke, saves it, hands the result back to the detail view and reads the
 * clip's stored image path from the provider. The other tests open the editor directly through
 * openEditor, set the pen in its settings panel and check the pixels that drawLine renders.
 * Touches go straight to drawingView through touch, and the main looper is idled after each step
 * so posted work runs before the next assertion.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivityTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    /**
     * Builds a one-pointer event with the full obtain overload so the pointer's tool type can be
     * set to finger. Down time and event time are both the current uptime; meta state, button
     * state, device, edge flags, source and flags are zero, and both precisions are 1.
     */
    private static void touch(PhotoEditActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
        point.x = x;
        point.y = y;
        editor.drawingView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1,
                new MotionEvent.PointerProperties[] {finger}, new MotionEvent.PointerCoords[] {point},
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void drawingOnAnImageClipChangesItsImageFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the external storage directory with 1000 blocks, all 1000 free and available,
        // so StatFs queries on that path return these figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The helper fills the image with the same colour value that the last assertion expects
        // for untouched pixels.
        String image = DetailViewActivityTest.writeImage(context, "photo.png", 0xffffffff);
        long id = DetailViewActivityTest.insertClip(context, "image", image, "title", "Photo");

        // The detail view is opened with the edit action, and the editor is then built from the
        // exact intent the detail view started for a result.
        DetailViewActivity detail = DetailViewActivityTest.open(context, id, "intent.action.ACTION_CLIP_EDIT");
        described(detail.getWindow().getDecorView(), "Edit photo").performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;

        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        // Runs delayed UI tasks and then idles the main looper, so work the editor posted during
        // setup has run before the first touch.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // The stroke runs from (5, 5) through (30, 20) to (40, 30), in the drawing view's
        // coordinates.
        touch(editor, MotionEvent.ACTION_DOWN, 5, 5);
        touch(editor, MotionEvent.ACTION_MOVE, 30, 20);
        touch(editor, MotionEvent.ACTION_UP, 40, 30);
        shadowOf(editor).clickMenuItem(R.id.menu_photoedit_save);
        // Saving finishes the editor asynchronously. Each round advances the looper clock by 50 ms
        // and also sleeps 20 ms of real time, so work off the main looper can complete. The loop
        // gives up after 100 rounds, and the result-code assertion then fails.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Passes the editor's result intent back to the detail view under the original request
        // intent. The positive action-bar button is then pressed so the edited image is written to
        // the clip row.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        detail.getActionBar().getCustomView().findViewById(R.id.actionbar_topmenu_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = context.getContentResolver().query(DetailViewActivityTest.CLIPS,
                new String[] {"crop_image_path"}, "_id = ?", new String[] {String.valueOf(id)}, null);
        c.moveToFirst();
        String saved = c.getString(0);
        c.close();
        assertNotEquals(image, saved);
        // (20, 15) lies beside the first stroke segment, which passes y = 14 at x = 20, so it must
        // have changed. (60, 45) lies past the stroke's end at (40, 30), so it must still hold the
        // original value.
        assertNotEquals(0xffffffff, BitmapFactory.decodeFile(saved).getPixel(20, 15));
        assertEquals(0xffffffff, BitmapFactory.decodeFile(saved).getPixel(60, 45));
    }

    /** The photo editor as the image card starts it for a clip. */
    private static PhotoEditActivity openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String image = DetailViewActivityTest.writeImage(context, "photo.png", 0xffffffff);
        long id = DetailViewActivityTest.insertClip(context, "image", image, "title", "Photo");
        // Supplies the clip id, image path and crop shape 0 in the launch intent, skipping the
        // detail view entirely.
        Intent edit = new Intent(context, PhotoEditActivity.class).putExtra("_id", id)
                .putExtra("crop_image_path", image).putExtra("crop_shape", 0);
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Returns the first view under root whose content description contains the text; Android
     * matches this ignoring case. Throws IndexOutOfBoundsException when nothing matches.
     */
    private static View described(View root, String description) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourAndSizeChosenInThePenPanelDrawTheNextLine() throws Exception {
        PhotoEditActivity editor = openEditor();
        // A positive width shows the colour button was laid out by setup; performClick alone would
        // not need it.
        assertTrue(editor.colorButtonLayout.getWidth() > 0);
        editor.colorButtonLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.settingContainer.getSpenSettingPenLayout();
        assertTrue(panel.isShown());

        // The palette takes a colour on touch down; the size row on a click.
        View red = described(panel, "Red " + editor.getString(R.string.pen_string_color_tap_to_apply).replace(".", ""));
        long now = SystemClock.uptimeMillis();
        red.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.findViewById(R.id.handwriting_size_button_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second press of the colour button closes the panel, leaving the drawing view to take
        // the strokes.
        editor.findViewById(R.id.button_color).performClick();
        assertFalse(panel.isShown());

        Bitmap screen = drawLine(editor);
        // The line's centre at y = 40 and a point six rows below it both carry the expected pen
        // colour, so the chosen size draws a stroke whose half-width reaches at least six pixels.
        assertEquals(0xFFE53935, screen.getPixel(100, 40));
        assertEquals(0xFFE53935, screen.getPixel(100, 46));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecentColourTappedInTheColourPickerDrawsTheNextLine() throws Exception {
        PhotoEditActivity editor = openEditor();
        editor.colorButtonLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.settingContainer.getSpenSettingPenLayout();
        String tap = editor.getString(R.string.pen_string_color_tap_to_apply).replace(".", "");
        String palette = editor.getString(R.string.pen_string_color_palette) + " " + tap;

        // Red, kept as a recent colour by the picker's Done; then blue from the palette.
        press(described(panel, "Red " + tap));
        press(described(panel, palette));
        // Done in the latest dialog closes the picker that the palette button opened.
        described(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                editor.getString(R.string.pen_string_done)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(described(panel, "Blue " + tap));
        press(described(panel, palette));
        // The recent colour reads "Colour Tap to apply."; the wheel reads "Select colour ...".
        String recent = editor.getString(R.string.pen_string_color) + " "
                + editor.getString(R.string.pen_string_color_tap_to_apply);
        // findViewsWithText matches by containment, so other views may be found as well. Only a
        // view whose description equals the recent-colour text exactly is clicked.
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, recent,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            if (recent.contentEquals(v.getContentDescription())) {
                v.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.button_color).performClick();

        Bitmap screen = drawLine(editor);
        // The same pixel value as in the pen-panel test is expected, so the tapped recent colour,
        // not the blue chosen just before, must be the one applied.
        assertEquals(0xFFE53935, screen.getPixel(100, 40));
    }

    /** Draws a line across the picture and returns what the drawing view shows. */
    private static Bitmap drawLine(PhotoEditActivity editor) {
        // A horizontal stroke at y = 40 from x = 20 to x = 180. Both tests check the pixel at x =
        // 100, the point where the move event lands.
        touch(editor, MotionEvent.ACTION_DOWN, 20, 40);
        touch(editor, MotionEvent.ACTION_MOVE, 100, 40);
        touch(editor, MotionEvent.ACTION_UP, 180, 40);
        // Renders the drawing view into a bitmap of its own size, so the returned pixels use the
        // same coordinates as the touches.
        Bitmap screen = Bitmap.createBitmap(editor.drawingView.getWidth(), editor.drawingView.getHeight(),
                Bitmap.Config.ARGB_8888);
        editor.drawingView.draw(new Canvas(screen));
        return screen;
    }

    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at (5, 5) inside the view, and the looper is idled
        // afterwards so the tap's effect is in place when press returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
