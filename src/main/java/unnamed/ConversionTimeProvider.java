package unnamed;

import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

/**
 * Turns drags on an item track into item times: how far an item may be moved or trimmed next to its
 * neighbours, and the new times after a trim or a move. Track kinds refine it (audio clips keep their
 * source bounds, stickers and texts only their neighbours).
 */
public abstract class ConversionTimeProvider {

    /** The latest time the item may end at, given the item after it ({@code next}, may be null). */
    public long calculateEndBoundTime(ClipInfo next, ClipInfo item, long totalDuration, boolean resetIfExceeded) {
        if (next != null) {
            return next.getTimelineStart();
        }
        return Math.max(item != null ? item.getTimelineEnd() : 0, totalDuration);
    }

    /** The earliest time the item may start at, given the item before it ({@code prev}, may be null). */
    public long calculateStartBoundTime(ClipInfo prev, ClipInfo item, boolean resetIfExceeded) {
        return prev != null ? prev.getTimelineEnd() : 0L;
    }

    /** Moves the item's end to {@code time} (not past {@code next}); true when it got there. */
    public boolean updateTimeAfterAlignEnd(ClipInfo item, ClipInfo next, long time) {
        long end = next != null && time >= next.getTimelineStart() ? next.getTimelineStart() : time;
        long delta = (long) ((end - item.getTimelineEnd()) * item.getSpeed());
        item.setTrim(item.getTrimStart(), item.getTrimEnd() + delta);
        return end == time;
    }

    /** Moves the item's start to {@code time} (not before {@code prev}); true when it got there. */
    public boolean updateTimeAfterAlignStart(ClipInfo item, ClipInfo prev, long time) {
        long start = prev != null && time <= prev.getTimelineEnd() ? prev.getTimelineEnd() : time;
        long delta = start - item.getTimelineStart();
        item.setTrim(Math.max(0L, item.getTrimStart() + (long) (delta * item.getSpeed())), item.getTrimEnd());
        item.setTimelineStart(start);
        return start == time;
    }

    public void updateTimeAfterSeekEnd(ClipInfo item, float offsetPx) {
        ItemUtils.applySeekEnd(item, offsetPx);
    }

    public void updateTimeAfterSeekStart(ClipInfo item, float offsetPx) {
        ItemUtils.applySeekStart(item, offsetPx);
    }

    /** Whether trimming the item's end by the distance reaches the end of its source. */
    public boolean isArrivedEndBoundTime(ClipInfo item, float distancePx) {
        if (item == null || item.getCutEnd() <= 0) {
            return false;
        }
        long delta = (long) (CellItemHelper.offsetConvertTimestampUs(distancePx) * item.getSpeed());
        return item.getTrimEnd() + delta >= item.getCutEnd();
    }

    /** Whether trimming the item's start by the distance reaches the start of its source. */
    public boolean isArrivedStartBoundTime(ClipInfo item, float distancePx) {
        if (item == null) {
            return false;
        }
        long delta = (long) (CellItemHelper.offsetConvertTimestampUs(distancePx) * item.getSpeed());
        return item.getTrimStart() + delta <= item.getCutStart();
    }

    /** Moves the dropped item along the timeline by the drag distance. */
    public void resetTimestampAfterDragging(ClipInfo item, float offsetPx) {
        if (item != null) {
            item.setTimelineStart(Math.max(0L, item.getTimelineStart() + CellItemHelper.offsetConvertTimestampUs(offsetPx)));
        }
    }
}
