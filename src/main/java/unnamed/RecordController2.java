/*
 * Runs a screen-recording session from a single background thread. postIntent queues each Intent
 * on a HandlerThread, and ServiceHandler passes it to handleServiceIntent, which resolves the
 * MediaProjectionManager and routes the intent's action string and integer extra through
 * handleAction to the start, restart, split, pause, resume, rotate and stop paths. The one active
 * EncoderContext lives in the static session field: it is created and torn down inside
 * synchronized (lock), and other code reads it once into a local. pendingId holds a slot index
 * from the slot pool between start and stop. The encoder reports its end through onSessionStopped,
 * and most paths then call updateState, which publishes a PlaybackState on EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.google.android.gms.ads.event.CoreEvent;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Eagerly created singleton. Implementing SessionListener lets each EncoderContext it builds call
 * back into onSessionStopped with the output path, slot id and capture id it was given.
 */
public class RecordController2 implements EncoderContext.SessionListener {
    /**
     * Holds the active encoder, or null when none is running. It is written only while holding
     * lock. It is volatile so that readers outside the lock (updateState, the floating button
     * callback and the shake listener) see the latest value.
     */
    private static volatile EncoderContext session;
    private static final String tag = StringDecoder2.decode("", "");
    /**
     * Guards creation and teardown of session. The start and stop paths nest inside it, which
     * works because Java monitors are reentrant: for example, stopAndReset is called from inside
     * the start path's synchronized block.
     */
    private static Object lock = new Object();
    /**
     * Building the instance runs the constructor, so the handler thread starts as soon as this
     * class is initialised.
     */
    public static final RecordController2 INSTANCE = new RecordController2();
    // Shows a message when the running encoder reports an error
    private static final MediaCodecWorker.Callback codecCallback = new MediaCodecWorker.Callback() {
        @Override
        public void onRelease(MediaCodecWorker worker) {
        }

        @Override
        public void onError() {
            synchronized (lock) {
                // The check runs under lock so that session cannot be set to null between the null
                // test and the isRunning and shouldReportError calls.
                if (session != null && session.isRunning() && session.shouldReportError()) {
                    ErrorReporter.getInstance().showMessage(AppContext.get(), StringDecoder2.decode("", ""));
                }
            }
        }

        @Override
        public void onStart(MediaCodecWorker worker) {
        }
    };
    /**
     * Set in handleServiceIntent before each dispatch. startNewRecording and restartRecording call
     * it directly, so calling handleAction from outside still relies on an earlier intent having
     * set it.
     */
    private MediaProjectionManager projectionManager;
    /**
     * Created once in startSession and registered with FloatingStopButton. Later calls only show
     * the button again.
     */
    private FloatingStopButton.Callback overlayCallback;
    /**
     * Stop reason that finishSession passes on to stopAndReset and that onSessionStopped sends
     * with reportRecordFinish. updateStatus and the shake listener set it before a stop.
     */
    private String status = StringDecoder2.decode("", "");
    /**
     * Limits the failed-projection toast to one in a row. A second consecutive failure instead
     * reports an event or releases the capture entry. A successful start sets it back to true.
     */
    private boolean shouldNotify = true;
    /**
     * Slot index held for the current session, with -1 meaning none. The atomic operations in
     * releasePendingId and releaseSpecificId ensure a slot is handed back at most once through
     * this field, even when a stop path and onSessionStopped race.
     */
    private final AtomicLong pendingId = new AtomicLong(-1L);
    /**
     * Looper of the background thread. Because every intent goes through this one queue, intents
     * are handled one at a time in the order they were posted.
     */
    private volatile Looper looper;
    private volatile ServiceHandler handler;

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper, so the handler
     * is always attached to a live queue.
     */
    private RecordController2() {
        HandlerThread thread = new HandlerThread(StringDecoder2.decode("", ""));
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new ServiceHandler(this.looper);
    }

