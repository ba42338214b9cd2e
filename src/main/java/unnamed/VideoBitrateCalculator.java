/*
 * Estimates bitrates for export: maxBitrate takes the highest of a floor value, the reported
 * bitrates of audible video clips and the estimated bitrates of audible audio clips, while
 * computeBitrateEstimate scales a fixed per-area bitrate to a size with a 640-pixel shorter side.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

public class VideoBitrateCalculator {

    private static final String LOG_TAG = StringDecoder2.decode("", "");

    private static int estimateBitrate(AudioClip audioClip) {
        long fileLength = FileUtils3.getFileLength(audioClip.getFilePath());
        long trackLength = audioClip.getSourceDuration() / 1_000_000L;
        // Bytes times eight times 1,000,000 over the source duration: 1,000,000 bytes over a
        // duration of 10,000,000 gives 800,000. A zero duration throws ArithmeticException from
        // the long division.
        int bitrate = (int) (fileLength * 1_000_000L * 8L / audioClip.getSourceDuration());

        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + (fileLength * 8) +
                StringDecoder2.decode("", "") + trackLength + StringDecoder2.decode("", "") + bitrate);

        return bitrate;
    }

    private static Dimensions sizeForRatio(double ratio) {

        final int resolution = 640;
        final int width;
        final int height;

        // The shorter side is fixed at 640: ratio 1.5 gives 960x640, ratio 0.5 gives 640x1280, and
        // ratio 1 takes the else branch for 640x640.
        if (ratio > 1) {
            width = (int) Math.round(resolution * ratio);
            height = resolution;
        } else {
            width = resolution;
            height = (int) Math.round(resolution / ratio);
        }

        return new Dimensions(width, height);
    }

    public static int maxBitrate(List<VideoClip> videoClips, List<AudioClip> audioClips) {

        int maxVideoBitrate = 128000;

        if (videoClips != null) {
            for (VideoClip videoClip : videoClips) {
                // Images, muted clips and clips at volume 0.01 or below add nothing; null lists
                // are skipped, leaving the 128000 floor.
                if (!videoClip.isImage() &&
                        !videoClip.isMuted() && !(videoClip.getVolume() <= 0.01f)) {
                    Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + videoClip.getFileInfo().getBitrate());
                    maxVideoBitrate = Math.max(maxVideoBitrate, videoClip.getFileInfo().getBitrate());
                }
            }
        }

        if (audioClips != null) {
            for (AudioClip audioClip : audioClips) {
                if (audioClip.getVolume() > 0.01f) {
                    maxVideoBitrate = Math.max(maxVideoBitrate, estimateBitrate(audioClip));
                }
            }
        }

        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + maxVideoBitrate);
        return maxVideoBitrate;
    }

    public static Pair<Integer, Integer> computeBitrateEstimate(Dimensions originalVideoSize,
                                                                double videoToOriginalSizeRatio) {
        final int TARGET_SIZE = 640;

        float minDimension = Math.min(originalVideoSize.getWidth(), originalVideoSize.getHeight());
        float qualityFactor = minDimension / TARGET_SIZE;
        Dimensions newSize = sizeForRatio(videoToOriginalSizeRatio);
        float newTargetBitrate = scaledBitrate(newSize.getWidth(), newSize.getHeight());

        // The first value scales the target by the square of the original shorter side over 640: a
        // 1280x720 original with ratio 1.5 gives 4500 * 1.125^2 = 5695, while the second value is
        // 4500.
        Integer originalVideoBitrate = (int) (qualityFactor * qualityFactor * newTargetBitrate);

        Integer adaptedVideoBitrate = (int) newTargetBitrate;

        return new Pair<>(originalVideoBitrate, adaptedVideoBitrate);
    }

    private static float scaledBitrate(float vidWidth, float vidHeight) {
        int targetSize = 640;
        float maxVideoBitrate = 3000.0f;
        // Area over 640 squared, times 3000, so 640x640 yields 3000 and 960x640 yields 4500.
        return vidWidth * maxVideoBitrate * vidHeight / targetSize / targetSize;
    }

}
