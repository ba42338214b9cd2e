/*
 * Writes diagnostic log lines about an export configuration and the clips on the timeline, each
 * through LogUtils.logTagged with decoded tag and message strings. logConfigReport compares the
 * configured size and frame rate with the clips and picks a message from the average clip weight.
 * checkConfigMismatch logs once if any clip's source duration differs from its duration. Both
 * methods swallow every Throwable, so a failure only means a missing log line.
 */
package unnamed;

import android.content.Context;

public class ConfigLogger {
    public static void logInfo(String message) {
        LogUtils.logTagged(StringDecoder2.a("", ""), message);
    }

    public static void logConfigReport(ExportConfig config, TrackTimeline timeline) {
        int size = timeline.getItems().size();
        try {
            int maxSide = 0;
            int weight = 0;
            for (VideoClip videoClip : timeline.getItems()) {
                int width = videoClip.getFileInfo().getWidth();
                int height = videoClip.getFileInfo().getHeight();
                // images count once, other clips twice
                if (videoClip.isImage()) {
                    weight++;
                } else {
                    weight += 2;
                }
                maxSide = Math.max(maxSide, Math.max(width, height));
            }
            if (Math.max(config.width, config.height) != maxSide) {
                LogUtils.logTagged(StringDecoder2.a("", ""), StringDecoder2.a("", ""));
            }
            if (config.frameRate != 30.0f) {
                LogUtils.logTagged(StringDecoder2.a("", ""), StringDecoder2.a("", ""));
            }
            // Example: one image plus one video gives weight 3 over size 2, a nonzero remainder,
            // so the third message is chosen. Two images give weight 2, average 1 and remainder 0,
            // so the first is chosen. An empty timeline makes this division throw
            // ArithmeticException, which the catch swallows after the two earlier checks have run.
            int averageWeight = weight / size;
            String message = weight % size == 0 ? averageWeight == 1 ? StringDecoder2.a("", "") : StringDecoder2.a("", "") : StringDecoder2.a("", "");
            LogUtils.logTagged(StringDecoder2.a("", ""), message);
        } catch (Throwable ignored) {
        }
    }

    public static void checkConfigMismatch(Context context) {
        try {
            boolean mismatch = false;
            for (VideoClip videoClip : TrackTimeline.getInstance(context).getItems()) {
                if (!mismatch) {
                    if (videoClip.getSourceDuration() != videoClip.getDurationUs()) {
                        mismatch = true;
                    }
                }
            }
            if (mismatch) {
                logInfo(StringDecoder2.a("", ""));
            }
        } catch (Throwable ignored) {
        }
    }
}
