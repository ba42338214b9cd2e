/*
 * Runs an Android foreground service that keeps a custom control notification and floating overlay
 * windows alive, and takes screenshots through MediaProjection. Static helpers pack an action
 * string, and sometimes an int extra, into an Intent and start the service; onStartCommand hands
 * most intents to handleCommand, which sends each action to overlay, notification, capture or
 * forwarding code. A screenshot runs requestPermission, restartCapture, setupImageReader and
 * startCapture, then the reader listener or a 300 ms fallback, captureScreenshot and
 * SaveImageTask. Recording state arrives as EventBus events and is mirrored in the
 * RecorderSettings and RecordSettings singletons.
 */
package com.milelia.screenrecorder.home.service;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import com.milelia.screenrecorder.home.detail.gallery.PhotoViewerActivity;
import com.milelia.screenrecorder.home.receiver.CustomReceiver;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.record.start.RecordActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStackManager;
import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.AppUtils2;
import unnamed.BitmapUtils2;
import unnamed.AppTerminator;
import unnamed.BaseService;
import unnamed.CaptureRotator;
import unnamed.CaptureTrigger;
import unnamed.DisplayMirror;
import unnamed.DisplayUtils;
import unnamed.DrawableIds;
import unnamed.FileItem2;
import unnamed.FileUtils7;
import unnamed.FloatHiddenEvent;
import unnamed.FloatLayer;
import unnamed.BringToFrontEvent;
import unnamed.Listener3;
import unnamed.FloatingHeadController;
import unnamed.DismissListener;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.MainThread;
import unnamed.MediaScanHelper;
import unnamed.MediaChangedEvent;
import unnamed.ModeStarter;
import unnamed.OverlayController;
import unnamed.CapturePermission;
import unnamed.PrefsHelper2;
import unnamed.PlaybackState;
import unnamed.RecordController2;
import unnamed.RecordOverlayFragment;
import unnamed.RecordServiceManager;
import unnamed.RecordSettings;
import unnamed.RecordingState;
import unnamed.RecorderSettings;
import unnamed.PermissionHelper;
import unnamed.ResultDialog;
import unnamed.Notifier;
import unnamed.ScreenUtils;
import unnamed.ScreenshotOverlay;
import unnamed.ScreenshotPreview;
import unnamed.SecondaryFloatView;
import unnamed.ServiceHost;
import unnamed.ServiceMonitor;
import unnamed.ServiceStarter;
import unnamed.ShakeEvent;
import unnamed.Defaults;
import unnamed.StorageUtils;
import unnamed.StringIds;
import unnamed.ToggleFlag;
import unnamed.TriggerMode;
import unnamed.ProgressEvent;
import unnamed.ViewIds;
import unnamed.StringDecoder2;
import unnamed.StopMode;
import unnamed.CaptureMode;

/**
 * Static fields are shared by the static helpers and by every instance of the service in the
 * process; instance fields live for one service lifetime. The service subscribes to EventBus when
 * onStartCommand or handleCommand first runs, and releaseResources unsubscribes it.
 */
public class RecordService extends BaseService implements ServiceHost, RecordOverlayFragment.OverlayListener {
    /**
     * Milliseconds of the current recording, taken from the latest ProgressEvent;
     * onUpdateRecordingState resets it to 0 whenever the new state's muted flag is false.
     */
    public static long elapsedTime;
    public static long totalTime;
    public static long segmentTime;
    public static long lastShowTime;
    public static long startTimestamp;
    public static long pauseTimestamp;
    /**
     * Follows Configuration.orientation: set to 2 (landscape) after a landscape change, otherwise
     * 1 (portrait).
     */
    public static int screenOrientation = 1;
    /**
     * Projection consent copied from RecorderSettings by refreshProjection and passed to
     * MediaProjectionManager.getMediaProjection.
     */
    public static int resultCode = 0;
    public static Intent resultData = null;
    public static MediaProjectionManager projectionManager = null;
    /**
     * Counts reader frames discarded before a capture; the first frame that arrives after it
     * passes imageCountLimit is kept. It is static, so values set in requestPermission or
     * startVirtualDisplay carry into the next reader.
     */
    private static int imageCounter;
    /**
     * Consecutive failures of getMediaProjection in refreshProjection; only the first failure in a
     * row calls requestPermission again.
     */
    private static int projectionRetryCount;
    /**
     * Either 4 or 8, set by updateImageCountLimit. With 4, the listener drops frames while the
     * counter is 0 through 4, so the sixth frame is the one captured.
     */
    private static int imageCountLimit = 4;
    /**
     * Action most recently shown by a successful startForeground. Empty means nothing is shown
     * yet, which makes the next updateNotification rebuild the views whatever action it gets.
     */
    private static String notificationState = "";
    /**
     * True from a start request until onStartCommand or handleCommand runs; stopServiceIfNeeded
     * reads it to choose how to stop.
     */
    private static boolean serviceStarting;
    public static long lastFileSize;
    private static final String actionTagX = StringDecoder2.decode("", "");
    private static final String actionTagK = StringDecoder2.decode("", "");
    /**
     * Pause-control targets, created once per instance: showPausedLayout binds pausePendingIntent,
     * while showStoppedLayout and one branch of updateNotification bind resumePendingIntent.
     */
    private PendingIntent pausePendingIntent;
    private PendingIntent resumePendingIntent;
    /**
     * Expanded and collapsed notification layouts; every layout method edits both the same way so
     * the two stay in step.
     */
    private RemoteViews bigNotificationView;
    private RemoteViews smallNotificationView;
    /**
     * Built once per instance and reused; edits to the RemoteViews appear when it is passed to
     * startForeground again.
     */
    private Notification notification;
    /**
     * Mirrors the muted flag of the latest PlaybackState. While it is true, stopProjection keeps
     * the projection, and capture timing and frame limits change.
     */
    private boolean isRecording;
    private String channelId;
    /**
     * True from onCreate until the first handleCommand. That call then skips updateNotification
     * because onCreate has already posted the notification.
     */
    private boolean started;
    private CountDownTimer stopTimer;
    /**
     * Main floating window. RecorderSettings also caches one instance, and showFloatWindow and
     * updateRecordingUi keep this field and that cache pointing at the same window.
     */
    private RecordOverlayFragment floatWindow;
    private SecondaryFloatView secondaryFloatView;
    /**
     * Created lazily with new Handler(), so it binds to the looper of the thread that first needs
     * it; stopRecording clears every callback queued on it.
     */
    private Handler mainHandler;
    private Handler delayHandler;
    /**
     * Number of null results in a row from acquireLatestImage in captureScreenshot; startCapture
     * resets it.
     */
    private int retryCount;
    /**
     * Projection recreations after a SecurityException in startVirtualDisplay; capped at one and
     * reset by captureScreenshot.
     */
    private int recreateCount = 0;
    private ScreenshotOverlay overlayRecorder;
    /**
     * Last PlaybackState received; its muted flag drives the watchdog and updateScreenshotState.
     */
    private PlaybackState recordingState = new PlaybackState(false, false);
    /**
     * Set true by each ProgressEvent and false when the watchdog timer starts; the timer reads it
     * when its 3 s run out.
     */
    private boolean fileActive = true;
    /**
     * Lets the first ProgressEvent of this instance schedule startAfterDelay once.
     */
    private boolean firstLengthUpdate = true;
    /**
     * Set to null as soon as a frame is accepted. Both the listener and the 300 ms fallback in
     * restartCapture check it, which keeps them from capturing twice.
     */
    private ImageReader.OnImageAvailableListener imageListener;
    private SimpleDateFormat dateFormat = null;
    private String outputPath = null;
    /**
     * Path of the latest screenshot. SaveImageTask writes it on a worker thread; onPostExecute and
     * the dialog callback read it later.
     */
    private String filePath = null;
    private MediaProjection mediaProjection = null;
    private VirtualDisplay virtualDisplay = null;
    private WindowManager windowManager = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageReader imageReader = null;
    private DisplayMetrics displayMetrics = null;
    private int densityDpi = 0;
    /**
     * Callback given to every ResultDialog; created once in onCreate.
     */
    private ResultDialog.Callback resultCallback;

    /**
     * sendAction, tryStart, sendCommand(action), startWithAction and requestCapturePermission all
     * go through startRecordService. They share its fallback, and the boolean versions return
     * whether the first start attempt succeeded.
     */
    public static boolean sendAction(Context context, String action) {
        return startRecordService(context, action);
    }

    public static boolean tryStart(Context context, String action) {
        return startRecordService(context, action);
    }

    public static void sendCommand(Context context, String action) {
        startRecordService(context, action);
    }

