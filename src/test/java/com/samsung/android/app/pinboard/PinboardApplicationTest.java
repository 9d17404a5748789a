/*
 * Checks that the running application is the one getAppContext returns, and that its default
 * uncaught-exception handler is a CrashReporter that passes a crash on to the application's
 * defaultHandler.
 */
package com.samsung.android.app.pinboard;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinboardApplicationTest {
    @Test
    public void startsAndForwardsCrashesToThePreviousHandler() {
        PinboardApplication app = (PinboardApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PinboardApplication.getAppContext());

        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(reporter instanceof CrashReporter);
        final Throwable[] seen = new Throwable[1];
        // The lambda records what it receives, so the test can check that the same throwable
        // arrives.
        app.defaultHandler = (thread, t) -> seen[0] = t;
        Throwable crash = new IllegalStateException("boom");
        reporter.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, seen[0]);
    }
}
