/*
 * Drives CategorySelectionActivity through its intent extras: the move action must list every
 * category but the source and return the tapped one with the clip ids unchanged, and skip_type
 * with no category but the default one must finish at once during create.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;


import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CategorySelectionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * Returns the new row's id, parsed from the last path segment of the inserted URI.
     */
    private int insertCategory(String name, int priority) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("priority", priority);
        return Integer.parseInt(context.getContentResolver()
                .insert(SmartClipUris.categoryUri, values).getLastPathSegment());
    }

    @Test
    public void moveReturnsTheTappedCategoryAndLeavesOutTheSource() {
        int trips = insertCategory("Trips", 10);
        int recipes = insertCategory("Recipes", 11);
        // category_id names the source category, which must not be offered, and contents_data
        // carries the clip ids that are to be passed back unchanged.
        Intent intent = new Intent(context, CategorySelectionActivity.class)
                .setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE")
                .putExtra("category_id", trips)
                .putExtra("contents_data", new long[] {7L});
        CategorySelectionActivity activity =
                Robolectric.buildActivity(CategorySelectionActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.category_selection_list);
        // Stays -1 if Recipes is not in the list; the loop also asserts that no listed category is
        // Trips.
        int position = -1;
        for (int i = 0; i < activity.categories.size(); i++) {
            assertTrue(activity.categories.get(i).id != trips);
            if (activity.categories.get(i).id == recipes) {
                position = i;
            }
        }
        // The position doubles as the row id for the click.
        list.performItemClick(null, position, position);

        ShadowActivity shadow = shadowOf(activity);
        // The result repeats the action, names the tapped category and carries the clip ids as
        // given.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE", result.getAction());
        assertEquals(recipes, result.getIntExtra("category_id", -1));
        assertArrayEquals(new long[] {7L}, result.getLongArrayExtra("contents_data"));
    }

    @Test
    public void withSkipTypeAndOnlyTheDefaultCategoryItReturnsAtOnce() {
        // No category is inserted here, so only the default one exists; only create() runs, since
        // the activity finishes there and hands back category 1.
        Intent intent = new Intent(context, CategorySelectionActivity.class).putExtra("skip_type", true);
        CategorySelectionActivity activity =
                Robolectric.buildActivity(CategorySelectionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("category_id", -1));
    }
}
