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

    @Override
    public void applyTrim() {
        if (clip == null) {
            return;
        }
        track.updateItem(clip, leftBound, rightBound, true);
        completion.run();
    }
}
