package com.samsung.android.app.pinboard.ui.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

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
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        String image = DetailViewActivityTest.writeImage(context, "photo.png", 0xffffffff);
        long id = DetailViewActivityTest.insertClip(context, "image", image, "title", "Photo");

        DetailViewActivity detail = DetailViewActivityTest.open(context, id, "intent.action.ACTION_CLIP_EDIT");
        detail.findViewById(R.id.detailview_edit_switch_button_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;

        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        shadowOf(Looper.getMainLooper()).idle();
        touch(editor, MotionEvent.ACTION_DOWN, 5, 5);
        touch(editor, MotionEvent.ACTION_MOVE, 30, 20);
        touch(editor, MotionEvent.ACTION_UP, 40, 30);
        shadowOf(editor).clickMenuItem(R.id.menu_photoedit_save);
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        detail.getActionBar().getCustomView().findViewById(R.id.actionbar_topmenu_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = context.getContentResolver().query(DetailViewActivityTest.CLIPS,
                new String[] {"crop_image_path"}, "_id = ?", new String[] {String.valueOf(id)}, null);
        c.moveToFirst();
        String saved = c.getString(0);
        c.close();
        assertNotEquals(image, saved);
        assertNotEquals(0xffffffff, BitmapFactory.decodeFile(saved).getPixel(20, 15));
        assertEquals(0xffffffff, BitmapFactory.decodeFile(saved).getPixel(60, 45));
    }
}
