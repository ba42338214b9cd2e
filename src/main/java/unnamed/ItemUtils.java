package unnamed;

import android.content.Context;
import android.graphics.Rect;

import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import java.util.List;

/** Times and track layout of the items on the item tracks (texts, stickers, audio). */
public final class ItemUtils {
    /** Shortest length of an item on a track. */
    private static final long MIN_DURATION_US = 100_000L;

    private ItemUtils() {
    }

    /** Places an item: timeline start, and the part of its source (trim start to trim end) it plays. */
    public static void setTimes(ClipInfo item, long timelineStart, long trimStart, long trimEnd) {
        if (item == null) {
            return;
        }
        item.setTimelineStart(Math.max(0L, timelineStart));
        item.setTrim(Math.max(0L, trimStart), Math.max(trimStart + MIN_DURATION_US, trimEnd));
    }

    public static void applyTimeRange(ClipInfo item, long timelineStart, long trimStart, long trimEnd) {
        setTimes(item, timelineStart, trimStart, trimEnd);
    }

    /** Trims the item's start by a drag of {@code offsetPx}: the start moves, the end stays. */
    public static void applySeekStart(ClipInfo item, float offsetPx) {
        if (item == null) {
            return;
        }
        long deltaUs = CellItemHelper.offsetConvertTimestampUs(offsetPx);
        long maxDelta = item.getTimelineEnd() - item.getTimelineStart() - MIN_DURATION_US;
        deltaUs = Math.max(-item.getTimelineStart(), Math.min(deltaUs, maxDelta));
        long trimStart = item.getTrimStart() + (long) (deltaUs * item.getSpeed());
        if (trimStart < item.getCutStart()) {
            trimStart = item.getCutStart();
            deltaUs = (long) ((trimStart - item.getTrimStart()) / item.getSpeed());
        }
        item.setTrim(trimStart, item.getTrimEnd());
        item.setTimelineStart(item.getTimelineStart() + deltaUs);
    }

    /** Trims the item's end by a drag of {@code offsetPx}. */
    public static void applySeekEnd(ClipInfo item, float offsetPx) {
        if (item == null) {
            return;
        }
        long deltaUs = (long) (CellItemHelper.offsetConvertTimestampUs(offsetPx) * item.getSpeed());
        long trimEnd = Math.max(item.getTrimStart() + MIN_DURATION_US, item.getTrimEnd() + deltaUs);
        if (item.getCutEnd() > 0) {
            trimEnd = Math.min(trimEnd, item.getCutEnd());
        }
        item.setTrim(item.getTrimStart(), trimEnd);
    }

    /** Whether the item starts within the video. */
    public static boolean isWithinDuration(ClipInfo item, long totalDurationUs) {
        return item != null && item.getTimelineStart() < totalDurationUs;
    }

    /** Width of the item on its track, in pixels (the part after the video's end is cut off). */
    public static int getItemWidth(ClipInfo item, long totalDurationUs) {
        if (item == null) {
            return 0;
        }
        long end = totalDurationUs > 0 ? Math.min(item.getTimelineEnd(), totalDurationUs) : item.getTimelineEnd();
        return Math.max(0, Math.round(CellItemHelper.timestampUsConvertOffset(end - item.getTimelineStart())));
    }

    /** Width of the item drawn as a placeholder while its track is rebuilt. */
    public static int getPlaceholderWidth(ClipInfo item) {
        return item == null ? 0 : Math.round(CellItemHelper.timestampUsConvertOffset(item.getTrimmedDuration()));
    }

    /** Height of an item on its track, in pixels. */
    public static int getItemHeight() {
        return EditorDimens.getSmallIconSize();
    }

    /** Keeps an item between its neighbours on the track after a move. */
    public static void linkNeighbors(ClipInfo left, ClipInfo item, ClipInfo right) {
        if (item == null) {
            return;
        }
        if (left != null && item.getTimelineStart() < left.getTimelineEnd()) {
            item.setTimelineStart(left.getTimelineEnd());
        }
        if (right != null && item.getTimelineEnd() > right.getTimelineStart()) {
            long room = Math.max(MIN_DURATION_US, right.getTimelineStart() - item.getTimelineStart());
            item.setTrim(item.getTrimStart(), item.getTrimStart() + (long) (room * item.getSpeed()));
        }
    }

    /** The item's rectangle on its track row: from its start to its end (pixels), the row's full height. */
    public static void layoutClip(ClipInfo prev, ClipInfo item, ClipInfo next, Rect out, int clipId,
                                  int trackLength, long totalDurationUs) {
        if (item == null || out == null) {
            return;
        }
        int left = Math.round(CellItemHelper.timestampUsConvertOffset(item.getTimelineStart()));
        long end = totalDurationUs > 0 ? Math.min(item.getTimelineEnd(), totalDurationUs) : item.getTimelineEnd();
        int right = Math.round(CellItemHelper.timestampUsConvertOffset(end));
        out.set(left, 0, Math.max(left, right), getItemHeight());
    }

    /**
     * The x positions (pixels from {@code zero}) of the starts and ends of the items of a track, in
     * pairs; an item past the video's end is cut at the end.
     */
    public static float[] computeTimelinePoints(Context context, List<ClipInfo> items, float zero,
                                                int trackLength, long totalDurationUs) {
        if (items == null || items.isEmpty()) {
            return new float[0];
        }
        int count = trackLength > 0 ? Math.min(trackLength, items.size()) : items.size();
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            ClipInfo item = items.get(i);
            long end = totalDurationUs > 0 ? Math.min(item.getTimelineEnd(), totalDurationUs) : item.getTimelineEnd();
            points[i * 2] = zero + CellItemHelper.timestampUsConvertOffset(item.getTimelineStart());
            points[i * 2 + 1] = zero + CellItemHelper.timestampUsConvertOffset(end);
        }
        return points;
    }
}
