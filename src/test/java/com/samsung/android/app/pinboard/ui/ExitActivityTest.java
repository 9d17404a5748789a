/*
 * Launching ExitActivity must leave it finishing at once.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void finishesAtOnce() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
