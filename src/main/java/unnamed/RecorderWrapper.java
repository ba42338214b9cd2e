/*
 * Wraps one AudioRecord with a flag for whether it is recording and one for whether a recording
 * callback is registered. start and stop do nothing when the flag already matches, and release
 * stops before releasing. A wrapper built with recording true skips startRecording on start.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * One audio recorder of the audio encoder: the microphone or the playback capture.
 */
public class RecorderWrapper {
    private final AudioRecord record;
    private final boolean playback;
    private boolean recording;
    private boolean registered;

    public RecorderWrapper(AudioRecord record, boolean recording, boolean playback) {
        this.record = record;
        this.recording = recording;
        this.playback = playback;
    }

    public AudioRecord getRecord() {
        return record;
    }

    public void start() {
        if (record == null || recording) {
            return;
        }
        try {
            record.startRecording();
            // Set only after startRecording returns; if it throws, the flag stays false so a later
            // start tries again.
            recording = true;
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public int read(ByteBuffer buffer, int size) {
        if (record == null) {
            return -1;
        }
        // Bytes read, or a negative AudioRecord error code; -1 above when there is no record.
        return record.read(buffer, size);
    }

    public long getPresentationTime(AudioTimestamp timestamp) {
        // AudioRecord.getTimestamp exists from API 24; before that, or when it fails, 0 stands for
        // no timestamp.
        if (record == null || Build.VERSION.SDK_INT < 24) {
            return 0L;
        }
        if (record.getTimestamp(timestamp, AudioTimestamp.TIMEBASE_MONOTONIC) != AudioRecord.SUCCESS) {
            return 0L;
        }
        // nanoTime is on the monotonic clock, for the frame counted in the timestamp's
        // framePosition.
        return timestamp.nanoTime;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void unregisterCallback(AudioManager.AudioRecordingCallback callback) {
        // The callback API exists from API 29; registered is cleared either way, so a second call
        // does nothing.
        if (record != null && registered && callback != null && Build.VERSION.SDK_INT >= 29) {
            record.unregisterAudioRecordingCallback(callback);
        }
        registered = false;
    }

    /** Stops recording and keeps the recorder, so that start() records with it again. */
    public void stop() {
        if (record == null || !recording) {
            return;
        }
        try {
            record.stop();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Cleared even if stop threw, so start can run again.
        recording = false;
    }

    public void release() {
        if (record == null) {
            return;
        }
        // Stops a running recording before the native resources are freed.
        stop();
        record.release();
    }
}
