package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * Checks that the device's playback can be captured: the audio is recorded with RECORD_AUDIO.
 */
public final class PlaybackCaptureSupport {
    private PlaybackCaptureSupport() {
    }

    public static void prepare() {
        if (AppContext.get().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(StringDecoder2.decode("", ""));
        }
    }
}
