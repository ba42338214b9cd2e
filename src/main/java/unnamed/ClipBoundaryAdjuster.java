/*
 * Computes and applies limits for moving a clip's edges on a timeline, working in two time bases.
 * Source time (trim and cut positions) is converted to playback time with
 * LibUtils.calcPlaybackDuration and the clip's speed, and is converted back by multiplying by
 * speed. The bound methods cap an edge by a neighbouring item and, unless bound to it, by unused
 * source outside the trim. The align and seek methods rewrite the clip's trim and timeline start
 * to match a target time or an offset x.
 */
package unnamed;

import com.milelia.screenrecorder.player.LibUtils;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

public class ClipBoundaryAdjuster extends ConversionTimeProvider {

    private final String tag = StringDecoder2.decode("","");

    /**
     * Without a neighbour the bound is the trimmed length past minStartTime, or, when the clip
     * starts after minStartTime, its end plus the converted EditorDimens.getCenteredLeft() offset;
     * with a neighbour it is that item's start.
     */
    @Override
    public long calculateEndBoundTime(ClipInfo previousItem, ClipInfo itemInfo, long minStartTime, boolean boundToPrevious) {
        long endBoundTime;
        if (previousItem == null) {
             endBoundTime = itemInfo.getTrimmedDuration() + minStartTime;
            if (itemInfo.getTimelineStart() > minStartTime) {
                endBoundTime = itemInfo.getTimelineEnd() + CellItemHelper.offsetConvertTimestampUs(EditorDimens.getCenteredLeft());
            }
        } else {
            endBoundTime = previousItem.getTimelineStart();
        }
        // Unbound, the end may grow only by the uncut source after the trim end in playback time,
        // and the smaller limit wins, so room reaching 6 against a neighbour at 5.5 gives 5.5.
        if (!boundToPrevious) {
            endBoundTime = Math.min(itemInfo.getTimelineEnd() + LibUtils.calcPlaybackDuration(
                    itemInfo.getCutEnd() - itemInfo.getSourceDuration(), itemInfo.getSpeed()), endBoundTime);
        }
        return endBoundTime;
    }

    /**
     * itemInfo must be a CopiedState or the cast throws. Unbound, a start of 10 with 4 of
     * trimmed-off lead allows 6, but a previous item ending at 7 raises the bound to 7.
     */
    @Override
    public long calculateStartBoundTime(ClipInfo previousItem, ClipInfo itemInfo, boolean boundToPrevious) {
        CopiedState copiedState = (CopiedState) itemInfo;
        long startBound = 0;
        if (previousItem != null) {
            startBound = previousItem.getTimelineEnd();
        }
        long calculateStartBoundTime = startBound;
        if (!boundToPrevious) {
            long cutStart = copiedState.getCutStart();
            long trimStart = copiedState.getTrimStart();
            long playbackOffset = LibUtils.calcPlaybackDuration(trimStart - cutStart, copiedState.getSpeed());
            long timelineStart = itemInfo.getTimelineStart();
            calculateStartBoundTime = Math.max(timelineStart - playbackOffset, calculateStartBoundTime);
        }
        return calculateStartBoundTime;
    }

    @Override
    public boolean updateTimeAfterAlignEnd(ClipInfo itemInfo, ClipInfo noCallUseItemInfo2, long time) {
        // The target is capped at the neighbour's start; growth is the smaller of the uncut room
        // and the gap to the target, converted to source time, and a target before the current end
        // shortens the trim.
        long alignedEnd = noCallUseItemInfo2 != null && time >= noCallUseItemInfo2.getTimelineStart()
                ? noCallUseItemInfo2.getTimelineStart() : time;
        long trimDelta = (long) (Math.min(LibUtils.calcPlaybackDuration(
                itemInfo.getCutEnd() - itemInfo.getSourceDuration(), itemInfo.getSpeed()),
                alignedEnd - itemInfo.getTimelineEnd()) * itemInfo.getSpeed());
        itemInfo.setTrim(itemInfo.getTrimStart(), itemInfo.getSourceDuration() + trimDelta);
        return time != itemInfo.getTimelineEnd();
    }

