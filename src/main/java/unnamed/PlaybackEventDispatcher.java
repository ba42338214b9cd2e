/*
 * Offers static entry points for playback, loading, decoder, audio, video, track and device
 * events, each taking a listener set, an event time and the event's data. No body reads any
 * argument or calls any listener, so these methods can be called in any order and any number of
 * times without changing state.
 */
package unnamed;

import java.util.List;

/** No-op implementations of the {@link EventListenerSet} callbacks. */
public final class PlaybackEventDispatcher {

    /**
     * The repeat mode is neither checked nor stored, so any int value is accepted and dropped.
     */
    public static void dispatchRepeatMode(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int repeatMode) {
    }

    /**
     * Negative or out-of-range index and position values raise nothing, since neither is read.
     */
    public static void dispatchPositionAdvance(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int positionMediaItemIndex, long positionMs) {
    }

    public static void dispatchShuffleMode(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean shuffleModeEnabled) {
    }

    public static void dispatchLoadingChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean isLoading) {
    }

    /**
     * Load and position details are not inspected, so null for either is accepted without an
     * exception.
     */
    public static void dispatchLoadStarted(EventListenerSet listeners, EventListenerSet.EventTime eventTime, LoadEventInfo loadEventInfo, PositionInfo positionInfo) {
    }

    public static void dispatchLoadCompleted(EventListenerSet listeners, EventListenerSet.EventTime eventTime, LoadEventInfo loadEventInfo, PositionInfo positionInfo) {
    }

    /**
     * Callers get a deprecation warning when compiling, yet the call does nothing, like every
     * other method here.
     */
    @Deprecated
    public static void dispatchLoadCanceled(EventListenerSet listeners, EventListenerSet.EventTime eventTime, LoadEventInfo loadEventInfo, PositionInfo positionInfo) {
    }

    /**
     * The error code is discarded; no load failure is logged or passed on from here.
     */
    public static void dispatchLoadError(EventListenerSet listeners, EventListenerSet.EventTime eventTime, LoadEventInfo loadEventInfo, PositionInfo positionInfo, int error) {
    }

    @Deprecated
    public static void dispatchIsPlayingChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean isPlaying) {
    }

    public static void dispatchMediaItemTransition(EventListenerSet listeners, EventListenerSet.EventTime eventTime, MediaItem2 mediaItem, int mediaItemTransitionReason) {
    }

    /**
     * A playback error passed here is neither logged nor rethrown, so reporting it has no visible
     * outcome.
     */
    public static void dispatchPlaybackError(EventListenerSet listeners, EventListenerSet.EventTime eventTime, ByteSink error) {
    }

    public static void dispatchTracksChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, Metadata tracks) {
    }

    public static void dispatchPlayWhenReadyChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean playWhenReady, int reason) {
    }

    /**
     * The parameters object is not kept, so later changes to it cannot affect anything here.
     */
    public static void dispatchPlaybackParametersChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    public static void dispatchPlaybackStateChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int playbackState) {
    }

    public static void dispatchSuppressionChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int reason) {
    }

    public static void dispatchVideoSizeChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, VideoSize videoSize) {
    }

    /**
     * No pending-seek state is kept between this and the seek-finished hook, so unbalanced calls
     * do nothing.
     */
    public static void dispatchSeekStarted(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    @Deprecated
    public static void dispatchSeekFinished(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean finished, int reason) {
    }

    @Deprecated
    public static void dispatchPlayerStateLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int playbackState) {
    }

    /**
     * The output may be of any type or null, since it is never cast or read.
     */
    public static void dispatchRenderedFirstFrame(EventListenerSet listeners, EventListenerSet.EventTime eventTime, Object output, long renderTime) {
    }

    public static void dispatchSurfaceSize(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int playWhenReady, int playbackState, boolean isVisible) {
    }

    @Deprecated
    public static void dispatchRenderedLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    public static void dispatchSkipSilenceChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, boolean skipSilenceEnabled) {
    }

    public static void dispatchDeviceSize(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int surfaceWidth, int surfaceHeight) {
    }

    public static void dispatchAudioSessionId(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int audioSessionId) {
    }

    /**
     * The exception is swallowed: it is not rethrown, logged or handed to listeners.
     */
    public static void dispatchAudioException(EventListenerSet listeners, EventListenerSet.EventTime eventTime, Exception audioCodecError) {
    }

    public static void dispatchVideoDecoderInit(EventListenerSet listeners, EventListenerSet.EventTime eventTime, VideoDecoderInit decoderReuseEvaluation) {
    }

    @Deprecated
    public static void dispatchDecoderInitializedLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String decoderName, long elapsedRealtimeMs) {
    }

    /**
     * As with the audio variant, the decoder exception stops here.
     */
    public static void dispatchDecoderError(EventListenerSet listeners, EventListenerSet.EventTime eventTime, Exception throwable) {
    }

    public static void dispatchDecoderInputFormat(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String bufferSize, long codecInitializedTimestampMs, long codecInitializationDurationMs) {
    }

    @Deprecated
    public static void dispatchDecoderReleased(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String decoderName, long elapsedRealtimeMs) {
    }

    public static void dispatchDecoderDisabled(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String androidDecoderCounters) {
    }

    public static void dispatchDecoderEnabled(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    public static void dispatchAudioEnabled(EventListenerSet listeners, EventListenerSet.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    public static void dispatchAudioDecoderReleased(EventListenerSet listeners, EventListenerSet.EventTime eventTime, String decoderName) {
    }

    public static void dispatchAudioDisabled(EventListenerSet listeners, EventListenerSet.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    public static void dispatchAudioInputFormatChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, DecoderCounters androidDecoderCounters) {
    }

    public static void dispatchVideoInputFormatChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    /**
     * Dropped-frame counts are not summed across calls, so no running total exists.
     */
    public static void dispatchDroppedVideoFrames(EventListenerSet listeners, EventListenerSet.EventTime eventTime, long droppedFrameCount, int droppedFrames) {
    }

    public static void dispatchVideoFrameOffset(EventListenerSet listeners, EventListenerSet.EventTime eventTime, long positionMs) {
    }

    public static void dispatchAudioFormatChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    public static void dispatchAudioUnderrun(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int positionMs) {
    }

    @Deprecated
    public static void dispatchVideoSizeLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    public static void dispatchAudioSinkError(EventListenerSet listeners, EventListenerSet.EventTime eventTime, Exception audioTrackConfigError) {
    }

    public static void dispatchVolumeChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime, float volume) {
    }

    /**
     * Metadata payloads are not parsed, so malformed or null values are tolerated.
     */
    public static void dispatchMetadata(EventListenerSet listeners, EventListenerSet.EventTime eventTime, AudioTrackInfo.Config metadata) {
    }

    public static void dispatchCues(EventListenerSet listeners, EventListenerSet.EventTime eventTime, AudioTrackInfo.Config cueGroup) {
    }

    /**
     * No bitrate is derived from load time and byte count, and the passed estimate is not used
     * either.
     */
    public static void dispatchBandwidthEstimate(EventListenerSet listeners, EventListenerSet.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    }

    public static void dispatchTrackSelection(EventListenerSet listeners, EventListenerSet.EventTime eventTime, TrackSelectionState.TrackSelection tracksInfo) {
    }

    public static void dispatchMediaMetadata(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                             CueTimeline newMediaMetadata) {
    }

    @Deprecated
    public static void dispatchCuesLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                          List cues) {
    }

    public static void dispatchDeviceInfo(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                          DeviceInfo deviceInfo) {
    }

    /**
     * Volume and mute flag are not clamped or stored; any int volume is accepted.
     */
    public static void dispatchDeviceVolumeChanged(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                                   int volume, boolean muted) {
    }

    /**
     * Like the other deprecated hooks, calling it has no effect.
     */
    @Deprecated
    public static void dispatchTimelineEmpty(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    public static void dispatchPlaylistMetadata(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                                DrmConfig realMetadata) {
    }

    public static void dispatchSkipSilence(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    public static void dispatchSurfaceReady(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    @Deprecated
    public static void dispatchSurfaceLegacy(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }

    public static void dispatchRenderFinished(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                              int droppedFrames) {
    }

    public static void dispatchVideoError(EventListenerSet listeners, EventListenerSet.EventTime eventTime,
                                          Exception videoOutputError) {
    }

    /**
     * Nothing is freed on release, since these hooks hold no listeners or resources.
     */
    public static void dispatchPlayerReleased(EventListenerSet listeners, EventListenerSet.EventTime eventTime) {
    }
}
