package unnamed;

import android.content.Context;

/**
 * Base of the trim controllers of the trim screen: it holds the clip being trimmed (and the second
 * half a cut leaves), the chosen range and the player and bar it drives. Subclasses decide what a
 * trim does (keep the range, or cut it out).
 */
abstract class BaseTrimController {

    /** The bar the user drags the range on. */
    interface Timeline {
        void setProgress(float fraction);

        void setMinProgress(float fraction);

        void setMaxProgress(float fraction);

        long getDuration();

        long getMaxDuration();

        void setScrubbing(boolean scrubbing);

        void setCurrentTime(long timeUs);
    }

    /** Where playback is, for the controller. */
    interface Clock {
        void register(VideoClip clip);

        float getPosition();

        long getPlaybackTime();

        long getCurrentTime();

        boolean isPlaying();
    }

    protected final Context context;
    protected final TrimHost host;
    protected final boolean reverse;
    protected final TrackTimeline track;
    protected PlayerCallbacks player;
    protected Timeline timeline;
    protected Clock playbackClock;
    protected Runnable completion = () -> { };
    protected MediaItem clip;
    protected MediaItem splitClip;
    protected TimeInfo overlapInfo = new TimeInfo();
    protected int clipIndex = -1;
    protected long leftBound;
    protected long rightBound;
    protected long dragPosition;
    protected long zoomPosition;
    protected long playhead;
    protected long selectionLength;
    protected float zoomScale;
    protected int selectedIndex;

    BaseTrimController(Context context, TrimHost host, boolean reverse) {
        this.context = context;
        this.host = host;
        this.reverse = reverse;
        this.track = TrackTimeline.getInstance(context);
    }

    void setPlayer(PlayerCallbacks player) {
        this.player = player;
    }

    void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    void setPlaybackClock(Clock clock) {
        this.playbackClock = clock;
    }

    void setCompletion(Runnable completion) {
        this.completion = completion;
    }

    /** Starts trimming the clip at the given index of the track. */
    void bindClip(int index) {
        this.clipIndex = index;
        this.clip = track.getItem(index);
        if (clip != null) {
            this.overlapInfo = clip.getOverlapInfo().copy();
            initSelection();
        }
    }

    void initSelection() {
        if (clip != null) {
            leftBound = clip.getStartTime();
            rightBound = clip.getEndTime();
        }
    }

    /** Keeps the chosen range (and the chosen part) across a restart of the screen. */
    public void saveState(android.os.Bundle state) {
        state.putLong("trim_left_bound", leftBound);
        state.putLong("trim_right_bound", rightBound);
        state.putInt("trim_selected_index", selectedIndex);
    }

    public void restoreState(android.os.Bundle state) {
        if (state == null || !state.containsKey("trim_left_bound")) {
            return;
        }
        leftBound = state.getLong("trim_left_bound", leftBound);
        rightBound = state.getLong("trim_right_bound", rightBound);
        selectedIndex = state.getInt("trim_selected_index", selectedIndex);
    }

    public void applyDefaultSegment() {
        splitClip = null;
    }

    public void onSeekEnd(Runnable runnable, boolean seek) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public void onSelectionCleared() {
    }

    public void onTouchUp() {
    }

    public void onProgressDragged(float fraction, boolean isLeft) {
    }

    abstract long getDurationScale(VideoClip clip, VideoClip clip2);

    public void onStop() {
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public abstract void pauseAndSync();

    public void cancelTrim() {
        resetSelection();
    }

    public abstract void applyTrim();

    public void onSegmentChanged(MediaItem item, long position) {
        this.playhead = position;
    }

    protected void seekTo(long offset, boolean force, boolean noSeek) {
        seekToClip(0, offset, force, noSeek);
    }

    protected void seekToClip(int index, long offset, boolean force, boolean noSeek) {
        this.playhead = offset;
        if (!noSeek && player instanceof PlayerController2) {
            ((PlayerController2) player).seekTo(index, offset, force);
        }
    }

    protected void setPlayhead(long position) {
        this.playhead = position;
    }

    protected void selectIndex(int index) {
        this.selectedIndex = index;
    }

    protected void setSelectionLength(long length) {
        this.selectionLength = length;
    }

    protected void resetSelection() {
        initSelection();
    }

    /** Drops the second half of a cut that was not applied. */
    protected void restoreSegments() {
        splitClip = null;
    }

    protected void removeSegment(int index) {
        if (player != null) {
            player.reset();
        }
    }

    /** Re-limits the transitions between the clips around the trimmed one. */
    protected void relinkNeighbors(int prev, int next) {
        track.refreshItem(prev);
        track.refreshItem(next);
    }
}
