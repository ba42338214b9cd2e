/*
 * Drives one export job inside a service: it keeps the job's ExportConfig, runs a MuxTask and
 * turns the task's callbacks into handler messages. It then routes progress and results either to
 * a connected client or to notifications. initialize either starts fresh from a stored pending
 * payload through restoreConfig and beginNewSession, or posts message 20484 so
 * resumePendingRecording resumes a session that began but never finished. handleProgress takes the
 * percentage and may start the foreground notification; handleFinished takes the result code in
 * arg1, may retry, then notifies, scans the file and stops the service. Attempt counters and
 * session flags live in PrefsHelper and SettingsStore, and resetPreferences clears them when a new
 * session begins.
 */
package com.milelia.screenrecorder.ijkplayer.service;

import android.app.Service;
import android.content.Context;
import android.os.Message;

import com.milelia.screenrecorder.video.Muxer;

import unnamed.CrashReportUtil;
import unnamed.DebugFlags;
import unnamed.DebugLog3;
import unnamed.ExportConfig;
import unnamed.FileUtils3;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.MediaScanHelper;
import unnamed.MuxTask;
import unnamed.PrefsHelper;
import unnamed.ProgressListener;
import unnamed.ServiceNotifier;
import unnamed.SettingsStore;
import unnamed.SilentNotifier;
import unnamed.StringDecoder2;
import unnamed.TraceLog;

/**
 * Service 消息处理的实际实现类，负责启动合成任务并更新通知。
 */
public class RecordingService extends RecordServiceController2 {

    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Current task; startRecording replaces it on each call, and stop, cancel, error and release
     * cancel it.
     */
    private MuxTask mMuxer;
    /**
     * Created lazily by initNotifier once a config exists; while mConfig is null it stays null and
     * notification calls do nothing.
     */
    private ServiceNotifier mNotifier;
    /**
     * Job settings loaded from the stored pending payload; scaleDownResolution may shrink and
     * persist them.
     */
    private ExportConfig mConfig;

    /**
     * 文件名，仅用于 MediaScanner 扫描
     * <P>注意：仅用于扫描 MediaStore ，不适用于其他操作
     */
    private String mFileName;

    private boolean mAutoStarted;

    /**
     * Session start in milliseconds; handleProgress reads it once and then sets it to -1.
     */
    private long mStartTime;

    RecordingService(Service service) {
        super(service);
    }

    /**
     * 创建合成任务的进度与结果回调，把结果转为消息发给 handler。
     */
    private ProgressListener createRecordingCallback() {
        return new ProgressListener() {

            /**
             * 记录最后一个上报的进度
             */
            private int lastProgress = -1;

            @Override
            public void onProgress(final int total, int done) {
                if (done >= total) {
                    done = total;
                }
                lastProgress = done;
                Message message = handler.obtainMessage(20481);
                message.arg1 = 1;
                message.arg2 = (int) (done * 1.f / total * 100.0f);
                handler.sendMessage(message);
            }

            @Override
            public void onReset() {
                Message message = handler.obtainMessage(4098);
                message.arg1 = 0;
                message.arg2 = 0;
                Logger3.debug(StringDecoder2.decode(
                        "",
                        ""), StringDecoder2.decode(
                        "",
                        ""));
            }

            @Override
            public void onIndexChanged(int index) {
                handleResult(index);
            }

            // Maps a result code to message 20482. Code 0 sends arg1 1, and 5120 sends arg1 0 only
            // while the launch count is 0. Code 5383 sends nothing, and every other code sends its
            // negation, so 5392 becomes -5392.
            private void handleResult(int code) {
                Logger3.debug(StringDecoder2.decode(
                        "",
                        ""),
                    StringDecoder2.decode("", "")
                        + code);
                switch (code) {
                    case 0:
                        Message message = handler.obtainMessage(20482);
                        message.arg1 = 1;
                        handler.sendMessage(message);
                        break;
                    case 5120:
                        int c = PrefsHelper.getLaunchCount(appContext);
                        if (c == 0) {
                            message = handler.obtainMessage(20482);
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        }
                        break;
                    case 5383:
                        break;
                    default:
                        Logger3.debug(StringDecoder2.decode(
                                "",
                                ""),
                            StringDecoder2.decode(
                                "",
                                "") + lastProgress);
                        message = Message.obtain(handler, 20482);
                        message.arg1 = -code;

                        // A lastProgress of 0 or -1 means no progress above zero was reported;
                        // only then are the option flag (for 5392) and the crash report touched.
                        if (lastProgress <= 0 && code == 5392) {
                            SettingsStore.setOptionFlag(appContext, false);
                        }

                        if (lastProgress <= 0) {
                            CrashReportUtil.submitReport(appContext, new Exception(
                                    StringDecoder2.decode("", "")), false, null, false);
                        }

                        handler.sendMessage(message);
                        break;
                }
            }
        };
    }

