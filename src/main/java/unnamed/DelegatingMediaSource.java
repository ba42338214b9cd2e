/*
 * Adapts a single child MediaSource2 into a CompositeSource: metadata queries and setMediaItem go
 * straight to the delegate, the composite's per-child period, time and window mapping callbacks
 * drop the unused Void id and call identity-by-default hooks that subclasses may override, and
 * child timeline changes reach the abstract onChildEvent. During prepareInternal the base
 * preparation runs first, then prepareDelegate registers the delegate as the only child.
 */
package unnamed;

public abstract class DelegatingMediaSource extends CompositeSource<Void> {
    /**
     * The only child is registered under this null id, since Void has no other value.
     */
    private static final Void nullValue = null;
    protected final MediaSource2 delegate;

    protected DelegatingMediaSource(MediaSource2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaItem2 getMediaItem() {
        return this.delegate.getMediaItem();
    }

    @Override
    public Timeline getInitialTimeline() {
        return this.delegate.getInitialTimeline();
    }

    @Override
    public boolean isSingleWindow() {
        return this.delegate.isSingleWindow();
    }

    /**
     * Identity by default; override to rewrite period ids before they are used for the delegate.
     */
    protected MediaSource2.MediaPeriodId mapPeriodId(MediaSource2.MediaPeriodId mediaPeriodId) {
        return mediaPeriodId;
    }

    @Override
    protected final MediaSource2.MediaPeriodId mapChildPeriodId(Void childSourceId, MediaSource2.MediaPeriodId mediaPeriodId) {
        return mapPeriodId(mediaPeriodId);
    }

    protected long mapTimeUs(long timeUs, MediaSource2.MediaPeriodId mediaPeriodId) {
        return timeUs;
    }

    @Override
    protected final long mapChildTime(Void childSourceId, long mediaTimeMs, MediaSource2.MediaPeriodId mediaPeriodId) {
        return mapTimeUs(mediaTimeMs, mediaPeriodId);
    }

    protected int mapWindowIndex(int windowIndex) {
        return windowIndex;
    }

    @Override
    protected final int mapChildWindowIndex(Void childSourceId, int windowIndex) {
        return mapWindowIndex(windowIndex);
    }

    protected abstract void onChildEvent(Timeline timeline);

    @Override
    protected final void onChildTimelineChanged(Void childSourceId, MediaSource2 mediaSource, Timeline timeline) {
        onChildEvent(timeline);
    }

    protected final void prepareChildSource() {
        addChildSource(nullValue, this.delegate);
    }

    /**
     * Overrides that skip prepareChildSource leave the delegate unregistered as a child.
     */
    protected void prepareDelegate() {
        prepareChildSource();
    }

    @Override
    protected final void prepareInternal(TaskCallback callback) {
        super.prepareInternal(callback);
        prepareDelegate();
    }

    @Override
    public void setMediaItem(MediaItem2 mediaItem) {
        this.delegate.setMediaItem(mediaItem);
    }
}
