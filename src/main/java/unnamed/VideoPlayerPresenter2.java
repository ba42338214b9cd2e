package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class VideoPlayerPresenter2 extends BasePlaybackPresenter<VideoPlayerView> implements PlaybackListener {
    private final String logTag12 = StringDecoder2.a("", "");
    private PlaybackController controller;
    private MediaItem player3;
    private MediaItem pendingPlayer;
    private VideoClip mediaFormat;
    private TimeInfo nextInfo;
    private TimeInfo currentInfo;
    private boolean playing;
    private boolean paused = false;
    private float speed = -1;
    private int initialIndex = 0;
    private long resumePosition = -1;

    public VideoPlayerPresenter2(VideoPlayerView host) {
        super(host);
    }


    @Override
    protected int getActionType() {
        return ActionType.VIDEO;
    }

    @Override
    public String getTag() {
        return logTag12;
    }

    @Override
    public void onSeek(long position) {
        super.onSeek(position);
        if (playing) {
            if (controller != null && player3 != null) {
                controller.onSeek(getPlayerItem(), position);
            }
        }
    }

    private boolean isBufferLow() {
        long bufferedDeltaUs = player3.getBufferedEnd() - player3.getBufferedStart();
        return bufferedDeltaUs / player3.getPlaybackRate() > 200000f;
    }

    private boolean hasLargeBuffer() {
        return player3.getBufferedDuration() > 200000;
    }

    private long getSavedPosition(Bundle savedInstanceState) {
        long resumePosition = -1;
        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getLong(StringDecoder2.a("", ""), -1);
        }
        return resumePosition;
    }

    private void notifyBufferState() {
        host.setControlState(1, isBufferLow());
        host.setControlState(2, hasLargeBuffer());
    }

    private void initMediaInfo() {
        VideoClip clip = null;
        int clipIndex = getCurrentIndex() - 1;
        clip = timeline.getItem(clipIndex);
        currentInfo = player3.getTimeInfo().copy();

        if (clip != null) {
            nextInfo = clip.getOverlapInfo().copy();
        } else {
            nextInfo = null;
        }
    }

    @Override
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
                host.setIcon(DrawableIds4.ICON_PLAYING);
                break;
            case 2:
                host.setIcon(DrawableIds4.ICON_PAUSED);
                break;
            case 4:
                host.setIcon(DrawableIds4.ICON_PAUSED);
                break;
        }
    }

    private PlaybackController createController(boolean init) {
        return new VideoPlaybackController(appContext, this, init);
    }

    public MediaItem getPlayer() {
        return player3;
    }

    @Override
    public VideoPlayerView getView() {
        return host;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, extras, savedInstanceState);
        player3 = getCurrentItem();
        if (player3 == null) {
            Logger3.info(logTag12, StringDecoder2.a("", ""));
            return;
        }

        long initialStart = player3.getStartTime();
        long initialEnd = player3.getEndTime();
        long initialDuration = Math.max(0, initialEnd - initialStart);
        long maxAllowedUs = 30000000L;
        if (initialDuration > maxAllowedUs) {
            player3.setStartTime(0);
            player3.setEndTime(maxAllowedUs);
        }

        if (savedInstanceState == null) {
            mediaFormat = player3.getClip();
            initMediaInfo();
            long playbackUs = getSavedPosition(extras);
            int clipIndex = getCurrentIndex();
            long globalUs = toSegmentPosition(clipIndex, playbackUs);
            PositionResolver resolver = new PositionResolver(globalUs);
            float rate = player3.getPlaybackRate();
            resumePosition = resolver.withRate(rate).build();
        }
        notifyBufferState();
        host.setMediaItem(player3);
        host.setInitialIndex(initialIndex);
        host.setSelectedIndex(initialIndex);
        controller = createController(true);
        if (controller != null) {
            if (savedInstanceState != null) {
                controller.restoreState(savedInstanceState);
            }
            controller.prepare();
        }
    }

    @Override
    protected boolean isSameSegment(VideoClip clip1, VideoClip clip2) {
        if (clip1 == null || clip2 == null) {
            return false;
        }
        // Simple and trim-range controllers always treat segments as different
        if (controller instanceof SimplePlaybackController ||
                controller instanceof TrimRangeController) {
            return false;
        }
        return clip1.getStartTime() == clip2.getStartTime()
                && clip1.getEndTime() == clip2.getEndTime()
                && clip1.getDisplayStartTime() == clip2.getDisplayStartTime();
    }

    @Override
    public void onSeekTo(int index, long position, boolean fast, boolean sync) {
        seekTo(index, position, fast, sync);
    }

    @Override
    public void onSegmentSeek(int fromIndex) {
        seekToSegment(fromIndex);
    }

    @Override
    public void onPositionSeek(long position, boolean fast, boolean sync) {
        seekToPosition(position, fast, sync);
    }

    public void pauseController() {
        paused = true;
        if (controller != null && player3 != null) {
            controller.suspend();
        }
    }

    public void startController() {
        paused = false;
        if (controller != null && player3 != null) {
            controller.play();
        }
    }

    public void refreshController() {
        if (controller != null && player3 != null) {
            controller.refresh();
            if (controller instanceof VideoPlaybackController) {
                ensurePlayerStarted();
            }
            notifyBufferState();
        }
    }

    @Override
    public void startPlayer() {
        if (controller != null && player3 != null) {
            controller.pause();
        }
        if (player.getPlaybackState() == 3) {
            host.setIcon(DrawableIds4.ICON_PLAYING);
        }
    }

    public void releaseController() {
        paused = true;
        if (controller != null && player3 != null) {
            controller.detach();
        }
    }

    public void togglePlayPause2() {
        int state = player.getPlaybackState();
        if (state == 3) {
            player.pause();
        }
        if (state == 2 || state == 4) {
            player.start();
        }
        if (player.getPlaybackState() == 3) {
            host.setIcon(DrawableIds4.ICON_PLAYING);
        } else if (player.getPlaybackState() == 2) {
            host.setIcon(DrawableIds4.ICON_PAUSED);
        } else if (player.getPlaybackState() == 4) {
            host.setIcon(DrawableIds4.ICON_PAUSED);
        }
    }


    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public MediaItem getPlayerItem() {
        return player3;
    }

    @Override
    public void setMediaFormat(VideoClip res) {
        this.mediaFormat = res;
    }

    public void resumeController() {
        if (controller != null && player3 != null) {
            controller.resume();
            if (controller instanceof VideoPlaybackController) {
                ensurePlayerStarted();
            }
            notifyBufferState();
        }
    }

    public void resumeWithSeek(boolean fast) {
        paused = false;
        if (controller != null && player3 != null) {
            controller.resumeAt(playbackPosition, fast);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (controller != null) {
            controller.restoreState(state);
        }
        String json = state.getString(StringDecoder2.a("", ""));
        String infoJson = state.getString(StringDecoder2.a("", ""));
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
        outState.putInt(StringDecoder2.a("", ""), host.getRepeatMode());
        outState.putLong(StringDecoder2.a("", ""), resumePosition);
    }

    private TimeInfo parseMediaInfo(String json) {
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
        if (controller != null && player3 != null) {
            controller.togglePlayPause();
        }
    }

    @Override
    public long getResumePosition() {
        return resumePosition;
    }

    @Override
    public MediaItem getPendingPlayer() {
        return pendingPlayer;
    }


    @Override
    public TimeInfo getCurrentInfo() {
        return currentInfo;
    }

    @Override
    public TimeInfo getNextInfo() {
        return nextInfo;
    }

    @Override
    public void setPendingPlayer(MediaItem pendingItem) {
        this.pendingPlayer = pendingItem;
    }

    @Override
    public PlayerCallbacks getPlayerCallbacks() {
        return player;
    }

    public void setPlaybackSpeed(float speed) {
        if (controller != null && player3 != null) {
            controller.setSpeed(speed);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (controller != null && player3 != null) {
            controller.release();
        }
        if (controller instanceof VideoPlaybackController) {
            notifySegmentChange(false);
        }
        Logger3.info(logTag12, StringDecoder2.a("", ""));
        return true;
    }

    @Override
    public boolean isGestureEnabled() {
        super.isGestureEnabled();
        pausePlayer();
        return player3 != null;
    }

    public void setVolumeFade(float volume, boolean fast) {
        if (controller != null && player3 != null) {
            controller.setVolumeFade(volume, fast);
        }
    }
}
