/*
 * Attaches an AudioRecordingCallback to an AudioRecord on API 29 and up; null arguments or older
 * devices are ignored.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Registers the recording callback on an audio recorder.
 */
public final class RecordingRegistry {
    /**
     * One shared background thread delivers every registered callback, one call at a time, off the
     * main thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private RecordingRegistry() {
    }

    public static void register(AudioRecord record, AudioManager.AudioRecordingCallback callback) {
        if (record == null || callback == null || Build.VERSION.SDK_INT < 29) {
            return;
        }
        record.registerAudioRecordingCallback(executor, callback);
    }
}