    /**
     * Cancels the current task if there is one; mMuxer keeps its reference afterwards.
     */
    private void releaseMuxer2() {
        if (mMuxer != null) {
            mMuxer.cancel();
            Logger3.debug(TAG, StringDecoder2.decode(
                    "",
                    ""));
        }
    }

    /**
     * 奇数向上取为偶数。
     *
     * @param origin 原值
     * @return 转换后的值
     */
    public static int alignToEven(int origin) {
        // For example 1079 becomes 1080 and 1080 stays; for negative odd values the remainder is
        // -1, so -3 becomes -2.
        return (origin % 2 != 0) ? origin + 1 : origin;
    }

    private void initNotifier() {
        // Runs its body only once, after a config exists; a hidden or auto-scaled job gets
        // SilentNotifier, and any other job gets RecordingNotifier.
        if (mConfig != null && mNotifier == null) {
            if (!mConfig.hidden && !mConfig.autoScale) {
                mNotifier = new RecordingNotifier(appContext, service);
            } else {
                mNotifier = new SilentNotifier();
            }
        }
    }

    private void startMuxer() {
        // A new task is created on every call and given the handler, and the same handler is also
        // set statically on Muxer.
        mMuxer = new MuxTask(appContext);
        mMuxer.setHandler(handler);
        Muxer.setHandler(handler);
    }

    private boolean shouldStartAutomatically() {
        // True only when nothing is loaded or running, the session flag raised in beginNewSession
        // is still set, and handleFinished has not marked the intro as seen, so an earlier session
        // began but never completed handleFinished.
        if (mConfig == null && !running
            && SettingsStore.getFlagQ(appContext)
            && !PrefsHelper.isIntroSeen(appContext)) {
            return true;
        }
        return false;
    }

    private boolean restoreConfig() {
        // Skipped while the session flag is set, so an unfinished session is resumed through 20484
        // instead of being reset; otherwise a stored payload starts a fresh session, and true
        // tells initialize to stop there.
        if (SettingsStore.getFlagQ(appContext)) {
            return false;
        }
        ExportConfig cached = SettingsStore.getPendingPayload(appContext);
        if (cached == null) {
            return false;
        }
        mConfig = cached;
        // ready mirrors the hidden flag; when true, handleProgress forwards progress to the client
        // instead of the notification, and handleFinished skips the media scan.
        ready = mConfig.hidden;
        beginNewSession();

        return true;
    }

