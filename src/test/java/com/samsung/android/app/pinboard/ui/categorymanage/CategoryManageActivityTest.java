/*
 * Tests the category management screen through the SmartClip content provider. Each test inserts
 * categories (and one clip) straight into the provider, starts CategoryManageActivity, and turns
 * on edit mode from the menu. It then acts as a user would: it renames, deletes, drags by the grab
 * handle, or selects all and deletes. Results are checked by reading the provider back in priority
 * order. Each test replaces the AsyncTask executor with direct execution, so work behind the wait
 * dialogs finishes inside the click that starts it.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryManageActivityTest {

    private static final Uri CATEGORIES = Uri.parse("content://com.samsung.android.SmartClip/category");
    private static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");
    /**
     * The Robolectric application is used as the context for every provider read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * The new row's id is parsed from the last path segment of the URI that insert returns; for
     * example, a URI ending in /category/7 gives 7.
     */
    private long insert(Uri uri, String key, Object value, int priority) {
        ContentValues values = new ContentValues();
        values.put(key, value.toString());
        values.put("priority", priority);
        return Long.parseLong(context.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    /**
     * Rows marked deleted are left out, as is the row with _id 1. The ascending priority order
     * means index 0 holds the lowest priority value.
     */
    private List<String> namesByPriority() {
        List<String> names = new ArrayList<>();
        Cursor c = context.getContentResolver().query(CATEGORIES, null, "deleted=0 AND _id<>1", null, "priority ASC");
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }

    /**
     * Finds the index in the manager's own list order and returns -1 when no name matches. The
     * callers use that index as a ListView child index as well.
     */
    private int position(CategoryManageActivity activity, String name) {
        for (int i = 0; i < activity.categoryManager.getCount(); i++) {
            if (activity.categoryManager.getCategories().get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list, drawn mid-drag, shows the lifted row's start half just as the row alone draws it. */
    public static boolean liftedRowHidesWhatIsUnder(View list, View row) {
        // Both bitmaps use ARGB_8888, and sameAs compares them pixel for pixel. The crop starts
        // where the row is drawn while lifted, at its top plus translationY; for example, top 200
        // with translationY -80 starts the crop at y 120.
        Bitmap frame = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap alone = Bitmap.createBitmap(row.getWidth() / 2, row.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(frame));
        row.draw(new Canvas(alone));
        return Bitmap.createBitmap(frame, row.getLeft(), row.getTop() + (int) row.getTranslationY(),
                alone.getWidth(), alone.getHeight()).sameAs(alone);
    }

    @Test
    public void renamesAndDeletesWithItsClips() {
        insert(CATEGORIES, "name", "Trips", 1);
        long recipes = insert(CATEGORIES, "name", "Recipes", 2);
        insert(CATEGORIES, "name", "Books", 3);
        ContentValues clip = new ContentValues();
        clip.put("category_id", recipes);
        // The clip belongs to Recipes. Its id is kept so the test can check later that deleting
        // the category took the clip with it.
        long clipId = Long.parseLong(context.getContentResolver().insert(CLIPS, clip).getLastPathSegment());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the wait-dialog work runs at once
        CategoryManageActivity activity =
                Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.categoryedit_listview);
        shadowOf(activity).clickMenuItem(R.id.menu_edit);

        int trips = position(activity, "Trips");
        // Using getChildAt with the position assumes every row is laid out on screen, and that
        // list rows follow the manager's order.
        list.performItemClick(list.getChildAt(trips), trips, trips);
        shadowOf(activity).clickMenuItem(R.id.menu_rename);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextInputLayout) rename.findViewById(R.id.categorymanage_text_input_layout))
                .getEditText().setText("Holidays");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Holidays is expected first, because Trips was inserted with priority 1 and the rename
        // keeps that slot.
        assertEquals("Holidays", namesByPriority().get(0));

        int recipesAt = position(activity, "Recipes");
        list.performItemClick(list.getChildAt(recipesAt), recipesAt, recipesAt);
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Holidays", "Books"), namesByPriority());
        // A count of zero with deleted=0 means the clip is either gone or marked deleted.
        Cursor c = context.getContentResolver().query(CLIPS, null, "_id=" + clipId + " AND deleted=0", null, null);
        assertEquals(0, c.getCount());
        c.close();

        // Back is pressed twice from edit mode, and the activity must be finishing after the
        // looper idles.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCategoryDraggedByItsHandleToTheTopIsStoredFirst() {
        insert(CATEGORIES, "name", "Trips", 1);
        insert(CATEGORIES, "name", "Recipes", 2);
        insert(CATEGORIES, "name", "Books", 3);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CategoryManageActivity activity =
                Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        shadowOf(Looper.getMainLooper()).idle();

        // The grab handle sits at the row's end, inside the handle margin.
        ListView list = activity.findViewById(R.id.categoryedit_listview);
        View books = list.getChildAt(position(activity, "Books"));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // This aims at the centre of the grab handle: the row's right edge, less the handle's
        // right margin, less half the button width. For example, right 1080, margin 16 and width
        // 48 give 1040, plus the list's offset in the window.
        float x = at[0] + books.getRight() - activity.getResources().getDimension(R.dimen.categoryeditlist_grabhandle_right_margin)
                - activity.getResources().getDimension(R.dimen.btn_image_width) / 2;
        // The drag starts at the middle of the Books row and ends one pixel below the top of the
        // first child, both in window coordinates.
        float[] path = {at[1] + books.getTop() + books.getHeight() / 2f, at[1] + list.getChildAt(0).getTop() + 1f};
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, path[0], 0));
        // Moving up one row height lifts the row, and the pixel check then expects the lifted row
        // to cover whatever lies under it.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, path[0] - books.getHeight(), 0));
        assertTrue(liftedRowHidesWhatIsUnder(list, books));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, path[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, path[1], 0));
        // The new order is only checked after leaving with back and idling, so storing it must
        // happen by then.
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Books moves to the front, and the other two keep their relative order behind it.
        assertEquals(List.of("Books", "Trips", "Recipes"), namesByPriority());
    }

    @Test
    public void selectAllThenDeleteRemovesEveryCategory() {
        insert(CATEGORIES, "name", "Trips", 1);
        insert(CATEGORIES, "name", "Recipes", 2);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CategoryManageActivity activity =
                Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_edit);

        // The select-all control is a row in the action bar's custom view, and clicking it must
        // check the box and select both inserted categories.
        activity.getActionBar().getCustomView().findViewById(R.id.checkbox_layout).performClick();
        assertTrue(activity.selectAllCheckBox.isChecked());
        assertEquals(2, activity.categoryManager.getSelectedCount());
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After deleting, no category is left other than the excluded _id 1 row.
        assertEquals(List.of(), namesByPriority());
    }
}