    /**
     * Stops the stored projection and prints any exception it throws. It then clears the stored
     * reference in every case, so the next start has to obtain a projection again.
     */
    private void stopMediaProjection() {
        try {
            MediaProjection projection = RecorderSettings.getInstance().getMediaProjection();
            if (projection != null) {
                projection.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecorderSettings.getInstance().setMediaProjection(null);
    }

    private void stopWatching() {
        FloatingStopButton.getInstance().hide();
    }

    /**
     * Logs one tagged event for each combination of the three audio sources (internal, mic plus
     * internal, mic) with channels 0, 1 and 2. It logs nothing when audio logging is off, for any
     * other source, or for a channel outside 0 to 2. Both stop paths call it just before
     * session.stop().
     */
    private void reportStatus() {
        if (!RecordingState.getInstance().isAudioLogEnabled()) {
            return;
        }
        int channel = RecordingState.getInstance().getAudioChannel();
        if (RecordingState.getInstance().getAudioSource() == AudioSource.INTERNAL) {
            if (channel == 0) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 1) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 2) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
        } else if (RecordingState.getInstance().getAudioSource() == AudioSource.MIC_AND_INTERNAL) {
            if (channel == 0) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 1) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 2) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
        } else if (RecordingState.getInstance().getAudioSource() == AudioSource.MIC) {
            if (channel == 0) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 1) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (channel == 2) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
        }
    }

    /**
     * Each audio and mic label that equals the RES_LOWER_Q resource string is replaced by a fixed
     * decoded value before logging; any other label is logged as it is. After logging, the stats
     * are reset and the changes are applied with the flags (true, false).
     */
    private void sendRecordingInfo(Point point, boolean restarted) {
        String audioLabel = RecordingState.getInstance().getAudioLabel();
        String micLabel = RecordingState.getInstance().getMicLabel();
        String audioValue = AppContext.get().getString(ResourceIds4.RES_LOWER_Q).equals(audioLabel)
                ? StringDecoder2.decode("", "") : audioLabel;
        String micValue = AppContext.get().getString(ResourceIds4.RES_LOWER_Q).equals(micLabel)
                ? StringDecoder2.decode("", "") : micLabel;
        LogUtils.logTagged(StringDecoder2.decode("", ""), RecordingState.getInstance().getQualityLabel());
        LogUtils.logTagged(StringDecoder2.decode("", ""), audioValue);
        LogUtils.logTagged(StringDecoder2.decode("", ""), micValue);
        RecordingState.getInstance().resetStats();
        RecordingState.getInstance().applyChanges(true, false);
    }

    /**
     * Cleanup after a failed start: turns debug mode off and returns the held slot to the pool.
     */
    private void resetRecordingState() {
        RecorderSettings.getInstance().setDebugMode(false);
        this.releasePendingId();
    }

    /**
     * Continues only when FlagHolder3's locked flag is set, which resumeRecording does. Otherwise
     * it shows an "unavailable" toast on the UI thread and stops. The flag is cleared straight
     * away, so a repeated action without a new resumeRecording gets the toast.
     */
    private void startRecording(Context context) {
        if (!FlagHolder3.getInstance().isLocked()) {
            ThreadHelper.getInstance().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(AppContext.get().getString(ResourceIds4.MSG_UNAVAILABLE));
                }
            });
            return;
        }
        FlagHolder3.getInstance().setLocked(false);
        // When ErrorReporter allows resuming, the existing encoder is resumed. Otherwise a resume
        // is marked pending and the session is fully stopped.
        if (ErrorReporter.canResume()) {
            this.stopCurrentSession(context);
        } else {
            RecordingState.getInstance().setResumePending(true);
            this.stopAndReset(context, StringDecoder2.decode("", ""));
        }
        this.updateState();
    }

    /**
     * Same branch as startRecording, but without the FlagHolder3 lock check, so it always acts.
     */
    private void startRecordingIfReady(Context context) {
        if (ErrorReporter.canResume()) {
            this.stopCurrentSession(context);
        } else {
            RecordingState.getInstance().setResumePending(true);
            this.stopAndReset(context, StringDecoder2.decode("", ""));
        }
        this.updateState();
    }

    /**
     * Reads session once into a local so that a concurrent stop cannot null it between the check
     * and the calls. It does nothing when no session exists. Otherwise it resumes the encoder and
     * then sends a command to RecordService.
     */
    private void stopCurrentSession(Context context) {
        EncoderContext current = session;
        if (current != null) {
            current.resume();
            RecordService.sendCommand(context, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Always clears the session state, the restart request and the pending tasks first. If
     * ErrorReporter.canRecord() holds, it starts a fresh recording and refreshes the home widget
     * and shortcuts. Otherwise it logs, resets and reports analytics, calls stopIfRunningInternal
     * and opens a route through Notifier.
     */
    private void stopRecording(Context context) {
        RecordingState.getInstance().clearSession();
        RecorderSettings.getInstance().setRestartRequested(false);
        RecorderSettings.getInstance().getPendingTasks().clear();
        if (ErrorReporter.canRecord()) {
            RecordingState.getInstance().setResumePending(false);
            this.startNewRecording();
            HomeWidgetUpdater.update(context);
            ShortcutUpdater.update(context);
        } else {
            Logger6.d(StringDecoder2.decode("", ""));
            AnalyticsReporter.resetSessionState();
            AnalyticsReporter.reportEventPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.stopIfRunningInternal();
            Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456).navigation();
        }
        this.updateState();
    }

    /**
     * Builds a new segment through restartRecording, then marks ErrorReporter as no longer idle.
     */
    private void restart(Context context) {
        this.restartRecording();
        ErrorReporter.setIdle(false);
    }

    /**
     * Full start from a clean state. It shows the floating button, zeroes RecordService's timers,
     * resets recording state, takes a slot, obtains a fresh projection, builds the encoder with
     * its video and optional audio sources, and starts it.
     */
    private void startNewRecording() {
        this.startSession();
        RecordService.elapsedTime = 0L;
        RecordService.totalTime = 0L;
        RecorderSettings.getInstance().setStoppedByShake(false);
        RecorderSettings.getInstance().setAutoStopped(false);
        // The frame-rate value 102 takes its own path throughout this class. With it, the output
        // name is kept, no audio is prepared, no audio encoder is added, and LiveSession is told
        // once recording starts.
        if (RecordingState.getInstance().getFrameRate() != 102) {
            RecorderSettings.getInstance().setOutputName("");
        }
        // The single microphone-availability result is written to three separate settings.
        boolean micAvailable = FileUtils2.isMicAvailable();
        RecorderSettings.getInstance().setMicEnabled(micAvailable);
        RecorderSettings.getInstance().setInternalAudioEnabled(micAvailable);
        RecorderSettings.getInstance().setAudioGranted(micAvailable);
        RecordingState.getInstance().setManualStop(false);
        RecordingState.getInstance().setPauseCount(0);
        RecordingState.getInstance().resetCounters();
        RecordingState.getInstance().resetTimers();
        RecordingState.getInstance().setStarted(false);
        RecordingState.getInstance().setCanRestart(true);
        FlagHolder3.getInstance().setBusy(false);
        FlagHolder3.getInstance().setLocked(false);
        ClockOffset.reset();
        ClockOffset.clear();
        // Holding lock for the whole build means a stop path cannot tear down a half-built
        // session. Because of the session == null check, a start that arrives while a session
        // exists skips straight to the refresh calls after the block.
        synchronized (lock) {
            if (session == null) {
                // A full pool is only logged and reported. The start goes on, and getCachedId then
                // stores -1 in pendingId.
                if (!RecordingState.getInstance().getSlotPool().hasFreeSlot()) {
                    Logger6.w(StringDecoder2.decode("", ""));
                    LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
                }
                this.pendingId.set(this.getCachedId());
                AnalyticsReporter.resetSessionState();
                CaptureStore.Entry entry = RecorderSettings.getInstance().getCaptureEntry();
                long captureId = entry.id;
                Object value = entry.value;
                // When the capture entry has no value, the manager is called with result code 0
                // and null data.
                int resultCode = value == null ? 0 : ((PendingCapture) value).resultCode;
                Intent data = value == null ? null : ((PendingCapture) value).data;
                // Any previous projection is stopped and cleared before a new one is requested.
                this.stopMediaProjection();
                MediaProjection mediaProjection;
                try {
                    try {
                        mediaProjection = this.projectionManager.getMediaProjection(resultCode, data);
                    } catch (IllegalStateException e) {
                        mediaProjection = RecorderSettings.getInstance().getMediaProjection();
                        LogUtils.logException(e);
                    }
                    RecorderSettings.getInstance().setMediaProjection(mediaProjection);
                    RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                    if (RecordingState.getInstance().isInternalAudioEnabled()) {
                        this.setupAudioCapture(mediaProjection);
                    }
                } catch (Exception e) {
                    RecorderSettings.getInstance().postResult(0, null);
                    RecorderSettings.getInstance().setMediaProjection(null);
                    this.updateState();
                    LogUtils.logException(e);
                    mediaProjection = null;
                }
                if (mediaProjection != null) {
                    Point point = DisplayUtils.getScreenSize(AppContext.get());
                    SessionTracker.getInstance().prepare();
                    try {
                        // The encoder is assigned to session before the failure check. If it
                        // failed, stopAndReset stops it and clears session, the slot and the
                        // capture entry are released, the state is published, and the method
                        // returns without the cache refresh at the end.
                        session = new EncoderContext(StringDecoder2.decode("", ""));
                        if (session.isFailed()) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            Logger6.d(StringDecoder2.decode("", ""));
                            this.stopAndReset(AppContext.get(), StringDecoder2.decode("", ""));
                            AnalyticsReporter.reportRecordFinish(RecordingState.getInstance().isFailed(), "", false,
                                    RecordingState.getInstance().getErrorCode(), StringDecoder2.decode("", ""));
                            this.releasePendingId();
                            RecorderSettings.getInstance().releaseCapture(captureId);
                            this.updateState();
                            return;
                        }
                        // The listener, slot id and capture id are set before any source is
                        // attached, so onSessionStopped receives the same ids back and can release
                        // them.
                        session.setListener(this);
                        session.setSlotId(this.pendingId.get());
                        session.setCaptureId(captureId);
                        if (RecordingState.getInstance().getFrameRate() != 102) {
                            session.prepareAudio();
                        }
                        MediaCodecWorker.Callback callback = codecCallback;
                        // The video source uses the full screen size from DisplayUtils and the
                        // shared codecCallback. Its config tag carries the install id.
                        new ProjectionRecorder(session, callback, mediaProjection, point.x, point.y, 1)
                                .setConfig(new SessionTag(InstallIdStore.getId()));
                        // isAudioCaptureAllowed is evaluated first, so its writes to the audio
                        // settings happen even when frame rate 102 then skips the audio encoder.
                        if (this.isAudioCaptureAllowed() && RecordingState.getInstance().getFrameRate() != 102) {
                            new AudioCaptureEncoder(session, callback);
                            RecordingState.getInstance().setVideoOnly(false);
                            AudioEngine.Companion.getInstance().setEnabled(true);
                        } else {
                            // With no audio encoder, ClockOffset gets its start time from the wall
                            // clock at this point, and the session is marked as video only.
                            ClockOffset.setStartTime(System.currentTimeMillis());
                            RecordingState.getInstance().setVideoOnly(true);
                        }
                        // If prepare leaves the session unprepared, the code logs, reports, frees
                        // the slot and returns early, which also skips the cache refresh at the
                        // end.
                        session.prepare();
                        if (!session.isPrepared()) {
                            Logger6.d(StringDecoder2.decode("", ""));
                            AnalyticsReporter.reportEventPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            this.releasePendingId();
                            return;
                        }
                        // After start succeeds, the recording flags are set, the shake listener is
                        // registered when enabled, the service is notified and the session info is
                        // logged. The notify flag is then re-armed.
                        session.start();
                        if (RecordingState.getInstance().getFrameRate() == 102) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        } else {
                            if (RecorderSettings.getInstance().isSingleSession()) {
                                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            }
                            EventUploader.onStart();
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            AnalyticsReporter.logSessionInfo();
                            SessionTracker.getInstance().startTimer();
                        }
                        SessionTracker.getInstance().onStarted();
                        RecordingState.getInstance().setRecording(true);
                        AnalyticsReporter.markRecordStart();
                        this.prepareOverlay();
                        RecorderSettings.getInstance().setRecording(true);
                        RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                        this.sendRecordingInfo(point, false);
                        if (RecordingState.getInstance().getFrameRate() == 102) {
                            LiveSession.Companion.getInstance().onRecordingStarted();
                        }
                        this.shouldNotify = true;
                    } catch (Exception e) {
                        LogUtils.logException(e);
                        AnalyticsReporter.reportEventPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        this.resetRecordingState();
                    }
                } else {
                    Logger6.d(StringDecoder2.decode("", ""));
                    LogUtils.logException(new Exception(StringDecoder2.decode("", "")));
                    RecorderSettings.getInstance().setMediaProjection(null);
                    this.resetRecordingState();
                    if (this.shouldNotify) {
                        ErrorReporter.getInstance().showToast(AppContext.get(), StringDecoder2.decode("", ""), 0);
                        this.shouldNotify = false;
                    } else {
                        AnalyticsReporter.reportEventPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        RecorderSettings.getInstance().releaseCapture(captureId);
                    }
                }
            }
        }
        // Runs after the lock is released, on every path except the early returns above.
        RecordStatsManager.getInstance().refresh();
        refreshCaches();
    }

    /**
     * For frame rate 102, an unsubscribed user gets a boolean preference set to false and a
     * service command. A zero connected time is logged. The stop reason is then chosen in priority
     * order: stopped from the notification (the flag is cleared so it applies once), then
     * auto-stopped, then a default reason.
     */
    private void updateStatus(Context context) {
        if (RecordingState.getInstance().getFrameRate() == 102) {
            if (!BillingManager.getInstance().getState().isSubscribed()) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
            }
            if (LiveSession.Companion.getInstance().getConnectedTime() == 0L) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
        }
        if (RecordingState.getInstance().isStopFromNotification()) {
            this.status = StringDecoder2.decode("", "");
            RecordingState.getInstance().setStopFromNotification(false);
        } else if (RecordingState.getInstance().isAutoStopped()) {
            this.status = StringDecoder2.decode("", "");
        } else {
            this.status = StringDecoder2.decode("", "");
        }
        this.finishSession(context);
    }

    /**
     * Saves the new rotation, then fully stops the session. The stop reason is a decoded prefix
     * followed by the rotation number; for example, a rotation of 1 appends "1".
     */
    private void handleRotation(int rotation) {
        RecordingState.getInstance().setRotation(rotation);
        this.stopAndReset(AppContext.get(), StringDecoder2.decode("", "") + rotation);
        this.updateState();
    }

    /**
     * Tears the current session down for a restart without hiding the overlay, then publishes a
     * recording, not-paused state with the elapsed time zeroed.
     */
    private void handleRefresh(Context context) {
        this.prepareRestart(context);
        this.resetDuration();
    }

    /**
     * Resets the UI, shake and settings whether or not a session exists, and records the duration
     * and reason with SessionTracker. Under the lock, the duration bucket and audio status are
     * logged before session.stop(), since formatDuration reads the elapsed time. session is set to
     * null afterwards, so a later updateState reports that nothing is recording. The slot is
     * released last.
     */
    private void stopAndReset(Context context, String reason) {
        this.status = reason;
        AnalyticsReporter.reportRecordStop();
        this.stopWatching();
        RecordService.totalTime = 0L;
        ShakeSettings.getInstance().setState(false, null);
        RecorderSettings.getInstance().setRestartRequested(false);
        RecorderSettings.getInstance().setOutputPath("");
        RecorderSettings.getInstance().setRecording(false);
        if (RecorderSettings.getInstance().isOverlayHidden()) {
            RecorderSettings.getInstance().setOverlayHidden(false);
        }
        LogUtils.logTagged(StringDecoder2.decode("", ""), RecorderSettings.getInstance().getRecordingInfo());
        RecorderSettings.getInstance().setDebugMode(false);
        SessionTracker.getInstance().setDuration(RecordService.elapsedTime);
        SessionTracker.getInstance().setStopReason(reason);
        SessionTracker.getInstance().onStopped();
        synchronized (lock) {
            if (session != null) {
                AnalyticsReporter.logRecordDuration(this.formatDuration());
                ErrorReporter.onStop();
                this.reportStatus();
                session.stop();
                session = null;
                RecordService.sendCommand(context, StringDecoder2.decode("", ""));
            }
        }
        this.releasePendingId();
    }

    /**
     * Used instead of a full stop when the encoder can split. It opens the result screen at most
     * once through updateNotification(true), splits the encoder and frees the slot. session itself
     * stays set.
     */
    private void pauseSession(Context context) {
        AnalyticsReporter.reportRecordStop();
        this.updateNotification(true);
        EncoderContext current = session;
        if (current != null) {
            current.split();
        }
        this.releasePendingId();
    }

    /**
     * canRestart is true when the SDK level is at most 30 or the patch year is not 2023. For
     * example, SDK 33 with a 2023 patch gives false.
     */
    private void prepareRestart(Context context) {
        RecorderSettings.getInstance().setOutputPath("");
        ShakeSettings.getInstance().setState(false, null);
        RecorderSettings.getInstance().setDebugMode(false);
        RecordingState.getInstance().setCanRestart(Build.VERSION.SDK_INT <= 30 || BuildInfo.getPatchYear() != 2023);
        SessionTracker.getInstance().setStopReason(StringDecoder2.decode("", ""));
        // Stops and clears the session without releasing pendingId. elapsedTime is saved into
        // segmentTime, which the restart branch of onSessionStopped then adds to totalTime.
        synchronized (lock) {
            if (session != null) {
                AnalyticsReporter.logRecordDuration(this.formatDuration());
                this.reportStatus();
                session.stop();
                session = null;
                RecordService.segmentTime = RecordService.elapsedTime;
            }
        }
    }

    /**
     * Clears the busy, locked and stop-requested flags first. It does nothing more when no session
     * exists. Otherwise it logs the quality and size, then either splits the session or fully
     * stops it with the current status.
     */
    private void finishSession(Context context) {
        FlagHolder3.getInstance().setBusy(false);
        FlagHolder3.getInstance().setLocked(false);
        RecorderSettings.getInstance().setStopRequested(false);
        EncoderContext current = session;
        if (current != null) {
            String info = StringDecoder2.decode("", "") + RecordingState.getInstance().getQualityLabel()
                    + StringDecoder2.decode("", "") + RecorderSettings.getInstance().getSizeLabel();
            LogUtils.logTagged(StringDecoder2.decode("", ""), info);
            if (current.canSplit()) {
                this.pauseSession(context);
            } else {
                this.stopAndReset(context, this.status);
                this.updateState();
            }
        }
    }

    /**
     * Converts RecordService.elapsedTime from milliseconds to seconds and picks one of seven
     * decoded buckets with edges at 60, 300, 600, 1200, 1800 and 3600 seconds. For example, 450000
     * ms is 450 s and falls in the 300 to 600 bucket. A negative time falls in the first bucket.
     */
    private String formatDuration() {
        float seconds = RecordService.elapsedTime * 1.0F / 1000.0F;
        return seconds < 60.0F ? StringDecoder2.decode("", "")
                : seconds >= 60.0F && seconds < 300.0F ? StringDecoder2.decode("", "")
                : seconds >= 300.0F && seconds < 600.0F ? StringDecoder2.decode("", "")
                : seconds >= 600.0F && seconds < 1200.0F ? StringDecoder2.decode("", "")
                : seconds >= 1200.0F && seconds < 1800.0F ? StringDecoder2.decode("", "")
                : seconds >= 1800.0F && seconds < 3600.0F ? StringDecoder2.decode("", "")
                : seconds >= 3600.0F ? StringDecoder2.decode("", "") : "";
    }

    /**
     * Does nothing when there is no app context. It reads session once, so recording and paused
     * come from the same object, stores the resulting PlaybackState in settings and posts it to
     * EventBus subscribers.
     */
    private void updateState() {
        if (AppContext.get() == null) {
            return;
        }
        EncoderContext current = session;
        boolean recording = current != null;
        boolean paused = current != null && current.isPaused();
        PlaybackState state = new PlaybackState(recording, paused);
        RecorderSettings.getInstance().setConfig(state);
        EventBus.getDefault().post(state);
    }

    /**
     * Publishes a recording, not-paused state no matter what session holds.
     */
    private void resetDuration() {
        RecordService.elapsedTime = 0L;
        PlaybackState state = new PlaybackState(true, false);
        RecorderSettings.getInstance().setConfig(state);
        EventBus.getDefault().post(state);
    }

    /**
     * getAndSet swaps in -1 atomically, so when several stop paths call this, only the first one
     * returns the slot to the pool.
     */
    private void releasePendingId() {
        long id = this.pendingId.getAndSet(-1L);
        if (id == -1L) {
            return;
        }
        RecordingState.getInstance().getSlotPool().release(id);
    }

    /**
     * Clears pendingId only if it still equals this id, so a slot taken later for a newer session
     * stays recorded. The given id is released to the pool either way; -1 is ignored.
     */
    private void releaseSpecificId(long id) {
        if (id == -1L) {
            return;
        }
        this.pendingId.compareAndSet(id, -1L);
        RecordingState.getInstance().getSlotPool().release(id);
    }

    /**
     * Only acts when no slot is held. It takes a slot from the pool and releases it again straight
     * away; a null result from obtain is skipped.
     */
    private void stopIfRunningInternal() {
        if (this.pendingId.get() != -1L) {
            return;
        }
        SlotPool pool = RecordingState.getInstance().getSlotPool();
        Slot slot = pool.obtain();
        if (slot != null) {
            pool.release(slot.index);
        }
    }

    /**
     * Starts the next segment while a restart is in progress. If showing the overlay throws, the
     * slot is freed and the method returns. Unlike startNewRecording, it takes no new slot, so the
     * session gets whatever pendingId currently holds, possibly -1.
     */
    private void restartRecording() {
        try {
            this.startSession();
        } catch (Exception e) {
            Logger6.e(StringDecoder2.decode("", ""), e);
            this.releasePendingId();
            return;
        }
        RecordingState.getInstance().clearSession();
        boolean audioReady = RecorderSettings.getInstance().isAudioReady();
        RecorderSettings.getInstance().setMicEnabled(audioReady);
        RecorderSettings.getInstance().setInternalAudioEnabled(audioReady);
        RecordingState.getInstance().setStarted(false);
        ClockOffset.reset();
        ClockOffset.clear();
        synchronized (lock) {
            if (session == null) {
                CaptureStore.Entry entry = RecorderSettings.getInstance().getCaptureEntry();
                long captureId = entry.id;
                Object value = entry.value;
                int resultCode = value == null ? 0 : ((PendingCapture) value).resultCode;
                Intent data = value == null ? null : ((PendingCapture) value).data;
                MediaProjection projection;
                // Keeps the stored projection unless recreation is required. A projection that is
                // null here, whether stored as null or cleared, is requested from the manager
                // inside the try.
                if (!RecordingState.getInstance().shouldRecreateProjection()) {
                    projection = RecorderSettings.getInstance().getMediaProjection();
                } else {
                    this.stopMediaProjection();
                    projection = null;
                }
                try {
                    if (projection == null) {
                        projection = this.projectionManager.getMediaProjection(resultCode, data);
                    }
                    RecorderSettings.getInstance().setMediaProjection(projection);
                    // Playback capture is set up only when the selected audio source supports it.
                    if (RecordingState.getInstance().supportsPlaybackCapture(RecordingState.getInstance().getAudioSource())) {
                        this.setupAudioCapture(projection);
                    }
                } catch (Exception e) {
                    RecorderSettings.getInstance().postResult(0, null);
                    RecorderSettings.getInstance().setMediaProjection(null);
                    this.updateState();
                    e.printStackTrace();
                    LogUtils.logException(e);
                    projection = null;
                }
                // Set to true whatever the projection outcome was, overriding the value that
                // prepareRestart computed.
                RecordingState.getInstance().setCanRestart(true);
                if (projection != null) {
                    Point point = DisplayUtils.getScreenSize(AppContext.get());
                    try {
                        // makes the IOException catch below legal
                        if (false) {
                            throw (IOException) null;
                        }
                        // Passes true as the second constructor argument. Failure handling matches
                        // startNewRecording, including the early return before the cache refresh.
                        session = new EncoderContext(StringDecoder2.decode("", ""), true);
                        if (session.isFailed()) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            this.stopAndReset(AppContext.get(), StringDecoder2.decode("", ""));
                            AnalyticsReporter.reportRecordFinish(RecordingState.getInstance().isFailed(), "", false,
                                    RecordingState.getInstance().getErrorCode(), StringDecoder2.decode("", ""));
                            this.releasePendingId();
                            RecorderSettings.getInstance().releaseCapture(captureId);
                            this.updateState();
                            return;
                        }
                        session.setListener(this);
                        session.setSlotId(this.pendingId.get());
                        session.setCaptureId(captureId);
                        if (RecordingState.getInstance().getFrameRate() != 102) {
                            session.prepareAudio();
                        }
                        MediaCodecWorker.Callback callback = codecCallback;
                        new ProjectionRecorder(session, callback, projection, point.x, point.y, 1)
                                .setConfig(new SessionTag(InstallIdStore.getId()));
                        // The audio encoder depends on the stored audio-capture setting here, not
                        // on a fresh isAudioCaptureAllowed check.
                        if (RecorderSettings.getInstance().isAudioCaptureEnabled()
                                && RecordingState.getInstance().getFrameRate() != 102) {
                            new AudioCaptureEncoder(session, callback);
                            RecordingState.getInstance().setVideoOnly(false);
                            AudioEngine.Companion.getInstance().setEnabled(true);
                        } else {
                            ClockOffset.setStartTime(System.currentTimeMillis());
                            RecordingState.getInstance().setVideoOnly(true);
                        }
                        session.prepare();
                        if (!session.isPrepared()) {
                            Logger6.d(StringDecoder2.decode("", ""));
                            this.releasePendingId();
                            return;
                        }
                        session.start();
                        // Saves the new segment's output path so stop and preview code can find
                        // it.
                        RecorderSettings.getInstance().setOutputPath(session.getOutputPath());
                        this.prepareOverlay();
                        this.sendRecordingInfo(point, true);
                        this.shouldNotify = true;
                    } catch (IOException e) {
                        this.releasePendingId();
                    }
                } else {
                    RecorderSettings.getInstance().setMediaProjection(null);
                    if (this.shouldNotify) {
                        Logger6.d(StringDecoder2.decode("", ""));
                        ErrorReporter.getInstance().showToast(AppContext.get(), StringDecoder2.decode("", ""), 0);
                        this.shouldNotify = false;
                    } else {
                        this.releasePendingId();
                        RecorderSettings.getInstance().releaseCapture(captureId);
                    }
                }
            }
        }
        RecordStatsManager.getInstance().refresh();
        refreshCaches();
    }

    /**
     * Returns the index of a slot taken from the pool, or -1 when the pool has none.
     */
    private long getCachedId() {
        Slot slot = RecordingState.getInstance().getSlotPool().obtain();
        return slot == null ? -1L : slot.index;
    }

    /**
     * Below API level 29, where AudioPlaybackCaptureConfiguration does not exist, the previously
     * stored configuration is left untouched. On 29 or higher, a null projection or a failing
     * builder stores null.
     */
    private void setupAudioCapture(MediaProjection projection) {
        if (Build.VERSION.SDK_INT >= 29) {
            AudioPlaybackCaptureConfiguration configuration;
            if (projection != null) {
                try {
                    // The builder is given three usage codes to match.
                    configuration = new AudioPlaybackCaptureConfiguration.Builder(projection)
                            .addMatchingUsage(1).addMatchingUsage(14).addMatchingUsage(0)
                            .build();
                } catch (Exception e) {
                    Logger6.w(StringDecoder2.decode("", ""));
                    LogUtils.logException(e);
                    configuration = null;
                }
            } else {
                configuration = null;
            }
            RecordingState.getInstance().setPlaybackCaptureConfig(configuration);
        }
    }

    /**
     * Does nothing when no PlaybackState is stored. A finish on a state already marked ended
     * returns early, so the result screen opens at most once until onSessionStopped resets the
     * flag with false.
     */
    private void updateNotification(boolean finished) {
        PlaybackState state = RecorderSettings.getInstance().getConfig();
        if (state != null) {
            if (finished && state.getEnded()) {
                return;
            }
            state.setEnded(finished);
            if (finished) {
                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
                Analytics.Companion.getInstance().openResult(AppContext.get(), "", 1,
                        RecordingState.getInstance().getFrameRate());
            }
        }
    }

    /**
     * The shake listener is registered only when shaking is enabled and the shake action is not
     * COMMAND.
     */
    private void prepareOverlay() {
        if (!RecordingState.getInstance().isShakeEnabled()) {
            return;
        }
        if (RecordingState.getInstance().getShakeAction() == PlaybackMode.COMMAND) {
            return;
        }
        RecordingState.getInstance().prepareShake();
        this.registerVibrateAction();
    }

    /**
     * The callback object is built and registered only on the first call; every call shows the
     * button.
     */
    private void startSession() {
        if (this.overlayCallback == null) {
            this.overlayCallback = new FloatingStopButton.Callback() {
                @Override
                public void onShown() {
                }

                @Override
                public void onStopClicked() {
                    // Both the stop tap and the dismiss handler do nothing while the stop lock is
                    // set.
                    if (RecorderSettings.getInstance().isStopLocked()) {
                        return;
                    }
                    // A tap with no session does nothing. Otherwise the output path is kept as the
                    // pending path for onDismissed, the dialog is marked as shown, the service is
                    // sent a command, and a message is shown; any exception from showing it is
                    // only logged.
                    if (session != null) {
                        RecorderSettings.getInstance().setPendingPath(session.getOutputPath());
                        RecorderSettings.getInstance().setStopDialogShown(true);
                        RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                        try {
                            ErrorReporter.getInstance().showMessage(AppContext.get(), StringDecoder2.decode("", ""));
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        if (RecordingState.getInstance().isTrackingEnabled() && RecorderSettings.getInstance().isSingleSession()) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        }
                        if (RecordingState.getInstance().getFrameRate() == 102) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        } else {
                            EventUploader.onShakeStop();
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            CoreEvent.a(StringDecoder2.decode("", ""));
                            AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");
                        }
                        RecordingState.getInstance().setStopTrigger(0);
                    }
                }

                @Override
                public void onDismissed() {
                    if (RecorderSettings.getInstance().isStopLocked()) {
                        return;
                    }
                    // The result screen opens only when stop preview is on and the pending file
                    // exists. The dialog flag is cleared in both cases.
                    if (RecorderSettings.getInstance().isStopPreviewEnabled()
                            && FileUtils2.exists(RecorderSettings.getInstance().getPendingPath())) {
                        Analytics.Companion.getInstance().openResult(AppContext.get(),
                                RecorderSettings.getInstance().getPendingPath(), 1,
                                RecordingState.getInstance().getFrameRate());
                    }
                    RecorderSettings.getInstance().setStopDialogShown(false);
                }
            };
            FloatingStopButton.getInstance().setCallback(this.overlayCallback);
        }
        FloatingStopButton.getInstance().show();
    }

    /**
     * Null intents are ignored. The manager comes from settings when an app context exists, with
     * the system service as a fallback. The integer extra defaults to -1 when missing.
     */
    private void handleServiceIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (AppContext.get() != null) {
            this.projectionManager = RecorderSettings.getInstance().getProjectionManager();
        }
        if (this.projectionManager == null) {
            this.projectionManager = (MediaProjectionManager) AppContext.get().getSystemService(MediaProjectionManager.class);
        }
        this.handleAction(intent.getAction(), intent.getIntExtra(StringDecoder2.decode("", ""), -1));
    }

    /**
     * Marks a resume as pending, then fully stops the session and publishes the state.
     */
    private void handleRestart(Context context) {
        RecordingState.getInstance().setResumePending(true);
        this.stopAndReset(context, StringDecoder2.decode("", ""));
        this.updateState();
    }

    /**
     * Sets the FlagHolder3 lock that startRecording checks before it will act, then pauses any
     * running session.
     */
    private void resumeRecording(Context context) {
        FlagHolder3.getInstance().setLocked(true);
        this.stopIfRunning(context);
        this.updateState();
    }

    /**
     * The "unavailable" toast is shown every time. The pause happens only when FlagHolder3 is not
     * busy.
     */
    private void handleStopRequest(Context context) {
        ThreadHelper.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(AppContext.get().getString(ResourceIds4.MSG_UNAVAILABLE));
            }
        });
        if (!FlagHolder3.getInstance().isBusy()) {
            this.stopIfRunning(context);
            this.updateState();
        }
    }

    /**
     * The service is notified only when a session exists and its pause() call returns true.
     */
    private void stopIfRunning(Context context) {
        EncoderContext current = session;
        if (current != null && current.pause()) {
            RecordService.sendCommand(context, StringDecoder2.decode("", ""));
        }
    }

    private static void refreshCaches() {
        CacheManager.refresh();
    }

    private void refreshState(Context context) {
        this.updateState();
    }

    /**
     * Returns whether an audio encoder should be attached, and updates the audio flags in both
     * stores as it goes. The audio state is reset to 0 first.
     */
    private boolean isAudioCaptureAllowed() {
        RecordingState.getInstance().setAudioState(0);
        AudioSource source = RecordingState.getInstance().getSelectedAudioSource();
        boolean granted = PermissionHelper.isPermissionGranted(AppContext.get(), StringDecoder2.decode("", ""));
        RecordingState.getInstance().setRecordPermissionGranted(granted);
        // Sources NONE and OFF disable audio. For any other source, missing permission also
        // returns false. A source that needs internal audio also gets false, with audio state 1,
        // unless ErrorReporter's audio mode is 3. For example, a source that needs internal audio,
        // with permission and mode 3, returns true.
        if (source != AudioSource.NONE && source != AudioSource.OFF) {
            if (!granted) {
                RecordingState.getInstance().setAudioFallback(false);
                RecorderSettings.getInstance().setAudioRecordEnabled(false);
                RecorderSettings.getInstance().setInternalAudioActive(false);
                return false;
            }
            boolean allowed;
            if (AudioSourceUtils.requiresInternal(source) && ErrorReporter.getAudioMode() != 3) {
                allowed = false;
            } else {
                allowed = true;
            }
            RecorderSettings.getInstance().setInternalAudioActive(allowed);
            if (!allowed) {
                RecordingState.getInstance().setAudioState(1);
            }
            RecordingState.getInstance().setAudioFallback(false);
            RecorderSettings.getInstance().setAudioRecordEnabled(allowed);
            return allowed;
        }
        RecordingState.getInstance().setAudioFallback(false);
        RecorderSettings.getInstance().setAudioRecordEnabled(false);
        RecorderSettings.getInstance().setInternalAudioActive(false);
        return false;
    }

    /**
     * Registers a shake listener. The COMMAND action vibrates for 100 ms and sends a service
     * command. Any other action stops the recording, as long as a session exists, the stored state
     * is muted, more than 500 ms have been recorded and shaking is still enabled.
     */
    public void registerVibrateAction() {
        ShakeSettings.getInstance().setState(true, new ShakeDetector.OnShakeListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onShake(Vibrator vibrator) {
                if (!RecordingState.getInstance().isShakeEnabled()) {
                    return;
                }
                if (RecordingState.getInstance().getShakeAction() == PlaybackMode.COMMAND) {
                    if (vibrator != null) {
                        vibrator.vibrate(100L);
                    }
                    RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                } else {
                    PlaybackState state = RecorderSettings.getInstance().getConfig();
                    if (session != null && state.getMuted() && RecordService.elapsedTime > 500L
                            && RecordingState.getInstance().isShakeEnabled()) {
                        // TOGGLE and STATUS actions are handled by handleTapAction, and when it
                        // returns true the shake does not stop the recording.
                        if (RecordController2.this.handleTapAction()) {
                            return;
                        }
                        if (vibrator != null) {
                            vibrator.vibrate(100L);
                        }
                        // The path is read before finishSession, because a full stop sets session
                        // to null.
                        String path = session.getOutputPath();
                        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        if (RecordingState.getInstance().isTrackingEnabled() && RecorderSettings.getInstance().isSingleSession()) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        }
                        if (RecordingState.getInstance().getFrameRate() == 102) {
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        } else {
                            EventUploader.onShakeStop();
                            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                            CoreEvent.a(StringDecoder2.decode("", ""));
                            AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");
                            AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
                        }
                        RecordingState.getInstance().setStopTrigger(0);
                        RecorderSettings.getInstance().setStoppedByShake(true);
                        RecordController2.this.status = StringDecoder2.decode("", "");
                        RecordController2.this.finishSession(AppContext.get());
                        // After the stop, the path is passed to the route opened through Notifier
                        // unless the result page is disabled.
                        if (!RecordingState.getInstance().isResultPageDisabled()) {
                            Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456)
                                    .withString(StringDecoder2.decode("", ""), path).navigation();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads two counters with a default of 0, then writes each one plus 1 into the named
     * preferences; apply() writes to disk asynchronously. For frame rates 10 and 100, the path is
     * also stored in ConfigManager.
     */
    public void saveSessionStats(String path) {
        int firstCount = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        int secondCount = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        SharedPreferences.Editor editor = PrefsHelper2.getPreferences(StringDecoder2.decode("", "")).edit();
        editor.putInt(StringDecoder2.decode("", ""), firstCount + 1);
        editor.putInt(StringDecoder2.decode("", ""), secondCount + 1);
        editor.apply();
        if (RecordingState.getInstance().getFrameRate() == 10 || RecordingState.getInstance().getFrameRate() == 100) {
            ConfigManager.getInstance().setStoredValue(path);
        }
    }

    /**
     * Called by the encoder when a recording ends. It clears the projection and the recording
     * flags, scans the file, and then picks one of three outcomes: failed, saved, or continuing a
     * restart.
     */
    @Override
    public void onSessionStopped(String path, long slotId, long captureId) {
        if (RecorderSettings.getInstance().isSingleSession() && RecordingState.getInstance().isAutoStopped()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (RecordingState.getInstance().getFrameRate() != 102) {
            if (RecordingState.getInstance().isAutoStopped()) {
                EventUploader.onAutoStop();
            } else {
                EventUploader.onStop();
            }
            if (RecordingState.getInstance().isAutoStopped()) {
                AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");
                CoreEvent.a(StringDecoder2.decode("", ""));
            }
        }
        // The stored projection is cleared on every stop. The stored result is cleared only when
        // settings ask for it, so a restart can reuse the capture result.
        RecorderSettings.getInstance().setMediaProjection(null);
        if (RecorderSettings.getInstance().shouldClearProjectionData()) {
            RecorderSettings.getInstance().postResult(0, null);
        }
        this.updateNotification(false);
        RecorderSettings.getInstance().setRecordingActive(false);
        RecordingState.getInstance().setRecording(false);
        RecordingState.getInstance().resetAfterStop();
        RecordingState.getInstance().setPlaybackCaptureConfig(null);
        MediaScanHelper.scanFile(AppContext.get(), path);
        // finalStop is false only for a restart without failure. For example, failed=false with
        // restarting=true keeps the slot and the capture entry for the next segment.
        boolean failed = RecordingState.getInstance().isFailed();
        boolean finalStop;
        if (!failed && RecorderSettings.getInstance().isRestarting()) {
            finalStop = false;
        } else {
            finalStop = true;
        }
        if (RecordingState.getInstance().getFrameRate() != 102 && finalStop) {
            AnalyticsReporter.reportRecordFinish(failed, path, RecordingState.getInstance().isAutoStopped(),
                    RecordingState.getInstance().getErrorCode(), this.status);
        }
        if (finalStop) {
            // releaseSpecificId frees this session's slot without touching a newer slot that
            // pendingId may hold.
            this.releaseSpecificId(slotId);
            RecorderSettings.getInstance().releaseCapture(captureId);
        }
        // Failure routes to a screen through Notifier based on the error code: -1 and -5 each have
        // their own route, and every other code shares one route, with a different log for -2.
        // Flags and pending tasks are then reset and the restart count is logged.
        if (failed) {
            ScaleTracker.onFailed();
            if (RecordingState.getInstance().getErrorCode() == -1) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456)
                        .withString(StringDecoder2.decode("", ""), "").navigation();
            } else if (RecordingState.getInstance().getErrorCode() == -5) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456)
                        .withString(StringDecoder2.decode("", ""), "").navigation();
            } else {
                if (RecordingState.getInstance().getErrorCode() == -2) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
                Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456)
                        .withString(StringDecoder2.decode("", ""), "").navigation();
            }
            RecorderSettings.getInstance().setStopping(false);
            RecordingState.getInstance().setResumePending(false);
            ErrorReporter.setIdle(true);
            RecorderSettings.getInstance().getPendingTasks().clear();
            LogUtils.logTagged(StringDecoder2.decode("", ""), "" + RecordingState.getInstance().getRestartCount());
        } else if (!RecorderSettings.getInstance().isRestarting()) {
            this.saveSessionStats(path);
            ScaleTracker.onSaved();
            ScaleTracker.onFinished();
            if (!RecordingState.getInstance().isDiscardMode()) {
                if (RecorderSettings.getInstance().isInAppResult()) {
                    EventBus.getDefault().post(new SavePathEvent(path));
                } else {
                    Analytics.Companion.getInstance().openResult(AppContext.get(), path, 1,
                            RecordingState.getInstance().getFrameRate());
                }
                SessionTracker.getInstance().onSaved();
            } else {
                RecordingState.getInstance().setResumePending(false);
                EventBus.getDefault().post(new DiscardEvent());
                Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456)
                        .withString(StringDecoder2.decode("", ""), path).navigation();
            }
            RecorderSettings.getInstance().setStopping(false);
            ErrorReporter.setIdle(true);
            RecorderSettings.getInstance().getPendingTasks().clear();
            LogUtils.logTagged(StringDecoder2.decode("", ""), "" + RecordingState.getInstance().getRestartCount());
        } else {
            RecordService.totalTime += RecordService.segmentTime;
            if (ErrorReporter.canRecord()) {
                Logger6.d(StringDecoder2.decode("", ""));
                ErrorReporter.getInstance().showMessage(AppContext.get(), StringDecoder2.decode("", ""));
            } else {
                RecordingState.getInstance().setResumePending(true);
                ErrorReporter.setIdle(false);
            }
            if (session != null) {
                this.resetDuration();
            }
            RecorderSettings.getInstance().setStopping(false);
        }
        // Frame rate 102 reports and scans the stream file. Every other rate reports the video
        // path and posts a BooleanFlag.
        if (RecordingState.getInstance().getFrameRate() == 102) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ErrorReporter.onStreamSaved(RecorderSettings.getInstance().getStreamFilePath());
            MediaScanHelper.scanFile(AppContext.get(), RecorderSettings.getInstance().getStreamFilePath());
        } else {
            ErrorReporter.onVideoSaved(path);
            ErrorReporter.updateRecent(path);
            EventBus.getDefault().post(new BooleanFlag());
        }
    }

    /**
     * Compares the action against decoded constants in order, and the first match wins. value is
     * used only by the rotation branch. Returns false, with nothing changed, when no constant
     * matches.
     */
    public boolean handleAction(String action, int value) {
        boolean matched = StringDecoder2.decode("", "").equals(action);
        boolean handled = true;
        if (matched) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            this.restart(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            this.handleRefresh(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.stopRecording(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.updateStatus(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            this.handleRotation(value);
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.refreshState(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.resumeRecording(AppContext.get());
            SessionTracker.getInstance().onPaused();
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.handleStopRequest(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.startRecording(AppContext.get());
            SessionTracker.getInstance().onResumed();
        } else if (StringDecoder2.decode("", "").equals(action)) {
            this.startRecordingIfReady(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            this.handleRestart(AppContext.get());
        } else if (StringDecoder2.decode("", "").equals(action)) {
            if (RecordingState.getInstance().getFrameRate() != 102) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            }
            this.updateStatus(AppContext.get());
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * TOGGLE flips the stored toggle and posts the new value; for example, false becomes true and
     * ToggleEvent(true) is posted. STATUS with a muted state shows one of two messages depending
     * on looping. Both of these return true. Any other case returns false, which lets the shake
     * stop the recording.
     */
    public boolean handleTapAction() {
        PlaybackMode mode = RecordingState.getInstance().getShakeAction();
        if (mode == PlaybackMode.TOGGLE) {
            boolean toggled = RecordingState.getInstance().isToggled();
            RecordingState.getInstance().setToggled(!toggled);
            EventBus.getDefault().post(new ToggleEvent(!toggled));
            return true;
        }
        if (mode == PlaybackMode.STATUS) {
            PlaybackState state = RecorderSettings.getInstance().getConfig();
            if (state.getMuted()) {
                if (state.getLooping()) {
                    ErrorReporter.getInstance().showMessage(AppContext.get(), StringDecoder2.decode("", ""));
                } else {
                    ErrorReporter.getInstance().showMessage(AppContext.get(), StringDecoder2.decode("", ""));
                }
                return true;
            }
        }
        return false;
    }

    /** Starts the recording that a prompt (the recording tips) held back until the user confirmed. */
    public RecordStarter getRecordStarter() {
        // Each call of the returned starter opens RecordActivity with the argument 1.
        return context -> RecordActivity.start(context, 1);
    }

    /**
     * Null intents are dropped. Any other intent is queued for the background thread, so the
     * caller returns before it is handled.
     */
    public void postIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Message message = this.handler.obtainMessage();
        message.obj = intent;
        this.handler.sendMessage(message);
    }

    /**
     * Runs on the background looper and passes each message's Intent to handleServiceIntent.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            RecordController2.this.handleServiceIntent((Intent) message.obj);
        }
    }
}
