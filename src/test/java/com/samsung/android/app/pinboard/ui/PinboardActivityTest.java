/*
 * Launches the main board on provider data and drives it the way a user would: permission and
 * notice on first start, the category spinner, edit mode with select all, delete, copy, move and
 * merge through the category picker, opening a clip, switching layouts and dragging clips onto a
 * category. setUp fills Recipes with two clips and Travel with one and makes Recipes the category
 * shown, so most checks count 2 in Recipes and 1 in Travel at the start. Content changes run on a
 * thread of their own, so tests poll the provider with awaitClips or awaitOneGroup before
 * asserting.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;

/**
 * The main board as the launcher starts it, on categories and clips put into the provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinboardActivityTest {
    /**
     * Category table of the provider.
     */
    static final Uri CATEGORIES = Uri.parse("content://com.samsung.android.SmartClip/category");
    /**
     * Clip table of the provider.
     */
    static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");

    Application app;
    /**
     * Row ids of the two categories made in setUp.
     */
    int recipes;
    int travel;

    @Before
    public void setUp() {
        // The plain launch runs the update check: keep it on this machine.
        System.setProperty("update.server", "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        recipes = insertCategory("Recipes");
        travel = insertCategory("Travel");
        insertClip(recipes, "Pancakes");
        insertClip(recipes, "Soup");
        insertClip(travel, "Lisbon");
        PinboardPreferences.setCategory(app, recipes);
    }

    /**
     * Every category gets priority 10 and template_type 0, and its row id is parsed from the
     * inserted URI.
     */
    int insertCategory(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("priority", 10);
        values.put("template_type", 0);
        return Integer.parseInt(app.getContentResolver().insert(CATEGORIES, values).getLastPathSegment());
    }

    /**
     * A text clip stamped with the current time; returns its row id.
     */
    int insertClip(int categoryId, String text) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("type", "text");
        values.put("crop_time", System.currentTimeMillis());
        values.put("crop_text1", text);
        return Integer.parseInt(app.getContentResolver().insert(CLIPS, values).getLastPathSegment());
    }

    /**
     * Counts every row with the category id, with no filter on any other column.
     */
    int countClips(int categoryId) {
        try (Cursor cursor = app.getContentResolver().query(CLIPS, null, "category_id=?",
                new String[] {String.valueOf(categoryId)}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Runs the main-looper tasks due within the next 2 seconds of the looper's clock, so delayed
     * posts such as a long-press timeout fire too.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Grants storage and clears the first-launch flag before building, so the activity goes
     * straight to the board without the permission request and notice the first test checks.
     */
    PinboardActivity launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PinboardPreferences.setFirstLaunch(app, false);
        PinboardActivity activity = Robolectric.buildActivity(PinboardActivity.class).setup().get();
        idle();
        return activity;
    }

    static DynamicView grid(PinboardActivity activity) {
        return activity.findViewById(R.id.dgrid_view);
    }

    @Test
    public void startAsksPermissionShowsNoticeThenTheCategoryClips() {
        ActivityController<PinboardActivity> controller = Robolectric.buildActivity(PinboardActivity.class).setup();
        PinboardActivity activity = controller.get();
        // The first start asks for storage access before anything else.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The system's permission screen pauses the activity; the result comes before the resume.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {0});
        controller.resume();
        idle();

        // After the grant the notice dialog shows, the action bar names Recipes and the grid holds
        // its 2 clips.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertEquals("Recipes", activity.getActionBar().getCustomView()
                .<TextView>findViewById(R.id.category_show_button).getText().toString());
        assertEquals(2, grid(activity).getAdapter().getCount());
    }

    @Test
    public void spinnerSwitchesTheCategoryShown() {
        PinboardActivity activity = launch();
        // The category button opens a popup whose list is found by searching its content view.
        activity.getActionBar().getCustomView().findViewById(R.id.category_show_button).performClick();
        idle();

        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Rows are built through getView to read their names, and the one named Travel is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Travel".equals(((TextView) row.findViewById(R.id.category_name)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        idle();

        // The board now shows Travel and its single clip.
        assertEquals(travel, activity.pinboardState.getCategoryId());
        assertEquals(1, grid(activity).getAdapter().getCount());
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants, or null when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void selectAllThenDeleteEmptiesTheCategory() throws InterruptedException {
        PinboardActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_mode));
        idle();
        // Select all picks only the clips of the category shown, here Recipes' 2.
        activity.getActionBar().getCustomView().findViewById(R.id.checkbox_layout).performClick();
        assertEquals(2, activity.pinboardState.getSelectedCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs off the main thread, so the count is polled before the checks; Travel
        // must keep its clip.
        awaitClips(recipes, 0);

        assertEquals(0, countClips(recipes));
        assertEquals(1, countClips(travel));
    }

    /** Edit mode, select all, then the menu item; the picker answers with the category given. */
    PinboardActivity selectAllThen(int menuId, int category) {
        // Copy wants 50 MB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PinboardActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_mode));
        idle();
        activity.getActionBar().getCustomView().findViewById(R.id.checkbox_layout).performClick();
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        // Preparing the menu after the selection updates item visibility, so the check sees what
        // the user would.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(menuId).isVisible());
        activity.onOptionsItemSelected(menu.findItem(menuId));
        // When the action starts no activity, the picker step is skipped and the board is returned
        // as it is.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        if (picker != null) {
            assertEquals(CategorySelectionActivity.class.getName(), picker.getComponent().getClassName());
            CategorySelectionActivity selection =
                    Robolectric.buildActivity(CategorySelectionActivity.class, picker).setup().get();
            // The picker is built from the intent the board started, finished with the wanted
            // category, and its result is handed back to the board as the answer to that intent.
            selection.finishWithCategory(category, "Travel");
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        }
        return activity;
    }

    // The content tasks run on a thread of their own.
    void awaitClips(int categoryId, int count) throws InterruptedException {
        for (int i = 0; i < 100 && countClips(categoryId) != count; i++) {
            idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void copyAndMoveGoThroughTheCategoryPicker() throws InterruptedException {
        // Copying Recipes' 2 clips to Travel gives Travel 1 + 2 = 3 and leaves Recipes at 2.
        selectAllThen(R.id.menu_copy, travel);
        awaitClips(travel, 3);
        assertEquals(3, countClips(travel));
        assertEquals(2, countClips(recipes));

        // A fresh board shows Recipes again; moving its 2 clips gives Travel 3 + 2 = 5 and empties
        // Recipes.
        selectAllThen(R.id.menu_move, travel);
        awaitClips(travel, 5);
        assertEquals(5, countClips(travel));
        assertEquals(0, countClips(recipes));
    }

    @Test
    public void mergeGivesTheSelectedClipsOneGroup() throws InterruptedException {
        // Merging Recipes' 2 clips must give both the same non-null group.
        selectAllThen(R.id.menu_merge, recipes);
        assertNotNull(awaitOneGroup(recipes, 2));

        // Clips of several categories: the picker names the category they merge into.
        PinboardPreferences.setCategory(app, -2);
        // All three clips are selected here; merged into Travel, its 3 rows must share one group.
        selectAllThen(R.id.menu_merge, travel);
        assertNotNull(awaitOneGroup(travel, 3));
    }

    /**
     * Polls until the category has exactly count rows all sharing one non-null group_id and
     * returns that id, or returns null after 100 rounds.
     */
    String awaitOneGroup(int categoryId, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(100);
            try (Cursor cursor = app.getContentResolver().query(CLIPS, new String[] {"group_id"},
                    "category_id=?", new String[] {String.valueOf(categoryId)}, null)) {
                java.util.Set<String> groups = new java.util.HashSet<>();
                while (cursor.moveToNext()) {
                    groups.add(cursor.getString(0));
                }
                if (cursor.getCount() == count && groups.size() == 1 && !groups.contains(null)) {
                    return groups.iterator().next();
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clickOnAClipOpensItsDetail() {
        PinboardActivity activity = launch();
        DynamicView grid = grid(activity);
        View cell = grid.getChildAt(0);
        long id = grid.getAdapter().getItemId(0);
        // The click passes the adapter's id for the first cell, which the detail intent must carry
        // as clipdata_id.
        grid.performItemClick(cell, 0, id);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("clipdata_id", -1));
        DetailViewActivity detail = Robolectric.buildActivity(DetailViewActivity.class, started).setup().get();
        idle();
        // A title wider than 0 shows the detail screen was laid out and measured.
        assertTrue(detail.findViewById(R.id.detailview_title_textview).getWidth() > 0);
    }

    @Test
    public void menuSwitchesBetweenCardAndListLayout() {
        PinboardActivity activity = launch();
        DynamicView cards = grid(activity);
        // Card layout puts several cells in a row, so a cell is narrower than half the grid.
        assertTrue(cards.getChildAt(0).getWidth() < cards.getWidth() / 2);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_change_to_list_layout));
        idle();
        DynamicView list = grid(activity);
        // The list layout is template 1 and still shows Recipes' 2 clips, one per full-width row.
        assertEquals(1, activity.pinboardState.getTemplateId());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getChildAt(0).getWidth() > list.getWidth() / 2);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_change_to_thumbnail_layout));
        idle();
        // Back on thumbnails the template is 0 and cells are narrow again.
        assertEquals(0, activity.pinboardState.getTemplateId());
        assertTrue(grid(activity).getChildAt(0).getWidth() < grid(activity).getWidth() / 2);
    }

    @Test
    // Robolectric starts no drag in native graphics mode: it can't draw the drag shadow's surface.
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void selectedClipsDraggedOntoACategoryInTheStripMoveThere() throws InterruptedException {
        // A move wants free storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PinboardActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_mode));
        idle();
        activity.getActionBar().getCustomView().findViewById(R.id.checkbox_layout).performClick();

        // A long press on a selected clip lifts the selection and shows the strip of categories.
        int[] at = new int[2];
        View cell = grid(activity).getChildAt(0);
        cell.getLocationInWindow(at);
        // Only ACTION_DOWN is sent, with no ACTION_UP; idling past the long-press timeout turns it
        // into the long press that starts the drag.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0));
        idle();
        // Clip data recorded by the window manager shows a drag actually started.
        ClipData dragged = ShadowWindowManagerGlobal.getLastDragClipData();
        assertNotNull(dragged);

        ViewGroup strip = activity.findViewById(R.id.drag_listview);
        View target = null;
        // Scans the strip's rows until the one named Travel and drops on its thumbnail.
        for (int i = 0; target == null; i++) {
            if ("Travel".equals(((TextView) strip.getChildAt(i).findViewById(R.id.category_name)).getText().toString())) {
                target = strip.getChildAt(i).findViewById(R.id.thumbnail_image);
            }
        }
        // The device hands the drag to the window: it starts, moves onto Travel, drops there, ends.
        target.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            // Every event points at the centre of the target; only the drop carries the clip data,
            // and only the end reports success.
            window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f)
                    .setClipDescription(dragged.getDescription())
                    .setClipData(action == DragEvent.ACTION_DROP ? dragged : null)
                    .setResult(action == DragEvent.ACTION_DRAG_ENDED).build());
            idle();
        }
        // The 2 dragged Recipes clips join Travel's 1, giving 3 there and 0 in Recipes.
        awaitClips(travel, 3);

        assertEquals(3, countClips(travel));
        assertEquals(0, countClips(recipes));
    }
}
