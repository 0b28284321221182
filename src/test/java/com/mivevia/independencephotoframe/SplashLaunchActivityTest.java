/*
 * Checks the splash screen's timed hand-off to StartRealAppActivity. The splash must open that
 * screen, and finish, exactly 3000 ms after it was created and resumed, never a millisecond
 * sooner. A pause must stop the countdown until the next resume. Times are kept as absolute
 * uptimes, and idleUntil idles the main looper only for whatever remains until each target.
 */
package com.mivevia.independencephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.mivevia.independencephotoframe.startcall.SplashLaunchActivity;
import com.mivevia.independencephotoframe.startcall.StartRealAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own splash controller.
     */
    private final ActivityController<SplashLaunchActivity> splash = Robolectric.buildActivity(SplashLaunchActivity.class);

    // The splash's fade-in moves the clock on as its frames are drawn, so times are absolute.
    private static void idleUntil(long uptime) {
        // Idles only for the time still left until the target. Clamping at zero keeps a target
        // that has already passed from giving a negative duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
    }

    private void assertOpensHomeAt(long uptime) {
        // Checking one millisecond before the target and then at it pins the hand-off to the exact
        // time.
        idleUntil(uptime - 1);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idleUntil(uptime);
        assertEquals(StartRealAppActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void opensHomeOnceItsDelayHasRun() {
        splash.create();
        // The start time is read after create and before resume, so the 3000 ms count from there.
        long started = SystemClock.uptimeMillis();
        splash.start().resume().visible();
        assertOpensHomeAt(started + 3000);
    }

    @Test
    public void waitsWhilePausedThenRunsTheRest() {
        splash.create();
        long started = SystemClock.uptimeMillis();
        splash.start().resume();
        idleUntil(started + 1000);
        splash.pause();
        // The time still left is worked out from the real clock after the pause, since the fade-in
        // may have moved it past 1000 ms. For example, pausing at 1000 ms leaves 2000.
        long left = 3000 - (SystemClock.uptimeMillis() - started);
        // Five seconds idle while paused must start nothing, so paused time does not count towards
        // the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        assertOpensHomeAt(SystemClock.uptimeMillis() + left);
    }
}
