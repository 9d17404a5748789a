/*
 * Tests the search back end without a screen. Clips are inserted into the provider, and
 * SearchManager is wired to the type, time and user tag readers plus a main-looper handler. That
 * handler keeps the SearchResult carried by the messages it accepts in the field last. Each search
 * is followed by a looper idle, after which the ids or cursor stored in last are checked. The
 * keyword history database is checked separately through save, query and clear.
 */
package com.samsung.android.app.pinboard.ui.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.ui.search.history.SearchHistoryDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

    private static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the test handlers and read once the looper has been idled after a search.
     */
    private SearchResult last;

    private int clip(String type, String text, long time) {
        ContentValues values = new ContentValues();
        values.put("category_id", 1);
        values.put("type", type);
        values.put("crop_text1", text);
        values.put("crop_time", time);
        // Returns the new clip's id, parsed from the last segment of the inserted row's URI.
        return Integer.parseInt(context.getContentResolver().insert(CLIPS, values).getLastPathSegment());
    }

    private int[] search(SearchManager manager, String text, HashMap<SearchTag, View> tags, int type) {
        manager.search(text, tags, type, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        // The found ids are copied before sorting, so the result's own array is not reordered, and
        // the comparison does not depend on result order.
        int[] ids = last.foundIds.clone();
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void findsClipsByTextTypeTimeAndUserTagAndKeepsTheHistory() {
        // Runs AsyncTask work inline so the search has already completed when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long now = System.currentTimeMillis();
        int beach = clip("image", "beach trip", now);
        int oldBeach = clip("text", "beach notes", now - 400L * 24 * 3600 * 1000);
        int recipe = clip("text", "soup recipe", now);
        TagHelper.addTag(context, "travel", recipe);

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The first test records results from messages with what equal to 2 or 3; the
                // second test accepts only 2.
                if (msg.what == 2 || msg.what == 3) {
                    last = (SearchResult) msg.obj;
                }
            }
        };
        TypeTagReader types = new TypeTagReader(context, handler);
        TimeTagReader times = new TimeTagReader(context, handler);
        UserTagReader users = new UserTagReader(context, handler);
        SearchManager manager = SearchManager.getInstance(context);
        manager.setHandler(handler);
        manager.setDependencies(types, times, users);

        HashMap<SearchTag, View> tags = new HashMap<>();
        assertArrayEquals(new int[] {beach, oldBeach}, search(manager, "beach", tags, 1));
        // With a tag of kind 5 labelled with the text-type string, "beach" matches only the text
        // clip and no longer the image clip.
        tags.put(new SearchTag(5, context.getString(R.string.pop_up_radiobutton_text)), null);
        assertArrayEquals(new int[] {oldBeach}, search(manager, "beach", tags, 1));
        tags.clear();
        // The time tag covers the last 24 hours up to one second ahead, which excludes the clip
        // dated 400 days back.
        tags.put(new SearchTag(1, null, now - 24L * 3600 * 1000, now + 1000), null);
        assertArrayEquals(new int[] {beach}, search(manager, "beach", tags, 1));
        tags.clear();
        tags.put(new SearchTag(2, "travel"), null);
        // Text is empty here: the travel user tag alone, searched with type 3, finds only the
        // recipe clip it was added to.
        assertArrayEquals(new int[] {recipe}, search(manager, "", tags, 3));
        tags.clear();
        manager.search("", tags, 1, now);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty query with no tags still reports back, with status 3 in the result.
        assertEquals(3, last.status);

        SearchHistoryDb history = new SearchHistoryDb(context);
        history.saveKeyword("beach");
        history.saveKeyword("soup");
        // Two distinct keywords give two rows, and clearAll empties the table.
        Cursor c = history.queryKeywords(null);
        assertEquals(2, c.getCount());
        c.close();
        history.clearAll();
        c = history.queryKeywords(null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void moreThanFiveHundredMatchesComeNewestFirst() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 520; i++) {
            clip("text", "note " + i, now);
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    last = (SearchResult) msg.obj;
                }
            }
        };
        // A new manager is built with its constructor here, not obtained through getInstance.
        SearchManager manager = new SearchManager(context);
        manager.setHandler(handler);
        manager.setDependencies(new TypeTagReader(context, handler), new TimeTagReader(context, handler),
                new UserTagReader(context, handler));

        manager.search("note", new HashMap<SearchTag, View>(), 1, now);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = last.cursor;
        assertEquals(520, c.getCount());
        // Ids must fall strictly from one row to the next, so all 520 matches come back with the
        // highest id first.
        int previous = Integer.MAX_VALUE;
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("_id"));
            assertTrue(id < previous);
            previous = id;
        }
        c.close();
    }
}
