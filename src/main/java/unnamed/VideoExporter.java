/*
 * Builds an export configuration from a media item. prepareTimeline resets the item's clip, and
 * computeTargetSize fits the clip's aspect inside the screen size. A bitrate estimate and a
 * timestamped output path are added, and ExportConfigBuilder assembles the result. A
 * preference-derived flag is saved first; after a successful build the Muxer is released and the
 * profile and duration are logged. probeVideo is a separate path: it fills a VideoFileInfo through
 * the Muxer and throws CodedException2 when the file is unusable.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.video.Muxer;

import java.util.Collections;

/**
 * Converts a media item into an exported media file.
 */
public class VideoExporter {

    private static final String logTag = StringDecoder2.decode("", "");

    /**
     * Runs the export process for the given media item and returns the generated configuration,
     * or null if the configuration could not be built.
     */
    static ExportConfig exportVideo(final Context context, final MediaItem mediaItem) {
        // Runs first because it resets the clip that the aspect, size and duration are read from.
        final VideoClip videoAssets = prepareTimeline(mediaItem);
        final float videoRatio = videoAssets.getDisplayAspect();
        final Dimensions videoSize = computeTargetSize(context, videoAssets);

        final Pair<Integer, Integer> bitrateInfo =
                VideoBitrateCalculator.computeBitrateEstimate(videoSize, videoRatio);

        final String outputPath = buildOutputPath(context);

        // True when isTipShown is false or isPinned is true. It is stored before the config is
        // built, even if building then fails.
        boolean forceNonGpu = false;
        if (!AppPreferences.isTipShown(context) || AppPreferences.isPinned(context)) {
            forceNonGpu = true;
        }
        SettingsStore.setOptionFlag(context, forceNonGpu);

        final ExportConfig options;
        try {
            final Size2 dimens = OutputSizeHelper.computeOutputSize(context, videoSize.getWidth(), videoSize.getHeight(), videoRatio);
            // The bitrate pair feeds two setters: its first value goes to setMaxDuration, its
            // second to setFadeMs. The clip is the only audio source and the output is muted.
            options = new ExportConfigBuilder(context)
                    .setOutputPath(outputPath)
                    .setWidth(dimens.getWidth())
                    .setHeight(dimens.getHeight())
                    .setDuration(videoAssets.getTimelineDuration())
                    .setRotation(AppPreferences.getMaxCache(context))
                    .setMaxDuration(bitrateInfo.first)
                    .setFadeMs(bitrateInfo.second)
                    .setAudioSources(Collections.singletonList(videoAssets))
                    .setMuted(true)
                    .build();
        } catch (CodedException2 ex) {
            // On failure the Muxer is not released and nothing is logged.
            ex.printStackTrace();
            return null;
        }

        Muxer.release();

        OutputSizeHelper.logProfile(context, options, false);

        // durationMs is divided by 1,000,000 and truncated to int; for example 5,500,000 gives 5.
        LogUtils2.logTagged(context, StringDecoder2.decode("", ""), MediaFileUtils.getDurationLabel((int) (options.durationMs / 1000000L)));

        return options;
    }

    /**
     * Resets crop, rotation matrix, color params, overlap info and volume on the clip from
     * getVideoClip, then returns that same object.
     */
    private static VideoClip prepareTimeline(final MediaItem mediaItem) {
        final VideoClip videoAssets = mediaItem.getVideoClip();
        videoAssets.setEffectParams(new CropSettings());
        videoAssets.setRotationMatrix(MatrixUtils.identityMatrix);
        videoAssets.setColorParams(new ColorParams());
        videoAssets.getOverlapInfo().reset();
        videoAssets.setVolume(1.0F);
        return videoAssets;
    }

    private static String buildOutputPath(final Context context) {
        final String rawFilename = MediaFileUtils.getMusicDirectory(context) + StringDecoder2.decode("", "") + StringDecoder2.decode("", "");
        return MediaFileUtils.buildTimestampedName(rawFilename, StringDecoder2.decode("", ""));
    }

    static VideoFileInfo probeVideo(final Context context, final String path) {
        final VideoFileInfo videoFileInfo = new VideoFileInfo();
        videoFileInfo.setPath(path);
        final int ret = Muxer.fillVideoFileInfo(context, path, videoFileInfo);
        // Any return other than 1 is treated as failure and thrown with that code.
        if (ret != 1) {
            Logger3.warn(logTag, StringDecoder2.decode("", ""));
            throw new CodedException2(ret, StringDecoder2.decode("", ""));
        }
        // The file is also rejected when audio is disabled, when width or height is not positive,
        // or when the timestamp times 1000 is under 100. For example, 0.05 becomes 50 and fails,
        // while 0.2 becomes 200 and passes. ret is 1 in this exception.
        if (!videoFileInfo.isAudioEnabled() || videoFileInfo.getWidth() <= 0 || videoFileInfo.getHeight() <= 0
                || videoFileInfo.getTimestamp() * 1000.0 < 100) {
            Logger3.warn(logTag, StringDecoder2.decode("", ""));
            throw new CodedException2(ret, StringDecoder2.decode("", ""));
        }
        return videoFileInfo;
    }

    private static Dimensions computeTargetSize(final Context context, final VideoClip videoAssets) {
        final float videoRatio = videoAssets.getDisplayAspect();
        final Dimensions screenSize = ScreenUtils.getScreenSize(context);
        final int max = Math.max(screenSize.getWidth(), screenSize.getHeight());
        final int min = Math.min(screenSize.getWidth(), screenSize.getHeight());
        // Orders the screen sides to match the clip orientation. On a 1080x2340 screen, ratio 0.5
        // uses bounds 1080x2340 and ratio 1.78 uses 2340x1080. A ratio of exactly 1 takes the
        // landscape bounds.
        if (videoRatio < 1.0f) {
            return fitToAspect(new Dimensions(min, max), videoRatio);
        }
        return fitToAspect(new Dimensions(max, min), videoRatio);
    }

    /** The largest size of the ratio inside bounds. */
    private static Dimensions fitToAspect(final Dimensions bounds, final float ratio) {
        final android.util.SizeF fitted = DisplayUtils2.sizeForAspectRatio(bounds.getWidth(), bounds.getHeight(), ratio);
        // The float size from DisplayUtils2 is rounded to whole pixels with Math.round.
        return new Dimensions(Math.round(fitted.getWidth()), Math.round(fitted.getHeight()));
    }
}
