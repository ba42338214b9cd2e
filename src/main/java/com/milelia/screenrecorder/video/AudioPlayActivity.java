/*
 * Plays one audio file with a seek bar, time labels and a segmented waveform, and offers share and
 * delete. `onCreate` reads path, name and duration from the intent, falling back to the file name
 * and probed duration, then builds views, waveform callbacks and the player in that order. While
 * playing, a `Choreographer` frame loop extrapolates the position from a base position plus
 * elapsed uptime. It resyncs with the player every 500 ms or after a seek. Seeks from the bar or
 * the waveform go through `setSeekPosition`, which resets that time base.
 */
package com.milelia.screenrecorder.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.milelia.screenrecorder.video.widget.AudioWaveformPlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.PathResolver;
import unnamed.AppDatabase;
import unnamed.BoundsState;
import unnamed.ChoiceDialogs;
import unnamed.DrawableIds4;
import unnamed.ExportTask;
import unnamed.FileUtils2;
import unnamed.FileUtils7;
import unnamed.LayoutIds;
import unnamed.MediaDeleter;
import unnamed.MediaInfo;
import unnamed.ReservedConfig;
import unnamed.ResultCallback4;
import unnamed.ShapeRenderer;
import unnamed.ShareHelper2;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TaskExecutor2;
import unnamed.VideoPlayerController2;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Intent extra keys written by `launch` and read back in `onCreate`; `EXTRA_DURATION` carries
     * microseconds.
     */
    public static final String EXTRA_PATH = StringDecoder2.decode("","");
    public static final String EXTRA_NAME = StringDecoder2.decode("","");
    public static final String EXTRA_DURATION = StringDecoder2.decode("","");
    public static final String EXTRA_AUTO_START = StringDecoder2.decode("","");

    private AppCompatTextView titleText;
    private AppCompatTextView currentTimeText;
    private AppCompatTextView durationText;
    private SeekBar seekBar;
    private AppCompatImageView playButton;
    private AudioWaveformPlayView waveformView;
    private View loadingView;

    private VideoPlayerController2 audioPlayer;
    private MediaDeleter deleteDialog;

    /**
     * True while the user drags the seek bar or waveform; `setPosition` then leaves the UI alone
     * so the drag is not overwritten.
     */
    private boolean userSeeking;
    /**
     * Records whether playback was running when a drag began, so it is restarted when the drag
     * ends.
     */
    private boolean resumeAfterSeek;
    /**
     * Set on completion; the next play press then restarts from zero instead of resuming.
     */
    private boolean completed;
    private long durationUs;
    /**
     * Pending seek target in µs, -1 when none; the frame loop may keep it as the base until the
     * player reports a nearby position.
     */
    private long seekTargetUs = -1L;

    /**
     * Frame loop time base: position = basePositionUs + (now - startUptimeMs) converted to µs.
     */
    private long basePositionUs;
    private long startUptimeMs;
    /**
     * lastSyncUptime is when the base was last read from the player; lastSeekUptime throttles
     * waveform seeks; lastPauseUptime marks the latest `setSeekPosition` call.
     */
    private long lastSyncUptime;
    private long lastSeekUptime;
    private long lastPauseUptime;

    private String filePath;
    private String displayName;

    /**
     * Reposts itself on every frame, so it keeps running until `stopFrameLoop` removes it.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (audioPlayer == null) {
                return;
            }
            long currentUptime = SystemClock.uptimeMillis();
            // After a seek the player may still report an old position. If it is more than 150 ms
            // off the target and the seek was under a second ago, the target stays the base and
            // seekTargetUs is kept. For example, a target of 10 s with the player at 2 s, 300 ms
            // after the seek, keeps a base of 10 s. Otherwise the player's position is used and
            // the target is cleared.
            if (seekTargetUs >= 0) {
                long playerPosition = audioPlayer.getCurrentPosition2();
                boolean isStale = Math.abs(playerPosition - seekTargetUs) > 150_000L;
                boolean isRecentPause = currentUptime - lastPauseUptime < 1000L;
                boolean useTargetAsBase = isStale && isRecentPause;

                basePositionUs = useTargetAsBase ? seekTargetUs : playerPosition;
                startUptimeMs = currentUptime;
                lastSyncUptime = currentUptime;
                if (!useTargetAsBase) {
                    seekTargetUs = -1L;
                }
            } else if (currentUptime - lastSyncUptime >= 500L) {
                basePositionUs = audioPlayer.getCurrentPosition2();
                startUptimeMs = currentUptime;
                lastSyncUptime = currentUptime;
            }

            // Uptime is in ms and positions are in µs. 40 ms after a base of 5,000,000 gives
            // 5,040,000, clamped to the duration when it is known.
            long elapsedUs = (currentUptime - startUptimeMs) * 1000L;
            long currentPosition = basePositionUs + elapsedUs;
            if (durationUs > 0 && currentPosition > durationUs) {
                currentPosition = durationUs;
            }
            setPosition(currentPosition);
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /**
     * Held in a field so the same listener instance can be removed in `onDestroy`.
     */
    private final ResultCallback4<BoundsState> mediaListener = this::onWaveformData;

    public static void launch(Activity activity, String path, String name, long durationUs, int requestCode,
                              boolean autoStart) {
        // The request code lets the caller receive `RESULT_OK` after this screen deletes the file.
        Intent intent = new Intent(activity, AudioPlayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_DURATION, durationUs);
        intent.putExtra(EXTRA_AUTO_START, autoStart);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_audio_play);
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra(EXTRA_PATH);
            displayName = intent.getStringExtra(EXTRA_NAME);
            durationUs = intent.getLongExtra(EXTRA_DURATION, 0);
        }
        // A missing or invalid path ends the activity before any view or player is created.
        if (TextUtils.isEmpty(filePath) || !FileUtils2.isValidFile(filePath)) {
            Toast.makeText(this, StringIds2.file_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = new File(filePath).getName();
        }
        // Falls back to the file's metadata; if that also fails, duration stays 0, and
        // `setPosition` and the seek handlers then do nothing.
        if (durationUs <= 0L) {
            durationUs = getDurationUs(filePath);
        }
        // Order matters: the waveform and player setup use views from `initViews`, and player
        // callbacks touch `playButton`.
        initViews();
        initWaveform();
        initPlayer();
        // The auto-start extra only decides whether a recent-play entry is recorded; `initPlayer`
        // starts playback either way.
        boolean shouldRecord = intent != null && intent.getBooleanExtra(EXTRA_AUTO_START, false);
        recordPlayIfNeeded(shouldRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 52132 is the request code given to `requestDelete`, so this result is routed back to the
        // pending deletion.
        if (requestCode == 52132 && deleteDialog != null) {
            deleteDialog.onActivityResult(resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is stopped before the player is dropped; a callback that still fires returns
        // early once `audioPlayer` is null.
        stopFrameLoop();
        ShapeRenderer.INSTANCE.removeListener(mediaListener);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause2();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.back_button) {
            finish();
        } else if (id == ViewIds.play_button) {
            togglePlayPause();
        } else if (id == ViewIds.share_button) {
            ShareHelper2.shareContent(this,StringDecoder2.decode("",""), filePath);
        } else if (id == ViewIds.delete_button) {
            showDeleteConfirm();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the labels here; programmatic progress from `setPosition` is
        // ignored. Progress is in ms, so 2500 becomes 2,500,000 µs.
        if (!fromUser || durationUs <= 0) {
            return;
        }
        long target = progress * 1000L;
        currentTimeText.setText(formatTime(target));
        waveformView.setProgress(target / (float) durationUs);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
        // While dragging the bar only the labels move; the single seek happens on release.
        resumeAfterSeek = audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        if (audioPlayer != null) {
            // Seek bar progress is in ms and is converted back to µs for the seek.
            seekTo(seekBar.getProgress() * 1000L);
            if (resumeAfterSeek) {
                audioPlayer.start7();
            }
        }
    }

    private void showDeleteConfirm() {
        ChoiceDialogs.showTwoButtonDialog(this, this::onDeleteConfirm);
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteFile();
        }
    }

    /**
     * If `MediaDeleter` needs the user's permission, it is requested with code 52132 and the
     * outcome arrives through `onActivityResult`.
     */
    private void deleteFile() {
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        List<String> delList = new ArrayList<>();
        delList.add(filePath);
        deleteDialog = new MediaDeleter(delList, new MediaDeleter.DeleteCallback() {
            @Override
            public void onRequestPermission() {
                if (deleteDialog != null) {
                    deleteDialog.requestDelete(AudioPlayActivity.this, 52132);
                }
            }

            @Override
            public void onDeleted() {
                // Cleared on both success and failure so a later result for 52132 is ignored.
                deleteDialog = null;
                Toast.makeText(AudioPlayActivity.this, StringIds2.delete_success, Toast.LENGTH_SHORT).show();
                // `RESULT_OK` tells the launching screen the file was removed.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                deleteDialog = null;
                Toast.makeText(AudioPlayActivity.this, StringIds2.delete_failed, Toast.LENGTH_SHORT).show();
            }
        });
        deleteDialog.deleteAsync(true);
    }

    private void initViews() {
        titleText = findViewById(ViewIds.title);
        currentTimeText = findViewById(ViewIds.current_time);
        durationText = findViewById(ViewIds.total_time);
        seekBar = findViewById(ViewIds.seek_bar);
        playButton = findViewById(ViewIds.play_button);
        waveformView = findViewById(ViewIds.waveform_view);
        loadingView = findViewById(ViewIds.loading_view);

        titleText.setText(displayName);
        currentTimeText.setText(formatTime(0));
        durationText.setText(formatTime(durationUs));
        // The bar works in milliseconds, so 185,000,000 µs gives a max of 185000.
        seekBar.setMax((int) (durationUs / 1000L));
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(this);

        findViewById(ViewIds.back_button).setOnClickListener(this);
        findViewById(ViewIds.share_button).setOnClickListener(this);
        findViewById(ViewIds.delete_button).setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    private void initWaveform() {
        waveformView.setDurationUs(durationUs);
        // Waveform data pushed by the shared renderer arrives in `onWaveformData`; it is removed
        // again in `onDestroy`.
        ShapeRenderer.INSTANCE.addListener(mediaListener);
        waveformView.setOnSegmentNeededListener(this::onSegmentNeeded);
        waveformView.setOnLoadingListener(this::setLoading);
        waveformView.setOnSeekListener(new AudioWaveformPlayView.SeekListener() {
            @Override
            public void onSeekStart() {
                userSeeking = true;
                resumeAfterSeek = audioPlayer != null && audioPlayer.isPlaying();
                // The frame loop is stopped and playback paused for the drag, so extrapolated
                // positions do not move the UI against the finger.
                stopFrameLoop();
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause2();
                }
            }

            @Override
            public void onSeekProgress(float progress) {
                if (durationUs <= 0) {
                    return;
                }
                // progress is a 0–1 fraction of the duration, so 0.5 of 90,000,000 µs targets
                // 45,000,000.
                long target = (long) (progress * durationUs);
                currentTimeText.setText(formatTime(target));
                seekBar.setProgress((int) (target / 1000L));
                long now = SystemClock.uptimeMillis();
                // Player seeks are throttled to one per 60 ms during a drag, while the labels
                // still update on every move.
                if (now - lastSeekUptime < 60L) {
                    return;
                }
                if (audioPlayer != null) {
                    lastSeekUptime = now;
                    seekTo(target);
                }
            }

            @Override
            public void onSeekEnd(float progress) {
                userSeeking = false;
                if (durationUs <= 0) {
                    return;
                }
                long target = (long) (progress * durationUs);
                if (audioPlayer != null) {
                    seekTo(target);
                    if (resumeAfterSeek) {
                        audioPlayer.start7();
                    }
                }
            }
        });
    }

    private void initPlayer() {
        audioPlayer = new VideoPlayerController2();
        audioPlayer.init();
        // The end time is the known duration, or `NO_END_TIME` when the duration is unknown.
        audioPlayer.play(filePath, 0L, durationUs <= 0L ? VideoPlayerController2.NO_END_TIME : durationUs);
        audioPlayer.setStateListener(this::onPlayerState);
        audioPlayer.setPauseListener(this::onPlaybackCompleted);
        audioPlayer.start7();
    }

    private void onPlayerState(int state) {
        // Code 3 shows the pause icon and starts the frame loop; 2, 4 and 5 show the play icon and
        // stop it. Any other code leaves the UI unchanged.
        if (state == 3) {
            completed = false;
            playButton.setImageResource(DrawableIds4.ic_pause);
            startFrameLoop();
        } else if (state == 2
                || state == 4
                || state == 5) {
            playButton.setImageResource(DrawableIds4.ic_play);
            stopFrameLoop();
        }
    }

    private void onPlaybackCompleted() {
        completed = true;
        stopFrameLoop();
        playButton.setImageResource(DrawableIds4.ic_play);
        // The player is told to replay while the UI is pinned to the end; `completed` makes the
        // next play press start from zero.
        audioPlayer.replay();
        setPosition(durationUs);
    }

    private void togglePlayPause() {
        if (audioPlayer == null) {
            return;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause2();
            return;
        }
        if (completed) {
            completed = false;
            // The time base is reset to 0 before starting, so the frame loop does not extrapolate
            // from the end position.
            setSeekPosition(0L);
            setPosition(0L);
            audioPlayer.start7();
            return;
        }
        audioPlayer.start7();
    }

    private void seekTo(long positionUs) {
        if (audioPlayer == null) {
            return;
        }
        // The UI time base is set first, so the frame loop shows the target at once while the
        // player seeks.
        setSeekPosition(positionUs);
        audioPlayer.seekTo(positionUs);
    }

    /**
     * Clamps to 0 and, when the duration is known, to durationUs: 120 s on a 90 s file becomes 90
     * s, and -5 µs becomes 0.
     */
    private void setSeekPosition(long positionUs) {
        long target = positionUs;
        if (durationUs > 0) {
            target = Math.min(target, durationUs);
        }
        target = Math.max(0L, target);
        completed = false;
        seekTargetUs = target;
        // This timestamp opens the frame loop's one-second window in which a stale player position
        // is ignored.
        lastPauseUptime = SystemClock.uptimeMillis();
        basePositionUs = target;
        startUptimeMs = lastPauseUptime;
        lastSyncUptime = lastPauseUptime;
    }

    private void setPosition(long positionUs) {
        if (durationUs <= 0) {
            return;
        }
        long target = Math.max(0, Math.min(positionUs, durationUs));
        // During a drag the seek handlers own the bar and labels, so playback updates are skipped.
        if (!userSeeking) {
            seekBar.setProgress((int) (target / 1000L));
            currentTimeText.setText(formatTime(target));
            waveformView.setProgress(target / (float) durationUs);
        }
    }

    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void onSegmentNeeded(int segmentIndex, long segmentStartUs, long segmentDurationUs) {
        // Only non-empty results are stored in the view for that segment index.
        byte[] data = ShapeRenderer.INSTANCE.getWaveform(filePath, segmentStartUs, segmentDurationUs, segmentStartUs, segmentDurationUs);
        if (data != null && data.length > 0) {
            waveformView.putSegment(segmentIndex, data);
        }
    }

    private void onWaveformData(BoundsState state) {
        // Pushed results are ignored unless they are non-empty and belong to this file's path.
        if (state == null || state.waveform == null || state.waveform.length <= 0) {
            return;
        }
        if (filePath == null || !filePath.equals(state.path)) {
            return;
        }
        // Segments are 60 s long, so timeUs 125,000,000 goes to segment 2.
        int segment = (int) (state.timeUs / 60000000L);
        waveformView.putSegment(segment, state.waveform);
    }

    private void startFrameLoop() {
        // Zeroing this makes the first frame resync with the player unless a seek target is
        // pending.
        lastSyncUptime = 0L;
        // Refresh time base after resume to avoid large jumps.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        // Removing first keeps a single callback queued if the loop was already running.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void stopFrameLoop() {
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    private String formatTime(long positionUs) {
        // Whole seconds only: 125,700,000 µs gives 2 minutes 5 seconds, and negative input shows
        // as zero.
        long totalSeconds = Math.max(0L, positionUs) / 1_000_000L;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.ENGLISH, StringDecoder2.decode("",""), minutes, seconds);
    }

    private long getDurationUs(String path) {
        try {
            MediaInfo info = Muxer.getVideoInfo(getApplicationContext(), path);
            // Any throwable, missing info or non-positive duration yields 0.
            if (info != null && info.getDuration() > 0) {
                return (long) info.getDuration();
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }

    private static void logRecentPlay(String path) {
        // Saves a timestamped entry for the path, then posts a `ReservedConfig` event on
        // `EventBus` for any subscribers.
        AppDatabase.getInstance().saveItem(new ExportTask(path, System.currentTimeMillis() + "", 1));
        EventBus.getDefault().post(new ReservedConfig());
    }

    private void recordPlayIfNeeded(boolean shouldRecord) {
        if (!shouldRecord) {
            return;
        }
        // The path is resolved on the calling thread; the database write runs through
        // `TaskExecutor2`.
        String target = PathResolver.instance.resolve(filePath);
        TaskExecutor2.execute(() -> logRecentPlay(target));
    }
}
