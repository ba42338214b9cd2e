/*
 * Tests FeedbackActivity's send path. Typed text plus one screenshot, picked through an
 * ACTION_GET_CONTENT request, become an ACTION_SEND_MULTIPLE intent wrapped in a chooser. The
 * stream in that intent is a content URI from the app's FileProvider. The chooser can appear only
 * after later work, so awaitStarted polls with ScreenHelp.idle between short sleeps. The empty
 * case types only spaces and sends a real touch, because performClick would call a set click
 * listener even on a view that is not clickable.
 */
package com.milelia.screenrecorder.home.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.TestMedia;

/**
 * Job 4 (feedback): a text and one picked screenshot build the mail intent, the screenshot handed on
 * as a content URI of the app's FileProvider; with no text (nor screenshot nor category) the send
 * button takes no tap.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void textAndOneAttachmentBuildTheMailIntent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("The recording stops by itself");

        // Lay out the window first so the attachment list has bound its slot and thumbnail_view
        // can be found and clicked.
        ScreenHelp.layout(activity.getWindow().getDecorView());
        activity.findViewById(R.id.thumbnail_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File shot = TestMedia.picture(activity.getExternalFilesDir(null), "shot.png", 64, 64, Color.RED);
        // The pick result carries a plain file URI; the screen must turn it into the FileProvider
        // content URI checked below.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        activity.findViewById(R.id.btn_submit).performClick();
        Intent chooser = awaitStarted(activity);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Only the start is checked, so anything the screen adds after the typed text does not
        // break the test.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The recording stops by itself"));
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals("content", streams.get(0).getScheme());
        assertEquals("com.milelia.screenrecorder.fileprovider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith("shot.png"));
        // Starting the mail chooser also finishes the feedback screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("   ");
        View send = activity.findViewById(R.id.btn_submit);
        // Text of spaces only counts as empty, so the send button must not be clickable.
        assertFalse(send.isClickable());
        tap(send);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 200 rounds with a 10 ms sleep, about two seconds, before failing with the error
        // below.
        for (int i = 0; i < 200; i++) {
            ScreenHelp.idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no mail intent started");
    }

    private static void tap(View view) {
        ScreenHelp.layout(view.getRootView());
        long t = SystemClock.uptimeMillis();
        // Touch at the centre so both events fall inside the view's bounds.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, so the pair is a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ScreenHelp.idle();
    }
}
