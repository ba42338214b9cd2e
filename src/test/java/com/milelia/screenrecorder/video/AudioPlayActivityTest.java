/*
 * Checks that the audio player screen starts playing an audio file by itself and that its play
 * button pauses it. The test pauses the display's frames and builds a small m4a with an audio
 * track. It then starts AudioPlayActivity with the file's path and reads the screen's private
 * audioPlayer by reflection, to see whether it plays and where its position is.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestMedia;
import unnamed.VideoPlayerController2;
import unnamed.ViewIds;

/** Play audio: the audio player screen plays an extracted audio file, and pauses it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {

    @Test
    public void playsTheAudioFileAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the display's frames (and the layout passes they run) come as the test's clock advances
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        File audio = TestMedia.mp4(new File(app.getCacheDir(), "media"), "voice.m4a", 3000, 16, 16, true);
        // The path goes under the "" key the screen reads, and the title assertion below shows it
        // arrives there.
        Intent intent = new Intent(app, AudioPlayActivity.class).putExtra("", audio.getAbsolutePath());
        AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup().get();
        // 50 ms of looper time lets roughly three 16 ms frames, and their layout passes, run
        // before the checks.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        assertFalse(activity.isFinishing());
        // the name extra and the path extra share the hidden key: the title shows the path
        assertEquals(audio.getAbsolutePath(), ((TextView) activity.findViewById(ViewIds.title)).getText().toString());
        assertTrue(playing(activity));
        // A real sleep, not looper time, because the position is expected to grow while the test
        // waits.
        Thread.sleep(200);
        assertTrue(player(activity).getCurrentPosition2() > 0);

        activity.findViewById(ViewIds.play_button).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(playing(activity));
        // The position is taken after the pause and must be unchanged 100 ms later, so a pause
        // that stopped only the playing flag would fail here.
        long paused = player(activity).getCurrentPosition2();
        Thread.sleep(100);
        assertEquals(paused, player(activity).getCurrentPosition2());
    }

    private static boolean playing(AudioPlayActivity activity) throws Exception {
        return player(activity).isPlaying();
    }

    private static VideoPlayerController2 player(AudioPlayActivity activity) throws Exception {
        // The field is private and looked up by name, so renaming audioPlayer makes this throw
        // NoSuchFieldException.
        Field field = AudioPlayActivity.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        return (VideoPlayerController2) field.get(activity);
    }
}
