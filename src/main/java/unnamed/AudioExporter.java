/*
 * Exports the mixed audio of an edit to an output file on a background thread, through one lazily
 * created instance per process. startExport stores the config and starts a worker that runs
 * runPlayback. runPlayback calls runPlayer, which builds a player, feeds it the standalone audio
 * clips, the audible video clips and the overlay clips, and then blocks until onProgress reports a
 * final state. The state field is shared by the worker, the player's progress callbacks and stop;
 * it is guarded by the instance monitor, whose wait/notifyAll hands final states to the waiting
 * worker. A failed export is reported as a message to the handler given to setHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.AudioData;
import com.milelia.screenrecorder.player.AudioParams;
import com.milelia.screenrecorder.player.IJKPlayer;
import com.milelia.screenrecorder.player.PlayerControl;
import com.milelia.screenrecorder.video.Muxer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioExporter implements PlayerControl.ProgressListener {
    /**
     * Created on first getInstance call; the class lock also serialises startExport and stop's
     * join.
     */
    private static AudioExporter instance;

    private static final String TAG = StringDecoder2.decode("", "");
    private Context context;
    private ExportConfig config;
    PlayerControl player;
    private Handler handler;
    private Thread thread;
    /**
     * 0 is the reset value, and 5, 7 and 8 are final. runPlayer counts only 7 as success, and stop
     * writes 8 so that runPlayback exits without reporting.
     */
    private int state = 0;

    private AudioExporter(Context context) {
        this.context = context;
    }

    private void init() {
    }

    /**
     * Double-checked creation: only the Context from the first call is kept, and later arguments
     * are ignored.
     */
    public static AudioExporter getInstance(Context context) {
        if (null == instance) {
            synchronized(AudioExporter.class) {
                if (null == instance) {
                    AudioExporter exporter = new AudioExporter(context);
                    exporter.init();
                    instance = exporter;
                }
            }
        }

        return instance;
    }

    /**
     * A clip is audible only if its volume is at least 0.01, its file info reports video enabled,
     * it is not muted, and its microsecond start/end times overlap the window built from the crop
     * values read as seconds. For example, cropTop 2 and cropBottom 3 give a window of 2,000,000
     * to 5,000,000 µs. A start after 5,000,000 is rejected, and so is an end at or before
     * 2,000,000.
     */
    private boolean isSegmentAudible(VideoClip clip) {
        if (clip.getVolume() < 0.01F) {
            return false;
        } else if (!clip.getFileInfo().isVideoEnabled()) {
            return false;
        } else if (clip.isMuted()) {
            return false;
        } else {
            // 1,000,000; it scales the second-based crop values to the microsecond clip times.
            long micros = TimeUnit.SECONDS.toMicros(1L);
            if ((double)micros * (clip.getFileInfo().getCropTop() + clip.getFileInfo().getCropBottom()) < (double)clip.getStartTime()) {
                return false;
            } else {
                return !((double)micros * clip.getFileInfo().getCropTop() >= (double)clip.getEndTime());
            }
        }
    }

    private boolean isFinalState(int state) {
        return state == 5 || state == 7 || state == 8;
    }

    /**
     * Worker body. It blocks in runPlayer, returns quietly if stop set state 8, and otherwise
     * records success or failure. The finally block releases the player on every path, including
     * exceptions.
     */
    private void runPlayback() {
        try {
            LogUtils2.logTagged(this.context, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            int result = this.runPlayer();
            if (this.state == 8) {
                Logger3.debug(TAG, StringDecoder2.decode("", ""));
                return;
            }

            // Entered on failure, or on success when Muxer can read the output. A success whose
            // output cannot be read only reaches the debug log below.
            if (result <= 0 || Muxer.getVideoInfo(this.context, this.config.outputPath) != null) {
                if (result > 0) {
                    PrefsHelper.setPromptShown(this.context, true);
                    LogUtils2.logTagged(this.context, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else {
                    LogUtils2.logTagged(this.context, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }

                if (result <= 0) {
                    // runPlayer returns only 1 or -1, so here result is -1: the launch count gets
                    // -1 and slot B gets 1.
                    PrefsHelper.setLaunchCount(this.context, result);
                    SettingsStore.setSlotB(this.context, -result);
                    // The handler receives what 20482, with arg1 -6145 and arg2 the negative
                    // result.
                    Message message = Message.obtain(this.handler, 20482);
                    message.arg1 = -6145;
                    message.arg2 = result;
                    this.handler.sendMessage(message);
                    ReportUtil.report(this.context, ReportUtil.DEFAULT_KEY);
                }
                return;
            }

            Logger3.debug(TAG, StringDecoder2.decode("", "") + FileUtils5.fileSize(this.config.outputPath) + StringDecoder2.decode("", "") + this.state);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.releasePlayer();
        }
    }

    private void startThread() {
        // startExport only calls this when no thread is held, so at most one worker is started per
        // stop cycle.
        this.thread = new Thread(this::runPlayback);
        this.thread.start();
    }

    public Thread getThread() {
        return this.thread;
    }

    @Override
    public void onProgress(int newState, int value) {
        Logger3.debug(TAG, StringDecoder2.decode("", "") + newState + StringDecoder2.decode("", "") + value);
        if (newState == 5) {
            LogUtils2.logTagged(this.context, StringDecoder2.decode("", ""), "" + value);
        }

        synchronized(this) {
            Logger3.debug(TAG, StringDecoder2.decode("", "") + this.state + StringDecoder2.decode("", "") + newState);
            this.state = newState;
            if (this.isFinalState(newState)) {
                this.notifyAll();
            }

        }
    }

    /**
     * Setting state 8 and notifying wakes the worker's wait, so runPlayer returns -1 and
     * runPlayback exits early. stop then joins the worker and resets state to 0. releasePlayer is
     * a no-op if the worker's finally already ran.
     */
    public void stop() {
        synchronized(this) {
            this.state = 8;
            this.notifyAll();
        }

        // The same lock as startExport, so no new export can start while the old worker is being
        // joined.
        synchronized(AudioExporter.class) {
            if (this.thread != null && this.thread.isAlive()) {
                try {
                    this.thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only stop clears the thread, so startExport accepts a new export only after stop has
        // been called.
        this.thread = null;
        synchronized(this) {
            this.state = 0;
        }

        this.releasePlayer();
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
    }

    /**
     * Synchronized and null-checked, so the worker's finally and stop can both call it and only
     * the first call releases.
     */
    public void releasePlayer() {
        synchronized(this) {
            if (this.player != null) {
                this.player.release();
                this.player.setProgressListener(null);
                this.player = null;
            }

        }
    }

    /**
     * The previous clip feeds fades only when it is the immediately preceding clip and is itself
     * audible.
     */
    private void addSegmentsToPlayer() {
        // Audible clips alternate between tracks 4 and 5.
        int track = 4;

        for(int index = 0; index < this.config.clips.size(); ++index) {
            VideoClip clip = this.config.clips.get(index);
            if (this.isSegmentAudible(clip)) {
                VideoClip previous = null;
                if (index - 1 >= 0) {
                    VideoClip candidate;
                    if (this.isSegmentAudible(candidate = this.config.clips.get(index - 1))) {
                        previous = candidate;
                    }
                }

                AudioData data = new AudioData();
                long trackStart = clip.getLastFrameTime();
                long startTime = clip.getStartTime();
                if (this.config.reversed) {
                    VideoFileInfo info = clip.getFileInfo();
                    // Reversed mode raises the start to at least the larger of cropTop and
                    // cropLeft, in microseconds.
                    startTime = Math.max((long)(Math.max(info.getCropTop(), info.getCropLeft()) * 1000.0 * 1000.0), clip.getStartTime());
                    // With duration 10, timestamp 0, cropTop 2 and cropBottom 3, this gives
                    // 5,000,000 µs. That value is capped by getMaxTrackStart and floored at 0.
                    trackStart = Math.max(0L, Math.min((long)(1000000.0 * (info.getDuration() + info.getTimestamp() - (info.getCropTop() + info.getCropBottom()))), clip.getMaxTrackStart()));
                }

                data.startTime = startTime;
                data.endTime = clip.getEndTime();
                data.startTimeInTrack = trackStart;
                data.fadeInDuration = 0L;
                data.fadeInStartOffsetUs = 0L;
                data.fadeOutDuration = 0L;
                data.fadeOutEndOffsetUs = 0L;
                data.volume = clip.getVolume();
                data.speed = clip.getSpeed();
                data.reverse = this.config.reversed;
                // A previous overlap of 1,000,000 µs gives a 500,000 fade-in starting at offset
                // 500,000 when overlapped, and otherwise a full 1,000,000 fade-in.
                if (previous != null && previous.getOverlapInfo() != null && previous.getOverlapInfo().getDuration() > 0L) {
                    if (previous.getOverlapInfo().isOverlapped()) {
                        data.fadeInStartOffsetUs = previous.getOverlapInfo().getDuration() / 2L;
                        data.fadeInDuration = previous.getOverlapInfo().getDuration() / 2L;
                    } else {
                        data.fadeInDuration = previous.getOverlapInfo().getDuration();
                    }
                }

                // The clip's own overlap sets its fade-out in the same way: half length and half
                // end offset when overlapped, and otherwise the whole duration.
                if (clip.getOverlapInfo() != null && clip.getOverlapInfo().getDuration() > 0L) {
                    if (clip.getOverlapInfo().isOverlapped()) {
                        data.fadeOutDuration = clip.getOverlapInfo().getDuration() / 2L;
                        data.fadeOutEndOffsetUs = clip.getOverlapInfo().getDuration() / 2L;
                    } else {
                        data.fadeOutDuration = clip.getOverlapInfo().getDuration();
                    }
                }

                this.player.addAudioClip(track, clip.getFileInfo().getPath(), data);
                // The toggle runs only after a clip is added, so skipped clips do not break the
                // alternation between adjacent audible clips.
                if (track == 4) {
                    track = 5;
                } else {
                    track = 4;
                }
            }
        }

        List<VideoOverlayView> overlays;
        if ((overlays = this.config.overlays) != null) {
            for (VideoOverlayView overlay : overlays) {
                VideoClip overlayClip;
                AudioData overlayData;
                (overlayData = new AudioData()).startTime = (overlayClip = overlay.getClip()).getStartTime();
                overlayData.endTime = overlayClip.getEndTime();
                overlayData.startTimeInTrack = overlay.getTrackStartTime();
                overlayData.fadeInDuration = 0L;
                overlayData.fadeInStartOffsetUs = 0L;
                overlayData.fadeOutDuration = 0L;
                overlayData.fadeOutEndOffsetUs = 0L;
                overlayData.volume = overlayClip.getVolume();
                overlayData.speed = overlayClip.getSpeed();
                overlayData.reverse = false;
                // Overlays go on track 6 plus their track index, so index 0 uses track 6. They are
                // never reversed and get no fades.
                int overlayTrack = 6 + overlay.getTrackIndex();
                this.player.addAudioClip(overlayTrack, overlayClip.getFileInfo().getPath(), overlayData);
            }
        }

    }

    /**
     * Returns 1 only if the final state is 7. Any other final state, including a stop (8), gives
     * -1.
     */
    public int runPlayer() throws InterruptedException {
        AudioParams params = new AudioParams();
        params.outputPath = this.config.outputPath;
        params.bitRate = this.config.bitRate;
        params.channelLayout = 3L;
        params.channels = 2;
        params.format = 8;
        params.freq = 44100;
        Logger3.debug(TAG, StringDecoder2.decode("", "") + this.config.bitRate);
        // Reset before the player starts, so a final state left by an earlier run cannot skip the
        // wait below.
        this.state = 0;
        this.player = new IJKPlayer(3, params, SettingsStore.getFlagR(this.context));
        // Registered before any clip is added or playback starts, so no progress callback is
        // missed.
        this.player.setProgressListener(this);
        for(int i = 0; i < this.config.audioClips.size(); ++i) {
            AudioClip audioClip;
            // Entries that are null or have no file name are skipped.
            if ((audioClip = this.config.audioClips.get(i)) != null && audioClip.getFileName() != null) {
                int number = audioClip.getTrackIndex();
                AudioData audio = audioClip.toAudioData();
                Logger3.info(TAG, StringDecoder2.decode("", "") + number + StringDecoder2.decode("", "") + audio.startTimeInTrack + StringDecoder2.decode("", "") + (audio.startTimeInTrack + audio.endTime));
                this.player.addAudioClip(number, audioClip.getFileName(), audio);
            }
        }

        this.addSegmentsToPlayer();
        AudioData endData = new AudioData();
        endData.startTimeInTrack = 0L;
        endData.startTime = 0L;
        endData.endTime = this.config.duration;
        endData.speed = 1.0F;
        endData.volume = 1.0F;
        // The entry has an empty path on track 200 and spans 0 to config.duration at speed and
        // volume 1.
        this.player.addAudioClip(200, "", endData);
        this.player.seek(-1, 0L, true);
        this.player.start();
        synchronized(this) {
            // Checking under the lock covers a final state that arrived before the wait. A single
            // wakeup, from onProgress or stop, ends it.
            if (!this.isFinalState(this.state)) {
                this.wait();
            }
        }

        Logger3.debug(TAG, StringDecoder2.decode("", "") + this.state);
        return this.state == 7 ? 1 : -1;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startExport(ExportConfig config) {
        synchronized(AudioExporter.class) {
            // Starts only when no worker is held and either the prompt flag is unset or the output
            // file does not exist yet; otherwise it only logs.
            if (this.thread == null && (!PrefsHelper.isPromptShown(this.context) || !FileUtils5.fileExists(config.outputPath))) {
                if (this.thread == null) {
                    this.config = config;
                    this.startThread();
                }

            } else {
                Logger3.debug(TAG, StringDecoder2.decode("", "") + (this.thread != null) + StringDecoder2.decode("", "") + PrefsHelper.isPromptShown(this.context));
            }
        }
    }
}
