/*
 * Checks the app's update check against a local UpdateCheckServer whose URL the test puts in the
 * "update.server" system property. It runs UpdateCheckTask from a bare activity and waits up to 20
 * seconds for the task's result. It then drains the main looper and checks the started activity
 * and its "result" extra. The finally block clears the property and stops the server, so later
 * tests start without either.
 */
package com.samsung.android.app.pinboard.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sec.android.app.samsungapps.UpdateCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {

    @Test
    public void manualCheckAsksTheStoreAndShowsNoUpdate() throws Exception {
        UpdateCheckServer store = new UpdateCheckServer();
        System.setProperty("update.server", store.getUrl());
        try {
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateCheckTask task = new UpdateCheckTask(settings);
            task.execute();
            // 1: the store's "no update" (0 would be a new version).
            assertEquals(Integer.valueOf(1), task.get(20, TimeUnit.SECONDS));
            // Runs the main-thread work the task queued before the started activity is looked up;
            // skipping this could leave getNextStartedActivity with nothing to return.
            shadowOf(Looper.getMainLooper()).idle();

            Intent about = shadowOf(settings).getNextStartedActivity();
            assertEquals("com.samsung.android.app.pinboard.ui.AboutScrapbookActivity", about.getComponent().getClassName());
            // The "result" extra carries the same value, 1, that get() returned, and -1 as the
            // default shows whether the extra was missing.
            assertEquals(1, about.getIntExtra("result", -1));
        } finally {
            System.clearProperty("update.server");
            store.stop();
        }
    }
}
