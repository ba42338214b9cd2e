package com.milelia.screenrecorder.home.detail;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.TestMedia;

/** Test helpers of the full-screen player: clips the player can open, the screen with its surface, the purchase state. */
final class FullPlayTesting {

    private FullPlayTesting() {
    }

    /** An MP4 clip (640x360 with audio); the player opens it by its file uri, so the uri is registered too. */
    static File clip(File dir, String name, long durationMs) throws Exception {
        File file = TestMedia.mp4(dir, name, durationMs, 640, 360, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file;
    }

    /** The player screen on the file (its path under the hidden key ""). */
    static FullPlayActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullPlayActivity.class)
                .putExtra("", file.getAbsolutePath());
        FullPlayActivity activity = Robolectric.buildActivity(FullPlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static MediaPlayer mediaPlayer(FullPlayActivity activity) throws Exception {
        Field field = activity.playerController.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity.playerController);
    }

}
