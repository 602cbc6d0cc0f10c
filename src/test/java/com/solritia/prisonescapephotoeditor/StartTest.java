/*
 * Checks that SplashActivity starts MainActivity after waiting 5000 ms and then finishes, and that
 * MainActivity opens on the start screen. It also checks the start screen's two buttons: the
 * camera button shows the camera screen, and the more button sends a view intent to the link in
 * the appelsin string.
 */
package com.solritia.prisonescapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher's hand-over and the start screen's two buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOnToMainActivityAfterItsWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4900 ms is just short of the wait, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // 100 ms more reaches 5000, when the hand-over happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash sent, as the real launch would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartFragment start = (StartFragment) main.getSupportFragmentManager().findFragmentByTag("start_fragment");
        assertTrue(start.isVisible());
        // Only prints a line to the test output; it asserts nothing.
        System.out.println("Started: SplashActivity -> MainActivity showing StartFragment");
    }

    @Test
    public void cameraButtonOpensCameraScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCamera).performClick();
        // Runs the main looper so the fragment transaction commits before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("camera_Fragment").isVisible());
    }

    @Test
    public void moreButtonOpensTheLinkInABrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonMore).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets the URI parsed from the appelsin string resource.
        assertEquals(Uri.parse(main.getString(R.string.appelsin)), browser.getData());
    }
}
