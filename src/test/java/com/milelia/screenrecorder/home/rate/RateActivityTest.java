/*
 * Opens the rate screen, which shows its star dialog on setup, then submits two stars to check
 * that the feedback screen is started and the rate screen closes.
 */
package com.milelia.screenrecorder.home.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import com.milelia.screenrecorder.home.feedback.FeedbackActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5 (rate): the rate screen shows its star dialog; a low rating leads to the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    @Test
    public void showsTheRateDialog() {
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        Dialog dialog = ScreenHelp.latestDialog();
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.rate_stars)).setRating(2f);
        // Submitting after two stars takes the low-rating path; idling then runs the click's
        // posted work before the started activity is read.
        dialog.findViewById(R.id.rate_submit).performClick();
        ScreenHelp.idle();
        // getNextStartedActivity takes the first activity the screen started, so any other start
        // before feedback would fail the class check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("closing the dialog closes the screen", activity.isFinishing());
    }
}