    private void startRecording() {
        startMuxer();

        if (running) {
            return;
        }

        // With more than 5 counted attempts the job ends at once with result -4871 instead of
        // starting; handleFinished likewise retries only while the count is below 5.
        if (PrefsHelper.getCachedCount(appContext) > 5) {
            Message msg = Message.obtain(handler, 20482);
            msg.arg1 = -4871;
            handler.sendMessage(msg);
            return;
        }
        running = true;

        if (mConfig != null) {
            try {
                Logger3.debug(TAG, StringDecoder2.decode(
                        "",
                        "") + mConfig);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }
        // Records one more attempt based on the current cached count; resetPreferences sets these
        // counters back to 0 for each new session.
        PrefsHelper.setLastCount(appContext, PrefsHelper.getCachedCount(appContext) + 1);
        mAutoStarted = false;
        Logger3.debug(TAG, StringDecoder2.decode(
                    "",
                    "")
                + PrefsHelper.getCachedCount(appContext));
        SettingsStore.setFlagI(appContext, true);
        // Config and a fresh callback are set before start, so the first progress report already
        // has its listener.
        mMuxer.setConfig(mConfig);
        ProgressListener callback = createRecordingCallback();
        mMuxer.setListener(callback);
        Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));
        mMuxer.start();
    }

    private void beginNewSession() {
        // Needs mConfig set, because outputPath is read from it, and leaves a running job alone.
        // The old task is released and the counters reset before the session flag is raised and
        // the new job starts.
        if (running) {
            return;
        }
        Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));

        sessionId = 0;
        mode = 0;

        releaseMuxer();

        resetPreferences();

        // Stays raised for the whole session and is cleared by handleFinished only on success;
        // while it is set, restoreConfig declines and shouldStartAutomatically can resume the
        // session.
        SettingsStore.setFlagQ(appContext, true);

        mFileName = mConfig.outputPath;

        mStartTime = System.currentTimeMillis();
        startRecording();
    }

    private void scaleDownResolution() {
        if (mConfig == null) {
            return;
        }
        int getMaxCount = PrefsHelper.getMaxCount(appContext);
        // Acts only for auto-scaled jobs whose max count is at least 0, and changes something only
        // when the count equals 15; resetPreferences stores -1, which turns this off.
        if (!mConfig.autoScale
            || getMaxCount < 0) {
            return;
        }
        if (getMaxCount == 15) {
            FileUtils3.deleteFile(mConfig.tempPath);
            FileUtils3.deleteFile(mConfig.tempPrefix
                + StringDecoder2.decode(
                "",
                ""));
            FileUtils3.deleteFile(mConfig.tempPrefix
                + StringDecoder2.decode(
                "",
                ""));
            // Shrinks only when the shorter side stays at least 720 after a 0.75 scale. 1920x1080
            // gives 810, so it becomes 1440x810 and a bitrate of 8,000,000 becomes 4,500,000
            // (factor 0.5625); 1280x720 gives 540 and is left alone.
            int maxSize = Math.min(mConfig.width, mConfig.height);
            if (maxSize * 0.75f >= 720.0f) {
                mConfig.width = alignToEven(
                    (int) (mConfig.width * 0.75f));
                mConfig.height = alignToEven(
                    (int) (mConfig.height * 0.75f));
                mConfig.bitRate = (int) (mConfig.bitRate * 0.75f * 0.75f);
                // The reduced config is saved as the pending payload, so a later restore or resume
                // uses the smaller size.
                SettingsStore.setPendingPayload(appContext, mConfig);
            }
        }
        Logger3.warn(TAG, StringDecoder2.decode(
                "",
                "") + getMaxCount
            + StringDecoder2.decode(
            "",
            "") + mConfig.width
            + StringDecoder2.decode(
            "",
            "") + mConfig.height);
    }

    /**
     * 重置偏好设置。
     */
    private void resetPreferences() {
        // Called when a session begins and on cancel. It zeroes the attempt and launch counters
        // that the retry checks read, clears intro seen and sets the max count to -1.
        PrefsHelper.clearCachedCount(appContext);
        PrefsHelper.clearPendingToken(appContext);
        PrefsHelper.clearEnabled(appContext);
        PrefsHelper.clearSelectedIndex(appContext);
        PrefsHelper.setAutoStart(appContext, false);
        PrefsHelper.setPromptShown(appContext, false);
        PrefsHelper.setLaunchCount(appContext, 0);
        PrefsHelper.setLastCount(appContext, 0);
        PrefsHelper.setDismissed(appContext, false);
        PrefsHelper.setIntroSeen(appContext, false);
        PrefsHelper.setRated(appContext, false);
        SettingsStore.setEnabledN(appContext, false);
        PrefsHelper.setMaxCount(appContext, -1);
    }

    /**
     * 存在未完成的任务时读取其配置并重新开始。
     */
    private void resumePendingRecording() {
        // Unlike beginNewSession, this keeps the counters and the session flag, so attempts from
        // the earlier run still count toward the limit; it may also shrink the config first.
        if (mConfig == null && !running
            && SettingsStore.getFlagQ(appContext)) {
            mConfig = SettingsStore.getPendingPayload(appContext);
            if (mConfig == null) {
                return;
            }

            scaleDownResolution();

            ready = mConfig.hidden;
            mFileName = mConfig.outputPath;

            mStartTime = System.currentTimeMillis();

            Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));
            mAutoStarted = true;
            startRecording();
        }
    }

    @Override
    public void handleError(Message message) {
        SettingsStore.setIntE(appContext, -100);
        // Stores the error code as the launch count, and any nonzero value blocks both the retry
        // in handleFinished and the 5120 branch of the callback. The follow-up message carries
        // -6145 and the negated code, so arg1 7 becomes arg2 -7.
        PrefsHelper.setLaunchCount(appContext, message.arg1);
        Message msg = Message.obtain(handler, 20482);
        msg.arg1 = -6145;
        msg.arg2 = -message.arg1;
        handler.sendMessage(msg);

        releaseMuxer2();
    }

    @Override
    public void release() {
        // Cancels the task if one exists; otherwise the superclass release runs.
        if (mMuxer != null) {
            releaseMuxer2();
        } else {
            releaseMuxer();
        }
    }

    @Override
    public void stopForegroundNotification() {
        initNotifier();
        // started is cleared first, so a later progress message with no client attached can start
        // the foreground notification again.
        started = false;
        if (mNotifier != null) {
            mNotifier.stopForegroundNotification();
        }
    }

    @Override
    public void notifyResult(Context context, boolean saved) {
        initNotifier();
        if (mNotifier != null) {
            mNotifier.notifyResult(context, saved);
        }
    }

    @Override
    public void handleProgress(Message message) {
        // arg2 carries the percentage from onProgress and is stored as mode and as the selected
        // index.
        mode = message.arg2;
        PrefsHelper.setSelectedIndex(appContext, mode);
        if (sessionId != 1) {
            sessionId = 1;
        }
        if (mStartTime > 0) {
            float duration = (System.currentTimeMillis() - mStartTime) * 1.0f / 1000;
            Math.round(Math.ceil(duration));
            mStartTime = -1;
        }

        DebugLog3.logQuietPair(TAG, StringDecoder2.decode(
            "",
            "") + mode
            + StringDecoder2.decode("", ""));
        // With no client attached, the first progress while running puts the service in the
        // foreground.
        if (clientMessenger == null) {
            if (!started && running) {
                startForegroundNotification();
            }
        }

        // Progress goes to the notification only when the foreground notification is up and the
        // job is not hidden; otherwise it is forwarded to the client as 4098 with the same
        // arguments.
        if (started && !ready) {
            notifyProgress(appContext, mode);
            return;
        }
        Message msg = Message.obtain(null, 4098);

        msg.arg1 = message.arg1;
        msg.arg2 = message.arg2;
        sendToClient(msg);
    }

    @Override
    public void handleRestore(Message message) {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
        restoreConfig();
    }

    @Override
    public void handleCrash(Message message) {
        Logger3.debug(TAG, StringDecoder2.decode(
            "",
            ""));
        // Triggers the native crash call and then blocks this thread for 20 seconds.
        Muxer.nativeCauseCrash();
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // 20484 is the resume request posted by initialize; every other message goes to the
        // superclass.
        if (message.what == 20484) {
            resumePendingRecording();
            return;
        }
        super.handleMessage(message);
    }

    @Override
    public void startForegroundNotification() {
        initNotifier();
        if (mNotifier != null) {
            mNotifier.startForegroundNotification();
            // started is set only when a notifier exists, so without a config each progress
            // message tries again.
            started = true;
        }
    }

    @Override
    public void handleCancel(Message message) {
        Logger3.debug(TAG, StringDecoder2.decode(
            "",
            ""));
        running = false;
        // Unlike handleStop, a cancel also resets the stored counters and flags.
        resetPreferences();
        if (mMuxer != null) {
            Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));
            mMuxer.cancel();
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        if (DebugFlags.isTracingEnabled(appContext)) {
            TraceLog.setEnabled(appContext, true);
        }
        Logger3.init(MediaFileUtils.getExportDirectory(
                appContext),
                StringDecoder2.decode("",
                        ""));
        // A stored payload starts a new session at once. Otherwise the resume path runs only if
        // shouldStartAutomatically agrees, and it is queued as a message instead of being called
        // directly.
        if (restoreConfig()) {
            return;
        }
        if (!shouldStartAutomatically()) {
            return;
        }
        Message msg = Message.obtain(handler, 20484);
        handler.sendMessage(msg);
    }

    @Override
    public void handleStop(Message message) {
        running = false;
        if (mMuxer != null) {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            mMuxer.cancel();
        }
    }

    @Override
    public void notifyProgress(Context context, int mode) {
        initNotifier();
        if (mNotifier != null) {
            mNotifier.notifyProgress(context, mode);
        }
    }

    @Override
    public void handleFinished(Message message) {
        sessionId = 3;
        DebugLog3.logQuietPair(TAG, StringDecoder2.decode(
            "",
            "") + message.arg1
            + StringDecoder2.decode("", "") + message.arg2);
        running = false;

        // An arg1 above 0 is success and clears the session flag. A negative arg1 restarts the job
        // when a payload exists, no launch count was stored, arg2 is not 8199 and fewer than 5
        // attempts were counted.
        if (message.arg1 > 0) {
            SettingsStore.setFlagQ(appContext, false);
        } else if (message.arg1 < 0) {
            if (SettingsStore.getPendingPayload(appContext) != null) {
                if (PrefsHelper.getLaunchCount(appContext) == 0
                    && message.arg2 != 8199
                    && PrefsHelper.getCachedCount(appContext) < 5) {
                    startRecording();
                    // A retry returns early, so no result is reported and the service keeps
                    // running.
                    return;
                }
            }
        }
        // Marking the intro as seen stops shouldStartAutomatically from resuming this session on
        // the next initialize.
        PrefsHelper.setIntroSeen(appContext, true);
        stopForegroundNotification();

        Message msg = Message.obtain(null, 4099);
        msg.arg1 = message.arg1;
        sendToClient(msg);
        // With no client attached the outcome goes to a notification, where an arg1 of 0 also
        // counts as saved; the code and the finish time are stored.
        if (clientMessenger == null) {
            started = false;
            boolean b = message.arg1 >= 0;
            notifyResult(appContext, b);
            SettingsStore.setIntB(appContext, message.arg1);
            SettingsStore.setLongC(appContext, System.currentTimeMillis());
        }
        // Only a positive result scans the file, and only for jobs that are not hidden.
        if (message.arg1 > 0) {
            if (mFileName != null && !ready) {
                MediaScanHelper.scanFile(appContext, mFileName);
            }
        }

        try {
            // Every finish that does not retry ends the service here.
            service.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
