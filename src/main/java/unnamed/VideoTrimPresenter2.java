/*
 * Runs an audio-cut editing screen. It loads an AudioClip from EntryStore by clip id or from saved
 * instance state, plays the clip's file through VideoPlayerController2, and keeps the host view's
 * fade labels, overlays, handles and progress bar in step with playback. A self-rescheduling
 * progressTask polls the player, clamps the position into the clip's min/max window, updates the
 * fade gain and loops back to the window start. onCreateWithIntent must run restoreState before
 * initPlayer and refreshView, because both read range. The finished and submitted flags make a
 * cancel after a submit post no cancel event, and make a submit after finishing fail.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class VideoTrimPresenter2 extends BaseLifecyclePresenter<AudioCutView> implements VideoPlayerController2.PauseListener {
    private static final String TAG16 = StringDecoder2.decode("", "");
    /**
     * range is the clip being edited. savedRange is a snapshot taken on the first copyRange call,
     * or restored from state, and hasChanged compares range against it.
     */
    private AudioClip range, savedRange;
    private VideoPlayerController2 player;
    /**
     * While true, computeCurrentTime drops its lower clamp, so the reported position may sit
     * before the window start.
     */
    private boolean scrubbing;
    private int clipId = -1;
    /**
     * Caches the last fade ratio sent to the player, so updateVolume resends only on a change
     * larger than 0.01.
     */
    private float volume = 10f;
    private boolean finished = false, submitted = false;
    /**
     * Each tick reschedules itself 10 ms ahead and then does its work. It stops rescheduling once
     * isUnusable reports the view is being removed or there is no player or range.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isUnusable()) {
                mainHandler.removeCallbacks(progressTask);
                return;
            }
            mainHandler.postDelayed(progressTask, 10);
            long targetTime = computeCurrentTime();
            // Player time is scaled back to clip time by speed. For example, a player time of
            // 2,000,000 µs at speed 1.5 gives 3,000,000 µs, which is then divided by the span to
            // get the progress fraction.
            long rangeTimeMicros = (long)(targetTime * range.getSpeed());
            updateVolume(targetTime);
            rewindIfAtEnd(targetTime);
            host.setStartTime(targetTime);
            host.setPlayProgress((float)rangeTimeMicros / (float)computeSpan());
        }
    };
    /**
     * Runs during construction, so appContext must already be set by the time field initializers
     * run.
     */
    private EntryStore clipRepository = EntryStore.getInstance(appContext);

    public VideoTrimPresenter2(AudioCutView view) {
        super(view);
    }

    /**
     * Bounds the player position to [minSpan/speed, maxSpan/speed]. For example, with spans of
     * 1,000,000 and 5,000,000 at speed 2, the bounds are 500,000 to 2,500,000, and a position of
     * 3,000,000 becomes 2,500,000.
     */
    private long computeCurrentTime() {
        long currentTime = player.getCurrentPosition2();
        long minPos = (long) (getMinSpan() / range.getSpeed());
        long maxPos = (long) (getMaxSpan() / range.getSpeed());
        if (!scrubbing) {
            currentTime = Math.max(minPos, currentTime);
        }
        currentTime = Math.min(maxPos, currentTime);
        return currentTime;
    }
    /**
     * Caps the fade-in at half the duration, so the fade-in and fade-out cannot overlap.
     * clampEndToEnd does the same for the fade-out.
     */
    private void clampStartToEnd() {
        if (range.getFadeInDuration() > range.getHalfDuration()) {
            range.setFadeInDuration(range.getHalfDuration());
        }
    }

    private void clampEndToEnd() {
        if (range.getFadeOutDuration() > range.getHalfDuration()) {
            range.setFadeOutDuration(range.getHalfDuration());
        }
    }

    /**
     * For handle 1, the seek goes to the window end minus 3 s when the duration exceeds 3 s, so
     * the tail can be heard. Other handles seek to the fraction of the span, clamped to the
     * window. Both cases are divided by speed. For example, a max span of 10,000,000 at speed 1
     * with an 8 s duration gives 7,000,000.
     */
    private long seekTimeFor(float fraction, int handle) {
        long seekPosMicros = fractionToSpan(fraction);
        long player_minSpan = TimeUnit.SECONDS.toMicros(3);
        if (handle == 1)
            seekPosMicros = getMaxSpan();
        seekPosMicros = (long) (Math.max(getMinSpan(), Math.min(seekPosMicros, getMaxSpan())) / range.getSpeed());
        if (handle == 1 && range.getDuration() > player_minSpan) {
            seekPosMicros -= player_minSpan;
        }
        return seekPosMicros;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Takes the id from the bundle only when none is set yet. The repository is read only if
        // onRestoreInstanceState has not already rebuilt range.
        if (clipId == -1)
            clipId = readClipId(savedInstanceState);
        if (clipId != -1 && range == null) {
            CopiedState clip = clipRepository.get(clipId);
            range = new AudioClip(clip);
        }
        // An end position of 0 is treated as unset, so the clip is re-positioned from its track
        // start.
        if (range.getEndPosition() == 0) {
            range.setPosition(range.getTrackStart());
        }
        logState();
    }

    private void initPlayer() {
        // The player is created and wired to this listener only once. Later calls reuse it and
        // just restart playback.
        if (player == null) {
            player = new VideoPlayerController2();
            player.setPauseListener(this);
            player.init();
        }
        // Playback uses a copy with volume 2.0, so range itself is not altered. The copy call also
        // records savedRange on first use.
        AudioClip playbackRange = copyRange();
        playbackRange.setVolume(2.0f);
        float finalVolume = range.getVolume();
        player.playWithSpeed(playbackRange.getFileName(), playbackRange.getStartPosition(),
                playbackRange.getEndPosition(), playbackRange.getSpeed(), playbackRange.getVolume());
        // Playback starts and is immediately paused at the window start, so the view opens on the
        // first frame. The player then receives half of the clip's own volume through setSpeed.
        long minPos = (long) (getMinSpan() / range.getSpeed());
        player.pause2();
        player.setSpeed(finalVolume * 0.5f);
        player.seekTo(minPos);
    }

    private void refreshView() {
        host.setAudioClip(range);
        host.setEndTime(range.getDuration());
        updateProgressLabels();
        // Fade lengths are shown as percentages of half the duration.
        host.setLeftProgress(timeToPercent(range.getFadeInDuration()));
        host.setRightProgress(timeToPercent(range.getFadeOutDuration()));
    }

    private long clampToMinLimit(float fraction) {
        // The fraction maps to an absolute position, then is raised to at least the minimum
        // position. clampToMaxLimit instead caps it at the maximum.
        long delim = fractionToPosition(fraction);
        if (delim < range.getMinPosition())
            delim = range.getMinPosition();
        return delim;
    }

    private long clampToMaxLimit(float fraction) {
        long delim = fractionToPosition(fraction);
        if (delim > range.getMaxPosition())
            delim = range.getMaxPosition();
        return delim;
    }

    private long fractionToPosition(float fraction) {
        // For example, start 2,000,000, end 12,000,000 and fraction 0.25 give 4,500,000.
        return range.getStartPosition() + (long)(fraction * computeSpan());
    }

    private long percentToTime(int percent) {
        // For example, 50 percent of a 4,000,000 µs half duration is 2,000,000 µs.
        return (long) (range.getHalfDuration() * (percent / 100.0f));
    }

    private int timeToPercent(long micros) {
        // The result is truncated toward zero. A fade of -1 (no fade) gives -0.000025, which
        // becomes 0 for a 4,000,000 µs half duration.
        return (int) (micros * 100.0f / range.getHalfDuration());
    }

    private float getEndRatio() {
        // The fade-out is scaled by speed to source time, then taken as a share of the span, for
        // the overlay.
        return range.getFadeOutDuration() * range.getSpeed() / computeSpan();
    }

    private float percentToRatio(int percent) {
        float length = computeSpan();
        // Same scaling as the ratio getters, but for a percent that is still being dragged and not
        // yet stored.
        float produced = range.getHalfDuration() * range.getSpeed() * (percent / 100.0f);
        return produced / length;
    }

    private float getStartRatio() {
        return range.getFadeInDuration() * range.getSpeed() / computeSpan();
    }

    private float microsToSeconds(float micros) {
        return micros / TimeUnit.SECONDS.toMicros(1);
    }

    private void updateProgressLabels() {
        String[] labels = formatTimeLabels();
        host.setLeftText(labels[0]);
        host.setStatusText(labels[1]);
        host.setOverlayStart(getStartRatio());
        host.setOverlayEnd(getEndRatio());
    }

    private void updateDurationLabel(long endPos) {
        updateProgressLabels();
        // Shows the distance from the clip start to endPos, converted to playback time by dividing
        // by speed.
        long rangeDuration = (long)(toRangeOffset(endPos) / range.getSpeed());
        host.showMessage(Formatter2.formatDuration(rangeDuration));
        host.setEndTime(range.getDuration());
    }

    private long computeSpan() {
        return range.getEndPosition() - range.getStartPosition();
    }

    private boolean isUnusable() {
        return host.isRemoving() || player == null || range == null;
    }

    private void updateVolume(long targetTime) {
        // The fade ratio is evaluated at the playback offset from the window start, then scaled by
        // the clip volume before it is sent.
        long rangeTimeMicros = (long)(getMinSpan() / range.getSpeed());
        float fadeRatio = FadeCalculator.computeFadeRatio(range, range.getDuration(), targetTime - rangeTimeMicros);
        if (Math.abs(fadeRatio - volume) > 0.01) {
            setPlayerVolume(fadeRatio * range.getVolume());
            volume = fadeRatio;
        }
    }

    private void setPlayerVolume(float v) {
        if (player != null) {
            // Sends half of the given value to the player's setSpeed. Without a player, the call
            // is a no-op.
            player.setSpeed(0.5f * v);
        }
    }

    private int readClipId(Bundle state) {
        // Returns -1 when there is no bundle or the key is absent.
        int clipId = -1;
        if (state != null) {
            clipId = state.getInt(StringDecoder2.decode("", ""), -1);
        }
        return clipId;
    }

    private AudioClip copyRange() {
        AudioClip other = new AudioClip(null);
        // copyFrom fills a fresh clip, so edits to the returned copy leave range untouched.
        other.copyFrom(range);
        // Keep an untouched copy once, so later edits can be detected
        if (range != null && savedRange == null) {
            try {
                savedRange = (AudioClip) range.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return other;
    }

    private String[] formatTimeLabels() {
        long startPos = range.getFadeInDuration();
        float fadeInLabel = 0;
        // A value of -1 marks "no fade" and is shown as 0 seconds.
        if (startPos != -1) {
            fadeInLabel = microsToSeconds(range.getFadeInDuration());
        }
        long endPos = range.getFadeOutDuration();
        float fadeOutLabel = 0;
        if (endPos != -1) {
            fadeOutLabel = microsToSeconds(range.getFadeOutDuration());
        }
        return new String[] { String.format(StringDecoder2.decode("", ""), fadeInLabel),
                String.format(StringDecoder2.decode("", ""), fadeOutLabel) };
    }

    private void logState() {
        Logger3.debug(TAG16, StringDecoder2.decode("", "") + clipId + StringDecoder2.decode("", "") + range);
    }

    private long getMaxSpan() {
        // The max span and min span are offsets of the window bounds measured from the clip start
        // position.
        return range.getMaxPosition() - range.getStartPosition();
    }

    private long getMinSpan() {
        return range.getMinPosition() - range.getStartPosition();
    }

    private long toRangeOffset(long time) {
        return time - range.getStartPosition();
    }

    private void seekPlayer(long pos) {
        if (player != null) {
            player.seekTo(pos);
            player.start7();
        }
    }

    private void rewindIfAtEnd(long time) {
        if (player != null && range != null) {
            long minPos = (long) (getMinSpan() / range.getSpeed());
            long maxPos = (long) (getMaxSpan() / range.getSpeed());
            // Reaching the window end seeks back to its start and resumes, so the preview loops.
            if (time >= maxPos) {
                player.seekTo(minPos);
                player.start7();
            }
        }
    }

    public void setStartPercent(int percent) {
        if (range != null)
            range.setFadeInDuration(percent == 0 ? -1 : percentToTime(percent));
    }

    public void setEndPercent(int percent) {
        if (range != null)
            range.setFadeOutDuration(percent == 0 ? -1 : percentToTime(percent));
    }

    public void setPlaybackSpeed(float v) {
        if (range != null) {
            // The value is stored through setVolume. The fade gain is then recomputed at the
            // current position and applied at once, without waiting for the next tick.
            range.setVolume(v);
        }
        long minPos = (long) (getMinSpan() / range.getSpeed());
        float fadeRatio = FadeCalculator.computeFadeRatio(range, range.getDuration(), computeCurrentTime() - minPos);
        setPlayerVolume(fadeRatio * range.getVolume());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null)
            player.stop();
    }

    /**
     * Turning scrubbing off pauses the player and stops the tick. onScrubUpdate starts them again.
     */
    public void setScrubbing(boolean scrubbing) {
        if (!scrubbing) {
            player.pause2();
            mainHandler.removeCallbacks(progressTask);
        }
        this.scrubbing = scrubbing;
    }

    @Override
    public String getTag() {
        return TAG16;
    }

    public void onScrubUpdate(float fraction, int handle) {
        if (range == null) {
            return;
        }
        // Seeking starts the player, and the tick resumes after 100 ms. Handle 2 leaves the fade
        // handles as they are.
        scrubbing = false;
        seekPlayer(seekTimeFor(fraction, handle));
        mainHandler.postDelayed(progressTask, 100);
        if (handle != 2) {
            host.setLeftProgress(timeToPercent(range.getFadeInDuration()));
            host.setRightProgress(timeToPercent(range.getFadeOutDuration()));
        }
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle userState) {
        super.onCreateWithIntent(intent, savedInstanceState, userState);
        restoreState(savedInstanceState);
        initPlayer();
        refreshView();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        clipId = state.getInt(StringDecoder2.decode("", ""), -1);
        // An existing range wins over the saved JSON. savedRange is restored only when a non-empty
        // string was stored.
        if (range == null)
            range = AudioClip.fromJson(state.getString(StringDecoder2.decode("", "")));
        String origRange = state.getString(StringDecoder2.decode("", ""), "");
        if (!TextUtils.isEmpty(origRange))
            savedRange = AudioClip.fromJson(origRange);
        finished = state.getBoolean(StringDecoder2.decode("", ""), false);
        submitted = state.getBoolean(StringDecoder2.decode("", ""), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (range != null)
            outState.putString(StringDecoder2.decode("", ""), range.toString());
        if (savedRange != null) {
            String savedRangeString = savedRange.toString();
            String key = StringDecoder2.decode("", "");
            outState.putString(key, savedRangeString);
        }
        outState.putInt(StringDecoder2.decode("", ""), clipId);
        outState.putBoolean(StringDecoder2.decode("", ""), finished);
        outState.putBoolean(StringDecoder2.decode("", ""), submitted);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops the tick and pauses playback. onViewResumed restarts both.
        mainHandler.removeCallbacks(progressTask);
        if (player != null)
            player.pause2();
    }

    public long fractionToSpan(float fraction) {
        return (long) (fraction * computeSpan());
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        mainHandler.post(progressTask);
        if (player != null)
            player.start7();
    }

    public long fractionToRangeTime(float fraction) {
        // For example, fraction 0.5 of a 10,000,000 span at speed 2 gives 2,500,000.
        return (long) (fractionToSpan(fraction) / range.getSpeed());
    }

    public float getMaxFraction() {
        float length = computeSpan();
        // The window bounds as fractions of the span. A window from 2,000,000 to 8,000,000 over a
        // 10,000,000 span gives 0.2 to 0.8.
        return getMaxSpan() / length;
    }

    public float getMinFraction() {
        float length = computeSpan();
        return getMinSpan() / length;
    }

    public boolean trySubmit() {
        if (finished) {
            Logger3.debug(TAG16, StringDecoder2.decode("", ""));
            return false;
        }
        // Integer division by 100,000 tests the 0.1 s threshold. A track start of 250,000 with a
        // 90,000 duration gives 2 ≥ 1 and 0 < 1, so the hint is shown and the submit is refused.
        if (range.getTrackStart() / 100000 >= 1 && range.getDuration() / 100000 < 1) {
            ToastUtils.show(appContext, appContext.getResources().getString(StringIds2.min_duration_hint) +
                            String.format(StringDecoder2.decode("", ""), microsToSeconds(100000.0f)),
                            0);
            return false;
        }
        // Marked as submitted before the event is posted, so a later notifyCancelled does not post
        // a cancel.
        submitted = true;
        Logger3.debug(TAG16, StringDecoder2.decode("", "") + clipId);
        eventBus.post(new AudioCutDoneEvent(clipId, range));
        commitIfChanged(false);
        return true;
    }

    public void updateStartHandle(int percent) {
        // Previews the label and overlay during a drag without writing the fade to range.
        float m = percentToTime(percent);
        float fraction = percentToRatio(percent);
        host.setLeftText(String.format(
                StringDecoder2.decode("", ""),
                microsToSeconds(m)));
        host.setOverlayStart(fraction);
    }

    public void updateEndHandle(int percent) {
        float m = percentToTime(percent);
        float fraction = percentToRatio(percent);
        host.setStatusText(String.format(
                StringDecoder2.decode("", ""),
                microsToSeconds(m)));
        host.setOverlayEnd(fraction);
    }

    public void moveStartHandle(float fraction) {
        // Moving the start can shrink the half duration, so both fades are re-capped afterwards.
        range.setStartPosition(clampToMinLimit(fraction));
        clampStartToEnd();
        clampEndToEnd();
        updateDurationLabel(range.getMaxPosition());
    }

    @Override
    public void onPause() {
        // Seeks to the window start through seekPlayer, which also calls start7.
        if (range != null)
            seekPlayer((long) (getMinSpan() / range.getSpeed()));
    }

    public void moveEndHandle(float fraction) {
        range.setEndPosition(clampToMaxLimit(fraction));
        clampStartToEnd();
        clampEndToEnd();
        updateDurationLabel(range.getMinPosition());
    }

    public void notifyCancelled() {
        // Setting finished makes any later trySubmit fail. A cancel event is posted only if
        // nothing was submitted.
        finished = true;
        if (submitted) {
            Logger3.debug(TAG16, StringDecoder2.decode("", ""));
        } else {
            Logger3.debug(TAG16, StringDecoder2.decode("", "") + clipId);
            eventBus.post(new AudioCutCancelEvent(clipId));
        }
    }

    protected int getLayoutId() {
        return ActionType.AUDIO_CUT;
    }

    protected boolean isRangeEqual(AudioClip p, AudioClip q) {
        // Start and end positions are not compared, only the fields listed here.
        boolean durationIsNotModified = p.getOriginalDuration()==q.getOriginalDuration();
        boolean minPositionIsNotModified = p.getMinPosition()==q.getMinPosition();
        boolean maxPositionIsNotModified = p.getMaxPosition()==q.getMaxPosition();
        boolean timeScaleIsNotModified = p.getFadeInDuration()==q.getFadeInDuration() && p.getFadeOutDuration()==q.getFadeOutDuration();
        boolean speedIsNotModified = p.getSpeed()==q.getSpeed();
        boolean volumeIsNotModified = p.getVolume()==q.getVolume();
        return durationIsNotModified && minPositionIsNotModified && maxPositionIsNotModified && timeScaleIsNotModified && speedIsNotModified && volumeIsNotModified;
    }

    protected boolean hasChanged(boolean isLayerModified) {
        // A true flag makes the result "unchanged" whatever range holds.
        if (isLayerModified)
            return false;
        return !isRangeEqual(range, savedRange);
    }

    protected void commitIfChanged(boolean isLayerModified) {
        boolean hasChanges = hasChanged(isLayerModified);
        if (hasChanges) {
            // Dispatches the layout id only when range differs from savedRange.
            ActionDispatcher2.getInstance().dispatch(getLayoutId());
        }
    }
}
