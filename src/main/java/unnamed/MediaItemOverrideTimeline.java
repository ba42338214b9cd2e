/*
 * Presents another timeline unchanged, except that every window it reports carries one fixed media
 * item.
 */
package unnamed;

public final class MediaItemOverrideTimeline extends ForwardingTimeline {
    private final MediaItem2 mediaItem;

    private MediaItemOverrideTimeline(Timeline timeline, MediaItem2 mediaItem) {
        super(timeline);
        this.mediaItem = mediaItem;
    }

    public static MediaItemOverrideTimeline create(Timeline timeline, MediaItem2 mediaItem) {
        // Given an existing override, it builds on that override's e instead, so one override is
        // not stacked on another.
        if (timeline instanceof MediaItemOverrideTimeline) {
            return new MediaItemOverrideTimeline(((MediaItemOverrideTimeline)timeline).e, mediaItem);
        } else {
            return new MediaItemOverrideTimeline(timeline, mediaItem);
        }
    }

    @Override
    public Timeline.Window getWindow(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.mediaItem = mediaItem;
        // window.b takes the local configuration's h, or null when the item has none.
        MediaItem2.LocalConfiguration localConfiguration = mediaItem.b;
        window.b = localConfiguration != null ? localConfiguration.h : null;
        return window;
    }
}
