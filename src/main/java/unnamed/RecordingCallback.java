/*
 * On API 29 and up, logs a warning with the audio source of each recording configuration the
 * system reports as silenced.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import java.util.List;

/**
 * Watches the audio encoder's recorders and logs when the system silences them.
 */
public class RecordingCallback extends AudioManager.AudioRecordingCallback {

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        if (Build.VERSION.SDK_INT < 29 || configs == null) {
            return;
        }
        for (AudioRecordingConfiguration config : configs) {
            // True when the system mutes that client's capture while it keeps running.
            if (config.isClientSilenced()) {
                AppLog.warn(StringDecoder2.decode("", "") + config.getClientAudioSource());
            }
        }
    }
}