    @Override
    public boolean updateTimeAfterAlignStart(ClipInfo itemInfo, ClipInfo noCallUseItemInfo2, long time) {
        // A start of 10 snapped to 7 with 5 of room shifts by 3 to 7; with only 2 of room it stops
        // at 8 and reports a change. The trim start moves back by shift * speed, floored at 0.
        long alignedStart = noCallUseItemInfo2 != null && time <= noCallUseItemInfo2.getTimelineEnd()
                ? noCallUseItemInfo2.getTimelineEnd() : time;
        long shift = Math.min(LibUtils.calcPlaybackDuration(
                itemInfo.getTrimStart() - itemInfo.getCutStart(), itemInfo.getSpeed()),
                itemInfo.getTimelineStart() - alignedStart);
        long timelineStart = itemInfo.getTimelineStart() - shift;
        boolean changed = timelineStart != time;
        long trimShift = (long) (shift * itemInfo.getSpeed());
        itemInfo.setTrim(Math.max(0L, itemInfo.getTrimStart() - trimShift), itemInfo.getSourceDuration());
        itemInfo.setTimelineStart(timelineStart);
        return changed;
    }

    @Override
    public void updateTimeAfterSeekEnd(ClipInfo itemInfo, float x) {
        long minimumTrimRangeUs = EditorDimens.getFrameInterval();
        long offsetConvertTimestampMs2 = (long) (CellItemHelper.offsetConvertTimestampUs(x) * itemInfo.getSpeed());
        long newTrimStart = itemInfo.getTrimStart();
        long sourceDuration = itemInfo.getSourceDuration();
        // Moving left keeps at least one frame interval past the trim start: trim start 0, end
        // 100, interval 10 and offset -95 give 10. Moving right stops at cutEnd.
        if (offsetConvertTimestampMs2 < 0) {
            long min = Math.max(sourceDuration + offsetConvertTimestampMs2, newTrimStart + minimumTrimRangeUs);
            itemInfo.setTrim(newTrimStart, min);
        } else {
            long offsetConvertTimestampMs = Math.min(sourceDuration + offsetConvertTimestampMs2, itemInfo.getCutEnd());
            itemInfo.setTrim(newTrimStart, offsetConvertTimestampMs);
        }
    }

    @Override
    public void updateTimeAfterSeekStart(ClipInfo itemInfo, float x) {
        long newTimelineStart;
        long minimumTrimRangeUs = EditorDimens.getFrameInterval();
        // offset in source time
        long offsetDuration = (long) (CellItemHelper.offsetConvertTimestampUs(x) * itemInfo.getSpeed());
        long newTrimStart = itemInfo.getTrimStart();
        long sourceDuration = itemInfo.getSourceDuration();

        long newCutStart;
        if (offsetDuration < 0) {
            // The start cannot pass cutStart, and the offset shrinks to the move actually made:
            // trim start 50, cut start 40 and offset -30 give 40 and -10.
            newCutStart = Math.max(itemInfo.getCutStart(), newTrimStart + offsetDuration);

            offsetDuration = Math.max(newCutStart - itemInfo.getTrimStart(), offsetDuration);
            // New timeline start is the current one shifted by the offset in playback time,
            // never below zero.
            newTimelineStart = Math.max(0L, itemInfo.getTimelineStart() + LibUtils.calcPlaybackDuration(offsetDuration,
                    itemInfo.getSpeed()));
        } else {
            // With trim start 50, duration 100, interval 10 and offset 60, this gives 90 and an
            // offset of 40.
            newCutStart = Math.min(newTrimStart + offsetDuration, sourceDuration - minimumTrimRangeUs);
            offsetDuration = Math.min(newCutStart - itemInfo.getTrimStart(), offsetDuration);
            newTimelineStart = itemInfo.getTimelineStart() + LibUtils.calcPlaybackDuration(offsetDuration,
                    itemInfo.getSpeed());
        }
        itemInfo.setTimelineStart(newTimelineStart);
        itemInfo.setTrim(newCutStart, sourceDuration);
    }
}
