/*
 * Drives the speed-editing screen for a timeline of clips. On create it snapshots each clip's
 * speed and the segment list, then shows the current clip's durations, speed and maximum rate on
 * the host and seeks the player. applySpeed changes only the current clip and keeps the playhead
 * at the same point of content, while applySpeedToAllItems clamps one speed per clip and applies
 * it to every clip. hasSegmentChanged compares the timeline against the initial snapshot. Speeds,
 * the current index and the snapshot are saved and restored through a Bundle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.player.VideoData;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSpeedPresenter extends TimelinePresenter<PlaybackView> {
    private final String tag6 = StringDecoder2.decode("", "");
    /**
     * Speed chosen on screen and waiting to be applied.
     */
    private float speed = 1.0f;
    /**
     * Speed last pushed to the current clip; applySpeed rescales positions from it and returns
     * early when the new speed equals it.
     */
    private float lastAppliedSpeed = 1.0f;
    /**
     * Speed the clip had when loaded or selected; the host's changed flag compares against it.
     */
    private float itemSpeed = 1f;
    private long savedPosition3 = -1;
    /**
     * Per-index speeds captured by loadSpeeds; applySelectedSpeed and refreshFromCurrentItem index
     * it by currentIndex.
     */
    private List<Float> speeds = new ArrayList<>();
    /**
     * Segment snapshot used by hasSegmentChanged, indexed in step with the timeline.
     */
    private List<VideoClip> initialItems;
    private float maxRate;

    public PlaybackSpeedPresenter(PlaybackView playbackView) {
        super(playbackView);
    }

    @Override
    public MediaItem getCurrentItem() {
        return timeline.getItem(currentIndex);
    }

    @Override
    protected int getUnsetIndex() {
        return ActionType.SPEED;
    }

    @Override
    public void onStart() {
        super.onStart();
        adManager.setEnabled(true);
        this.host.refreshTimeline();
        this.host.setTotalDuration(timeline.getTotalDuration());

    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle stateBundle) {
        super.onCreateWithIntent(intent, bundle, stateBundle);
        savedPosition3 = readSavedPosition(bundle);
        loadSpeeds();
        // A snapshot already present is kept, so only the first load takes it from the timeline.
        if (initialItems == null) {
            initialItems = timeline.getSegments();
        }
        MediaItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        initSpeedsIfFresh(stateBundle, item);
        long duraton = item.getEndTime() - item.getStartTime();
        this.host.setSourceDuration(duraton);
        // Playback duration is the source span divided by speed; for example, 20000 at speed 2.0
        // gives 10000.
        this.host.setPlaybackDuration((long) (duraton / speed));
        itemSpeed = getCurrentSpeed();
        this.host.setSpeed(itemSpeed);
        this.maxRate = computeMaxRate(item);
        this.host.setMaxSpeed(maxRate);
        this.host.setTotalDuration(timeline.getTotalDuration());
        this.host.setSpeedChanged(itemSpeed != speed);
        this.host.setApplyAllVisible(timeline.size() > 1);
        // The ad manager enabled in onStart is switched off here before the player is prepared and
        // seeked to the saved position.
        adManager.setEnabled(false);
        player.prepare();
        seekToPosition(savedPosition3, true, true);
        SettingsStore.clearPendingMessage(appContext);
    }

    /**
     * The rate times the base speed over 100000 goes through SpeedLimits.adjust and is capped by
     * SpeedLimits.getMaxSpeed. For example, a rate of 3000000 at base speed 1 gives 30 before
     * those limits.
     */
    private float computeMaxRate(MediaItem item) {
        float i = item.getRate() * item.getBaseSpeed() / 100000f;
        float max = Math.min(SpeedLimits.getMaxSpeed(), SpeedLimits.adjust(i, false));
        return max;
    }

    private long readSavedPosition(Bundle bundle) {
        // A null bundle or missing key gives position 0.
        return bundle != null ? bundle.getLong(StringDecoder2.decode("", ""), 0L) : 0L;
    }

    @Override
    public boolean isGestureEnabled() {
        // Besides calling super, this notifies a change for the current clip only, refreshes and
        // closes the host, and always reports true.
        super.isGestureEnabled();
        notifySegmentChange(false);
        this.host.refreshTimeline();
        this.host.close();
        return true;
    }

    public float getCurrentSpeed() {
        VideoClip item = getCurrentItem();
        if (item != null) {
            return item.getSpeed();
        }
        return 1;
    }


    private void loadSpeeds() {
        this.speeds.clear();
        for (MediaItem item : timeline.getItems()) {
            this.speeds.add(item.getSpeed());
        }
    }

    private void initSpeedsIfFresh(Bundle bundle, MediaItem item) {
        if (bundle == null) {
            this.speed = item.getBaseSpeed();
            this.lastAppliedSpeed = item.getBaseSpeed();
        }
    }

    /**
     * Reapplies the speed captured for the current index when the screen loaded, without seeking
     * to the start.
     */
    public void applySelectedSpeed() {

        this.host.setSpeed(speeds.get(currentIndex));
        applySpeed(speeds.get(currentIndex), false);
    }

    private void applySpeed(float newSpeed, boolean shouldSeek) {
        // Equality with the last applied speed makes repeat calls no-ops; lastAppliedSpeed is
        // updated only at the end, after a non-null clip.
        if (lastAppliedSpeed == newSpeed) return;

        host.setSpeedChanged(itemSpeed != newSpeed);

        MediaItem item = getCurrentItem();
        if (item == null) return;

        player.pause();

        long currentPos = player.getCurrentPosition4();
        long globalPos = toSegmentPosition(currentIndex, currentPos);

        // 1. Tính toán vị trí mục tiêu dựa theo tỷ lệ tốc độ cũ và mới
        // newPos = (oldGlobalPos * oldSpeed) / newSpeed
        long targetPosition = (long) (globalPos * lastAppliedSpeed / newSpeed);

        // 2. Cập nhật UI cho thanh timeline ngay lập tập
        long newDuration = (long) ((item.getEndTime() - item.getStartTime()) / newSpeed);
        host.setPlaybackDuration(newDuration);

        // 3. Áp dụng tốc độ mới cho Item hiện tại
        applyItemSpeed(item, newSpeed);

        host.refreshTimeline();

        long totalDuration = timeline.getTotalDuration();
        host.setTotalDuration(totalDuration);

        // 4. Phát lệnh Seek đến vị trí mới đã tính toán.
        if (shouldSeek && player.getPlaybackState() == 4) {
            seekTo(currentIndex, 0, true, true);
        } else {
            seekTo(currentIndex, targetPosition, true, true);
        }

        host.setClipPosition(currentIndex, targetPosition);
        this.lastAppliedSpeed = newSpeed;
    }

    public void setSpeed(float f) {
        this.speed = f;
    }

    @Override
    protected boolean hasSegmentChanged(boolean forAll) {
        if (currentIndex < 0) return false;
        if (forAll) {
            // With forAll, every timeline index is compared, so initialItems must be at least as
            // long as the timeline.
            for (int i = 0; i < timeline.size(); i++) {
                if (!isSameSegment(timeline.getItem(i), initialItems.get(i))) return true;
            }
            return false;
        }
        return !isSameSegment(getCurrentItem(), initialItems.get(currentIndex));
    }

    @Override
    protected boolean isSameSegment(VideoClip current, VideoClip initial) {
        return current != null && initial != null &&
                Math.abs(current.getSpeed() - initial.getSpeed()) < Float.MIN_VALUE &&
                Math.abs(current.getBaseSpeed() - initial.getBaseSpeed()) < Float.MIN_VALUE;
    }

    @Override
    public String getTag() {
        return this.tag6;
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        this.host.setSpeed(speed);
        applySpeed(speed, false);

    }

    /**
     * Works out the target from the current clip only: the position times its old speed, divided
     * by its speed after clamping. Position 8000 at old speed 1.0 and new speed 2.0 targets 4000.
     */
    public boolean applySpeedToAllItems() {
        long currentPos = player.getCurrentPosition4();
        long currentGlobalPos = toSegmentPosition(currentIndex, currentPos);
        VideoClip currentItem = getCurrentItem();
        float oldSpeed = (currentItem != null) ? currentItem.getSpeed() : 1.0f;

        // Tính toán vị trí mục tiêu dựa theo tỷ lệ tốc độ sẽ thay đổi toàn cục
        long targetGlobalPos = (long) (currentGlobalPos * oldSpeed);

        for (int i = 0; i < timeline.size(); i++) {
            MediaItem item = timeline.getItem(i);
            // A null item stops the loop, so later clips keep their speeds.
            if (item == null) break;
            // Each clip is capped by its own maximum rate, so clips can end up with different
            // speeds.
            float clampedSpeed = Math.min(this.speed, computeMaxRate(item));
            setClipSpeed(item, clampedSpeed);
            player.setVideoData(i, item.getVideoData());
        }

        long targetPosition = (long) (targetGlobalPos / (currentItem != null ? currentItem.getSpeed() : 1.0f));
        seekTo(currentIndex, targetPosition, true, true);
        host.refreshTimeline();
        host.setTotalDuration(timeline.getTotalDuration());

        host.setClipPosition(currentIndex, targetPosition);
        long targetGlobal = getGlobalPosition(currentIndex, targetPosition);
        host.setCurrentPosition(targetGlobal);
        // Reports a change for all clips, then closes the host.
        notifySegmentChange(true);
        host.close();
        return true;
    }

    public void selectClip(int index) {
        // Choosing the already selected clip does nothing.
        if (index == this.currentIndex) {
            return;
        }
        this.currentIndex = index;
        refreshFromCurrentItem();
    }

    private void refreshFromCurrentItem() {
        MediaItem item = getCurrentItem();
        if (item == null) return;
        float newSpeed = item.getSpeed();
        // Speed and lastAppliedSpeed both take the clip's current speed, so the next applySpeed
        // rescales from it. itemSpeed comes from the load-time snapshot, and currentIndex must be
        // within that snapshot.
        this.speed = newSpeed;
        this.lastAppliedSpeed = newSpeed;
        this.itemSpeed = speeds.get(currentIndex);
        long duration = item.getEndTime() - item.getStartTime();
        host.setSourceDuration(duration);
        host.setPlaybackDuration((long) (duration / newSpeed));
        host.setSpeed(newSpeed);
        host.setMaxSpeed(computeMaxRate(item));
        host.setSpeedChanged(itemSpeed != newSpeed);
    }

    private void setClipSpeed(MediaItem item, float speed) {
        // Besides storing the speed, the clip's size is recomputed and the timeline slot found by
        // indexOfItem is refreshed.
        item.setSpeed(speed);
        item.refreshSize();
        timeline.refreshItem(timeline.indexOfItem(item));
    }

    private void applyItemSpeed(MediaItem item, float speed) {
        item.setSpeed(speed);
        VideoData videoData = item.getVideoData();
        // The player receives the clip's video data for currentIndex before setClipSpeed refreshes
        // the timeline entry.
        player.setVideoData(currentIndex, videoData);
        setClipSpeed(item, speed);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putFloat(StringDecoder2.decode("", ""), speed);
        bundle.putFloat(StringDecoder2.decode("", ""), lastAppliedSpeed);
        bundle.putFloat(StringDecoder2.decode("", ""), itemSpeed);
        bundle.putInt(StringDecoder2.decode("", ""), currentIndex);
        // Each snapshot clip is stored as a JSON string; with no snapshot an empty list is still
        // written.
        ArrayList arrayList = new ArrayList();
        JsonParser parser = new JsonParser();
        if (!(initialItems == null || initialItems.isEmpty())) {
            for (int i = 0; i < initialItems.size(); i++) {
                arrayList.add(parser.toJson(initialItems.get(i)));
            }
        }
        bundle.putStringArrayList(StringDecoder2.decode("", ""), arrayList);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        lastAppliedSpeed = bundle.getFloat(StringDecoder2.decode("", ""), 1.0f);
        speed = bundle.getFloat(StringDecoder2.decode("", ""), 1.0f);
        itemSpeed = bundle.getFloat(StringDecoder2.decode("", ""), 1.0f);
        // Missing keys restore speeds to 1.0 and the index to 0.
        currentIndex = bundle.getInt(StringDecoder2.decode("", ""), 0);
        ArrayList stringArrayList = bundle.getStringArrayList(StringDecoder2.decode("", ""));
        // The snapshot is replaced only when a non-empty list was saved, so otherwise any existing
        // snapshot stays.
        if (!(stringArrayList == null || stringArrayList.isEmpty())) {
            JsonParser parser = new JsonParser();
            initialItems = new ArrayList();
            for (int i = 0; i < stringArrayList.size(); i++) {
                initialItems.add(parser.fromJson((String) stringArrayList.get(i), VideoClip.class));
            }
        }
    }


    public void pausePlayback() {
        this.player.pause();
    }

    public void applyCurrentSpeed() {
        // Unlike onViewResumed, this passes shouldSeek true, allowing the restart-at-zero case,
        // and then starts playback.
        applySpeed(speed, true);
        player.start();
    }

}
