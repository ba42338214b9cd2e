/*
 * Media source with one fixed duration, whose periods load the media item's URI through a shared
 * UriDataSource. Preparing publishes a single seekable, non-dynamic period timeline built from the
 * current media item. Each period is a UriMediaPeriod that needs the item's local configuration
 * and MIME type. Factory builds sources that share its duration and loader.
 */
package unnamed;

public final class ExternalMediaSource extends BaseMediaSource {

    private final long durationUs;
    private final UriDataSource loader;
    private MediaItem2 playlist;

    private ExternalMediaSource(MediaItem2 playlist, long durationUs, UriDataSource loader) {
        this.playlist = playlist;
        this.durationUs = durationUs;
        this.loader = loader;
    }

    @Override
    protected void prepareSourceInternal(TaskCallback mediaTransferListener) {
        // The timeline's length comes only from the constructor's durationUs; nothing is probed
        // from the media itself.
        refreshSourceInfo(
                new SinglePeriodTimeline(
                        durationUs,
                        /* isSeekable= */ true,
                        /* isDynamic= */ false,
                        /* useLiveConfiguration= */ false,
                        /* manifest= */ null,
                        getMediaItem()));
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
        // Do nothing.
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MediaItem2 externalMediaItem = getMediaItem();
        // Fails fast when the item has no local configuration or no MIME type, because
        // UriMediaPeriod needs both the URI and its type.
        Assertions.checkNotNull(externalMediaItem.localConfiguration);
        Assertions.checkNotNull(
                externalMediaItem.localConfiguration.mimeType,
                "Externally loaded mediaItems require a MIME type.");
        return new UriMediaPeriod(
                externalMediaItem.localConfiguration.uri,
                externalMediaItem.localConfiguration.mimeType,
                loader);
    }

    /**
     * Casts without a check, so it expects only periods returned by createPeriod; cancelling the
     * load ends that period's work.
     */
    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((UriMediaPeriod) mediaPeriod).cancelLoad();
    }

    @Override
    protected void releaseSourceInternal() {
        // Do nothing.
    }

    /**
     * Both accessors are synchronized, so a media item swapped on one thread is seen by
     * createPeriod and prepare on another.
     */
    @Override
    public synchronized MediaItem2 getMediaItem() {
        return playlist;
    }

    @Override
    public synchronized void setMediaItem(MediaItem2 playlist) {
        this.playlist = playlist;
    }

    /** Factory for instances of {@link ExternalMediaSource}. */
    public static final class Factory implements MediaSource2.Factory{

        private final long durationUs;
        private final UriDataSource loader;

        public Factory(long durationUs, UriDataSource loader) {
            this.durationUs = durationUs;
            this.loader = loader;
        }

        @Override
        public MediaSource2.Factory setMediaSourceFactory(MediaSourceFactory factory) {
            return this;
        }

        @Override
        public MediaSource2.Factory setTimeline(Timeline idMapping) {
            return this;
        }

        @Override
        public ExternalMediaSource createMediaSource(MediaItem2 mediaItem) {
            // Every source made here shares this factory's durationUs and loader.
            return new ExternalMediaSource(mediaItem, durationUs, loader);
        }

        /**
         * These setters return what FilterWrappers builds around this factory, so callers must
         * keep using the returned factory.
         */
        @Override
        public MediaSource2.Factory setListener(Listener listener) {
            return FilterWrappers.wrapWithOption(this, listener);
        }

        @Override
        public MediaSource2.Factory setLevel(int cacheChoice) {
            return FilterWrappers.wrapWithLevel(this, cacheChoice);
        }

        @Override
        public MediaSource2.Factory setSupplier(Supplier memoryConfig) {
            return FilterWrappers.wrapWithRotation(this, memoryConfig);
        }

        @Override
        public MediaSource2.Factory setTransform(Transformation metadataProvider) {
            return FilterWrappers.wrapWithTransform(this, metadataProvider);
        }

        @Override
        public MediaSource2.Factory setDeprecated(boolean idle) {
            return FilterWrappers.wrapDeprecated(this, idle);
        }
    }
}
