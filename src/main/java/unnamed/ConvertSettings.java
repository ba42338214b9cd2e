/*
 * Keeps process-wide static state for one conversion session: init or markServiceBind set the
 * start, the mark methods record elapsed-realtime stamps of bind, first progress, finish and
 * conversion, and the cost getters subtract pairs of them. The profile getters instead read the
 * current export profile from the app preferences on every call, and they report 0 when none can
 * be read. Call init before the marks, and update or markFinished before reading the costs.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;

/**
 * What the analytics events of a conversion (export, GIF, image edit) report: where the editor was
 * opened from, the times of the steps, and the figures of the export profile in use.
 */
public class ConvertSettings {

    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Shared by all callers. A new init replaces the session id and times but keeps the source.
     */
    private static String source;
    private static String sessionId;
    private static long startTime;
    private static long bindTime;
    private static long progressTime;
    private static long finishTime;
    private static long convertedTime;

    /** A new edit starts: forget the times of the last one. */
    public static void init() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // differences between stamps stay valid. Only the session id uses wall time.
        startTime = SystemClock.elapsedRealtime();
        bindTime = 0;
        progressTime = 0;
        finishTime = 0;
        convertedTime = 0;
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    public static void setSource(String from) {
        source = from;
    }

    public static String getSource() {
        return source;
    }

    public static void showMessage(String message) {
        Logger3.debug(TAG, message);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void markServiceBind() {
        bindTime = SystemClock.elapsedRealtime();
        // Without a prior init, the start falls back to the bind time, so getElapsedTime still has
        // a base.
        if (startTime == 0) {
            startTime = bindTime;
        }
    }

    public static void markProgress() {
        // Only the first progress is kept; later calls leave the stamp as it is.
        if (progressTime == 0) {
            progressTime = SystemClock.elapsedRealtime();
        }
    }

    public static void markFinished() {
        finishTime = SystemClock.elapsedRealtime();
    }

    public static void markConverted() {
        convertedTime = SystemClock.elapsedRealtime();
    }

    public static void update() {
        // Unlike markFinished, this fills the finish only when it is unset, so a recorded finish
        // is never moved.
        if (finishTime == 0) {
            finishTime = SystemClock.elapsedRealtime();
        }
    }

    /** From binding the service to the first progress. */
    public static long getStartCost() {
        // A cost is 0 when either stamp is missing or the two are out of order. For example, bind
        // at 1000 and progress at 1350 give 350.
        return bindTime > 0 && progressTime >= bindTime ? progressTime - bindTime : 0;
    }

    /** From the first progress to the end. */
    public static long getStopCost() {
        return progressTime > 0 && finishTime >= progressTime ? finishTime - progressTime : 0;
    }

    public static long getElapsedTime() {
        return startTime > 0 && finishTime >= startTime ? finishTime - startTime : 0;
    }

    public static long getElapsed() {
        return getElapsedTime();
    }

    private static ExportConfig profile() {
        try {
            return AppPreferences.getProfile(AppContext.get());
        } catch (Throwable e) {
            return null;
        }
    }

    private static VideoClip firstClip() {
        ExportConfig config = profile();
        List<VideoClip> clips = config == null ? null : config.clips;
        return clips == null || clips.isEmpty() ? null : clips.get(0);
    }

    public static int getBitRate() {
        ExportConfig config = profile();
        return config == null ? 0 : config.bitRate;
    }

    public static int getOutputWidth() {
        ExportConfig config = profile();
        return config == null ? 0 : config.width;
    }

    public static int getOutputHeight() {
        ExportConfig config = profile();
        return config == null ? 0 : config.height;
    }

    public static int getFrameRate() {
        ExportConfig config = profile();
        return config == null ? 0 : Math.round(config.frameRate);
    }

    public static int getSegmentCount() {
        ExportConfig config = profile();
        return config == null || config.clips == null ? 0 : config.clips.size();
    }

    public static int getMergeCount() {
        return getSegmentCount();
    }

    /** Length of the output in milliseconds. */
    public static long getDuration() {
        ExportConfig config = profile();
        // Integer division by 1000 of the profile's durationMs field; for example, 12,500,000
        // gives 12,500.
        return config == null ? 0 : config.durationMs / 1000;
    }

    public static int getFrameCount() {
        ExportConfig config = profile();
        // For example, frame rate 30 and durationMs 2,000,000 give 30 * 2,000,000 / 1,000,000 = 60
        // frames.
        return config == null ? 0 : Math.round(config.frameRate * config.durationMs / 1000000f);
    }

    public static int getSourceWidth() {
        VideoClip clip = firstClip();
        return clip == null || clip.getFileInfo() == null ? 0 : clip.getFileInfo().getWidth();
    }

    public static int getSourceHeight() {
        VideoClip clip = firstClip();
        return clip == null || clip.getFileInfo() == null ? 0 : clip.getFileInfo().getHeight();
    }

    public static int getRecordMode() {
        ExportConfig config = profile();
        return config == null ? 0 : config.format;
    }

    public static int getCompressQuality() {
        ExportConfig config = profile();
        // Gives the current bit rate as a rounded percentage of the base bit rate; for example,
        // 4,000,000 over 8,000,000 gives 50. A missing or zero base gives 0 instead of dividing by
        // zero.
        return config == null || config.baseBitrate <= 0 ? 0 : Math.round(100f * config.bitRate / config.baseBitrate);
    }

    public static String getErrorName(int code) {
        return StringDecoder2.decode("", "") + code;
    }

    public static String formatErrorLabel(String errorName, boolean videoOutput, boolean audioOnly) {
        String kind = videoOutput ? StringDecoder2.decode("", "") : audioOnly ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "");
        return kind + errorName;
    }
}
