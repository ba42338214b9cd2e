/*
 * Previews one music item at a time with a MediaPlayer, toggling on repeated taps, and reports
 * each start and stop to the AudioSelector listeners.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays an audio item of the music list for listening: a second tap on the same item stops it. */
public class AudioPreviewPlayer extends AudioSelector {
    private static final String TAG = "AudioPreviewPlayer";
    private MediaPlayer player;
    private MediaItem3 current;

    public void play(MediaItem3 item) {
        if (item == null) {
            return;
        }
        // A second tap on the item that is playing stops it instead of restarting it.
        if (item == current && player != null) {
            stop();
            notifySelection(item, false);
            return;
        }
        stop();
        current = item;
        try {
            player = new MediaPlayer();
            player.setDataSource(item.getPath());
            player.setOnCompletionListener(mp -> {
                stop();
                notifySelection(item, false);
            });
            player.prepare();
            player.start();
            notifySelection(item, true);
        } catch (IOException | RuntimeException e) {
            Logger3.log(TAG, "can't play " + item.getPath() + ": " + e);
            stop();
            notifySelection(item, false);
        }
    }

    private void stop() {
        if (player != null) {
            try {
                // stop() throws IllegalStateException when the player never reached a prepared
                // state; it is swallowed so that release() still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        current = null;
    }

    public void release() {
        stop();
    }
}
