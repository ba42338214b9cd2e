/*
 * Checks the three purchase screens, ProActivity, ProDetailActivity and ProWeeklyActivity, against
 * the shared BillingManager singleton. Setup waits on TaskRunner and drains the main looper, then
 * registers a listener that records every onListenerUpdate call in results. Each test first reads
 * the price text the screen built from BillingManager's prices. It then clicks the subscribe
 * control and expects exactly one failed result with the screen's own request id. Last, it clicks
 * the restore control and expects the no-purchase toast, with every pro flag still false. The
 * listener is removed after each test so it does not keep recording into a finished test's list.
 */
package com.milelia.screenrecorder.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppController;
import unnamed.BillingManager;
import unnamed.ResolutionHelper;
import unnamed.ResourceIds2;
import unnamed.ResourceIds4;
import unnamed.ResourceIds9;
import unnamed.StringRes2;
import unnamed.TaskRunner;
import unnamed.ViewIds2;

/**
 * Job: each purchase screen opens with its plans (the billing stand-in's product details), subscribe
 * reaches the billing flow (which the stand-in ends as cancelled), nothing is unlocked, and restore
 * finds no purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ProScreensTest {

    /** The billing results BillingManager hands its listeners: {requestCode, success, errorCode}. */
    private final List<int[]> results = new ArrayList<>();
    /**
     * Only onListenerUpdate is recorded; state changes are ignored because assertUnpaid reads the
     * state directly.
     */
    private final BillingManager.StateListener recorder = new BillingManager.StateListener() {
        @Override
        public void onStateChanged(BillingManager.PurchaseState state) {
        }

        @Override
        public void onListenerUpdate(int requestCode, boolean success, int errorCode) {
            // The boolean is stored as 1 or 0 so each result fits in one int array: {requestCode,
            // 1 or 0, errorCode}.
            results.add(new int[] {requestCode, success ? 1 : 0, errorCode});
        }
    };

    @Before
    public void billingConnected() throws Exception {
        // The application starts BillingManager on its background runner; let the connection and the
        // product queries it posts to the main thread finish, as they would before a user opens a plan.
        CountDownLatch ran = new CountDownLatch(1);
        // Setup knows the runner has reached its own task once the latch opens; the assert fails
        // setup if that takes longer than 10 seconds.
        TaskRunner.run(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Then run what that work posted to the main thread, so prices are in place before any
        // screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Register only after the connection work, so results holds nothing but what the test's
        // own clicks cause.
        BillingManager.getInstance().addListener(recorder);
    }

    @After
    public void removeRecorder() {
        // BillingManager comes from getInstance and is shared by every test, so a listener left on
        // it would keep adding to this instance's list.
        BillingManager.getInstance().removeListener(recorder);
    }

    @Test
    public void proScreenShowsPlanSubscribesAndRestoresNothing() {
        ProActivity screen = Robolectric.buildActivity(ProActivity.class).setup().get();
        TextView price = screen.findViewById(com.milelia.screenrecorder.R.id.textEventsTag);
        // The expected text uses the same format string and the price BillingManager reports, so
        // the check holds whatever that price is.
        assertEquals(String.format(screen.getString(ResourceIds4.PRICE_FORMAT), BillingManager.getInstance().getPrimaryPrice()),
                price.getText().toString());

        screen.findViewById(ViewIds2.SUBSCRIBE_BUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Subscribing must report back under the request id the screen itself sent, read from the
        // screen after the click.
        assertCancelledFlow(screen.requestId);

        screen.findViewById(ViewIds2.OFFER_BUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This second control is checked as the restore action: it must toast and leave the screen
        // open.
        assertNothingRestored(screen);
    }

    @Test
    public void detailScreenShowsStandInPriceSubscribesAndRestoresNothing() {
        ProDetailActivity screen = Robolectric.buildActivity(ProDetailActivity.class).setup().get();
        TextView plan = screen.findViewById(ResourceIds9.proDetailItemTitle);
        // The one plan the hidden product ids still tell apart carries the stand-in's placeholder price.
        assertEquals("$4.99", BillingManager.getInstance().getSecondaryPrice());
        assertTrue(plan.getText().toString().contains("$4.99"));
        assertEquals(String.format(screen.getString(ResourceIds2.secondaryPriceFormat), "$4.99"), plan.getText().toString());

        screen.findViewById(ResourceIds9.proDetailOkBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen keeps its request id in a differently named member, so each test passes its
        // own one in.
        assertCancelledFlow(screen.dice);

        screen.findViewById(ResourceIds9.proDetailCloseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNothingRestored(screen);
    }

    @Test
    public void weeklyScreenShowsPlanSubscribesAndRestoresNothing() {
        ProWeeklyActivity screen = Robolectric.buildActivity(ProWeeklyActivity.class).setup().get();
        TextView description = screen.findViewById(ResourceIds9.descriptionText);
        assertEquals(String.format(screen.getString(ResourceIds4.priceDescription), BillingManager.getInstance().getTertiaryPrice()),
                description.getText().toString());

        screen.findViewById(ResourceIds9.purchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertCancelledFlow(screen.getRequestId());

        screen.findViewById(ResourceIds9.subscribeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNothingRestored(screen);
    }

    /** The screen's own request came back from the billing flow as cancelled by the user, and nothing is pro. */
    private void assertCancelledFlow(int requestId) {
        // Exactly one result; a second entry would mean the flow reported more than once or an
        // earlier listener was left registered.
        assertEquals(1, results.size());
        assertEquals(requestId, results.get(0)[0]);
        // Index 1 is the success flag as 1 or 0, and index 2 the error code; the result must be a
        // failure with error code 1.
        assertEquals(0, results.get(0)[1]);
        assertEquals(1, results.get(0)[2]);
        assertUnpaid();
    }

    private void assertNothingRestored(Activity screen) {
        // The no-purchase message takes the product name as its format argument, so the expected
        // text is built the same way.
        assertEquals(screen.getString(StringRes2.noPurchaseFound, screen.getString(StringRes2.productName)),
                ShadowToast.getTextOfLatestToast());
        assertUnpaid();
        // Restoring nothing must leave the screen open; the screens close only when the state
        // turns paid.
        assertFalse(screen.isFinishing());
    }

    private static void assertUnpaid() {
        // All four flags are checked because each one is a separate place where other code asks
        // whether the user has paid.
        assertFalse(BillingManager.getInstance().getState().isSubscribed());
        assertFalse(AppController.getInstance().isSubscribed());
        assertFalse(ResolutionHelper.isSupportedByDevice());
        assertFalse(com.google.android.gms.ads.AdCool.isPro());
    }
}
