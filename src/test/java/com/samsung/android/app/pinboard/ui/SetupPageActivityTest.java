/*
 * Checks the setup page. The disclaimer text must be the formatted string with the app name in
 * both placeholders. Start must stay disabled, and clicking it must not finish the page, until the
 * agree row is clicked and the box is checked. After that, start finishes the page with RESULT_OK.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupPageActivityTest {

    @Test
    public void startWorksOnlyOnceTheUserAgreesAndThenEndsWithOk() {
        SetupPageActivity setup = Robolectric.buildActivity(SetupPageActivity.class).setup().get();
        String appName = setup.getString(R.string.app_name);
        // The disclaimer format string is given the app name twice, and the shown text must match
        // the result exactly.
        assertEquals(setup.getString(R.string.setup_page_disclaimer, appName, appName),
                ((TextView) setup.findViewById(R.id.disclaimer_text)).getText().toString());
        View start = setup.findViewById(R.id.bottom_menu_start_layout);
        assertFalse(start.isEnabled());
        // This click on the disabled control must not finish the page, and the next assertion
        // checks that.
        start.performClick();
        assertFalse(setup.isFinishing());

        // The whole agree row is clicked, not the checkbox itself, and that must still check the
        // box.
        setup.findViewById(R.id.agree_checkbox_layout).performClick();
        assertTrue(((CheckBox) setup.findViewById(R.id.agree_checkbox)).isChecked());
        assertTrue(start.isEnabled());
        start.performClick();
        assertTrue(setup.isFinishing());
        // WelcomePageActivityTest hands this same RESULT_OK back to the welcome page.
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
    }
}
