/*
 * Checks the welcome page. It must load the vertical intro video from the app's raw resources and
 * keep its start button disabled until main-looper time has passed. Start opens SetupPageActivity
 * for a result, and an OK result from that page must finish the welcome page with RESULT_OK as
 * well.
 */
package com.samsung.android.app.pinboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomePageActivityTest {

    @Test
    public void startComesUpAfterTheIntroAndTheAgreedSetupEndsTheWelcome() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        VideoView video = welcome.findViewById(R.id.videoview);
        // The expected URI is built from the package name plus the raw resource path, so it
        // follows whichever application id the test runs under.
        assertEquals("android.resource://" + welcome.getPackageName() + "/raw/welcome_vertical",
                shadowOf(video).getVideoURIString());
        View start = welcome.findViewById(R.id.start_button);
        assertFalse(start.isEnabled());
        // This moves the main looper's clock ahead five seconds and runs the delayed work that
        // falls due. Whatever enables the start button must happen within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(start.isEnabled());

        start.performClick();
        ShadowActivity.IntentForResult setup = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(SetupPageActivity.class.getName(), setup.intent.getComponent().getClassName());
        // This gives the welcome page the setup intent back with RESULT_OK, just as a setup page
        // that the user agreed to would return it.
        shadowOf(welcome).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
    }
}
