package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaybackSpeedPresenter2 extends TimelinePresenter<SpeedView> {
    private static final long ONE_SECOND_MICROS = TimeUnit.SECONDS.toMicros(1);


    private long savedPosition = -1;
    private final String tag = StringDecoder2.decode("", "");

    private boolean dirty = false;
    private boolean seeking = false;
    private List<VideoClip> items; // list of items when view is first opened
    private ProgressMapper speedRamp = new ProgressMapper(300f);
    private List<Float> speeds = new ArrayList<>();



    public PlaybackSpeedPresenter2(SpeedView view) {
        super(view);
    }

    private void logState() {
        String s = StringDecoder2.decode("", "") + timeline.size() + StringDecoder2.decode("", "") + currentIndex2;
        Logger3.log(tag, s);
    }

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
        loadingState.setLoading(true);
        host.updateView();
    }

    private long getSavedPosition(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getLong(StringDecoder2.decode("", ""), 0) : 0;
    }

    private float getCurrentSpeed() {
        VideoClip clip = getCurrentItem();
        return clip != null && !clip.isMuted() ? clip.getVolume() : 0;
    }

    private boolean isFastForwardSpeed(float speed) {
        return speed >= 10;
    }

    @Override
    public boolean isGestureEnabled() {
        super.isGestureEnabled();
        if (dirty) host.showDirty();
        notifySegmentChange(false);
        host.refresh();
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
        loadingState.setLoading(false);
        List<VideoClip> items = timeline.getClips();
        ((SpeedView)host).setItems(items);
        host.selectIndex(currentIndex2);
        host.setMultipleItems(items.size() > 1);
        host.updateView();
        updateUi();
    }

    private void updateUi() {
        float speed = getCurrentSpeed();
        float speedValue = speedRamp.toProgress(speed);
        VideoClip clip = getCurrentItem();
        boolean enabled = clip != null && !clip.isImage() && !clip.isMuted() && !isFastForwardSpeed(clip.getSpeed());
        host.setSpeedControlEnabled(enabled);
        host.setRampEnabled(enabled);
        host.setSpeedValue(speedValue);
        host.setSelectedIndex(currentIndex2);
        host.setRampValue(speedRamp.toRamp(speed));
        host.showClip(clip);
        host.setLocked(enabled);
        host.setDirty(speeds.get(currentIndex2).floatValue() != speed);
    }

    @Override
    public MediaItem getCurrentItem() {
        return timeline.getItem(currentIndex2);
    }

    @Override
    protected int getUnsetIndex() {
        return ActionType.UNSET;
    }

    public void setIndex(int index) {
        if (index == this.currentIndex2) return;
        if (!seeking) this.currentIndex2 = index;
        updateUi();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    protected boolean isSameSegment(VideoClip videoClip, VideoClip clip) {
        return videoClip != null && clip != null &&
                videoClip.isMuted() == clip.isMuted() && videoClip.getVolume() == clip.getVolume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.dirty = savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
        this.currentIndex2 = savedInstanceState.getInt(StringDecoder2.decode("", ""), 0);

        ArrayList<String> json = savedInstanceState.getStringArrayList(StringDecoder2.decode("", ""));
        if (json != null && !json.isEmpty()) {
            JsonParser parser = new JsonParser();
            this.items = new ArrayList<>();
            for (String value : json) {
                items.add(parser.fromJson(value, VideoClip.class));
            }
        }
    }

    public void beginScrub() {
        VideoClip item = timeline.getItem(currentIndex2);
        if (item == null) {
            logError(currentIndex2);
            return;
        }

        seeking = true;
        loadingState.setLoading(false);

        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex2, position);
        float speed = item.getVolume();
        item.setVolume(2);
        player.pause();
        player.flush();
        player.setScrubbing(true);
        player.setClipAt(currentIndex2, item.toVideoData());
        moveToSegment(currentIndex2);
        player.setPlaybackSpeed(0.5f * speed);
        player.seekTo(0, pos, true);
        player.start();
    }

    @Override
    protected boolean hasSegmentChanged(boolean pauseIfChanged) {
        if (currentIndex2 < 0) return false;
        if (pauseIfChanged) {
            for (int i = 0; i < timeline.size(); i++) {
                if (!isSameSegment(timeline.getItem(i), items.get(i))) {
                    return true;
                }
            }
            return false;
        } else
            return !isSameSegment(getCurrentItem(), items.get(currentIndex2));
    }

    public void resetSpeed() {
        applySpeed(speeds.get(currentIndex2));
        updateUi();
    }

    public void applySpeed(float speed) {
        VideoClip item = timeline.getItem(currentIndex2);
        if (item != null) {
            item.setVolume(speed);
            player.setPlaybackSpeed(0.5f * speed);
        }
        host.setDirty(speeds.get(currentIndex2).floatValue() != speed);
    }

    public void applySpeedToAll(float speed) {
        List<MediaItem> items = timeline.getItems();
        for (int i = 0; i < items.size(); i++) {
            VideoClip item = items.get(i);
            if (!item.isMuted()) {
                dirty = dirty || speed != item.getVolume();
                item.setVolume(speed);
                player.setClipAt(i, item.toVideoData());
            }
        }

        player.setPlaybackSpeed(1);
        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex2, position);
        seekTo(currentIndex2, pos, true, true);
        host.showDirty();
        host.setSeekPosition(currentIndex2, pos);
        notifySegmentChange(true);
        host.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StringDecoder2.decode("", ""), dirty);
        outState.putInt(StringDecoder2.decode("", ""), currentIndex2);
        ArrayList<String> json = new ArrayList<>();
        JsonParser parser = new JsonParser();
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
        loadSpeeds();
        if (items == null) items = timeline.getClips();
        logState();
        refreshView();
    }

    @Override
    public void onSeek(long progress) {
        super.onSeek(seeking ? getGlobalPosition(currentIndex2, progress) : progress);
    }

    public void applySpeedAndPlay(float speed) {
        VideoClip item = timeline.getItem(currentIndex2);
        if (item == null) {
            logError(currentIndex2);
            return;
        }

        seeking = false;
        dirty = true;
        long position = Math.max(0, player.getPosition());
        item.setVolume(speed);
        player.pause();
        player.resume();
        player.setScrubbing(false);
        updateSegment(currentIndex2);
        player.setClipAt(currentIndex2, item.toVideoData());
        player.setPlaybackSpeed(1f);
        seekTo(currentIndex2, position, true, true);
        host.setPosition(currentIndex2, position);
        finishSeek();
    }

    public void toggleSpeed() {
        VideoClip clip = timeline.getItem(currentIndex2);
        if (clip == null) {
            return;
        }
        if (clip.getVolume() <= 0) {
            clip.setVolume(1f);
        } else {
            clip.setVolume(0f);
        }

        dirty = true;

        float volume = clip.getVolume();
        float progress = speedRamp.toProgress(volume);

        long position = player.getPosition();
        long pos = toSegmentPosition(currentIndex2, position);
        player.setClipAt(currentIndex2, clip.toVideoData());
        player.pause();
        seekTo(currentIndex2, pos, true, true);
        host.setRampValue(speedRamp.toRamp(volume));
        host.showClip(clip);
        host.setSpeedValue(progress);
        host.setSeekPosition(currentIndex2, pos);
    }
}
