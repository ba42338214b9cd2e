package unnamed;

import android.content.Context;

/**
 * The split tab of the trim panel: the clip is cut in two at the split point; the first part keeps
 * [start, split), a copy of the clip after it keeps [split, end).
 */
class ClipSplitController extends BaseTrimController {
    /** The shortest part a split may leave, in microseconds of the source. */
    private static final long MIN_PART_US = 100000L;

    private long splitPosition = -1;

    ClipSplitController(Context context, TrimHost host, boolean reverse) {
        super(context, host, reverse);
    }

    @Override
    long getDurationScale(VideoClip clip, VideoClip clip2) {
        return clip == null ? 0 : clip.getTimelineDuration();
    }

    @Override
    public void onProgressDragged(float fraction, boolean isLeft) {
        if (clip == null) {
            return;
        }
        splitPosition = ProgressCalculator.fractionToTime(clip.getDisplayStartTime(), clip.getDisplayEndTime(), fraction);
        seekTo(splitPosition - clip.getDisplayStartTime(), false, false);
    }

    @Override
    public void pauseAndSync() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void cancelTrim() {
        super.cancelTrim();
        splitPosition = -1;
    }

    @Override
    public void applyTrim() {
        if (clip == null) {
            return;
        }
        long start = clip.getStartTime();
        long end = clip.getEndTime();
        if (splitPosition - start < MIN_PART_US || end - splitPosition < MIN_PART_US) {
            MediaFileUtils.showToast(context);
            return;
        }
        MediaItem second = clip.copyClip();
        second.setOverlapInfo(overlapInfo);
        clip.getOverlapInfo().reset();
        track.add(clipIndex + 1, second);
        track.updateItem(clip, start, splitPosition, false);
        track.updateItem(second, splitPosition, end, true);
        if (player != null) {
            player.setSource(second, 1);
        }
        relinkNeighbors(clipIndex, clipIndex + 1);
        completion.run();
        selectIndex(clipIndex + 1);
    }
}
