/*
 * Checks ResolutionHelper's downscale rule against TestBilling's paid flag. Saved at 1080, the
 * value stays; saved at 1440 while unpaid, it is saved back as 720 and downscaleIfNeeded returns
 * true; saved at 1440 while paid, it stays. Before each test a task is run through TaskRunner and
 * the main looper is drained. After each test the paid flag held by TestBilling is set back to
 * false, so it cannot reach the next test.
 */
package com.milelia.screenrecorder.home.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ResolutionHelper;
import unnamed.TaskRunner;
import testsupport.TestBilling;

/**
 * The lock the unlock dialog guards: a saved resolution of 1440 or more falls back to 720 unless the
 * purchase state is paid (set here by test code alone); lower ones are never locked.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolutionLockTest {

    @Before
    public void billingConnected() throws Exception {
        // Waits up to ten seconds for a no-op run through TaskRunner, then idles the main looper
        // so work posted there by then runs before the test reads the purchase state.
        CountDownLatch ran = new CountDownLatch(1);
        TaskRunner.run(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaidAgain() throws Exception {
        TestBilling.setPaid(false);
    }


    @Test
    public void unpaidHighResolutionFallsBackTo720AndLowerOnesStay() {
        ResolutionHelper.saveResolution(1080);
        // 1080 is below the 1440 line, so the saved value is untouched and the call returns false.
        assertFalse(ResolutionHelper.downscaleIfNeeded());
        assertEquals(1080, ResolutionHelper.getSavedResolution());

        ResolutionHelper.saveResolution(1440);
        // 1440 is the lowest locked value; unpaid, it is saved back as 720 and the call reports
        // the change with true.
        assertTrue(ResolutionHelper.downscaleIfNeeded());
        assertEquals(720, ResolutionHelper.getSavedResolution());
    }

    @Test
    public void paidKeepsTheHighResolution() throws Exception {
        // Paid is set before the save and check; the @After hook clears it for the next test.
        TestBilling.setPaid(true);
        ResolutionHelper.saveResolution(1440);
        assertFalse(ResolutionHelper.downscaleIfNeeded());
        assertEquals(1440, ResolutionHelper.getSavedResolution());
    }
}
