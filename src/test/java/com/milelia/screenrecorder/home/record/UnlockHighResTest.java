/*
 * Drives the unlock flow for a locked resolution under Robolectric. openUnlock asks
 * SelectableAdapter.showHelp for the 1440 choice with a null third argument, checks that an
 * UnlockHighResActivity was started, and builds that screen from the same intent. unlockDialog
 * then takes the latest dialog and checks that it is a showing RewardDialog with the resolution
 * title and both buttons visible. Each test taps one button, idles the main looper so posted work
 * runs, and checks where the flow ends: a RewardResultDialog and a finishing screen after the ad,
 * ProActivity after the subscription, and in both cases no high-end flag.
 */
package com.milelia.screenrecorder.home.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.milelia.screenrecorder.home.detail.ProActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.BillingManager;
import unnamed.ResolutionHelper;
import unnamed.RewardDialog;
import unnamed.RewardResultDialog;
import unnamed.ScaleTracker;
import unnamed.SelectableAdapter;
import unnamed.StringIds2;
import unnamed.ViewIds;

/**
 * Job: picking a locked high resolution opens the unlock dialog, which offers the rewarded ad and
 * the subscription; with no reward (the ads stand-in fills nothing) and unpaid, it stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockHighResTest {

    /**
     * The Robolectric application; its shadow queues the activities started through it, and each
     * getNextStartedActivity call takes one entry off that queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A locked resolution picked where no screen is in front: the app's handler opens the unlock screen. */
    private UnlockHighResActivity openUnlock() {
        SelectableAdapter.showHelp(app, 1440, null);
        // This reads the start that showHelp queued. Building the activity from this same intent
        // keeps its extras, so the screen sees the request exactly as the app made it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockHighResActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so anything the screen
        // shows as it comes up is already there when unlockDialog looks for it.
        return Robolectric.buildActivity(UnlockHighResActivity.class, started).setup().get();
    }

    private static Dialog unlockDialog() {
        // ShadowDialog keeps only the most recent dialog shown in the app, so this must run right
        // after openUnlock, before any other dialog can replace it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardDialog);
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(StringIds2.titleResolution),
                ((TextView) dialog.findViewById(ViewIds.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.btnWatchAd).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.btnSubscribe).getVisibility());
        return dialog;
    }

    @Test
    public void rewardedAdWithNoFillLeavesHighResolutionLocked() {
        UnlockHighResActivity screen = openUnlock();
        Dialog dialog = unlockDialog();

        dialog.findViewById(ViewIds.btnWatchAd).performClick();
        // The click's follow-up work is posted to the main looper, and idling runs it so that the
        // swap from the unlock dialog to the result dialog can be seen below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof RewardResultDialog);
        assertTrue(result.isShowing());
        // With no reward granted, scaling stays off, the billing state stays unsubscribed and the
        // device is still not counted as high end.
        assertFalse(ScaleTracker.isScaling());
        assertFalse(BillingManager.getInstance().getState().isSubscribed());
        assertFalse(ResolutionHelper.isHighEndDevice());

        // The unlock screen finishes only once the result dialog is dismissed, and the idle lets
        // the dismissal's posted work run.
        result.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void subscribeOpensThePurchaseScreen() {
        UnlockHighResActivity screen = openUnlock();
        Dialog dialog = unlockDialog();

        dialog.findViewById(ViewIds.btnSubscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // The purchase screen is the next queued start, because openUnlock already took the start
        // of the unlock screen off the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ResolutionHelper.isHighEndDevice());
    }
}
