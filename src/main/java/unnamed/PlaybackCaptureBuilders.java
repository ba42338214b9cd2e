package unnamed;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

/**
 * Makes the builder of a playback-capture configuration on a media projection.
 */
public final class PlaybackCaptureBuilders {
    private PlaybackCaptureBuilders() {
    }

    public static AudioPlaybackCaptureConfiguration.Builder newBuilder(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }
}
