/*
 * Callback contract for a player's loading decisions, keyed by SessionIdHolder: notifications when
 * tracks are selected, a renderer is enabled, playback stops, or the session is released, plus
 * queries on starting playback, continuing to load, buffered position and which BufferAllocator to
 * use. Several methods take a RendererConfig snapshot instead of the separate arguments.
 */
package unnamed;

public interface RendererCallback {

    /**
     * Immutable snapshot of playback state at one moment; every field is final and set once in the
     * constructor, in argument order.
     */
    final class RendererConfig {
        public final SessionIdHolder sessionIdHolder;
        public final Timeline timeline;
        public final MediaSource2.MediaPeriodId mediaPeriodId;
        public final long positionUs;
        public final long bufferedPositionUs;
        public final float playbackSpeed;
        public final boolean playWhenReady;
        public final boolean rebuffering;
        public final long loadPositionUs;
        public final long targetBufferUs;

        public RendererConfig(SessionIdHolder sessionIdHolder, Timeline timeline, MediaSource2.MediaPeriodId mediaPeriodId, long positionUs, long bufferedPositionUs, float playbackSpeed, boolean playWhenReady, boolean rebuffering, long loadPositionUs, long targetBufferUs) {
            this.sessionIdHolder = sessionIdHolder;
            this.timeline = timeline;
            this.mediaPeriodId = mediaPeriodId;
            this.positionUs = positionUs;
            this.bufferedPositionUs = bufferedPositionUs;
            this.playbackSpeed = playbackSpeed;
            this.playWhenReady = playWhenReady;
            this.rebuffering = rebuffering;
            this.loadPositionUs = loadPositionUs;
            this.targetBufferUs = targetBufferUs;
        }
    }

    void onTracksSelected(SessionIdHolder sessionIdHolder);

    void onRendererEnabled(RendererConfig rendererConfig, TrackGroupArray trackGroupArray, TrackSelection[] trackSelectionArray);

    void onStopped(SessionIdHolder sessionIdHolder);

    void onReleased(SessionIdHolder sessionIdHolder);

    boolean shouldStartPlayback(SessionIdHolder sessionIdHolder, Timeline timeline, MediaSource2.MediaPeriodId mediaPeriodId, long bufferedDurationUs);

    boolean shouldRelease(RendererConfig rendererConfig);

    long getBufferedPositionUs(SessionIdHolder sessionIdHolder);

    boolean shouldContinueLoading(SessionIdHolder sessionIdHolder);

    boolean isLoading(RendererConfig rendererConfig);

    BufferAllocator getAllocator(SessionIdHolder sessionIdHolder);

}