    /**
     * The StopMode ordinal becomes the int extra, so reordering the enum's constants changes the
     * number the service receives.
     */
    public static void sendCommand(Context context, String action, StopMode mode) {
        startRecordServiceWithExtra(context, action, mode.ordinal());
    }

    /**
     * Same call as sendCommand with a StopMode; the ordinal is sent as the extra.
     */
    public static void sendStopCommand(Context context, String action, StopMode mode) {
        startRecordServiceWithExtra(context, action, mode.ordinal());
    }

    public static void sendActionWithValue(Context context, String action, int value) {
        startRecordServiceWithExtra(context, action, value);
    }

    public static void startWithAction(Context context, String action) {
        startRecordService(context, action);
    }

    /**
     * Uses forceStartService, a foreground start with no fallback path. The CaptureMode ordinal is
     * the extra, so constant order matters.
     */
    public static void startWithActionAndMode(Context context, String action, CaptureMode mode) {
        forceStartService(context, action, mode.ordinal());
    }

    public static void startWithActionAndValue(Context context, String action, int value) {
        forceStartService(context, action, value);
    }

    public static void requestCapturePermission(Context context, String action) {
        startRecordService(context, action);
    }

    /**
     * Returns the shared config's muted flag, which the rest of this class treats as the recording
     * flag.
     */
    public static boolean isRecording() {
        return RecorderSettings.getInstance().getConfig().getMuted();
    }

    /**
     * Same result as isRecordingActive: true when the floating window should stay hidden because a
     * recording is running or starting.
     */
    public static boolean isOverlaySuppressed() {
        return isRecordingActive();
    }

    /**
     * Sends, after 400 ms, one of three actions chosen from the shared config; see
     * startAfterDelay.
     */
    public static void showOverlay() {
        startAfterDelay();
    }

    /**
     * Sends one fixed action at once through startRecordService, without the 400 ms delay
     * showOverlay uses.
     */
    public static void hideOverlay() {
        startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
    }

    /**
     * Same delayed restart as showOverlay.
     */
    public static void onAudioPromptClosed() {
        startAfterDelay();
    }

    /**
     * Clears the screenshot-mode flag that handleCommand sets before it requests permission.
     */
    public static void resetRecordRequest() {
        RecordSettings.getInstance().setScreenshotMode(false);
    }

    /**
     * Both stop helpers go through stopServiceIfNeeded, which avoids a plain stopService while a
     * start is still pending.
     */
    public static void stop(Context context) {
        stopServiceIfNeeded(context);
    }

    public static void stopService(Context context) {
        stopServiceIfNeeded(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder holding this instance; clients reach the service
        // through getService.
        LocalBinder binder = new LocalBinder();
        binder.service = this;
        return binder;
    }

    /**
     * Picks the fallback in startRecordService: for these actions a failed foreground start is
     * retried with a plain startService, and every other action goes to RecordServiceManager. A
     * null intent or null action gives false.
     */
    private static boolean isServiceAction(Intent intent) {
        String action;
        if (intent == null || (action = intent.getAction()) == null) {
            return false;
        }
        return isOpenAction(action) || isStopAction(action) || StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action);
    }

