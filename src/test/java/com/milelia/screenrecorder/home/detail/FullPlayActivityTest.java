/*
 * Drives the full-screen player end to end under Robolectric. It opens a generated three-second
 * MP4 through FullPlayTesting and checks the title and duration labels. It then starts playback
 * and advances the main looper to check the position label. Finally it checks that the edit and
 * preview buttons each start VideoEditActivity and close the player. The paid flag set through
 * TestBilling lasts beyond one test, so tearDown puts it back to unpaid after each run.
 */
package com.milelia.screenrecorder.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.milelia.screenrecorder.video.VideoEditActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.R;
import testsupport.TestBilling;

/** Full-screen player: plays an MP4; its edit and preview buttons open the editor (paid, as the editor asks). */
@RunWith(RobolectricTestRunner.class)
public class FullPlayActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Reset to unpaid so the paid flag set midway through the test does not carry into later
        // tests that expect an unpaid start.
        TestBilling.setPaid(false);
    }

    @Test
    public void playsAnMp4AndOpensTheEditorAndThePreview() throws Exception {
        File clip = FullPlayTesting.clip(new File(app.getCacheDir(), "media"), "clip.mp4", 3000);
        FullPlayActivity player = FullPlayTesting.open(clip);

        // the name extra and the path extra share the hidden key: the title shows the path
        assertEquals(clip.getAbsolutePath(), text(player, R.id.full_play_title));
        // The clip was registered as 3000 ms, shown as minutes and seconds: 3000 / 1000 = 3
        // seconds, so 00:03.
        assertEquals("00:03", text(player, R.id.full_play_duration));
        player.findViewById(R.id.full_play_toggle).performClick();
        // Advancing the looper by 1200 ms also advances playback; the label shows whole seconds,
        // so 1200 ms reads as 00:01.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertTrue(FullPlayTesting.mediaPlayer(player).isPlaying());
        assertEquals("00:01", text(player, R.id.full_play_position));

        TestBilling.setPaid(true);
        // Clear earlier starts so getNextStartedActivity below returns the intent from this click
        // and not one queued while opening.
        shadowOf(app).clearNextStartedActivities();
        player.findViewById(R.id.full_play_edit).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        // Opening the editor must also stop playback and finish the screen, not just start the
        // next activity.
        assertFalse(FullPlayTesting.mediaPlayer(player).isPlaying());
        assertTrue(player.isFinishing());

        // A fresh player is needed because the first one is finishing; the paid flag is still set
        // for the preview click.
        FullPlayActivity again = FullPlayTesting.open(clip);
        again.findViewById(R.id.full_play_preview).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private static String text(FullPlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
