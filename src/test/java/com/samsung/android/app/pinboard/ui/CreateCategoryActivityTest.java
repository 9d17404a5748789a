/*
 * Types names into CreateCategoryActivity and presses save: a blank name must be refused with a
 * toast, a name that differs from an existing one only in case must be refused too, long names are
 * cut at 30 letters, and a valid name is saved with the chosen layout and the next priority.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Button;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCategoryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * Counts category rows whose name matches exactly.
     */
    private int count(String name) {
        Cursor c = context.getContentResolver().query(SmartClipUris.categoryUri, null, "name=?",
                new String[] {name}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void savesANewNameWithTheChosenLayoutAndRefusesEmptyOrTakenNames() {
        // An existing category Work with priority 4, for the duplicate check and the new row's
        // priority.
        ContentValues values = new ContentValues();
        values.put("name", "Work");
        values.put("priority", 4);
        context.getContentResolver().insert(SmartClipUris.categoryUri, values);
        CreateCategoryActivity activity =
                Robolectric.buildActivity(CreateCategoryActivity.class).setup().get();
        Button save = activity.findViewById(R.id.actionbar_topmenu_positive);

        // Spaces alone disable save; performClick still runs the click listener on a disabled
        // button, so the activity's own check shows the empty-name toast.
        activity.nameEdit.setText("   ");
        assertFalse(save.isEnabled());
        save.performClick();
        assertEquals(activity.getString(R.string.toast_empty_category_name), ShadowToast.getTextOfLatestToast());

        // Work differs only in case, yet it counts as taken: a toast, and the activity stays open.
        activity.nameEdit.setText("work");
        save.performClick();
        assertEquals(activity.getString(R.string.toast_same_category), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The field takes at most 30 letters, so the longer text is cut.
        activity.nameEdit.setText("A name that is much longer than thirty letters");
        assertEquals(30, activity.nameEdit.length());

        activity.nameEdit.setText("Trips");
        // Picking the first layout stores template_type 1 below.
        activity.findViewById(R.id.layout1).performClick();
        save.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Cursor c = context.getContentResolver().query(SmartClipUris.categoryUri, null, "name=?",
                new String[] {"Trips"}, null);
        assertTrue(c.moveToFirst());
        // Priority 5 is one above the 4 of the Work row inserted above.
        assertEquals(5, c.getInt(c.getColumnIndex("priority")));
        assertEquals(1, c.getInt(c.getColumnIndex("template_type")));
        c.close();
        assertEquals(1, count("Work"));
    }
}
