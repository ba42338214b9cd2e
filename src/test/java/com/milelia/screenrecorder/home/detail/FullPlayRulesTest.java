package com.milelia.screenrecorder.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.widget.SeekBar;

import com.milelia.screenrecorder.video.data.AndroidDataSource;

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

/**
 * The rules the full-screen player rests on: the editor's purchase gate, a file it can't play, the end of a clip;
 * and a seek in the players' data source.
 */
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

    /** The players' data source: a forward seek from the current place moves on by the offset. */
    @Test
    public void aRelativeSeekMovesOnFromTheCurrentPlace() throws Exception {
        media.mkdirs();
        File file = new File(media, "bytes.bin");
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        java.nio.file.Files.write(file.toPath(), bytes);
        AndroidDataSource source = new AndroidDataSource();
        assertEquals(1, source.open(Uri.fromFile(file).toString()));
        byte[] buffer = new byte[10];
        source.read(buffer);

        assertEquals(15, source.seek(5, 1));
        source.read(buffer);
        assertEquals(15, buffer[0]);
        source.close();
    }
}
