package unnamed;

import android.content.Context;

/** The trim controller that keeps the chosen range of the clip. */
class SimplePlaybackController extends BaseTrimController {

    SimplePlaybackController(Context context, TrimHost host, boolean reverse) {
        super(context, host, reverse);
    }

    @Override
    long getDurationScale(VideoClip clip, VideoClip clip2) {
        return clip == null ? 0 : clip.getTimelineDuration();
    }

    @Override
    public void pauseAndSync() {
        if (player != null) {
            player.pause();
        }
    }

    /** A range thumb was dragged to fraction of the clip's source: the kept range's start or end goes there. */
    @Override
    public void onProgressDragged(float fraction, boolean isLeft) {
        if (clip == null) {
            return;
        }
        long displayStart = clip.getDisplayStartTime();
        long bound = ProgressCalculator.fractionToTime(displayStart, clip.getDisplayEndTime(), fraction);
        if (isLeft) {
            leftBound = Math.min(bound, rightBound - VideoClip.MIN_DURATION_US);
            bound = leftBound;
        } else {
            rightBound = Math.max(bound, leftBound + VideoClip.MIN_DURATION_US);
            bound = rightBound;
        }
        seekTo(bound - displayStart, false, false);
    }

    @Override
    public void applyTrim() {
        if (clip == null) {
            return;
        }
        track.updateItem(clip, leftBound, rightBound, true);
        completion.run();
    }
}
