package unnamed;

/** Places an item on the timeline: where it starts, and which part of its own time it shows. */
public final class TimeRangeHelper {
    private TimeRangeHelper() {
    }

    public static void applyTimeRange(ClipInfo item, long timelineStart, long trimStart, long trimEnd) {
        item.setTimelineStart(timelineStart);
        item.setTrim(trimStart, trimEnd);
    }
}
