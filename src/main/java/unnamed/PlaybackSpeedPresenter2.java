/*
 * Edits a per-clip value through VideoClip getVolume/setVolume, which this class calls speed, and
 * shows it on a SpeedView through a ProgressMapper scale. The values as they were on opening are
 * kept in speeds, and the clips in items; they drive the reset toggle and change detection.
 * beginScrub starts a preview and sets seeking, and applySpeedAndPlay ends it. The dirty flag, the
 * index and the clip snapshot are saved to and restored from the Bundle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaybackSpeedPresenter2 extends TimelinePresenter<SpeedView> {
    /**
     * Equals 1,000,000 microseconds.
     */
    private static final long ONE_SECOND_MICROS = TimeUnit.SECONDS.toMicros(1);


    /**
     * Read from the saved Bundle, or 0 when there is none.
     */
    private long savedPosition = -1;
    private final String tag = StringDecoder2.decode("", "");

    /**
     * Set once a value is changed. It is saved with the state, and isGestureEnabled refreshes the
     * timeline while it is set.
     */
    private boolean dirty = false;
    /**
     * True from beginScrub until applySpeedAndPlay. While it is set, setIndex keeps the index and
     * onSeek converts progress to a global position.
     */
    private boolean seeking = false;
    private List<VideoClip> items; // list of items when view is first opened
    private ProgressMapper speedRamp = new ProgressMapper(300f);
    /**
     * The value of each timeline item at load time, indexed the same way as the timeline.
     */
    private List<Float> speeds = new ArrayList<>();



    public PlaybackSpeedPresenter2(SpeedView view) {
        super(view);
    }

    private void logState() {
        String s = StringDecoder2.decode("", "") + timeline.size() + StringDecoder2.decode("", "") + currentIndex;
        Logger3.log(tag, s);
    }

    /**
     * Catches Throwable so that a failure while logging cannot escape to the caller.
     */
    private void logError(int i) {
        try {
            String msg = StringDecoder2.decode("", "")
                    + i + StringDecoder2.decode("", "")
                    + timeline.size();
            NamedEntry error = new NamedEntry(msg);
            Logger3.log(tag, error.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void stopPlayback() {
        player.setSyncEnabled(true);
        host.refreshTimeline();
    }

    /**
     * Gives 0 when there is no Bundle or no stored key.
     */
    private long getSavedPosition(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getLong(StringDecoder2.decode("", ""), 0) : 0;
    }

    private float getCurrentSpeed() {
        VideoClip clip = getCurrentItem();
        // A missing or muted clip counts as 0.
        return clip != null && !clip.isMuted() ? clip.getVolume() : 0;
    }

    private boolean isFastForwardSpeed(float speed) {
        // In updateUi, a clip whose getSpeed is 10 or more has its controls disabled.
        return speed >= 10;
    }

    @Override
    public boolean isGestureEnabled() {
        // Always returns true. It also refreshes the timeline when dirty, reports a segment change
        // check and hides the panel.
        super.isGestureEnabled();
        if (dirty) host.refreshTimeline();
        notifySegmentChange(false);
        host.hidePanel();
        return true;
    }

    private void loadSpeeds() {
        speeds.clear();
        for (MediaItem item : this.timeline.getItems()) {
            VideoClip clip = item;
            speeds.add(clip.getVolume());
        }
    }

    private void refreshView() {
        // Sync is turned off before the clips are shown. The panel is visible only when there is
        // more than one clip.
        player.setSyncEnabled(false);
        List<VideoClip> items = timeline.getClips();
        ((SpeedView)host).setVolumeClips(items);
        host.scrollToPosition(currentIndex);
        host.setVolumePanelVisible(items.size() > 1);
        host.refreshTimeline();
        updateUi();
    }

    private void updateUi() {
        float speed = getCurrentSpeed();
        float speedValue = speedRamp.toProgress(speed);
        VideoClip clip = getCurrentItem();
        // Controls are enabled only for an existing clip that is not an image, not muted and below
        // the fast-forward limit.
        boolean enabled = clip != null && !clip.isImage() && !clip.isMuted() && !isFastForwardSpeed(clip.getSpeed());
        host.setControlsEnabled(enabled);
        host.onOverlayToggled(enabled);
        host.setVolumeProgress(speedValue);
        host.selectVolumeItem(currentIndex);
        host.setVolumeText(speedRamp.toProgress(speed));
        host.updateVolume(clip);
        host.onPlayingChanged(enabled);
        // Needs speeds to be loaded and to cover currentIndex. The toggle appears only when the
        // value differs from the one at load time.
        host.setAudioToggleVisible(speeds.get(currentIndex).floatValue() != speed);
    }

    @Override
    public MediaItem getCurrentItem() {
        return timeline.getItem(currentIndex);
    }

    @Override
    protected int getUnsetIndex() {
        return ActionType.UNSET;
    }

    public void setIndex(int index) {
        // An unchanged index does nothing. While seeking, the index is kept but the UI is still
        // refreshed.
        if (index == this.currentIndex) return;
        if (!seeking) this.currentIndex = index;
        updateUi();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    protected boolean isSameSegment(VideoClip videoClip, VideoClip clip) {
        // Compares only the mute flag and the value; a null on either side counts as a change.
        return videoClip != null && clip != null &&
                videoClip.isMuted() == clip.isMuted() && videoClip.getVolume() == clip.getVolume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.dirty = savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
        this.currentIndex = savedInstanceState.getInt(StringDecoder2.decode("", ""), 0);

        ArrayList<String> json = savedInstanceState.getStringArrayList(StringDecoder2.decode("", ""));
        // The snapshot is replaced only when a non-empty list was saved; otherwise
        // onCreateWithIntent takes it from the timeline.
        if (json != null && !json.isEmpty()) {
            JsonParser parser = new JsonParser();
            this.items = new ArrayList<>();
            for (String value : json) {
                items.add(parser.fromJson(value, VideoClip.class));
            }
        }
    }

    public void beginScrub() {
        VideoClip item = timeline.getItem(currentIndex);
        if (item == null) {
            logError(currentIndex);
            return;
        }

        seeking = true;
        player.setSyncEnabled(false);

        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex, position);
        // The old value is kept before the clip is set to 2, and the preview plays at half of that
        // old value.
        float speed = item.getVolume();
        item.setVolume(2);
        player.pause();
        player.flush();
        player.setScrubbing(true);
        player.setClipAt(currentIndex, item.toVideoData());
        moveToSegment(currentIndex);
        player.setPlaybackSpeed(0.5f * speed);
        // Seeks to the position inside the current segment so the preview resumes where playback
        // was.
        player.seekTo(0, pos, true);
        player.start();
    }

    @Override
    protected boolean hasSegmentChanged(boolean pauseIfChanged) {
        // A negative index means no change. With pauseIfChanged every item is compared, which
        // needs items to have at least timeline.size() entries; otherwise only the current item is
        // compared.
        if (currentIndex < 0) return false;
        if (pauseIfChanged) {
            for (int i = 0; i < timeline.size(); i++) {
                if (!isSameSegment(timeline.getItem(i), items.get(i))) {
                    return true;
                }
            }
            return false;
        } else
            return !isSameSegment(getCurrentItem(), items.get(currentIndex));
    }

    public void resetSpeed() {
        // Restores the value the clip had when the view opened.
        applySpeed(speeds.get(currentIndex));
        updateUi();
    }

    public void applySpeed(float speed) {
        VideoClip item = timeline.getItem(currentIndex);
        if (item != null) {
            item.setVolume(speed);
            player.setPlaybackSpeed(0.5f * speed);
        }
        // The toggle is updated even when there is no item at the index.
        host.setAudioToggleVisible(speeds.get(currentIndex).floatValue() != speed);
    }

    public void applySpeedToAll(float speed) {
        List<MediaItem> items = timeline.getItems();
        for (int i = 0; i < items.size(); i++) {
            VideoClip item = items.get(i);
            if (!item.isMuted()) {
                // Muted clips are skipped. dirty becomes true only when a value really changes.
                dirty = dirty || speed != item.getVolume();
                item.setVolume(speed);
                player.setClipAt(i, item.toVideoData());
            }
        }

        // The rate goes back to 1 and playback re-seeks to the same position inside the segment.
        player.setPlaybackSpeed(1);
        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex, position);
        seekTo(currentIndex, pos, true, true);
        host.refreshTimeline();
        host.setClipPosition(currentIndex, pos);
        notifySegmentChange(true);
        host.hidePanel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StringDecoder2.decode("", ""), dirty);
        outState.putInt(StringDecoder2.decode("", ""), currentIndex);
        ArrayList<String> json = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // An empty list is always stored, and onRestoreInstanceState ignores it.
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                json.add(parser.toJson(items.get(i)));
            }
        }
        outState.putStringArrayList(StringDecoder2.decode("", ""), json);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopPlayback();
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle persistentState) {
        super.onCreateWithIntent(intent, savedInstanceState, persistentState);
        savedPosition = getSavedPosition(savedInstanceState);
        // Must run before refreshView, because updateUi reads speeds.
        loadSpeeds();
        // Only fills the snapshot when restoring state did not supply one.
        if (items == null) items = timeline.getClips();
        logState();
        refreshView();
    }

    @Override
    public void onSeek(long progress) {
        // During a preview the progress is inside the segment and is converted to a global
        // position.
        super.onSeek(seeking ? getGlobalPosition(currentIndex, progress) : progress);
    }

    public void applySpeedAndPlay(float speed) {
        VideoClip item = timeline.getItem(currentIndex);
        if (item == null) {
            logError(currentIndex);
            return;
        }

        seeking = false;
        dirty = true;
        // The position is clamped to 0 or more before the edited clip is installed and playback
        // re-seeks.
        long position = Math.max(0, player.getPosition());
        item.setVolume(speed);
        player.pause();
        player.resume();
        player.setScrubbing(false);
        updateSegment(currentIndex);
        player.setClipAt(currentIndex, item.toVideoData());
        player.setPlaybackSpeed(1f);
        seekTo(currentIndex, position, true, true);
        host.setClipPosition(currentIndex, position);
        player.start();
    }

    public void toggleSpeed() {
        VideoClip clip = timeline.getItem(currentIndex);
        if (clip == null) {
            return;
        }
        // A value of 0 or less becomes 1, and any positive value becomes 0. speeds is not changed,
        // so a reset still restores the value from load time.
        if (clip.getVolume() <= 0) {
            clip.setVolume(1f);
        } else {
            clip.setVolume(0f);
        }

        dirty = true;

        float volume = clip.getVolume();
        float progress = speedRamp.toProgress(volume);

        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex, position);
        player.setClipAt(currentIndex, clip.toVideoData());
        player.pause();
        // Pauses and re-seeks to the same position inside the segment so the replaced clip takes
        // effect there.
        seekTo(currentIndex, pos, true, true);
        host.setVolumeText(speedRamp.toProgress(volume));
        host.updateVolume(clip);
        host.setVolumeProgress(progress);
        host.setClipPosition(currentIndex, pos);
    }
}
