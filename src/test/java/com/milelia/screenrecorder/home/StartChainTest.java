/*
 * Follows the app's start-up chain: the launcher activity finishes and starts SplashActivity, the
 * splash is built from that very intent, loads its Lottie animation, and finishes within three
 * seconds of looper time. MainActivity then opens on the recordings tab. Each activity is built
 * separately, so the hand-over is checked through the intent the previous screen started rather
 * than through Robolectric launching it.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.airbnb.lottie.LottieAnimationView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.splash.SplashActivity;
import com.milelia.screenrecorder.home.splash.pre.PreSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unnamed.RecordListFragment;

/** Job 1: the launcher hands on to the splash, which plays and finishes; the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherSplashAndMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Built with an ACTION_MAIN and CATEGORY_LAUNCHER intent, the pair the system uses to
        // start an app from its launcher.
        PreSplashActivity launcher = Robolectric.buildActivity(PreSplashActivity.class, launch).setup().get();
        assertTrue("the launcher finishes", launcher.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // The splash loads its animation, and leaves as soon as the app-open ad has failed to load
        // (the ad stand-in answers "no fill" at once) or its timeout has passed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        LottieAnimationView animation = splash.get().findViewById(R.id.anim_view);
        assertNotNull("the splash animation is loaded", animation.getComposition());
        // Three seconds of looper clock in 100 ms steps; the splash must have finished and stopped
        // its animation within that span.
        Loop.run(3000);
        assertTrue("the splash finishes", splash.get().isFinishing());
        assertFalse("its animation stops", animation.isAnimating());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordListFragment records =
                (RecordListFragment) main.getSupportFragmentManager().findFragmentByTag("records");
        assertNotNull("the recordings tab is shown", records);
        assertTrue(records.isVisible());
        // The videos tab is the selected tab when the main screen opens.
        assertTrue(main.findViewById(R.id.tab_videos).isSelected());
    }
}
