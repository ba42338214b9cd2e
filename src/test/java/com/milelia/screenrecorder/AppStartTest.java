/*
 * Runs on Robolectric. The test checks the application's class, then builds the launcher activity
 * with a MAIN/LAUNCHER intent and reads which activity it started.
 */
package com.milelia.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.milelia.screenrecorder.home.splash.SplashActivity;
import com.milelia.screenrecorder.home.splash.pre.PreSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the manifest's Application is created and the launcher opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RecorderApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so a start request made in
        // any of those steps is recorded.
        PreSplashActivity launcher = Robolectric.buildActivity(PreSplashActivity.class, main).setup().get();
        // This returns the earliest recorded start. If none happened it is null, and the next line
        // throws instead of failing the assert.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
