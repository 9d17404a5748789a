/*
 * Opens the about screen with a result extra and checks the version line, the update state and the
 * update button, then follows the licence link into OpenSourceLicense and checks the text it
 * shows.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutScrapbookActivityTest {

    @Test
    public void showsVersionAndUpdateStateAndOpensTheLicence() {
        // With result set to 1 the screen is expected to show the latest-version text and a
        // disabled update button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutScrapbookActivity.class)
                .putExtra("result", 1);
        AboutScrapbookActivity about =
                Robolectric.buildActivity(AboutScrapbookActivity.class, intent).setup().get();
        // The version line is the formatted string with "1.0" as its argument.
        assertEquals(about.getString(R.string.about_scrapbook_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_scrapbook_version)).getText().toString());
        assertEquals(about.getString(R.string.about_scrapbook_latest_version),
                ((TextView) about.findViewById(R.id.about_scrapbook_version_state)).getText().toString());
        assertFalse(((Button) about.findViewById(R.id.about_scrapbook_update_button)).isEnabled());

        // The click starts the licence screen; building it from that same intent checks that it
        // opens and shows the licence text.
        about.findViewById(R.id.about_scrapbook_open_source_license).performClick();
        Intent licence = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenSourceLicense.class.getName(), licence.getComponent().getClassName());
        OpenSourceLicense screen = Robolectric.buildActivity(OpenSourceLicense.class, licence).setup().get();
        assertEquals(screen.getString(R.string.open_source_license_text),
                ((TextView) screen.findViewById(R.id.open_source_license_text)).getText().toString());
    }
}
