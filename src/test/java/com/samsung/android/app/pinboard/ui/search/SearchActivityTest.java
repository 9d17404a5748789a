/*
 * Exercises the search screen end to end against the SmartClip provider. Clips, tags and clip-tag
 * links are inserted through insertClip, and start launches the activity with AsyncTask work run
 * inline. The tests then drive the type, tag and time toggles, the search box and the chip row,
 * checking result counts, the visible layout and on-screen positions. After each interaction, idle
 * advances the main looper by one second, so posted and delayed work settles before the next
 * check.
 */
package com.samsung.android.app.pinboard.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    /**
     * One day in milliseconds, used to age clips back in time.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aUserTagAQueryATypeAndATimeEachShowTheirClipsBelowTheHeaderWhichHidesOnScroll() throws Exception {
        long now = System.currentTimeMillis();
        // The fixture for the first test is one "beach trip" text clip tagged summer, one "beach
        // photo" image clip 400 days old, one untagged-by-beach "city guide" web clip tagged city,
        // and twelve recent "beach note" text clips.
        long trip = insertClip("text", "beach trip", now, "summer");
        long photo = insertClip("image", "beach photo", now - 400 * DAY, null);
        insertClip("web", "city guide", now, "city");
        for (int i = 0; i < 12; i++) {
            insertClip("text", "beach note " + i, now, null);
        }
        SearchActivity activity = start();

        // The Tags panel offers every tag; after a tag only the tags of its clips.
        activity.findViewById(R.id.search_toggle_tag).performClick();
        idle();
        assertNotNull(findTag(activity.toggleTagContainer, "city"));
        // Picking summer narrows the results to the trip. The city tag disappears because the only
        // clip now matched, the trip, does not carry it.
        findTag(activity.toggleTagContainer, "summer").performClick();
        idle();
        assertShownBelowHeader(activity, trip);
        assertNull(findTag(activity.toggleTagContainer, "city"));

        // A typed query, once the chip is tapped away: the clips with the text.
        activity.searchView.setQuery("beach", false);
        idle();
        // The first chip is the summer tag; tapping it removes it, so only the typed query
        // filters.
        activity.selectedTagContainer.getChildAt(0).performClick();
        idle();
        // Every clip with "beach" in its text matches: trip, photo and twelve notes make 14. City
        // stays hidden because "city guide" does not match.
        assertEquals(14, activity.dynamicView.getAdapter().getCount());
        assertShownBelowHeader(activity, activity.dynamicView.getAdapter().getItemId(0));
        assertNotNull(findTag(activity.toggleTagContainer, "summer"));
        assertNull(findTag(activity.toggleTagContainer, "city"));

        activity.findViewById(R.id.search_toggle_type).performClick();
        idle();
        findTag(activity.toggleTagContainer, activity.getString(R.string.pop_up_radiobutton_image)).performClick();
        idle();
        assertShownBelowHeader(activity, photo);
        // Removes the image-type chip again, leaving the query as the only filter.
        activity.selectedTagContainer.getChildAt(0).performClick();
        idle();

        activity.findViewById(R.id.search_toggle_time).performClick();
        idle();
        findTag(activity.toggleTagContainer, activity.getString(R.string.search_time_tag_past_week)).performClick();
        idle();
        // Past week keeps the 14 beach clips except the photo dated 400 days back, giving 13.
        assertEquals(13, activity.dynamicView.getAdapter().getCount());
        assertShownBelowHeader(activity, activity.dynamicView.getAdapter().getItemId(0));
        // Writes the window as a PNG under target/, relative to the working directory.
        screenshot(activity, "target/search-screen.png");

        // Dragging the results up past the header: it goes, and the results take its place.
        drag(activity.dynamicView, 180, -170);
        assertEquals(View.GONE, activity.headerLayout.getVisibility());
        // With the header gone, the results' top edge sits at the top of the content area.
        assertEquals(top(activity.resultLayout), top(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void emptyingTheBoxGoesBackToTheHistoryWithTheHintOrTheClearAllFooter() {
        insertClip("text", "beach trip", System.currentTimeMillis(), "summer");
        SearchActivity activity = start();
        // No history yet: the first-use hint.
        assertEquals(View.VISIBLE, activity.noResultLayout.getVisibility());
        assertEquals(activity.getString(R.string.search_view_first_info),
                ((TextView) activity.findViewById(R.id.no_founded_item)).getText().toString());

        // Submitting the query with the second argument true stores "beach" as the first history
        // keyword.
        activity.searchView.setQuery("beach", true);
        idle();
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        // Clearing the box without submitting brings back the history list, which now holds that
        // one keyword.
        activity.searchView.setQuery("", false);
        idle();
        assertHistoryShown(activity, 1);

        // The last chip removed with the box empty: back to the history as well.
        activity.findViewById(R.id.search_toggle_tag).performClick();
        idle();
        findTag(activity.toggleTagContainer, "summer").performClick();
        idle();
        assertEquals(1, activity.dynamicView.getAdapter().getCount());
        // This removes the only chip while the box is empty, and the history comes back as well.
        // With a single keyword there is no footer.
        activity.selectedTagContainer.getChildAt(0).performClick();
        idle();
        assertHistoryShown(activity, 1);
        assertEquals(0, activity.historyListView.getFooterViewsCount());

        // Ten keywords kept: the clear-all footer is there from the start.
        for (int i = 1; i < 10; i++) {
            activity.searchView.setQuery("word " + i, true);
            idle();
        }
        // A new activity is started so the history is loaded fresh, and ten keywords show the
        // clear-all footer right away.
        SearchActivity again = start();
        assertHistoryShown(again, 10);
        assertEquals(1, again.historyListView.getFooterViewsCount());
    }

    @Test
    public void removingTheFirstOfTwoChipsKeepsTheChipListTallEnoughForTheChipThatSlides() {
        insertClip("image", "beach photo", System.currentTimeMillis(), "summer");
        SearchActivity activity = start();
        activity.findViewById(R.id.search_toggle_tag).performClick();
        idle();
        findTag(activity.toggleTagContainer, "summer").performClick();
        idle();
        activity.findViewById(R.id.search_toggle_type).performClick();
        idle();
        findTag(activity.toggleTagContainer, activity.getString(R.string.pop_up_radiobutton_image)).performClick();
        idle();
        // After removing the first chip, the second chip is read immediately, with no idle. The
        // list's layout height must already equal that chip's bottom edge.
        activity.selectedTagContainer.getChildAt(0).performClick();
        View sliding = activity.selectedTagContainer.getChildAt(1);
        assertTrue(sliding.getBottom() > 0);
        assertEquals(sliding.getBottom(), activity.selectedTagContainer.getLayoutParams().height);
    }

    @Test
    public void aMouseWheelScrollsTheResults() {
        for (int i = 0; i < 14; i++) {
            insertClip("text", "beach note " + i, System.currentTimeMillis(), null);
        }
        SearchActivity activity = start();
        activity.searchView.setQuery("beach", true);
        idle();
        assertEquals(0, activity.dynamicView.getScrollY());

        // A mouse wheel event carries its movement in AXIS_VSCROLL and must come from a mouse
        // source, so the full obtain overload is used to set the tool type, axis value and source.
        // The event is sent through dispatchGenericMotionEvent, not the touch path.
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100;
        coords.y = 200;
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        long now = SystemClock.uptimeMillis();
        activity.dynamicView.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        idle();
        // The negative vertical scroll value must move the list down its content, making
        // getScrollY positive.
        assertTrue(activity.dynamicView.getScrollY() > 0);
    }

    @Test
    public void aResultCellIsDescribedByItsText() {
        insertClip("text", "beach trip", System.currentTimeMillis(), null);
        SearchActivity activity = start();
        activity.searchView.setQuery("beach", true);
        idle();
        assertEquals("beach trip", String.valueOf(activity.dynamicView.getChildAt(0).getContentDescription()));
    }

    private SearchActivity start() {
        // Makes AsyncTask work run on the calling thread at once, so queries finish inside setup
        // and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent(context))
                .setup().get();
        idle();
        return activity;
    }

    private long insertClip(String type, String text, long time, String tag) {
        ContentValues clip = new ContentValues();
        // Every clip goes into category 1, and its text goes into crop_text1, the column the
        // searches match.
        clip.put("category_id", 1);
        clip.put("type", type);
        clip.put("crop_text1", text);
        clip.put("crop_time", time);
        long id = Long.parseLong(context.getContentResolver()
                .insert(Uri.parse("content://com.samsung.android.SmartClip/clipdata"), clip).getLastPathSegment());
        // A tagged clip gets a new tag row and a cliptag row that links the clip's id to the tag's
        // id. Each call inserts its own tag row, even when the tag name repeats.
        if (tag != null) {
            ContentValues tagValues = new ContentValues();
            tagValues.put("tag_value", tag);
            ContentValues clipTag = new ContentValues();
            clipTag.put("clipdata_id", id);
            clipTag.put("tag_id", Long.parseLong(context.getContentResolver()
                    .insert(Uri.parse("content://com.samsung.android.SmartClip/tag"), tagValues).getLastPathSegment()));
            context.getContentResolver().insert(Uri.parse("content://com.samsung.android.SmartClip/cliptag"), clipTag);
        }
        return id;
    }

    /** The clip is the first result, and its cell starts on screen below the header's bottom. */
    private static void assertShownBelowHeader(SearchActivity activity, long clipId) {
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(clipId, activity.dynamicView.getAdapter().getItemId(0));
        int cellTop = top(activity.dynamicView.getChildAt(0));
        // The cell's top must be at or below the header's bottom edge and still above the bottom
        // of the window.
        assertTrue(cellTop >= top(activity.headerLayout) + activity.headerLayout.getHeight());
        assertTrue(cellTop < activity.getWindow().getDecorView().getHeight());
    }

    private static void assertHistoryShown(SearchActivity activity, int keywords) {
        // The history view counts as shown only when both the results and the empty-state layouts
        // are gone and the adapter holds exactly the given number of keywords.
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
        assertEquals(View.GONE, activity.noResultLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.historyListView.getVisibility());
        assertEquals(keywords, activity.historyAdapter.getCount());
    }

    /**
     * Returns the view's top edge in screen coordinates, so views from different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A slow finger drag up by the given pixels, held still before it lifts (no fling). */
    private static void drag(View view, int fromY, int toY) {
        // The finger moves in ten steps 50 ms apart, a tenth of the way each; from 180 to -170 the
        // first step lands at 145. It then rests for 500 ms and lifts at 1100 ms, so the gesture
        // ends slowly and does not count as a fling.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    private static void screenshot(SearchActivity activity, String path) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the name, or
     * null when none does.
     */
    private static TextView findTag(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findTag((ViewGroup) child, name) != null) {
                return findTag((ViewGroup) child, name);
            }
        }
        return null;
    }
}
