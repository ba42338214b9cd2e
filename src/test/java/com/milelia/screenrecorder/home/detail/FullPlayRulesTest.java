package com.milelia.screenrecorder.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.SeekBar;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.R;
import unnamed.StringIds;

/** The rules the full-screen player rests on: the editor's purchase gate, a file it can't play, the end of a clip. */
@RunWith(RobolectricTestRunner.class)
public class FullPlayRulesTest {

    private Application app;
    private File media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = new File(app.getCacheDir(), "media");
    }

    /**
     * Unpaid: edit and preview open nothing (the editor's launcher asks for the purchase state and
     * returns); the player closes after either click, as it does after opening the editor.
     */
    @Test
    public void unpaidEditAndPreviewOpenNothing() throws Exception {
        FullPlayActivity player = FullPlayTesting.open(FullPlayTesting.clip(media, "clip.mp4", 3000));
        shadowOf(app).clearNextStartedActivities();

        player.findViewById(R.id.full_play_edit).performClick();
        player.findViewById(R.id.full_play_preview).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A file the device can't play: the player says it failed. */
    @Test
    public void unplayableFileReportsTheFailure() throws Exception {
        File broken = new File(media, "broken.mp4");
        media.mkdirs();
        broken.createNewFile();
        FullPlayTesting.open(broken);

        assertEquals(app.getString(StringIds.processingFailed), ShadowToast.getTextOfLatestToast());
    }

    /** Played to its end: the player stops with the seek bar at the end and the button back on play. */
    @Test
    public void playbackStopsAtTheEnd() throws Exception {
        FullPlayActivity player = FullPlayTesting.open(FullPlayTesting.clip(media, "short.mp4", 2000));
        player.findViewById(R.id.full_play_toggle).performClick();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

        assertFalse(FullPlayTesting.mediaPlayer(player).isPlaying());
        SeekBar seek = player.findViewById(R.id.full_play_seek);
        assertEquals(seek.getMax(), seek.getProgress());
        assertEquals(android.R.drawable.ic_media_play,
                shadowOf(((android.widget.ImageView) player.findViewById(R.id.full_play_toggle)).getDrawable()).getCreatedFromResId());
    }
}
