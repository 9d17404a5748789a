/*
 * Tests the merged item reorder screen, which is reached from the detail view's manage menu for
 * three text clips in group G_1. One test moves a row through the adapter and deletes a checked
 * row; the other drags the first row by its handle with raw touch events. Both leave through the
 * home item, which must save, and then read the group order back through ContentManager.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.samsung.android.app.pinboard.ui.categorymanage.CategoryManageActivityTest.liftedRowHidesWhatIsUnder;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergedItemReorderActivityTest {

    @Test
    public void mergedItemsAreReorderedAndOneIsTakenOut() {
        Context context = RuntimeEnvironment.getApplication();
        long[] ids = new long[3];
        // openReorder fills ids in insertion order; the starting order is ids[0], ids[1], ids[2].
        MergedItemReorderActivity reorder = openReorder(context, ids);
        // Moving position 0 to position 2 gives ids[1], ids[2], ids[0].
        reorder.adapter.dropDone(0, 2);
        ListView list = reorder.findViewById(R.id.detailview_reorder_listview);
        assertTrue(list.getChildAt(0).findViewById(R.id.text).getWidth() > 0);
        // Position 0 now holds ids[1]. Checking it and confirming the delete removes that clip,
        // leaving ids[2], ids[0].
        list.performItemClick(null, 0, 0);
        shadowOf(reorder).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(reorder).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(reorder).getResultCode());
        // After the delete, loading the clip gives null.
        assertNull(ContentManager.loadCropItem(context, ids[1]));
        // The group is read through ids[0], which is still a member.
        assertEquals(ContentManager.toLongList(new long[] {ids[2], ids[0]}),
                ContentManager.getGroupMemberIds(context, ids[0]));
    }

    @Test
    public void theFirstItemDraggedByItsHandleToTheEndIsStoredLast() {
        Context context = RuntimeEnvironment.getApplication();
        long[] ids = new long[3];
        MergedItemReorderActivity reorder = openReorder(context, ids);
        shadowOf(Looper.getMainLooper()).idle();

        // The grab handle sits at the row's end, just before the check box.
        ListView list = reorder.findViewById(R.id.detailview_reorder_listview);
        View first = list.getChildAt(0);
        View last = list.getChildAt(2);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Window x coordinate 12 px left of the check box's left edge, where the grab handle sits.
        float x = at[0] + first.findViewById(R.id.checkbox).getLeft() - 12;
        // path[0] is the vertical center of the first row and path[1] that of the third, both in
        // window coordinates.
        float[] path = {at[1] + first.getTop() + first.getHeight() / 2f, at[1] + last.getTop() + last.getHeight() / 2f};
        long down = SystemClock.uptimeMillis();
        reorder.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, path[0], 0));
        // The first move goes one row height down, 50 ms after the down. The lifted row must then
        // be drawn opaque over the row beneath it.
        reorder.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, path[0] + first.getHeight(), 0));
        assertTrue(liftedRowHidesWhatIsUnder(list, first));
        reorder.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, path[1], 0));
        // The row is dropped on the third row's center; event times rise 100 ms and 200 ms after
        // the down.
        reorder.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, path[1], 0));
        shadowOf(reorder).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();

        // The first item ends last: ids[1], ids[2], ids[0].
        assertEquals(ContentManager.toLongList(new long[] {ids[1], ids[2], ids[0]}),
                ContentManager.getGroupMemberIds(context, ids[0]));
    }

    /** Inserts three merged clips into ids and opens their reorder screen from the detail view's menu. */
    private static MergedItemReorderActivity openReorder(Context context, long[] ids) {
        // Grants the storage permissions before the detail view opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 3; i++) {
            // Each clip shares group_id G_1 and gets order_in_group from getCategoryBaseId(i), so
            // the starting order follows i.
            ids[i] = DetailViewActivityTest.insertClip(context, "text", null, "plain_text", "Part " + i,
                    "group_id", "G_1", "order_in_group", String.valueOf(ContentManager.getCategoryBaseId(i)));
        }
        DetailViewActivity detail = DetailViewActivityTest.open(context, ids[0], null);
        // The manage item starts the reorder screen for a result; its captured intent is used to
        // build that screen.
        shadowOf(detail).clickMenuItem(R.id.menu_manage);
        return Robolectric.buildActivity(MergedItemReorderActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    }
}
