/*
 * Opens the floating-button hint and advances the main looper's clock in two steps, showing that
 * the self-close comes between 4.9 and 5.1 seconds.
 */
package com.milelia.screenrecorder.home.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milelia.screenrecorder.home.ScreenHelp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6 (overlay hint): the floating-button hint closes itself after five seconds. */
@RunWith(RobolectricTestRunner.class)
public class FloatPermsGuideActivityTest {

    @Test
    public void closesItself() {
        FloatPermsGuideActivity activity = Robolectric.buildActivity(FloatPermsGuideActivity.class).setup().get();
        // 4900 ms leaves it open; another 200 ms, 5100 in all, must close it, so a close 100 ms
        // early or late fails.
        ScreenHelp.idleFor(4900);
        assertFalse(activity.isFinishing());
        ScreenHelp.idleFor(200);
        assertTrue(activity.isFinishing());
    }
}
