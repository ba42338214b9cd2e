/*
 * Presents trimming playback for one media item. On creation it takes the current item, builds a
 * clip, format snapshots and a start position, then creates a controller for the mode in
 * rendererType and prepares it. Render lifecycle, seek, zoom, volume and play calls are forwarded
 * to that controller only when both a controller and media exist. The host receives the media
 * source, the mode, track flags derived from the media's bitrate and duration, and error messages
 * from startPlayback. The clip, formats, volume, mode and start position go into a bundle on save
 * and are read back on restore, next to the controller's own state.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

public class TrimPlaybackPresenter extends BasePlaybackPresenter<PlayerControl>
        implements PlaybackView {
    private final String logTag9 = StringDecoder2.decode("", "");
    /**
     * This is true only while the last onFrame reported renderer index 3, and onSeek forwards
     * seeks to the controller only then.
     */
    private boolean playing;
    private MediaItem currentMedia;
    private MediaItem previousMedia;
    private boolean isPaused = false;
    private VideoClip currentTrack;
    /**
     * A value of -1 means no start position; it is computed only on a fresh create with media, and
     * a restore without a saved value sets it back to -1.
     */
    private long startPositionUs = -1;
    private TimeInfo currentFormat;
    private TimeInfo previousFormat;
    /**
     * A value of -1 means unset. setVolumeLevel stores into this field without forwarding, while
     * setVolume forwards to the controller without storing.
     */
    private float volume = -1F;
    private PlaybackMode renderer;
    /**
     * The mode index for createRenderer is 0 for default, 1 for trim range and 2 for scrub; any
     * other value yields no controller.
     */
    private int rendererType = 0;

    public TrimPlaybackPresenter(PlayerControl host) {
        super(host);
    }
    /**
     * Get whether the bitrate of the current media is high or not
     * @return high bitrate or not
     */
    private boolean isBitrateHigh() {
        // This requires a non-null currentMedia. Example: end 10,000,000 minus start 0, divided by
        // a byte count of 20, gives 500,000, which is above 200000, so the result is true.
        return (currentMedia.getEndPosition() - currentMedia.getStartPosition()) / currentMedia.getByteCount() > 200000F;

    }

    private boolean isDurationLong() {
        long length = currentMedia.getDurationUs();
        // A duration of 150000 µs gives false, while 250000 µs gives true.
        return length > 200000L;
    }

    /**
     * Get error message
     * @param error Error number
     * @return Error message
     */
    private String getErrorMessage2(int error) {
        // Only 6404 and 6406 get their own messages, and every other code falls to the default;
        // startPlayback sends 6405 to the base class message instead.
        switch (error) {
            case 6404:
                return appContext.getString(StringIds2.playback_error_6404);
            case 6406:
                return appContext.getString(StringIds2.playback_error_6406);
            default:
                return appContext.getString(StringIds2.playback_error_default);
        }
    }

    private String getStateName() {
        // Host positions 0, 1 and anything else map to three decoded labels, which are used only
        // in the startPlayback log line.
        if (host.getPosition() == 0) return StringDecoder2.decode("", "");
        else if (host.getPosition() == 1) return StringDecoder2.decode("", "");
        else return StringDecoder2.decode("", "");
    }

    /**
     * Get saved position
     * @param savedState Extras holding the position
     * @return Saved position, or -1
     */
    private long getSavedPosition(Bundle savedState) {
        // The result is -1 both for a null bundle and for a bundle without the key.
        if (savedState != null) {
            return savedState.getLong(StringDecoder2.decode("", ""),
                    -1);
        }
        return -1;
    }

    /**
     * Passes the feature flags derived from the current media to the host.
     */
    private void updateSettings() {
        // Track 1 follows the bitrate check and track 2 the duration check. Both dereference
        // currentMedia, so this may run only after it is set.
        host.setTrackEnabled(1, isBitrateHigh());
        host.setTrackEnabled(2, isDurationLong());
    }

    /**
     * Parse format info from string to TimeInfo class
     * @param json Format info as JSON string
     * @return Format info as TimeInfo class
     */
    private TimeInfo parseFormat(String json) {
        // Null or empty input and any Throwable thrown while parsing both yield null, so restored
        // formats may be null.
        if (TextUtils.isEmpty(json)) return null;
        TimeInfo result = null;
        try {
            result = new JsonCodec().fromJson(json, TimeInfo.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Initialize the current and previous formats
     */
    private void initFormats() {
        int index = getCurrentIndex();
        // The clip before the current index supplies the previous overlap info; when the timeline
        // returns no clip, previousFormat is null.
        VideoClip lastTrack = timeline.getClip(index - 1);
        currentFormat = currentMedia.getTimeInfo().copy();
        previousFormat = lastTrack != null ? lastTrack.getOverlapInfo().copy() : null;
    }

    /**
     * Creates the controller for the given mode, or null for an unknown mode.
     */
    private PlaybackMode createRenderer(int type, boolean createFrame) {
        // Unknown types return null, which is why every caller null-checks the result.
        switch (type) {
            case 0:
                return new DefaultController(appContext, this, createFrame);
            case 1:
                return new TrimRangeController(appContext, this, createFrame);
            case 2:
                return new ScrubController(appContext, this, createFrame);
        }
        return null;
    }

    @Override
    public TimeInfo getPreviousFormat() {
        return previousFormat;
    }

    public void setRendererType(int type) {
        // Nothing happens for the current type or before media is loaded. A new controller here is
        // built with createFrame false, whereas onCreateWithIntent passes true.
        if (rendererType == type || currentMedia == null) return;
        rendererType = type;
        renderer = createRenderer(type, false);
        if (renderer != null) renderer.prepare();
    }

    @Override
    protected int getActionType() {
        // Only the scrub controller reports the scrub action; the trim range and default
        // controllers both report standard.
        if (renderer instanceof ScrubController) {
            return ActionType.scrub;
        } else {
            return ActionType.standard;
        }
    }

    @Override
    public void onSeek(long positionUs) {
        super.onSeek(positionUs);

        if (playing && renderer != null && currentMedia != null)
            renderer.onSegmentChanged(getCurrentMedia(), positionUs);
    }

    public void stopRenderer() {
        if (renderer == null || currentMedia == null) return;
        renderer.halt();
    }

    @Override
    public TimeInfo getCurrentFormat() {
        return currentFormat;
    }

    public boolean getSavedFlag(Bundle savedState) {
        if (savedState != null) {
            return savedState.getBoolean(StringDecoder2.decode("", ""), false);
        }
        return false;
    }

    @Override
    public MediaItem getPreviousMedia() {
        return previousMedia;
    }

    @Override
    protected int getActionTypeFallback() {
        return 0;
    }

    @Override
    public MediaItem getCurrentMedia() {
        return currentMedia;
    }

    @Override
    public void setPreviousMedia(MediaItem previousMedia) {
        this.previousMedia = previousMedia;
    }

    @Override
    public PlayerControl getHost() {
        return host;
    }

    @Override
    public void onStart() {
        super.onStart();
        long position = timeline.getCurrentPosition();
        host.updatePosition(position);
    }

    @Override
    protected boolean isSameSegment(VideoClip a, VideoClip b) {
        // In scrub and trim-range modes two clips are never the same segment. Otherwise clips
        // match when their start, end and display start times are all equal.
        return a != null && b != null && !(renderer instanceof ScrubController)
                && !(renderer instanceof TrimRangeController)
                && a.getStartTime() == b.getStartTime() && a.getEndTime() == b.getEndTime()
                && a.getDisplayStartTime() == b.getDisplayStartTime();
    }

    public boolean getStoredFlag(Bundle savedState) {
        if (savedState != null) {
            return savedState.getBoolean(StringDecoder2.decode("", ""), false);
        }
        return false;
    }

    public void updateViewport() {
        // The rect at the current zoom gives the item width and height. The shorter side of the
        // unzoomed rect gives the first argument.
        float scale = (float) timeline.getZoom();
        Rect centerRect = rectHelper.getRect(scale);
        Rect rect = rectHelper.getRect(1.0F);
        updateItemSettings(Math.min(rect.width(), rect.height()), centerRect.width(), centerRect.height());
        host.reset();
    }

    @Override
    public String getTag() {
        return logTag9;
    }

    public void resumeRenderer() {
        if (renderer == null || currentMedia == null) return;
        renderer.resume();
        // Only the default controller also calls releaseFeature, and the track flags are refreshed
        // afterwards for every controller.
        if (renderer instanceof DefaultController) {
            releaseFeature();
        }
        updateSettings();
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle savedState) {
        super.onCreateWithIntent(intent, bundle, savedState);
        currentMedia = getCurrentItem();
        // Without media the method returns before any controller exists, so every method guarded
        // on the controller does nothing afterwards.
        if (currentMedia == null) {
            Logger3.info(logTag9, StringDecoder2.decode("", ""));
            return;
        }
        // Only a fresh start builds the clip, the formats and the start position. With saved state
        // these fields stay as they are, and onRestoreInstanceState is where they are read back.
        if (savedState == null) {
            currentTrack = currentMedia.createClip();
            initFormats();
            long position = getSavedPosition(bundle);
            int index = getCurrentIndex();
            // The position comes from the launch bundle, not from savedState. It is mapped into
            // the current segment and then scaled by the media's byte count.
            position = toSegmentPosition(index, position);

            startPositionUs = new TimeOffsetBuilder(position)
                    .scaleBy(currentMedia.getByteCount())
                    .build();
        }
        updateSettings();
        host.setMediaSource(currentMedia);

        // The host's position is set to the mode here, and onSaveInstanceState saves
        // host.getPosition() as the mode, which keeps the two in step.
        host.setPosition(rendererType);
        host.setPlaybackMode(rendererType);
        renderer = createRenderer(rendererType, true);
        if (renderer != null) {
            // Saved controller state is applied before prepare, so preparation sees it.
            if (savedState != null) renderer.restoreState(savedState);
            renderer.prepare();
        }
        updateViewport();
    }

    public void setZoom3(float scale) {
        if (renderer != null && currentMedia != null)
            renderer.setZoomScale(scale);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (renderer != null) renderer.restoreState(bundle);
        final String currentFormatKey = StringDecoder2.decode("", "");
        final String previousFormatKey = StringDecoder2.decode("", "");
        String json = bundle.getString(currentFormatKey);
        currentFormat = parseFormat(json);
        json = bundle.getString(previousFormatKey);
        previousFormat = parseFormat(json);
        final String trackKey = StringDecoder2.decode("", "");
        json = bundle.getString(trackKey);
        // An empty or unparsable track string leaves currentTrack unchanged instead of nulling it.
        if (!TextUtils.isEmpty(json)) {
            try {
                currentTrack = new JsonCodec().fromJson(json, VideoClip.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        volume = bundle.getFloat(StringDecoder2.decode("", ""), -1);
        // A missing key gives -1, for which createRenderer returns no controller.
        rendererType = bundle.getInt(StringDecoder2.decode("", ""), -1);
        startPositionUs = bundle.getLong(StringDecoder2.decode("", ""), -1);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (renderer != null) renderer.saveState(bundle);

        // The track and both formats are written only when a track exists. An exception stops the
        // remaining writes in this block, but not the three puts below it.
        if (currentTrack != null) {
            String json;
            try {
                final String trackKey = StringDecoder2.decode("", "");
                json = new JsonCodec().toJson(currentTrack);
                bundle.putString(trackKey, json);
                json = new JsonCodec().toJson(currentFormat);
                bundle.putString(StringDecoder2.decode("", ""), json);
                json = new JsonCodec().toJson(previousFormat);
                bundle.putString(StringDecoder2.decode("", ""), json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        bundle.putFloat(StringDecoder2.decode("", ""), volume);
        bundle.putInt(StringDecoder2.decode("", ""), host.getPosition());
        bundle.putLong(StringDecoder2.decode("", ""), startPositionUs);
    }

    /**
     * Pause rendering
     */
    public void onPauseRender() {
        // The paused flag is updated before the guard, so it follows these lifecycle calls even
        // when no controller exists.
        isPaused = true;
        if (renderer == null || currentMedia == null) return;
        renderer.pause();
    }

    /**
     * Stop rendering
     */
    public void onStopRender() {
        isPaused = true;
        if (renderer == null || currentMedia == null) return;
        renderer.stop();
    }

    /**
     * Resume rendering
     * @param rendered Flag passed on to the controller
     */
    public void onResumeRender(boolean rendered) {
        isPaused = false;
        if (renderer == null || currentMedia == null) return;
        renderer.resumeWithFlags(playerView, rendered);
    }

    /**
     * Destroy rendering
     */
    public void onDestroyRender() {
        isPaused = false;
        if (renderer == null || currentMedia == null) return;
        renderer.destroy();
    }

    public void releaseRenderer() {
        if (renderer == null || currentMedia == null) return;
        renderer.release();
        if (renderer instanceof DefaultController) {
            releaseFeature();
        }
        updateSettings();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void setVolumeLevel(float volume) {
        this.volume = volume;
    }

    @Override
    public void selectSegment(int index) {
        seekToSegment(index);
    }

    @Override
    public void seekTo(int index, long position, boolean smooth, boolean notify) {
        seekToSegmentPosition(index, position, smooth, notify);
    }

    @Override
    public void togglePlayPause() {
        if (renderer == null || currentMedia == null) return;
        renderer.togglePlay();
    }

    @Override
    public VideoClip getCurrentTrack() {
        return currentTrack;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public long getStartPosition() {
        return startPositionUs;
    }

    @Override
    public boolean startPlayback() {
        super.startPlayback();
        prepareForPlayback();
        int error = checkPlaybackError();
        // Code 6405 goes to the base class message and host.showError, and other non-zero codes
        // use the local mapping in a dialog. In both cases the controller output is not prepared
        // and no segment change is sent.
        if (error != 0) {
            if (error == 6405) {
                String message = getErrorMessage(error);
                host.showError(error, message);
            } else {
                String message = getErrorMessage2(error);
                host.showErrorDialog(4114, error, message);
            }
            return false;
        }
        if (renderer != null && currentMedia != null) renderer.prepareOutput();
        notifySegmentChange(false);
        Logger3.info(logTag9, StringDecoder2.decode("", "") + getStateName());
        return true;
    }

    @Override
    public void onFrame(int rendererIndex, int state, int actionType, int sourceIndex) {
        super.onFrame(rendererIndex, state, actionType, sourceIndex);
        playing = rendererIndex == 3;
    }

    @Override
    protected boolean supportsOverlap() {
        return true;
    }

    @Override
    public void seekToTime(long time, boolean force, boolean increase) {
        seekToPosition(time, force, increase);
    }

    @Override
    public void setCurrentTrack(VideoClip current) {
        currentTrack = current;
    }

    @Override
    public boolean onStop() {
        if (renderer != null && currentMedia != null) renderer.cancel();

        // Cancel is guarded on media, but this notice checks only the controller type.
        if (renderer instanceof DefaultController) {
            notifySegmentChange(false);
        }
        Logger3.info(logTag9, StringDecoder2.decode("", ""));
        return true;
    }

    @Override
    public PlayerCallbacks getPlayerCallbacks() {
        return player;
    }

    /**
     * Set preview volume
     * @param volume Preview volume
     */
    public void setVolume(float volume, boolean temporary) {
        if (renderer != null && currentMedia != null) renderer.setVolume(volume, temporary);
    }
}
