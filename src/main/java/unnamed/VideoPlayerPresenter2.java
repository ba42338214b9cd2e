/*
 * Drives the trim screen for one clip of the edit timeline: at open it takes the current item,
 * caps its kept span, records its clip and time info, and builds a trim controller bound to the
 * inherited player, a TrimBar over the view's bar and a TrimClock. Tab changes swap the
 * controller, the view's buttons and drags are forwarded to it, and most actions do nothing while
 * no controller or item is set. Applying a trim reloads the changed segments and closes the trim
 * fragment; saved state round-trips the clip and time info as JSON, plus speed, tab and resume
 * position.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;

import com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment;

public class VideoPlayerPresenter2 extends BasePlaybackPresenter<VideoPlayerView> implements TrimHost {
    private final String logTag12 = StringDecoder2.a("", "");
    /**
     * The active trim controller; replaced whenever the tab type changes.
     */
    private BaseTrimController controller;
    /**
     * The clip item being edited, taken at open; null when the timeline has no current item, which
     * turns most actions into no-ops.
     */
    private MediaItem player3;
    private MediaItem pendingPlayer;
    /**
     * The clip captured on a fresh open, or restored from saved JSON.
     */
    private VideoClip mediaFormat;
    /**
     * Copy of the overlap info of the clip before the current one, or null when there is no such
     * clip.
     */
    private TimeInfo nextInfo;
    /**
     * Copy of the current item's time info taken at open.
     */
    private TimeInfo currentInfo;
    /**
     * True only while the last frame reported state 3.
     */
    private boolean playing;
    private boolean paused = false;
    /**
     * -1 means no speed has been set or saved.
     */
    private float speed = -1;
    /**
     * The tab selected at open; after a restore it is the tab that was selected when state was
     * saved.
     */
    private int initialIndex = 0;
    private long resumePosition = -1;
    /**
     * Starts at 0 to match the default controller built at open.
     */
    private int rendererType = 0;
    /**
     * Timeline size right after open; a larger size later means a split added a clip.
     */
    private int clipCountAtOpen;

    public VideoPlayerPresenter2(VideoPlayerView host) {
        super(host);
    }


    @Override
    protected int getUnsetIndex() {
        return ActionType.VIDEO;
    }

    @Override
    public String getTag() {
        return logTag12;
    }

    @Override
    public void onSeek(long position) {
        super.onSeek(position);
        // The segment change reaches the controller only while playing; seeks while paused stop at
        // the base class.
        if (playing) {
            if (controller != null && player3 != null) {
                controller.onSegmentChanged(getPlayerItem(), position);
            }
        }
    }

    private boolean isBufferLow() {
        // Kept span scaled by playback speed: a span of 500000 at speed 2 gives 250000, above the
        // 200000 limit, so the result is true.
        long bufferedDeltaUs = player3.getEndTime() - player3.getStartTime();
        return bufferedDeltaUs / player3.getSpeed() > 200000f;
    }

    private boolean hasLargeBuffer() {
        return player3.getDuration() > 200000;
    }

    private long getSavedPosition(Bundle savedInstanceState) {
        long resumePosition = -1;
        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getLong(StringDecoder2.a("", ""), -1);
        }
        return resumePosition;
    }

    private void notifyBufferState() {
        // Tab 1 (cut) is enabled only when the speed-scaled kept span exceeds 200000, and tab 2
        // (split) only when the item's duration does.
        host.setTabEnabled(1, isBufferLow());
        host.setTabEnabled(2, hasLargeBuffer());
    }

    private void initMediaInfo() {
        VideoClip clip = null;
        // The clip before the current one; when the timeline yields none, nextInfo becomes null.
        int clipIndex = getCurrentIndex() - 1;
        clip = timeline.getItem(clipIndex);
        currentInfo = player3.getTimeInfo().copy();

        if (clip != null) {
            nextInfo = clip.getOverlapInfo().copy();
        } else {
            nextInfo = null;
        }
    }

    public VideoClip getMediaFormat() {
        return mediaFormat;
    }

    @Override
    public void onFrame(int state, int current, int total, int sample) {
        super.onFrame(state, current, total, sample);

        // Track playbackState
        playing = state == 3;

        switch (state) {
            case 3:
                host.setDeleteVisibility(DrawableIds4.ICON_PLAYING);
                break;
            case 2:
                host.setDeleteVisibility(DrawableIds4.ICON_PAUSED);
                break;
            case 4:
                host.setDeleteVisibility(DrawableIds4.ICON_PAUSED);
                break;
        }
    }

    private BaseTrimController createController(boolean init) {
        // The simple controller serves tab 0; the flag is true only for the controller built at
        // open.
        return bind(new SimplePlaybackController(appContext, this, init));
    }

    /** Hands a trim controller this panel's player, trim bar, clock and completion. */
    private BaseTrimController bind(BaseTrimController trimController) {
        trimController.setPlayer(player);
        trimController.setTimeline(new TrimBar());
        trimController.setPlaybackClock(new TrimClock());
        trimController.setCompletion(this::onTrimApplied);
        return trimController;
    }

    /** After a trim: the whole track back in the player, the panel closed. */
    private void onTrimApplied() {
        int index = getCurrentIndex();
        reloadSegments(timeline.size() > clipCountAtOpen ? Arrays.asList(index, index + 1) : Collections.singletonList(index));
        host.setTotalDuration(timeline.getTotalDuration());
        host.removeFragment(VideoTrimFragment.class);
    }

    /** The trim controller of a tab of the trim panel: 0 keeps the range, 1 cuts it out, 2 splits. */
    private BaseTrimController createController(int type) {
        if (type == 1) {
            return bind(new TrimRangeController(appContext, this, false));
        } else if (type == 2) {
            return bind(new ClipSplitController(appContext, this, false));
        }
        return createController(false);
    }

    public void setRendererType(int type) {
        // Choosing the active tab again, or any tab with no item, is ignored.
        if (rendererType == type || player3 == null) {
            return;
        }
        rendererType = type;
        // The new controller is bound to the current clip and given its default segment before the
        // view switches tab and the bar is redrawn.
        controller = createController(type);
        controller.bindClip(getCurrentIndex());
        controller.applyDefaultSegment();
        host.setOperationType2(type);
        showTrimRange();
    }

    public void stopRenderer() {
        if (controller == null || player3 == null) {
            return;
        }
        // Does nothing before a controller and item exist.
        controller.onStop();
    }

    /** Applies the current tab's edit now (the panel's cut button). */
    public void releaseRenderer() {
        if (controller == null || player3 == null) {
            return;
        }
        controller.applyTrim();
        notifyBufferState();
    }

    /** Leaves the panel without applying: the clip keeps its range, the player gets the whole track back. */
    public void prepareExit() {
        if (controller != null && player3 != null) {
            controller.cancelTrim();
        }
        reloadSegments(Collections.singletonList(getCurrentIndex()));
    }

    public boolean getSavedFlag(Bundle savedState) {
        // Both flag readers give false when there is no bundle or the key is absent.
        if (savedState != null) {
            return savedState.getBoolean(StringDecoder2.decode("", ""), false);
        }
        return false;
    }

    public boolean getStoredFlag(Bundle savedState) {
        if (savedState != null) {
            return savedState.getBoolean(StringDecoder2.decode("", ""), false);
        }
        return false;
    }

    /** Puts the clip's kept range on the trim bar (the bar starts at the whole clip). */
    private void showTrimRange() {
        // Only the simple controller shows the kept range; the fractions place the item's start
        // and end within its display range.
        if (player3 == null || !(controller instanceof SimplePlaybackController)) {
            return;
        }
        long start = player3.getDisplayStartTime();
        long end = player3.getDisplayEndTime();
        host.setStartPosition(ProgressCalculator.timeToFraction(player3.getStartTime(), start, end));
        host.setEndPosition(ProgressCalculator.timeToFraction(player3.getEndTime(), start, end));
    }

    /** Whether the player is still busy with the last command. */
    public boolean isBusy() {
        return player.isBusy();
    }

    /** The trim bar of the view, as the trim controller drives it. */
    private class TrimBar implements BaseTrimController.Timeline {
        @Override
        public void setProgress(float fraction) {
            host.setIndicatorPosition(fraction);
        }

        @Override
        public void setMinProgress(float fraction) {
            host.setStartPosition(fraction);
        }

        @Override
        public void setMaxProgress(float fraction) {
            host.setEndPosition(fraction);
        }

        @Override
        public long getDuration() {
            // 0 while no item is loaded.
            return player3 == null ? 0 : player3.getDuration();
        }

        @Override
        public long getMaxDuration() {
            // The same cap that onCreateWithIntent applies to the kept span.
            return 30000000L;
        }

        @Override
        public void setScrubbing(boolean scrubbing) {
        }

        @Override
        public void setCurrentTime(long timeUs) {
            host.setCurrentTime(timeUs);
        }
    }

    /** Where the player is, as the trim controller reads it. */
    private class TrimClock implements BaseTrimController.Clock {
        @Override
        public void register(VideoClip clip) {
        }

        @Override
        public float getPosition() {
            // The position is read back from the view's indicator, while both time getters ask the
            // player for the same current position.
            return host.getIndicatorPosition();
        }

        @Override
        public long getPlaybackTime() {
            return player.getCurrentPosition4();
        }

        @Override
        public long getCurrentTime() {
            return player.getCurrentPosition4();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }
    }

    private void ensurePlayerStarted() {
        // Starts the player only when it is not already playing.
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public MediaItem getPlayer() {
        return player3;
    }

    public VideoPlayerView getView() {
        return host;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, extras, savedInstanceState);
        player3 = getCurrentItem();
        // Without an item nothing else is set up, so controller stays null and the guarded actions
        // do nothing.
        if (player3 == null) {
            Logger3.info(logTag12, StringDecoder2.a("", ""));
            return;
        }

        long initialStart = player3.getStartTime();
        long initialEnd = player3.getEndTime();
        long initialDuration = Math.max(0, initialEnd - initialStart);
        long maxAllowedUs = 30000000L;
        // A span over the cap is reset to start at 0, not at the old start: 5000000 to 40000000
        // becomes 0 to 30000000.
        if (initialDuration > maxAllowedUs) {
            player3.setStartTime(0);
            player3.setEndTime(maxAllowedUs);
        }

        // Only a fresh open captures the clip, the time info and a resume position; a recreated
        // screen gets them from onRestoreInstanceState.
        if (savedInstanceState == null) {
            mediaFormat = player3.getClip();
            initMediaInfo();
            long playbackUs = getSavedPosition(extras);
            int clipIndex = getCurrentIndex();
            // The saved position from the extras, or -1 when absent, is mapped into the timeline
            // for the current clip and then adjusted by the item's speed.
            long globalUs = toSegmentPosition(clipIndex, playbackUs);
            PositionResolver resolver = new PositionResolver(globalUs);
            float rate = player3.getSpeed();
            resumePosition = resolver.withRate(rate).build();
        }
        notifyBufferState();
        host.setMediaClip2(player3);
        host.selectTab(initialIndex);
        host.setOperationType2(initialIndex);
        // The clip switch runs before the count is taken, so clipCountAtOpen reflects the timeline
        // as it stands once the clip is showing.
        switchToClip(getCurrentIndex());
        clipCountAtOpen = timeline.size();
        controller = createController(true);
        if (controller != null) {
            controller.bindClip(getCurrentIndex());
            controller.applyDefaultSegment();
            if (savedInstanceState != null) {
                // Saved controller state is applied after the default segment so it overrides it.
                controller.restoreState(savedInstanceState);
            }
            showTrimRange();
        }
    }

    @Override
    protected boolean isSameSegment(VideoClip clip1, VideoClip clip2) {
        // Either clip null counts as different.
        if (clip1 == null || clip2 == null) {
            return false;
        }
        // Simple and trim-range controllers always treat segments as different
        if (controller instanceof SimplePlaybackController ||
                controller instanceof TrimRangeController) {
            return false;
        }
        // Equal start, end and display start make the same segment; the display end is not
        // compared.
        return clip1.getStartTime() == clip2.getStartTime()
                && clip1.getEndTime() == clip2.getEndTime()
                && clip1.getDisplayStartTime() == clip2.getDisplayStartTime();
    }

    public void onSeekTo(int index, long position, boolean fast, boolean sync) {
        seekTo(index, position, fast, sync);
    }

    public void onSegmentSeek(int fromIndex) {
        seekToSegment(fromIndex);
    }

    public void onPositionSeek(long position, boolean fast, boolean sync) {
        seekToPosition(position, fast, sync);
    }

    public void pauseController() {
        // paused is set even when there is no controller or item to pause.
        paused = true;
        if (controller != null && player3 != null) {
            controller.onSelectionCleared();
            player.pause();
        }
    }

    public void startController() {
        paused = false;
        if (controller != null && player3 != null) {
            controller.onTouchUp();
        }
    }

    public void refreshController() {
        if (controller != null && player3 != null) {
            // Syncs first; the simple controller then makes sure playback is running and the tab
            // enables are recomputed.
            controller.pauseAndSync();
            if (controller instanceof SimplePlaybackController) {
                ensurePlayerStarted();
            }
            notifyBufferState();
        }
    }

    @Override
    public void startPlayer() {
        if (controller != null && player3 != null) {
            controller.pauseAndSync();
        }
        // Only state 3 changes the icon here.
        if (player.getPlaybackState() == 3) {
            host.setDeleteVisibility(DrawableIds4.ICON_PLAYING);
        }
    }

    public void releaseController() {
        paused = true;
        if (controller != null && player3 != null) {
            controller.onSelectionCleared();
            player.pause();
        }
    }

    public void togglePlayPause2() {
        // The state is read once for the decision: 3 pauses, 2 or 4 starts, anything else does
        // nothing; the icon then follows the state read afterwards, so starting from 2 shows the
        // playing icon once the player reports 3.
        int state = player.getPlaybackState();
        if (state == 3) {
            player.pause();
        }
        if (state == 2 || state == 4) {
            player.start();
        }
        if (player.getPlaybackState() == 3) {
            host.setDeleteVisibility(DrawableIds4.ICON_PLAYING);
        } else if (player.getPlaybackState() == 2) {
            host.setDeleteVisibility(DrawableIds4.ICON_PAUSED);
        } else if (player.getPlaybackState() == 4) {
            host.setDeleteVisibility(DrawableIds4.ICON_PAUSED);
        }
    }


    public boolean isPaused() {
        return paused;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public MediaItem getPlayerItem() {
        return player3;
    }

    public void setMediaFormat(VideoClip res) {
        this.mediaFormat = res;
    }

    public void resumeController() {
        if (controller != null && player3 != null) {
            // Cancels the pending trim instead of syncing, then acts like refreshController.
            controller.cancelTrim();
            if (controller instanceof SimplePlaybackController) {
                ensurePlayerStarted();
            }
            notifyBufferState();
        }
    }

    public void resumeWithSeek(boolean fast) {
        paused = false;
        if (controller != null && player3 != null) {
            // Clears paused before forwarding, even when no controller is set.
            controller.onSeekEnd(null, fast);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The controller restores its own keys before this presenter's fields are read back.
        if (controller != null) {
            controller.restoreState(state);
        }
        String json = state.getString(StringDecoder2.a("", ""));
        String infoJson = state.getString(StringDecoder2.a("", ""));
        // Absent or unreadable JSON leaves each time info null.
        currentInfo = parseMediaInfo(json);
        nextInfo = parseMediaInfo(infoJson);

        String source = state.getString(StringDecoder2.a("", ""));
        if (!TextUtils.isEmpty(source)) {
            try {
                mediaFormat = new JsonParser().fromJson(source, VideoClip.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Each value falls back to -1 when missing, so a missing tab restores as -1.
        speed = state.getFloat(StringDecoder2.a("", ""), -1);
        initialIndex = state.getInt(StringDecoder2.a("", ""), -1);
        resumePosition = state.getLong(StringDecoder2.a("", ""), -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.saveState(outState);
        }
        // Clip and both time infos are written only when a clip exists; an error stops the rest of
        // this block but not the puts below.
        if (mediaFormat != null) {
            try {
                outState.putString(StringDecoder2.a("", ""), new JsonParser().toJson(mediaFormat));
                outState.putString(StringDecoder2.a("", ""), new JsonParser().toJson(currentInfo));
                outState.putString(StringDecoder2.a("", ""), new JsonParser().toJson(nextInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outState.putFloat(StringDecoder2.a("", ""), speed);
        // The tab selected now is saved and comes back as initialIndex.
        outState.putInt(StringDecoder2.a("", ""), host.getSelectedTab());
        outState.putLong(StringDecoder2.a("", ""), resumePosition);
    }

    private TimeInfo parseMediaInfo(String json) {
        // Empty input and parse failures both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JsonParser().fromJson(json, TimeInfo.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void togglePlayPause() {
        // Toggling is ignored until a controller and item exist.
        if (controller != null && player3 != null) {
            super.togglePlayPause();
        }
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public MediaItem getPendingPlayer() {
        return pendingPlayer;
    }


    public TimeInfo getCurrentInfo() {
        return currentInfo;
    }

    public TimeInfo getNextInfo() {
        return nextInfo;
    }

    public void setPendingPlayer(MediaItem pendingItem) {
        this.pendingPlayer = pendingItem;
    }

    public PlayerCallbacks getPlayerCallbacks() {
        return player;
    }

    public void setPlaybackSpeed(float speed) {
        if (controller != null && player3 != null) {
            // The speed is passed to the controller as its zoom scale.
            controller.setZoomScale(speed);
        }
    }

    public boolean onBackPressed() {
        if (controller != null && player3 != null) {
            // The split controller commits the split position; the others are dragged to start,
            // end and then start again, so start is the last drag, before syncing and applying the
            // trim.
            if (controller instanceof ClipSplitController) {
                controller.onProgressDragged(host.getSplitPosition(), false);
            } else {
                controller.onProgressDragged(host.getStartPosition(), true);
                controller.onProgressDragged(host.getEndPosition(), false);
                controller.onProgressDragged(host.getStartPosition(), true);
            }
            controller.pauseAndSync();
            controller.applyTrim();
        }
        // Only the simple controller reports the segment change on leaving.
        if (controller instanceof SimplePlaybackController) {
            notifySegmentChange(false);
        }
        Logger3.info(logTag12, StringDecoder2.a("", ""));
        return true;
    }

    @Override
    public boolean isGestureEnabled() {
        // Each call pauses the player as a side effect; the base result is ignored and gestures
        // count as enabled only while an item is loaded.
        super.isGestureEnabled();
        pausePlayer();
        return player3 != null;
    }

    public void setVolumeFade(float volume, boolean fast) {
        // The value is forwarded as a progress drag with the fast flag.
        if (controller != null && player3 != null) {
            controller.onProgressDragged(volume, fast);
        }
    }
}
