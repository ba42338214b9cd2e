/*
 * Checks that the paid flag set through TestBilling is the value AdCool, AppController and
 * ResolutionHelper all report. It also checks that the three purchase screens finish once
 * BillingManager's private refreshState runs with the flag paid. Setup waits for the billing
 * connection work in the same way as ProScreensTest. setPaid changes the flag and, when notify is
 * true, calls refreshState by reflection so the screens learn of the change. Teardown resets to
 * unpaid without notifying, so the next test starts unpaid.
 */
package com.milelia.screenrecorder.home.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.google.android.gms.ads.AdCool;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppController;
import unnamed.BillingManager;
import unnamed.ResolutionHelper;
import unnamed.TaskRunner;
import testsupport.TestBilling;

/**
 * The one purchase state BillingManager keeps: every "is pro" alias reads it, and the purchase
 * screens close once it turns paid. Paid is set here by test code alone, through BillingManager's
 * own setter.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStateTest {

    @Before
    public void billingConnected() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        TaskRunner.run(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaidAgain() throws Exception {
        setPaid(false, false);
    }

    private static void setPaid(boolean paid, boolean notify) throws Exception {
        BillingManager manager = BillingManager.getInstance();
        TestBilling.setPaid(paid);
        if (notify) {
            // refreshState is private and static and takes the manager as its argument, hence the
            // lookup by parameter type and the invoke with a null target.
            Method refresh = BillingManager.class.getDeclaredMethod("refreshState", BillingManager.class);
            refresh.setAccessible(true);
            refresh.invoke(null, manager);
        }
    }

    @Test
    public void everyProAliasReadsTheOnePurchaseState() throws Exception {
        assertFalse(AdCool.isPro());
        assertFalse(AppController.getInstance().isSubscribed());
        assertFalse(ResolutionHelper.isSupportedByDevice());

        // No refresh here: the aliases change without one, which shows each reads the state when
        // it is called.
        setPaid(true, false);
        assertTrue(AdCool.isPro());
        assertTrue(AppController.getInstance().isSubscribed());
        assertTrue(ResolutionHelper.isSupportedByDevice());
        // isHighEndDevice is checked only in the paid case; it must follow the same state as
        // isSupportedByDevice.
        assertTrue(ResolutionHelper.isHighEndDevice());
    }

    @Test
    public void purchaseScreensCloseOnceTheStateTurnsPaid() throws Exception {
        Activity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        Activity detail = Robolectric.buildActivity(ProDetailActivity.class).setup().get();
        Activity weekly = Robolectric.buildActivity(ProWeeklyActivity.class).setup().get();
        // All three screens must still be open before the change, or the later isFinishing checks
        // would prove nothing.
        assertFalse(pro.isFinishing() || detail.isFinishing() || weekly.isFinishing());

        setPaid(true, true);
        // Drain the main looper so whatever the refresh queued there runs before the screens are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pro.isFinishing());
        assertTrue(detail.isFinishing());
        assertTrue(weekly.isFinishing());
    }
}
