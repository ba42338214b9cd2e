/*
 * Tests the screenshot slots of FeedbackActivity's attachment RecyclerView. The list ends with an
 * add slot whose thumbnail_view opens the picker, and each pick adds one screenshot. When five
 * pictures are in, no add slot is left. Removing one through its close_button brings the add slot
 * back, and the removed picture is left out of the sent mail intent. The tall screen qualifier
 * gives the list room to lay out every slot, so findViewHolderForAdapterPosition finds a holder at
 * each position.
 */
package com.milelia.screenrecorder.home.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.TestMedia;

/** The feedback screen's screenshot slots: at most five, and a removed one is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1000dp")
public class FeedbackAttachmentsTest {

    @Test
    public void atMostFiveScreenshotsCanBeAdded() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        for (int i = 1; i <= 5; i++) {
            addScreenshot(activity, "shot" + i + ".png");
        }
        RecyclerView slots = activity.findViewById(R.id.rv_attachments);
        // Five pictures and no add slot: the count stops at five because the add slot is gone, not
        // added as a sixth item.
        assertEquals(5, slots.getAdapter().getItemCount());
        assertFalse("no add slot left", lastIsAddSlot(slots));

        removeScreenshot(slots, 0);
        // After one removal, four pictures plus the add slot make five items again.
        assertEquals(5, slots.getAdapter().getItemCount());
        assertTrue("the add slot is back", lastIsAddSlot(slots));
    }

    @Test
    public void aRemovedScreenshotIsNotSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        addScreenshot(activity, "kept.png");
        addScreenshot(activity, "removed.png");
        RecyclerView slots = activity.findViewById(R.id.rv_attachments);
        removeScreenshot(slots, 0);   // the newest comes first

        activity.findViewById(R.id.btn_submit).performClick();
        Intent mail = null;
        // Poll up to 200 times, about two seconds, until a chooser appears that carries the mail
        // intent.
        for (int i = 0; i < 200 && mail == null; i++) {
            ScreenHelp.idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            mail = chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Thread.sleep(10);
        }
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The path is the assert message, so a failure shows which file was sent instead.
        assertTrue(streams.get(0).getPath(), streams.get(0).getPath().endsWith("kept.png"));
    }

    private static void addScreenshot(FeedbackActivity activity, String name) throws Exception {
        ScreenHelp.layout(activity.getWindow().getDecorView());
        RecyclerView slots = activity.findViewById(R.id.rv_attachments);
        // Each add needs the add slot at the end; this fails if the list is already full.
        assertTrue(lastIsAddSlot(slots));
        // The add slot is the last position, the item count minus one.
        int last = slots.getAdapter().getItemCount() - 1;
        slots.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.thumbnail_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File shot = TestMedia.picture(activity.getExternalFilesDir(null), name, 32, 32, Color.BLUE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Lay out again so the new item has a view holder before the next lookup.
        ScreenHelp.layout(activity.getWindow().getDecorView());
    }

    private static void removeScreenshot(RecyclerView slots, int position) {
        slots.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.close_button).performClick();
        // Relayout after the close click so later lookups see the list without the removed item.
        ScreenHelp.layout(slots.getRootView());
    }

    private static boolean lastIsAddSlot(RecyclerView slots) {
        int last = slots.getAdapter().getItemCount() - 1;
        // Let pending updates run so the holder at the last position matches the current list.
        ScreenHelp.idleFor(100);
        View item = slots.findViewHolderForAdapterPosition(last).itemView;
        // The test takes a visible thumbnail_view in the last slot to mean that slot is the add
        // slot.
        return item.findViewById(R.id.thumbnail_view).getVisibility() == View.VISIBLE;
    }
}
