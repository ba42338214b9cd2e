/*
 * Immutable snapshot of a playback position: the window, period and media item it refers to, plus
 * the position and content position in milliseconds.
 */
package unnamed;

public final class PositionInfo {
    public final androidx.media3.common.MediaItem mediaItem;
    public final int mediaItemIndex;
    public final long contentPositionMs;
    public final int periodIndex;
    public final Object periodUid;
    public final long positionMs;
    public final int windowIndex;

    /**
     * Sets periodIndex to -1, mediaItem and periodUid to null, mediaItemIndex to 0, and both
     * positions to -9223372036854775807, which is Long.MIN_VALUE + 1.
     */
    public PositionInfo(int windowIndex) {
        this(windowIndex, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
    }

    public PositionInfo(int windowIndex, int periodIndex, androidx.media3.common.MediaItem mediaItem, int mediaItemIndex, Object periodUid, long positionMs, long contentPositionMs) {
        this.windowIndex = windowIndex;
        this.periodIndex = periodIndex;
        this.mediaItem = mediaItem;
        this.mediaItemIndex = mediaItemIndex;
        this.periodUid = periodUid;
        this.positionMs = positionMs;
        this.contentPositionMs = contentPositionMs;
    }
}