    /**
     * Takes the newest frame from the reader and hands it to SaveImageTask on the AsyncTask thread
     * pool. On a null frame it retries every 20 ms: with retryCount at 0, attempts one to four
     * post a retry and the fifth calls restartCapture, which builds a new reader and display.
     */
    private void captureScreenshot() {
        MediaProjection mediaProjection = this.mediaProjection;
        if (mediaProjection == null) {
            return;
        }
        this.recreateCount = 0;
        // stopRecording clears every mainHandler callback, so it has to run before the retry below
        // is posted; run after, it would cancel the retry.
        stopRecording(true);
        Image image = null;
        try {
            image = this.imageReader.acquireLatestImage();
        } catch (Exception e1) {
            Logger.logError(e1);
        }
        if (image == null) {
            int i = this.retryCount + 1;
            this.retryCount = i;
            if (this.mainHandler == null) {
                this.mainHandler = new Handler();
            }
            if (i < 5) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureScreenshot();
                    }
                }, 20L);
                return;
            } else {
                restartCapture();
                return;
            }
        }
        // The Image is handed to the task, which closes it after copying its pixels.
        new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
    }

    /**
     * Cancels the watchdog and clears the field so startCountdownTimer can start a new one.
     */
    private void cancelCountdown() {
        CountDownTimer countDownTimer = this.stopTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.stopTimer = null;
        }
    }

    /**
     * Each of the three checks writes false only when a flag reads true. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private void clearPreferenceFlags() {
        SharedPreferences preferences = PrefsHelper2.getPreferences(StringDecoder2.decode("", ""));
        SharedPreferences.Editor edit = preferences.edit();
        if (preferences.getBoolean(StringDecoder2.decode("", ""), false)) {
            edit.putBoolean(StringDecoder2.decode("", ""), false);
        }
        if (preferences.getBoolean(StringDecoder2.decode("", ""), false)) {
            edit.putBoolean(StringDecoder2.decode("", ""), false);
        }

        if (preferences.getBoolean(StringDecoder2.decode("", ""), false)) {
            edit.putBoolean(StringDecoder2.decode("", ""), false);
        }
        edit.apply();
    }

    /**
     * Dismisses the secondary floating window if there is one; callers null the field themselves.
     */
    private void dismissFloatLayer() {
        FloatLayer floatLayer = this.secondaryFloatView;
        if (floatLayer != null) {
            floatLayer.dismiss();
        }
    }

    /**
     * Runs from the delayed task in handleCommand; it tears down the floating UI and posts
     * FloatHiddenEvent.
     */
    private void forceStopAndDismissService() {
        stopRecording(true);
    }

    /**
     * Always a foreground start, with no ServiceMonitor check and no fallback. It clears
     * notificationState first, so the service rebuilds its notification views even if the action
     * matches the one shown.
     */
    public static void forceStartService(Context context, String str, int i) {
        resetNotificationState();
        serviceStarting = true;
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(str);
        intent.putExtra(StringDecoder2.decode("", ""), i);
        ServiceStarter.startForegroundCompat(context, intent);
    }

    /**
     * Creates the screenshot directory if needed. It returns null when the directory cannot be
     * written, and SaveImageTask then fails at its first step and returns null.
     */
    public static final File getOutputFile(String str) {
        File directory = new File(Defaults.getScreenshotDirectory(AppContext.get()));
        directory.mkdirs();
        if (directory.canWrite()) {
            return new File(directory, str);
        }
        return null;
    }

    private void hideFloatWindow() {
        FloatingHeadController view = this.floatWindow;
        if (view != null) {
            view.dismiss();
        }
    }

    /**
     * Screen size comes from DisplayUtils, and metrics from the default display of the
     * WindowManager.
     */
    private void initDisplayMetrics() {
        this.dateFormat = new SimpleDateFormat(StringDecoder2.decode("", ""));
        this.windowManager = (WindowManager) getApplication().getSystemService(WindowManager.class);
        Point size = DisplayUtils.getScreenSize(AppContext.get());
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        this.displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        this.densityDpi = 1;
    }

    /**
     * Stores the system MediaProjectionManager in the static field that refreshProjection later
     * overwrites from RecorderSettings.
     */
    private void initProjectionManager() {
        projectionManager = (MediaProjectionManager) getApplication().getSystemService(MediaProjectionManager.class);
    }

    /**
     * Immediate form of startAfterDelay: it sends one of three actions, chosen first by the muted
     * flag and then by the looping flag. Nothing is sent while the app is exiting.
     */
    private void launchService() {
        if (RecorderSettings.getInstance().isExiting()) {
            return;
        }
        if (RecorderSettings.getInstance().getConfig().getMuted()) {
            if (RecorderSettings.getInstance().getConfig().getLooping()) {
                startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
            } else {
                startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
            }
        } else {
            startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
        }
    }

    /**
     * Stores a state built with true, false and then setPaused(true) as the shared config, and
     * posts it. A registered instance receives it in onUpdateRecordingState.
     */
    public static void broadcastRecordingStarted() {
        PlaybackState state = new PlaybackState(true, false);
        state.setPaused(true);
        RecorderSettings.getInstance().setConfig(state);
        EventBus.getDefault().post(state);
    }

    /**
     * True when the overlay should stay hidden: the config is muted or a record is starting, and
     * the hide-float-on-record setting is on. RecordSettings is reloaded only when the config is
     * not muted, so during a recording the setting is not reloaded here.
     */
    public static boolean isRecordingActive() {
        if (!RecorderSettings.getInstance().getConfig().getMuted()) {
            RecordSettings.getInstance().reload();
        }
        return (RecorderSettings.getInstance().getConfig().getMuted() || RecorderSettings.getInstance().isStartingRecord())
                && RecordSettings.getInstance().isHideFloatOnRecord();
    }

    /**
     * Sets and returns the static frame limit: 4 normally, 8 while recording on API 33 or higher.
     * For example, recording on API 34 makes z false and the limit 8, so nine frames (counter 0 to
     * 8) are dropped before a capture.
     */
    private int updateImageCountLimit() {
        // while recording on Android 13+ more frames are skipped before the capture
        boolean z = !(this.isRecording && Build.VERSION.SDK_INT >= 33);
        int i = z ? 4 : 8;
        imageCountLimit = i;
        return i;
    }

    /**
     * Permission state comes from the CapturePermission singleton; without it no floating window
     * is created or shown.
     */
    private boolean hasOverlayPermission() {
        return CapturePermission.getInstance().isGranted(this);
    }

    /**
     * Needs more than 8.912896E07 bytes (85 MiB) free in the save directory; exactly 85 MiB counts
     * as too little and is logged.
     */
    private boolean hasEnoughStorage() {
        if (StorageUtils.getFreeBytes(PathUtils.getSaveDirectory(AppContext.get())) <= 8.912896E07F) {
            Logger.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            return false;
        }
        return true;
    }

    /**
     * Always true above API 33, true on API 33 only while recording, false below 33;
     * requestPermission uses it to reset the frame counter.
     */
    private boolean isAndroid13Recording() {
        if (Build.VERSION.SDK_INT >= 33) {
            return this.isRecording || Build.VERSION.SDK_INT > 33;
        }
        return false;
    }

    /**
     * The ten actions that handleCommand forwards unchanged to RecordController2; a null intent
     * matches none of them.
     */
    private boolean isControlAction(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action) ||
                StringDecoder2.decode("", "").equals(action);
    }

    /**
     * One of the action groups isServiceAction accepts; public, so other classes can test an
     * action string with it.
     */
    public static boolean isOpenAction(String str) {
        return StringDecoder2.decode("", "").equals(str) ||
                StringDecoder2.decode("", "").equals(str);
    }

    /**
     * Five stop actions; isServiceAction accepts them too.
     */
    public static boolean isStopAction(String str) {
        return StringDecoder2.decode("", "").equals(str) ||
                StringDecoder2.decode("", "").equals(str) ||
                StringDecoder2.decode("", "").equals(str) ||
                StringDecoder2.decode("", "").equals(str) ||
                StringDecoder2.decode("", "").equals(str);
    }

    /**
     * Lets subscribers know the floating windows have been hidden; posted by stopRecording when
     * its flag is true.
     */
    private void postStateEvent() {
        EventBus.getDefault().post(new FloatHiddenEvent());
    }

    /**
     * Releases the virtual display and then calls stopProjection, which leaves a projection alone
     * while recording. It then detaches the DisplayMirror, which startVirtualDisplay may have used
     * instead of a virtual display.
     */
    private void releaseDisplay() {
        VirtualDisplay virtualDisplay = this.virtualDisplay;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            this.virtualDisplay = null;
        }
        stopProjection();
        DisplayMirror.Companion.getInstance().detach();
    }

    /**
     * Full teardown used by onDestroy and onConfigurationChanged. It clears handler callbacks,
     * unsubscribes from EventBus, dismisses both floating windows and cancels notification 428 and
     * the watchdog. Nulling bigNotificationView and notification makes the next updateNotification
     * build new views and a new Notification.
     */
    private void releaseResources() {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        FloatingHeadController view = this.floatWindow;
        if (view != null) {
            view.dismiss();
        }
        hideFloatWindow();
        dismissFloatLayer();
        this.secondaryFloatView = null;
        this.floatWindow = null;
        this.bigNotificationView = null;
        this.notification = null;
        cancelNotification(this);
        cancelCountdown();
    }

    /**
     * 428 must match the id that updateNotification passes to startForeground. A failure is
     * printed, not thrown.
     */
    public static void cancelNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(NotificationManager.class)).cancel(428);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Logs a fixed event through Logger.logEvent; handleCommand calls it for actions that fall to
     * the final else. Failures are logged, not thrown.
     */
    private void reportServiceError() {
        try {
            Logger.logEvent(StringDecoder2.decode("", ""));
        } catch (Exception e1) {
            Logger.logError(e1);
        }
    }

    /**
     * Hands the whole intent, extras included, to RecordController2 instead of handling it here.
     */
    private void forwardIntent(Intent intent) {
        RecordController2.INSTANCE.postIntent(intent);
    }

    /**
     * Starts a screenshot. A missing permission or too little storage opens a screen through
     * Notifier instead. Otherwise it refreshes the projection manager and frame limit, then either
     * launches RecordActivity for fresh consent or goes straight to restartCapture.
     */
    public void requestPermission() {
        Listener3 postcard;
        if (!PermissionHelper.hasRequiredPermissions(AppContext.get())) {
            // The route carries an int extra of 2. FLAG_ACTIVITY_NEW_TASK (268435456) is added at
            // the end because an activity started from a service has no task of its own.
            postcard = Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), 2);
        } else if (!hasEnoughStorage()) {
            postcard = Notifier.getInstance().build(StringDecoder2.decode("", ""));
        } else {
            initProjectionManager();
            updateImageCountLimit();
            // Fresh consent is needed: the counter is reset and RecordActivity takes over, so this
            // method does not capture in this case.
            if (shouldRestartProjection()) {
                imageCounter = 0;
                RecordActivity.start(this, 2);
                return;
            }
            if (isAndroid13Recording()) {
                imageCounter = 0;
            }
            restartCapture();
            return;
        }
        postcard.withFlags(268435456).navigation();
    }

    /**
     * True when RecorderSettings holds no projection manager. On API 33 or lower, or while
     * recording, an existing manager is kept. Above 33 and not recording, the manager is cleared
     * and true is returned, so each such screenshot asks for consent again.
     */
    private boolean shouldRestartProjection() {
        if (RecorderSettings.getInstance().getProjectionManager() == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT <= 33 || this.isRecording) {
            return false;
        }
        RecorderSettings.getInstance().setProjectionManager(null);
        return true;
    }

    /**
     * Rebuilds the capture pipeline. It checks storage, tears down the floating UI, creates a new
     * ImageReader, gets or refreshes the projection and starts the display, then arms a 300 ms
     * fallback. The reader must exist before startCapture, because startVirtualDisplay renders
     * into its surface.
     */
    private void restartCapture() {
        Logger.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        RecorderSettings.getInstance().setCaptureNote("");
        if (!hasEnoughStorage()) {
            Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(268435456).navigation();
            return;
        }
        stopRecording(true);
        // Replaces any earlier reader and resets imageListener, which the fallback below relies
        // on.
        setupImageReader();
        if (this.mainHandler == null) {
            this.mainHandler = new Handler();
        }
        startCapture();
        if (this.delayHandler == null) {
            this.delayHandler = new Handler();
        }
        this.delayHandler.removeCallbacks(null);
        // capture anyway if the reader has not delivered enough frames in time
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A counter above the limit means the listener has already accepted a frame.
                // Otherwise the counter is pushed past the limit and, if the listener is still
                // attached, it is detached and the capture runs from here with whatever frame the
                // reader holds.
                if (RecordService.imageCounter > RecordService.imageCountLimit) {
                    return;
                }
                RecordService.imageCounter = RecordService.imageCountLimit + 1;
                if (RecordService.this.imageListener != null && RecordService.this.imageReader != null) {
                    RecordService.this.imageListener = null;
                    RecordService.this.imageReader.setOnImageAvailableListener(null, null);
                    RecordService.this.captureScreenshot();
                }
            }
        }, 300L);
    }

    private static void resetNotificationState() {
        notificationState = "";
    }

    /**
     * Loads the saved consent from RecorderSettings. When not recording, it stops any shared
     * projection and creates a new one from that consent, saving it back; while recording, it
     * reuses the shared projection. On failure it clears the saved manager and, only on the first
     * failure in a row, calls requestPermission.
     */
    public void refreshProjection() {
        resultData = RecorderSettings.getInstance().getLastIntent();
        resultCode = RecorderSettings.getInstance().getResultCode();
        projectionManager = RecorderSettings.getInstance().getProjectionManager();
        try {
            if (!this.isRecording) {
                if (RecorderSettings.getInstance().getMediaProjection() != null) {
                    this.mediaProjection = RecorderSettings.getInstance().getMediaProjection();
                    stopProjection();
                }
                // Any exception here, including a NullPointerException when no manager was saved,
                // goes to the catch below.
                this.mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
                RecorderSettings.getInstance().setMediaProjection(this.mediaProjection);
            } else {
                this.mediaProjection = RecorderSettings.getInstance().getMediaProjection();
            }
        } catch (Exception e1) {
            RecorderSettings.getInstance().setProjectionManager(null);
            this.mediaProjection = null;
            e1.printStackTrace();
            // ask for the projection permission again, but only once in a row
            int i = projectionRetryCount + 1;
            projectionRetryCount = i;
            // Example: a first failure makes the count 1 and calls requestPermission. A second
            // failure in a row makes it 2, skips the request and falls through, where the count is
            // reset to 0, so a third failure would request again.
            if (i <= 1) {
                Handler handler2 = this.mainHandler;
                if (handler2 != null) {
                    handler2.removeCallbacksAndMessages(null);
                }
                requestPermission();
                return;
            }
        }
        projectionRetryCount = 0;
        // With no projection, queued callbacks such as capture retries are dropped.
        if (this.mediaProjection == null) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Always hides the current window first. It then shows the window only when the floating
     * button is enabled and overlay permission is granted, reusing floatWindow or creating one and
     * caching it.
     */
    private void showFloatWindow(boolean z) {
        boolean enabled = !RecorderSettings.getInstance().isHideFloatingButton();
        hideFloatWindow();
        if (z) {
            // With z true, two static int prefs are reset to 0 and to 320 dp converted to pixels
            // before the window is shown.
            FloatingHeadController.writeStaticIntPref(StringDecoder2.decode("", ""), 0);
            FloatingHeadController.writeStaticIntPref(StringDecoder2.decode("", ""), ScreenUtils.dpToPx(this, 320.0f));
        }
        if (enabled && hasOverlayPermission()) {
            if (this.floatWindow == null) {
                // An instance cached by an earlier service is dismissed through its listener, so
                // only the new window is attached to the cache.
                DismissListener handle = RecorderSettings.getInstance().getCachedResult();
                if (handle != null) {
                    handle.onDismiss();
                }
                this.floatWindow = new RecordOverlayFragment(this);
                RecorderSettings.getInstance().setCachedResult(this.floatWindow);
                this.floatWindow.setOverlayListener(this);
            }
            this.floatWindow.showHead();
        }
    }

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE. Record, home, tools and close are hidden,
     * brush, camera, pause and stop are shown, and the pause control gets the resume label and
     * image and pausePendingIntent; both layouts change the same way.
     */
    private void showPausedLayout() {
        this.bigNotificationView.setViewVisibility(ViewIds.recordButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.homeButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.toolsButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.brushButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.cameraButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.pauseButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.stopButton, 0);
        this.bigNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.resume));
        this.bigNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.resume);
        this.bigNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.pausePendingIntent);
        this.bigNotificationView.setViewVisibility(ViewIds.closeButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.recordButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.homeButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.toolsButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.brushButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.cameraButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.pauseButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.stopButton, 0);
        this.smallNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.resume));
        this.smallNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.resume);
        this.smallNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.pausePendingIntent);
        this.smallNotificationView.setViewVisibility(ViewIds.closeButton, 8);
    }

    /**
     * Shows record, screenshot, home, tools and close and hides brush, camera, pause and stop in
     * both layouts. Texts and pending intents are left as they were.
     */
    private void showRecordingLayout() {
        this.bigNotificationView.setViewVisibility(ViewIds.recordButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.screenshotButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.homeButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.toolsButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.brushButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.cameraButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.pauseButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.stopButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.closeButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.recordButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.screenshotButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.homeButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.toolsButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.brushButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.cameraButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.pauseButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.stopButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.closeButton, 0);
    }

    /**
     * True when a preference that defaults to true is on and no callback is registered.
     * SaveImageTask uses it to show the result dialog before the file is written (true) or after,
     * in onPostExecute (false).
     */
    private boolean shouldSaveScreenshot() {
        return PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), true) && RecorderSettings.getInstance().getCallback() == null;
    }

    /**
     * Shows the secondary floating window only when three things hold. The top activity is not one
     * of the two viewer screens, unless the viewer overlay is allowed. A preference that defaults
     * to false is on. No callback is registered and overlay permission is granted. The window is
     * created once and reused.
     */
    private void showSecondaryFloat() {
        if (!RecorderSettings.getInstance().isViewerOverlayAllowed() && (ActivityStackManager.getInstance().getTopActivityClass() == FullPlayActivity.class || ActivityStackManager.getInstance().getTopActivityClass() == PhotoViewerActivity.class)) {
            return;
        }
        if (!PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false)) {
            return;
        }
        if (RecorderSettings.getInstance().getCallback() != null || !hasOverlayPermission()) {
            return;
        }
        if (this.secondaryFloatView == null) {
            this.secondaryFloatView = new SecondaryFloatView(this);
        }
        this.secondaryFloatView.show();
    }

    /**
     * Same visibility as showPausedLayout, but the pause control shows the pause label and image
     * and is bound to resumePendingIntent.
     */
    private void showStoppedLayout() {
        this.bigNotificationView.setViewVisibility(ViewIds.recordButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.homeButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.toolsButton, 8);
        this.bigNotificationView.setViewVisibility(ViewIds.brushButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.cameraButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.pauseButton, 0);
        this.bigNotificationView.setViewVisibility(ViewIds.stopButton, 0);
        this.bigNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
        this.bigNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.pause);
        this.bigNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.resumePendingIntent);
        this.bigNotificationView.setViewVisibility(ViewIds.closeButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.recordButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.homeButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.toolsButton, 8);
        this.smallNotificationView.setViewVisibility(ViewIds.brushButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.cameraButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.pauseButton, 0);
        this.smallNotificationView.setViewVisibility(ViewIds.stopButton, 0);
        this.smallNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
        this.smallNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.pause);
        this.smallNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.resumePendingIntent);
        this.smallNotificationView.setViewVisibility(ViewIds.closeButton, 8);
    }

    /**
     * Sends screen frames into the reader's surface, through DisplayMirror if it attaches and
     * otherwise through a new virtual display. On a SecurityException it stops and clears the
     * shared projection and refreshes it once, then retries itself. Other exceptions only release
     * the display.
     */
    private void startVirtualDisplay() {
        if (this.mediaProjection == null) {
            return;
        }
        try {
            if (!DisplayMirror.Companion.getInstance().attach(this.screenWidth, this.screenHeight, this.imageReader.getSurface())) {
                // Flag 16 is DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR. The size matches the
                // reader, so each frame fills one reader image.
                this.virtualDisplay = this.mediaProjection.createVirtualDisplay(StringDecoder2.decode("", ""), this.screenWidth, this.screenHeight, this.densityDpi, 16, this.imageReader.getSurface(), null, null);
            }
        } catch (SecurityException e1) {
            releaseDisplay();
            e1.printStackTrace();
            // the projection token is stale: recreate it once and retry
            if (this.recreateCount >= 1 || RecorderSettings.getInstance().getProjectionManager() == null) {
                return;
            }
            try {
                if (RecorderSettings.getInstance().getMediaProjection() != null) {
                    RecorderSettings.getInstance().getMediaProjection().stop();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            RecorderSettings.getInstance().setMediaProjection(null);
            refreshProjection();
            this.recreateCount++;
            startVirtualDisplay();
            // Set after the retry returns: 0 on API 33 or lower with capture mode 104, otherwise
            // 2. With a limit of 4, a value of 2 drops only frames 2 to 4, three frames instead of
            // five.
            imageCounter = Build.VERSION.SDK_INT <= 33 && RecordSettings.getInstance().getCaptureMode() == 104 ? 0 : 2;
        } catch (Exception e12) {
            releaseDisplay();
            e12.printStackTrace();
        }
    }

    /**
     * Stops and forgets the projection only when not recording. Errors from stop are printed and
     * the field keeps its value.
     */
    private void stopProjection() {
        try {
            if (this.mediaProjection != null && !this.isRecording) {
                this.mediaProjection.stop();
                this.mediaProjection = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the screen size again, closes any earlier reader after detaching its listener, and
     * creates a new reader. Its listener drops the first frames, then accepts one and triggers
     * captureScreenshot.
     */
    @SuppressLint("WrongConstant")
    private void setupImageReader() {
        Point size = DisplayUtils.getScreenSize(AppContext.get());
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        ImageReader imageReader = this.imageReader;
        if (imageReader != null) {
            try {
                imageReader.setOnImageAvailableListener(null, null);
                this.imageReader.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            this.imageReader = null;
        }
        // Format 1 is PixelFormat.RGBA_8888 and at most 2 images are held. Each acquired image
        // must be closed, or the reader stops delivering once both slots are taken; that is why
        // dropped frames are closed at once.
        this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, 1, 2);
        this.imageListener = new ImageReader.OnImageAvailableListener() {
            private void retryCapture() {
                captureScreenshot();
            }

            @Override
            public void onImageAvailable(ImageReader imageReader2) {
                Image acquireLatestImage;
                // Every frame, dropped or not, first dismisses the floating windows and posts
                // FloatHiddenEvent.
                stopRecording(true);
                // drop the first frames, they may still show the previous screen
                if (imageCounter <= imageCountLimit) {
                    try {
                        acquireLatestImage = imageReader2.acquireLatestImage();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        acquireLatestImage = null;
                    }
                    if (acquireLatestImage != null) {
                        try {
                            acquireLatestImage.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    imageCounter++;
                    return;
                }
                // Detaching here makes this frame the only one accepted; the 300 ms fallback then
                // finds imageListener null and does nothing.
                if (imageListener != null && imageReader != null) {
                    imageListener = null;
                    imageReader.setOnImageAvailableListener(null, null);
                    // While recording, the capture waits 100 ms on mainHandler. Any exception
                    // while posting falls through to an immediate capture.
                    if (isRecording) {
                        try {
                            mainHandler.postDelayed(() -> this.retryCapture(), 100L);
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                    captureScreenshot();
                }
            }
        };
        this.imageReader.setOnImageAvailableListener(this.imageListener, null);
    }

    /**
     * Watchdog started by onUpdateRecordingState when a recording's looping flag is set. At most
     * one runs at a time, and only while recording.
     */
    private void startCountdownTimer() {
        if (this.stopTimer != null || !this.isRecording) {
            return;
        }
        this.fileActive = false;
        // report the recording as stopped if the file stops growing
        this.stopTimer = new CountDownTimer(3000L, 500L) {
            @Override
            public void onTick(long j) {
            }

            @Override
            public void onFinish() {
                // fileActive is still false only if no ProgressEvent came in during the 3 s; then
                // a state with both flags false is saved and posted. onTick is empty, so the 500
                // ms interval does nothing.
                if (!RecordService.this.fileActive && RecordService.this.recordingState.getMuted()) {
                    PlaybackState state = new PlaybackState(false, false);
                    RecorderSettings.getInstance().setConfig(state);
                    EventBus.getDefault().post(state);
                }
                RecordService.this.cancelCountdown();
            }
        }.start();
    }

    /**
     * After 400 ms, sends one of three actions: one when the config is muted and looping, one when
     * it is muted only, and one when it is not muted. new Handler() needs a looper on the calling
     * thread, and nothing is scheduled while the app is exiting.
     */
    public static void startAfterDelay() {
        if (RecorderSettings.getInstance().isExiting()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RecorderSettings.getInstance().getConfig().getMuted()) {
                    if (RecorderSettings.getInstance().getConfig().getLooping()) {
                        RecordService.startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                    } else {
                        RecordService.startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                    }
                } else {
                    RecordService.startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                }
            }
        }, 400L);
    }

    /**
     * Starts the service with the action. When ServiceMonitor flag 10 is set it uses startService;
     * otherwise it uses a foreground start and clears notificationState so the views are rebuilt.
     * The return value says whether that first attempt succeeded.
     */
    public static boolean startRecordService(Context context, String str) {
        serviceStarting = true;
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(str);
        boolean z = true;
        if (ServiceMonitor.getInstance().isFlagSet(10)) {
            try {
                context.startService(intent);
            } catch (Exception e12) {
                z = false;
            }
        } else {
            resetNotificationState();
            z = ServiceStarter.startForegroundCompat(context, intent);
        }
        // Fallback after a failed first attempt: service actions get one plain startService, and
        // others go to RecordServiceManager. Exceptions here are swallowed, and the result stays
        // false.
        if (!z) {
            resetNotificationState();
            try {
                if (isServiceAction(intent)) {
                    context.startService(intent);
                } else {
                    RecordServiceManager.Companion.obtain().send(context, str);
                }
            } catch (Exception ignored) {
            }
        }
        return z;
    }

    /**
     * Same flow as startRecordService, but it carries the int extra and uses sendWithCode in the
     * fallback; it returns nothing.
     */
    public static void startRecordServiceWithExtra(Context context, String str, int i) {
        serviceStarting = true;
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(str);
        intent.putExtra(StringDecoder2.decode("", ""), i);
        boolean z = true;
        if (ServiceMonitor.getInstance().isFlagSet(10)) {
            try {
                context.startService(intent);
            } catch (Exception e12) {
                z = false;
            }
        } else {
            resetNotificationState();
            z = ServiceStarter.startForegroundCompat(context, intent);
        }
        if (z) {
            return;
        }
        resetNotificationState();
        try {
            if (isServiceAction(intent)) {
                context.startService(intent);
            } else {
                RecordServiceManager.Companion.obtain().sendWithCode(context, str, i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets the null-frame retry count, takes the shared projection or creates one, then starts
     * sending frames to the reader.
     */
    public void startCapture() {
        this.retryCount = 0;
        this.mediaProjection = RecorderSettings.getInstance().getMediaProjection();
        if (this.mediaProjection == null) {
            refreshProjection();
        }
        startVirtualDisplay();
    }

    /**
     * On API 26+ while a start is still pending, it sends another start intent with an int extra
     * of 1 instead of calling stopService. Otherwise it stops the service directly; a null context
     * does nothing.
     */
    public static void stopServiceIfNeeded(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && serviceStarting) {
            Intent intent = new Intent(context, RecordService.class);
            intent.putExtra(StringDecoder2.decode("", ""), 1);
            context.startService(intent);
            return;
        }
        context.stopService(new Intent(context, RecordService.class));
    }

    /**
     * Tears down the floating UI and timers only. It clears mainHandler callbacks, dismisses both
     * windows, cancels the watchdog and, when z is true, posts FloatHiddenEvent; the projection
     * and reader are left alone.
     */
    private void stopRecording(boolean z) {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        FloatingHeadController view = this.floatWindow;
        if (view != null) {
            view.dismiss();
        }
        hideFloatWindow();
        dismissFloatLayer();
        if (z) {
            postStateEvent();
        }
        this.secondaryFloatView = null;
        this.floatWindow = null;
        cancelCountdown();
    }

    /**
     * Synchronized rebuild of the main floating window. A cached window that is docked or should
     * hide, and is not destroyed, is kept (and dismissed if it should hide). Otherwise a new one
     * is created, cached and shown as the settings allow.
     */
    private synchronized void updateRecordingUi() {
        RecorderSettings.getInstance().setFloatRefreshPending(false);
        if (!RecorderSettings.getInstance().isViewerOverlayAllowed() && (ActivityStackManager.getInstance().getTopActivityClass() == FullPlayActivity.class || ActivityStackManager.getInstance().getTopActivityClass() == PhotoViewerActivity.class)) {
            return;
        }
        if (!hasOverlayPermission()) {
            return;
        }
        boolean isRecordingActive = isRecordingActive();
        // The next condition casts the cached window and assigns it to floatWindow whenever one
        // exists, even if the condition then fails and the window is replaced.
        DismissListener handle = RecorderSettings.getInstance().getCachedResult();
        // keep the existing float window unless it is gone or has to be rebuilt
        if (handle != null && ((this.floatWindow = (RecordOverlayFragment) handle).isHeadDocked() || isRecordingActive) && !this.floatWindow.wasDestroyed()) {
            if (isRecordingActive) {
                this.floatWindow.dismiss();
            }
            return;
        }
        hideFloatWindow();
        boolean enabled = !RecorderSettings.getInstance().isHideFloatingButton();
        this.floatWindow = null;
        this.floatWindow = new RecordOverlayFragment(this);
        RecorderSettings.getInstance().setCachedResult(this.floatWindow);
        if (enabled) {
            this.floatWindow.showHead();
        }
        // When the window is neither collapsed nor hidden for recording, showHead runs again and
        // an event is logged. With the floating button disabled, this is the only showHead call.
        if (RecorderSettings.getInstance().isFloatCollapsed()) {
            return;
        }
        if (isRecordingActive) {
            return;
        }
        this.floatWindow.showHead();
        Logger.logEvent(StringDecoder2.decode("", ""));
    }

    /**
     * Builds the pending intents and RemoteViews once per instance, chooses the layout for the
     * action and posts it with startForeground. The forceUpdate argument is not read;
     * notificationState alone decides whether anything changes.
     */
    private void updateNotification(boolean forceUpdate, String action) {
        if (this.pausePendingIntent == null) {
            int i = Build.VERSION.SDK_INT;
            double random = Math.random();
            double d = 9999.0f;
            // Request codes are random in 0..9998. API 31+ uses an activity PendingIntent with
            // FLAG_IMMUTABLE (67108864); lower levels use a broadcast with FLAG_UPDATE_CURRENT
            // (134217728).
            this.pausePendingIntent = i >= 31 ? PendingIntent.getActivity(this, (int) (random * d), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864) :
                    PendingIntent.getBroadcast(this, (int) (random * d), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
            resetNotificationState();
        }
        if (this.resumePendingIntent == null) {
            int i2 = Build.VERSION.SDK_INT;
            double random2 = Math.random();
            double d2 = 9999.0f;
            this.resumePendingIntent = i2 >= 31 ? PendingIntent.getActivity(this, (int) (random2 * d2), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864) :
                    PendingIntent.getBroadcast(this, (int) (random2 * d2), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
            resetNotificationState();
        }
        // Both layouts are created together, which is why only bigNotificationView is
        // null-checked.
        if (this.bigNotificationView == null) {
            this.bigNotificationView = new RemoteViews(getPackageName(), LayoutIds.notificationLarge);
            this.smallNotificationView = new RemoteViews(getPackageName(), LayoutIds.notificationSmall);
            PendingIntent activity;
            PendingIntent activity2;
            PendingIntent activity3;
            PendingIntent activity4;
            PendingIntent activity5;
            PendingIntent activity6;
            PendingIntent activity7;
            PendingIntent activity8;
            int i3 = Build.VERSION.SDK_INT;
            if (i3 < 31) {
                double d3 = 9999.0f;
                activity = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity2 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity3 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity4 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity5 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity6 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity7 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
                activity8 = PendingIntent.getBroadcast(this, (int) (Math.random() * d3), new Intent(this, CustomReceiver.class).setAction(StringDecoder2.decode("", "")), 134217728);
            } else {
                // On API 31+ the fifth control opens MainActivity with an int extra of 0, and the
                // others open NotificationActivity; below 31, all eight are broadcasts to
                // CustomReceiver.
                Intent intent = new Intent(this, MainActivity.class).setAction(StringDecoder2.decode("", ""));
                intent.putExtra(StringDecoder2.decode("", ""), 0);
                double d4 = 9999.0f;
                activity = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity2 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity3 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity4 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity5 = PendingIntent.getActivity(this, (int) (Math.random() * d4), intent, 67108864);
                activity6 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity7 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
                activity8 = PendingIntent.getActivity(this, (int) (Math.random() * d4), new Intent(this, NotificationActivity.class).setAction(StringDecoder2.decode("", "")), 67108864);
            }
            // The same eight pending intents are bound to the same ids in both layouts.
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.closeButton, activity);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.recordButton, activity2);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.stopButton, activity3);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.screenshotButton, activity4);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.homeButton, activity5);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.toolsButton, activity6);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.brushButton, activity7);
            this.bigNotificationView.setOnClickPendingIntent(ViewIds.cameraButton, activity8);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.closeButton, activity);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.recordButton, activity2);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.stopButton, activity3);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.screenshotButton, activity4);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.homeButton, activity5);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.toolsButton, activity6);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.brushButton, activity7);
            this.smallNotificationView.setOnClickPendingIntent(ViewIds.cameraButton, activity8);
            resetNotificationState();
        }
        // Nothing changes when the action is already shown. Once some state is shown, only the
        // nine actions listed next rebuild the views; others return without calling
        // startForeground.
        if (action.equals(notificationState)) {
            return;
        }
        if (!TextUtils.isEmpty(notificationState) && !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", "")) &&
                !action.equals(StringDecoder2.decode("", "")) &&
                !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", "")) && !action.equals(StringDecoder2.decode("", ""))) {
            return;
        }
        this.bigNotificationView.setTextViewText(ViewIds.recordText, getString(StringIds.record));
        this.bigNotificationView.setTextViewText(ViewIds.stopText, getString(StringIds.stop));
        this.bigNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
        this.bigNotificationView.setTextViewText(ViewIds.screenshotText, getString(StringIds.screenshot));
        this.bigNotificationView.setTextViewText(ViewIds.toolsText, getString(StringIds.tools));
        this.bigNotificationView.setTextViewText(ViewIds.homeText, getString(StringIds.home));
        this.bigNotificationView.setTextViewText(ViewIds.closeText, getString(StringIds.close));
        this.bigNotificationView.setTextViewText(ViewIds.brushText, getString(StringIds.brush));
        this.bigNotificationView.setTextViewText(ViewIds.cameraText, getString(StringIds.camera));
        this.smallNotificationView.setTextViewText(ViewIds.recordText, getString(StringIds.record));
        this.smallNotificationView.setTextViewText(ViewIds.stopText, getString(StringIds.stop));
        this.smallNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
        this.smallNotificationView.setTextViewText(ViewIds.screenshotText, getString(StringIds.screenshot));
        this.smallNotificationView.setTextViewText(ViewIds.toolsText, getString(StringIds.tools));
        this.smallNotificationView.setTextViewText(ViewIds.homeText, getString(StringIds.home));
        this.smallNotificationView.setTextViewText(ViewIds.closeText, getString(StringIds.close));
        this.smallNotificationView.setTextViewText(ViewIds.brushText, getString(StringIds.brush));
        this.smallNotificationView.setTextViewText(ViewIds.cameraText, getString(StringIds.camera));
        // Layout choice: the first action shows the stopped layout, the second the paused layout,
        // and the third only resets the pause control. Two more show the recording layout. Two
        // others decide from the config: muted and looping gives paused, muted only gives stopped,
        // not muted gives recording. Any other action keeps the earlier visibility.
        if (!StringDecoder2.decode("", "").equals(action)) {
            if (!StringDecoder2.decode("", "").equals(action)) {
                if (StringDecoder2.decode("", "").equals(action)) {
                    this.bigNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
                    this.bigNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.pause);
                    this.bigNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.resumePendingIntent);
                    this.bigNotificationView.setViewVisibility(ViewIds.closeButton, 8);
                    this.smallNotificationView.setTextViewText(ViewIds.pauseText, getString(StringIds.pause));
                    this.smallNotificationView.setImageViewResource(ViewIds.pauseImage, DrawableIds.pause);
                    this.smallNotificationView.setOnClickPendingIntent(ViewIds.pauseButton, this.resumePendingIntent);
                    this.smallNotificationView.setViewVisibility(ViewIds.closeButton, 8);
                } else if (!StringDecoder2.decode("", "").equals(action) && !StringDecoder2.decode("", "").equals(action)) {
                    if (StringDecoder2.decode("", "").equals(action) || StringDecoder2.decode("", "").equals(action)) {
                        if (RecorderSettings.getInstance().getConfig().getMuted()) {
                            if (RecorderSettings.getInstance().getConfig().getLooping()) {
                                showPausedLayout();
                            } else {
                                showStoppedLayout();
                            }
                        } else {
                            showRecordingLayout();
                        }
                    }
                } else {
                    showRecordingLayout();
                }
            } else {
                showPausedLayout();
            }
        } else {
            showStoppedLayout();
        }
        // Built once per instance. API 31+ gets separate collapsed and expanded views, and API 26
        // to 30 uses the expanded layout as the only content view. Below 26 the compat builder
        // uses setContent, because channels do not exist there.
        if (this.notification == null) {
            int i4 = Build.VERSION.SDK_INT;
            if (i4 >= 31) {
                this.notification = new Notification.Builder(this, getNotificationChannelId()).setSmallIcon(DrawableIds.notificationIcon).setAutoCancel(false).setOngoing(true).setCustomContentView(this.smallNotificationView).setCustomBigContentView(this.bigNotificationView).build();
            } else if (i4 < 26) {
                this.notification = new NotificationCompat.Builder(this).setSmallIcon(DrawableIds.notificationIcon).setAutoCancel(false).setOngoing(true).setContent(this.bigNotificationView).build();
            } else {
                this.notification = new Notification.Builder(this, getNotificationChannelId()).setSmallIcon(DrawableIds.notificationIcon).setAutoCancel(false).setOngoing(true).setCustomContentView(this.bigNotificationView).build();
            }
        }
        try {
            // startForeground with id 428 both keeps the service in the foreground and refreshes
            // the shown notification. The state is recorded only on success, so a failed call is
            // retried on the next update.
            this.startForeground(428, this.notification);
            notificationState = action;
        } catch (RuntimeException e1) {
            e1.printStackTrace();
            resetNotificationState();
        }
    }

    /**
     * CAPTURE_ALWAYS always starts the capture trigger; CAPTURE starts it only while the last
     * PlaybackState is muted; every other mode stops it.
     */
    public void updateScreenshotState() {
        TriggerMode mode = RecordSettings.getInstance().getTriggerMode();
        if (mode == TriggerMode.CAPTURE || mode == TriggerMode.CAPTURE_ALWAYS) {
            if (mode == TriggerMode.CAPTURE_ALWAYS || this.recordingState.getMuted()) {
                CaptureTrigger.Companion.getInstance().start();
            } else {
                CaptureTrigger.Companion.getInstance().stop();
            }
        } else {
            CaptureTrigger.Companion.getInstance().stop();
        }
    }

    /**
     * Creates the channel once and caches its id; importance 2 is IMPORTANCE_LOW, with vibration
     * and lights off. A null NotificationManager returns an empty id without caching it, so the
     * next call tries again. It is called only from the API 26+ branches, where
     * NotificationChannel exists.
     */
    private String getNotificationChannelId() {
        if (this.channelId != null) {
            return this.channelId;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return "";
        }
        String id = StringDecoder2.decode("", "");
        this.channelId = id;
        NotificationChannel mainChannel = new NotificationChannel(id,
                StringDecoder2.decode("", ""), 2);
        mainChannel.setDescription(StringDecoder2.decode("", ""));
        mainChannel.enableVibration(false);
        mainChannel.enableLights(false);
        notificationManager.createNotificationChannel(mainChannel);
        return this.channelId;
    }

    /**
     * Binder from onBind; service is set right after construction, so getService is non-null for
     * clients of onBind.
     */
    public class LocalBinder extends Binder {
        RecordService service;

        public RecordService getService() {
            return this.service;
        }
    }

    /**
     * Turns one captured Image into a JPEG file off the main thread and opens the result dialog;
     * onPostExecute then scans the file into the media store.
     */
    public class SaveImageTask extends AsyncTask<Image, Void, Bitmap> {
        private boolean shouldShowToast;
        private String savedPath;

        /**
         * Builds the output path, copies the RGBA frame into a bitmap, crops off the row padding,
         * caches the bitmap, writes it as JPEG and returns it. It returns null on an early
         * failure.
         */
        @Override
        protected Bitmap doInBackground(Image... images) {
            try {
                // filePath is the service field, written here on a worker thread, and savedPath
                // keeps this task's copy. A null from getOutputFile throws here and ends the task
                // with null.
                filePath = RecordService.getOutputFile(StorageUtils.buildFileName(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))).toString();
            } catch (Exception e14) {
                e14.printStackTrace();
                return null;
            }
            this.savedPath = filePath;
            if (images == null || images.length < 1 || images[0] == null) {
                return null;
            }
            Image image = images[0];
            int width;
            int height;
            Image.Plane[] planes;
            ByteBuffer buffer;
            try {
                width = image.getWidth();
                height = image.getHeight();
                planes = image.getPlanes();
                buffer = planes[0].getBuffer();
            } catch (Exception e113) {
                e113.printStackTrace();
                return null;
            }
            int pixelStride = planes[0].getPixelStride();
            // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32 and a
            // bitmap 1088 pixels wide, so the padded buffer copies in row by row.
            int rowPadding = planes[0].getRowStride() - pixelStride * width;
            Bitmap source = null;
            try {
                source = Bitmap.createBitmap(rowPadding / pixelStride + width, height, Bitmap.Config.ARGB_8888);
                source.copyPixelsFromBuffer(buffer);
            } catch (OutOfMemoryError e16) {
                Logger.logError(e16);
            }
            // Closed as soon as its pixels are copied, freeing a reader slot; if the bitmap could
            // not be allocated, source stays null and the loop below is skipped.
            image.close();
            // crop away the row padding, shrinking the bitmap while memory runs out
            float f = 1.0f;
            Bitmap bitmap = null;
            while (source != null) {
                try {
                    // The scale factor f runs 1, 2, 4, 8, 16. After each OutOfMemoryError f
                    // doubles unless it is already above 8, so a fifth failure, at 16, ends the
                    // loop with bitmap null.
                    if (f > 1.0f) {
                        source = BitmapUtils2.scaleDownToMinSide(source, (int) (Math.min(width, height) / f));
                    }
                    if (RecordSettings.getInstance().getCaptureMode() != 104) {
                        // At f 1 this crops the 1088-wide example back to 1080 at full height.
                        bitmap = Bitmap.createBitmap(source, 0, 0, (int) (width / f), (int) (height / f - (f - 1.0f) * rowPadding / pixelStride));
                        break;
                    }
                    // In capture mode 104 the rotator is called, and the exception thrown next
                    // leaves the loop through the generic catch with bitmap still null.
                    CaptureRotator.getInstance().rotate();
                    throw new NullPointerException();
                } catch (OutOfMemoryError e18) {
                    Logger.logError(e18);
                    if (f > 8.0f) {
                        break;
                    }
                    f *= 2.0f;
                } catch (Exception e17) {
                    e17.printStackTrace();
                    break;
                }
            }
            // When cropping made a new bitmap, the padded source is recycled; when both references
            // are the same, including both null, bitmap keeps that value.
            if (bitmap != source) {
                source.recycle();
            } else {
                bitmap = source;
            }
            this.shouldShowToast = RecordService.this.shouldSaveScreenshot();
            // Cached under this task's path even when null; the early dialog reads the bitmap back
            // from RecordingState by that path.
            RecordingState.getInstance().cacheBitmap(this.savedPath, bitmap);
            if (this.shouldShowToast) {
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        new ResultDialog(AppContext.get()).show(RecordingState.getInstance().getBitmap(SaveImageTask.this.savedPath), RecordService.this.resultCallback, false, false);
                    }
                });
            }
            // A null bitmap skips the file write, but onPostExecute still runs.
            if (bitmap == null) {
                return null;
            }
            FileOutputStream fileOutputStream2 = null;
            ParcelFileDescriptor parcelFileDescriptor2 = null;
            try {
                File file = new File(RecordService.this.filePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e19) {
                        e19.printStackTrace();
                    }
                }
                try {
                    fileOutputStream2 = new FileOutputStream(file);
                } catch (FileNotFoundException e19) {
                    // fall back to the content resolver when the path cannot be opened directly
                    e19.printStackTrace();
                    Logger.logError(e19);
                    Uri uri = PathUtils.getOrCreateUri(AppContext.get(), RecordService.this.filePath);
                    // Opens the content Uri for the path with the given mode and writes through
                    // its file descriptor.
                    parcelFileDescriptor2 = AppContext.get().getContentResolver().openFileDescriptor(uri, StringDecoder2.decode("", ""));
                    FileDescriptor fileDescriptor = parcelFileDescriptor2.getFileDescriptor();
                    fileOutputStream2 = new FileOutputStream(fileDescriptor);
                }
                // Written as JPEG at quality 95.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream2);
            } catch (FileNotFoundException e110) {
                e110.printStackTrace();
                Logger.logError(e110);
                return null;
            } finally {
                // Runs on every path once the write has been tried, including the null return. The
                // stream is flushed and closed first, then the descriptor from the fallback.
                if (fileOutputStream2 != null) {
                    try {
                        fileOutputStream2.flush();
                        fileOutputStream2.close();
                    } catch (Exception e111) {
                        e111.printStackTrace();
                    }
                }
                if (parcelFileDescriptor2 != null) {
                    try {
                        parcelFileDescriptor2.close();
                    } catch (Exception e112) {
                        e112.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            MediaScanHelper.scanFile(AppContext.get(), filePath);
            if (this.shouldShowToast) {
                return;
            }
            new ResultDialog(AppContext.get()).show(bitmap, resultCallback, false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordingState(PlaybackState state) {
        this.recordingState = state;
        this.isRecording = state != null && state.getMuted();
        this.fileActive = state != null && !state.getLooping();
        if (this.isRecording && state.getLooping()) {
            startCountdownTimer();
        }
        if (!this.isRecording) {
            elapsedTime = 0L;
        }
        RecordOverlayFragment window = this.floatWindow;
        if (window != null) {
            window.updateRecordState(state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShakeControlFloatViewDisplay(ShakeEvent event) {
        if (!event.isVisible() && this.floatWindow == null) {
            launchService();
            return;
        }
        RecordOverlayFragment window = this.floatWindow;
        if (window != null) {
            if (!window.isHeadDocked()) {
                this.floatWindow.showHead();
            }
            this.floatWindow.updateRecordState(this.recordingState);
            this.floatWindow.setHeadHidden(!event.isVisible());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFloatViewDisplay(ToggleFlag event) {
        RecordOverlayFragment window = this.floatWindow;
        if (window != null) {
            window.setHeadHidden(event.getEnabled());
        }
        SecondaryFloatView secondary = this.secondaryFloatView;
        if (secondary != null) {
            secondary.setControlVisible(!event.getEnabled());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBringViewToFront(BringToFrontEvent event) {
        FloatingHeadController view = this.floatWindow;
        if (view != null) {
            view.reattachViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordingFileLength(ProgressEvent event) {
        this.fileActive = true;
        long length = event.getElapsed();
        elapsedTime = length;
        TriggerMode mode = RecordSettings.getInstance().getTriggerMode();
        // Once a RECORD or RECORD_ALT recording passes 2000 ms, ModeStarter.start runs on every
        // later ProgressEvent, not only the first.
        if ((mode == TriggerMode.RECORD_ALT || mode == TriggerMode.RECORD) && length > 2000) {
            ModeStarter.getInstance().start(this, mode);
        }
        if (elapsedTime > 500) {
            RecorderSettings.getInstance().setJustStarted(false);
        }
        RecordOverlayFragment window = this.floatWindow;
        if (window != null) {
            window.setCurrentTimer(event);
        }
        // The first progress event of this instance schedules one delayed restart action.
        if (this.firstLengthUpdate) {
            startAfterDelay();
            this.firstLengthUpdate = false;
        }
    }

    @Override
    public void onCreate() {
        this.isRecording = RecorderSettings.getInstance().getConfig().getMuted();
        this.started = true;
        updateNotification(true, StringDecoder2.decode("", ""));
        super.onCreate();
        initDisplayMetrics();
        if (this.resultCallback == null) {
            this.resultCallback = new ResultDialog.Callback() {
                // Runs when the screenshot result dialog closes. It sends up to three start
                // actions for overlays that should show but do not, and releases the display and
                // projection. It shows the screenshot overlay or preview of filePath when a
                // preference that defaults to true is on, then records the file in the database.
                @Override
                public void onClosed(boolean z) {
                    if (!RecorderSettings.getInstance().isFloatCollapsed() && !isRecordingActive()) {
                        startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                    }
                    if (floatWindow == null || !floatWindow.isHeadDocked()) {
                        startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                    }
                    if (secondaryFloatView == null || !secondaryFloatView.isShowing()) {
                        startRecordService(AppContext.get(), StringDecoder2.decode("", ""));
                    }
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(null);
                    }
                    releaseDisplay();
                    if (PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), true)) {
                        if (RecorderSettings.getInstance().getCallback() != null) {
                            if (overlayRecorder != null) {
                                overlayRecorder.dismiss();
                                overlayRecorder = null;
                            }
                            overlayRecorder = new ScreenshotOverlay(RecordService.this, filePath);
                            overlayRecorder.show();
                        } else {
                            ScreenshotPreview.Companion.getInstance().show(RecordService.this, filePath, 2);
                        }
                    }
                    saveFileAsync(filePath);
                }

                @Override
                public void onShown() {
                }
            };
        }
    }

    /**
     * On a new thread, stores the file name without extension, the current time as a string and 0
     * in the database. It then posts MediaChangedEvent, even if the insert failed.
     */
    private void saveFileAsync(String str) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    FileItem2 record = new FileItem2(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(str)), System.currentTimeMillis() + "", 0);
                    AppDatabase.getInstance().saveItem(record);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                EventBus.getDefault().post(new MediaChangedEvent());
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean enabled = PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false);
        hideFloatWindow();
        releaseResources();
        RecorderSettings.getInstance().setSecondaryFloatEnabled(enabled);
        if (RecorderSettings.getInstance().isViewerOverlayAllowed() || (ActivityStackManager.getInstance().getTopActivityClass() != FullPlayActivity.class && ActivityStackManager.getInstance().getTopActivityClass() != PhotoViewerActivity.class)) {
            RecordSettings.getInstance().setFloatAllowed(true);
            startAfterDelay();
        } else {
            RecordSettings.getInstance().setFloatAllowed(false);
        }
        // Only orientation 2 (landscape) is kept; any other value, including undefined, is stored
        // as 1.
        if (configuration.orientation == 2) {
            screenOrientation = configuration.orientation;
        } else {
            screenOrientation = 1;
        }
        if (RecorderSettings.getInstance().getCallback() != null) {
            RecorderSettings.getInstance().getCallback().refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetNotificationState();
        CaptureTrigger.Companion.getInstance().stop();
        stopForeground(true);
        releaseResources();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !intent.hasExtra(StringDecoder2.decode("", ""))) {
            handleCommand(intent);
            return 2;
        }
        if (!this.started) {
            updateNotification(true, StringDecoder2.decode("", ""));
        }
        serviceStarting = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        stopSelf();
        if (RecorderSettings.getInstance().needsRestart()) {
            startAfterDelay();
            RecorderSettings.getInstance().setNeedsRestart(false);
        }
        Logger.log(StringDecoder2.decode("", ""),
                intent == null ? StringDecoder2.decode("", "") : StringDecoder2.decode("", ""));
        return 2;
    }

    /**
     * Handles one action. The first check stands alone; the rest form one else-if chain, so at
     * most one branch of the chain runs. Two actions return early, and every other action reaches
     * setNeedsRestart(true) and updateScreenshotState at the end.
     */
    public void handleCommand(Intent intent) {
        if (!this.started) {
            // From the second command on, the notification is updated for the action; the first
            // command after onCreate skips this.
            updateNotification(true, intent.getAction());
        }
        this.started = false;
        serviceStarting = false;
        boolean z = false;
        ServiceMonitor.getInstance().setEnabledForContext(this, true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This check is not part of the else-if chain below, so its action is also tested against
        // that chain.
        if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            RecordSettings.getInstance().setCaptureMode(103);
            restartCapture();
        }
        if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            FloatingHeadController view = this.floatWindow;
            if (view != null) {
                view.dismiss();
            }
            hideFloatWindow();
            dismissFloatLayer();
            this.floatWindow = null;
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            RecorderSettings.getInstance().setFloatClosedByUser(true);
            FloatingHeadController view2 = this.floatWindow;
            if (view2 != null) {
                view2.dismiss();
            }
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            RecordSettings.getInstance().setScreenshotMode(true);
            RecordSettings.getInstance().setCaptureMode(103);
            // Screenshot mode and capture mode 103 are set before requestPermission so the capture
            // path reads them.
            requestPermission();
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            showFloatWindow(false);
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            showFloatWindow(true);
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            hideFloatWindow();
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            showSecondaryFloat();
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            dismissFloatLayer();
        } else if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            updateNotification(true, StringDecoder2.decode("", ""));
        } else {
            // Either of these two actions removes the floating UI without posting
            // FloatHiddenEvent, and the second also exits the app. Both return before the trailing
            // steps.
            if (StringDecoder2.decode("", "").equals(intent.getAction()) || StringDecoder2.decode("", "").equals(intent.getAction())) {
                stopRecording(false);
                if (StringDecoder2.decode("", "").equals(intent.getAction())) {
                    AppTerminator.Companion.getInstance().exit();
                }
                return;
            }
            if (StringDecoder2.decode("", "").equals(intent.getAction())) {
                OverlayController.getInstance().setVisible(false, null);
                forwardIntent(intent);
            } else if (isControlAction(intent)) {
                forwardIntent(intent);
            } else {
                // Any action not matched above rebuilds the main and secondary floating windows
                // and flags the event log below.
                updateRecordingUi();
                showSecondaryFloat();
                z = true;
            }
        }
        if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            FloatingHeadController view3 = this.floatWindow;
            if (view3 != null) {
                view3.resetTouchX();
                this.floatWindow.reattachViews();
            }
        }
        if (z) {
            reportServiceError();
        }
        if (StringDecoder2.decode("", "").equals(intent.getAction())) {
            RecorderSettings.getInstance().setFirstLaunch(false);
        }
        // Only above API 29 and without capture permission: three preference flags are cleared,
        // and after 300 ms the floating UI is torn down.
        if (StringDecoder2.decode("", "").equals(intent.getAction()) && Build.VERSION.SDK_INT > 29 && !CapturePermission.getInstance().isGranted(this)) {
            clearPreferenceFlags();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    forceStopAndDismissService();
                }
            }, 300L);
        }
        // Makes the next onStartCommand that takes the stop path schedule startAfterDelay.
        RecorderSettings.getInstance().setNeedsRestart(true);
        updateScreenshotState();
    }
}
