/*
 * Shows the outcome of a background video job run by VideoProcessService and handles what the user
 * does next. onCreate reads flags from the launching intent, loads the export profile, restores
 * any stored result code and binds the service. Once connected it sends message 8194 with a reply
 * Messenger. ActivityHandler then turns replies 4097/4098 (state, progress) into progress UI and
 * 4099 into a final code for applyResult. lastResultCode, with -100 meaning no result yet, is
 * shared by the lifecycle callbacks, the service connection and the persisted stores. A positive
 * code shows the saved-result screen; a zero or negative one stops the service and offers exit or
 * restart. Exits run through requestExit, cleanupAndFinish and stopAndCleanup.
 */
package com.milelia.screenrecorder.video;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.event.CoreEvent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.milelia.screenrecorder.ijkplayer.service.VideoProcessService;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountCenter;
import unnamed.ActivityCounter;
import unnamed.ActivityStackManager;
import unnamed.AdManager;
import unnamed.AppController;
import unnamed.AppPreferences;
import unnamed.BaseModel;
import unnamed.BooleanFlag;
import unnamed.Bounds;
import unnamed.ChoiceDialogs;
import unnamed.ConfirmDialog;
import unnamed.Constants2;
import unnamed.ConvertSettings;
import unnamed.DebugLog2;
import unnamed.DisplayUtils;
import unnamed.DrawableIds4;
import unnamed.EventBundleBuilder;
import unnamed.ExportConfig;
import unnamed.FileKeys;
import unnamed.FileSizeFormatter;
import unnamed.FileUtils3;
import unnamed.GraphicsItemStore;
import unnamed.HomeRedirector;
import unnamed.LayoutIds;
import unnamed.Listener3;
import unnamed.LogUtils;
import unnamed.Logger3;
import unnamed.MediaThumbnailHelper;
import unnamed.Notifier;
import unnamed.PageExporter;
import unnamed.PathResolver;
import unnamed.PermissionHelper2;
import unnamed.PlaceholderFragment;
import unnamed.RecentRecordStore;
import unnamed.RecordEntry;
import unnamed.RecordHistory;
import unnamed.RecordingLauncher;
import unnamed.ServiceManager;
import unnamed.SettingsStore;
import unnamed.StringDecoder2;
import unnamed.StringFormatter;
import unnamed.StringIds2;
import unnamed.TaskRestarter;
import unnamed.TaskResultListener;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.TrackTimeline;
import unnamed.ValidationPresenter;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for the result buttons and its own TaskResultListener;
 * createViewPresenter hands it to a ValidationPresenter.
 */
public class VideoResultActivity extends BaseVideoActivity<TaskResultListener, ValidationPresenter> implements TaskResultListener {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    /**
     * Intent extra key read in onCreate into autoShare and forwarded unchanged to
     * VideoEditActivity by launchEditActivity.
     */
    public static final String EXTRA_AUTO_SHARE = StringDecoder2.decode("", "");
    public static final String EXTRA_SOURCE = StringDecoder2.decode("", "");
    /**
     * Intent extra key read in onCreate; when true, cleanupAndFinish and requestExit also close
     * every VideoResultActivity through ActivityStackManager.
     */
    public static final String EXTRA_FROM_NOTIFICATION = StringDecoder2.decode("", "");
    private static final String ANALYTICS_CATEGORY = StringDecoder2.decode("", "");
    /**
     * Export profile loaded from AppPreferences by ensureVideoInfo; it can stay null, so most
     * readers check it first.
     */
    protected ExportConfig videoInfo;
    /**
     * Created in onCreate; bindProcessService does nothing while it is null, because service
     * replies are delivered to it through replyMessenger.
     */
    private ActivityHandler handler;
    private Dialog dialog2;
    /**
     * Set only while connected to VideoProcessService; sendMessage drops messages while it is
     * null.
     */
    private Messenger remoteMessenger;
    /**
     * Created on the first connection and reused afterwards; onResume may pass it as replyTo while
     * it is still null.
     */
    private Messenger replyMessenger;
    private Runnable pendingTask;
    private boolean autoShare;
    private boolean fromNotification;
    /**
     * Assigned at the very end of onCreate, so checks run earlier in onCreate, such as
     * checkProcessingState, still see false.
     */
    private boolean isVideoOutput;
    private boolean isMerged;
    private boolean isAudioOnly;
    /**
     * Makes onResume show the intent-requested ad at most once per activity instance.
     */
    private boolean adShown;
    private View shareButton;
    private RoundedImageView thumbnailView;
    private ImageView statusIcon;
    private View sizeContainer;
    private TextView durationText;
    private TextView fileSizeText;
    private View shareLayout;
    private TextView statusText;
    private View loggedInView;
    private View homeButton;
    private View closeButton;
    private View deleteButton;
    /**
     * Becomes true when showResultUi runs, when a positive stored code is restored in
     * loadResultState, or from the saved instance bundle; it unlocks the result buttons in
     * onClick.
     */
    protected boolean isSaved = false;
    /**
     * Set by showInterstitialThenExit; in this state Back and the ViewIds.s4 click exit straight
     * away, and onClick ignores the other buttons.
     */
    protected boolean isPendingExit = false;
    /**
     * Set once the user confirms leaving; afterwards progress states 0 and 1 and positive results
     * are no longer drawn.
     */
    private boolean isProcessing = false;
    // -100 表示尚未收到处理结果
    private int lastResultCode = -100;
    /**
     * Guard used by reportOnce so that only the first outcome report of this instance is sent.
     */
    private boolean isReporting = false;
    private long startTimeMillis = 0L;
    private boolean isServiceBound = false;
    private int lastProgress = -1;
    /**
     * False between onServiceConnected and onServiceDisconnected.
     */
    private boolean isServiceReady = true;
    private boolean shouldReturnToHome = true;
    /**
     * True once an early check or the failure path has dealt with this run; saved across
     * recreation, it stops further checks and rebinding.
     */
    private boolean isHandled = false;
    /**
     * Makes requestExit run its exit sequence once.
     */
    private boolean isExiting = false;
    /**
     * Decided in onCreate before super.onCreate; onStop skips unbinding while it is set.
     */
    private boolean redirecting = false;
    protected boolean isShareRequested = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Turns a lost service into the synthetic result -6672. Traced through applyResult: the
        // stored sort order becomes 6672, updateState(101) runs, temp files are deleted,
        // stopAndCleanup runs, a failure report goes out with error 6672, the exit dialog appears,
        // and isHandled becomes true with no error dialog, since 6672 is not one of the handled
        // codes.
        private void handleBindFailure() {
            applyResult(-6672, StringDecoder2.decode("", ""));
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger3.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
            remoteMessenger = new Messenger(iBinder);
            // Reused across reconnects so the service keeps replying to the same handler.
            if (replyMessenger == null) {
                replyMessenger = new Messenger(handler);
            }
            Message message = Message.obtain(null, 8194);
            message.replyTo = replyMessenger;
            message.arg1 = 0;
            StringDecoder2.decode("", "");
            new StringBuilder().append(StringDecoder2.decode("", "")).append(message.arg1);
            message.arg2 = 1;
            sendMessage(message);
            isServiceReady = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            View contentView = contentContainer;
            // A failure is raised only while the result content is on screen, the user has not
            // confirmed leaving, and the service is no longer among the running services.
            if (contentView != null && contentView.isShown() && !isProcessing) {
                if (!isServiceRunning()) {
                    // Posted through handler so the failure is applied after this callback has
                    // returned.
                    handler.post(() -> {
                        handleBindFailure();
                    });
                }
            }
            remoteMessenger = null;
            Logger3.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
            isServiceReady = true;
            // Unbinds the stale connection and clears the flag, so unbindProcessService will not
            // unbind it a second time.
            if (isServiceBound) {
                unbindService(this);
                isServiceBound = false;
            }
            // Rebinds only while the service still runs and no result has arrived, so a finished
            // or failed job is not reattached.
            if (isServiceRunning() && lastResultCode == -100) {
                bindProcessService();
            }
        }
    };

    /**
     * Returns the output size in whole kilobytes by integer division, for example 1,536,000 bytes
     * gives 1500 and 1023 bytes gives 0; sendReport skips 0, and any error also yields 0.
     */
    private long getVideoSizeKb() {
        try {
            if (videoInfo != null && videoInfo.outputPath != null) {
                return FileUtils3.getFileLength(videoInfo.outputPath) / 1024;
            }
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Removes pendingTask from the handler queue; does nothing before onCreate has built the
     * handler.
     */
    private void cancelPendingTask() {
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    /**
     * The first call wins: later success or failure reports from this instance, including replays
     * from onResume, are dropped. Nothing is sent while AppPreferences.isLocked is true, and a
     * sent report also sets the haptic preference.
     */
    private void reportOnce(String action, int errorCode, String source) {
        if (!this.isReporting && !AppPreferences.isLocked(this)) {
            this.isReporting = true;
            AppPreferences.setHaptic(this, true);
            sendReport(action, errorCode, source);
        }
    }

    /**
     * Builds and sends one analytics event for this run. The event name follows the output kind,
     * checked in the order video output, merged, non-audio, then audio. Only the non-audio kind
     * maps its label through resolveLabel. Fields are then added from ConvertSettings and
     * SettingsStore, plus extras that depend on the action.
     */
    private void sendReport(String action, int errorCode, String source) {
        String eventName;
        String label;
        if (this.isVideoOutput) {
            eventName = StringDecoder2.decode("", "");
            label = action;
        } else if (this.isMerged) {
            eventName = StringDecoder2.decode("", "");
            label = action;
        } else if (!this.isAudioOnly) {
            eventName = StringDecoder2.decode("", "");
            label = resolveLabel(action);
        } else {
            eventName = StringDecoder2.decode("", "");
            label = action;
        }
        EventBundleBuilder bundle = EventBundleBuilder.create().putNonEmptyString(StringDecoder2.decode("", ""), label);
        // Session id comes from ConvertSettings, falling back to RecentRecordStore's last value;
        // with neither, the event has no session field and no record is updated at the end.
        String sessionId = ConvertSettings.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = RecentRecordStore.getLastValue(this);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            bundle.putNonEmptyString(StringDecoder2.decode("", ""), sessionId);
        }
        if (!TextUtils.isEmpty(source)) {
            bundle.putNonEmptyString(StringDecoder2.decode("", ""), source);
        }
        bundle.putLong(StringDecoder2.decode("", ""), SettingsStore.getRecordOption(this));
        long lastRecordTime = SettingsStore.getTimestamp(this);
        long recordTime = RecentRecordStore.getTime(this, sessionId);
        // A duration is added only when both times are positive and ordered, for example 12000 and
        // 9000 give 3000; a reversed pair is skipped, so the value is never negative.
        if (lastRecordTime > 0 && recordTime > 0 && lastRecordTime >= recordTime) {
            bundle.putMinLong(StringDecoder2.decode("", ""), lastRecordTime - recordTime);
        }
        if (ConvertSettings.getStartCost() > 0) {
            bundle.putMinLong(StringDecoder2.decode("", ""), ConvertSettings.getStartCost());
        }
        if (ConvertSettings.getStopCost() > 0) {
            bundle.putMinLong(StringDecoder2.decode("", ""), ConvertSettings.getStopCost());
        }
        long firstStageTime = SettingsStore.getStatusTimeU(this);
        long secondStageTime = SettingsStore.getStatusTimeV(this);
        long thirdStageTime = SettingsStore.getStatusTimeW(this);
        if (firstStageTime > 0) {
            bundle.putMinLong(StringDecoder2.decode("", ""), firstStageTime);
        }
        if (secondStageTime > 0) {
            bundle.putMinLong(StringDecoder2.decode("", ""), secondStageTime);
        }
        if (thirdStageTime > 0) {
            bundle.putMinLong(StringDecoder2.decode("", ""), thirdStageTime);
        }
        bundle.putNonEmptyString(StringDecoder2.decode("", ""), SettingsStore.getStatusText(this));
        if (!this.isVideoOutput && !this.isMerged && !this.isAudioOnly) {
            bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getRecordMode());
        }
        if (ConvertSettings.getBitRate() > 0) {
            // Audio bit rate is reported divided by 1000, for example 128000 gives 128; other
            // kinds report the raw value.
            if (this.isAudioOnly) {
                bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getBitRate() / 1000);
            } else {
                bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getBitRate());
            }
        }
        // Label built from the output width and height; the audio kind adds it only for one
        // specific action, while the other kinds always add it.
        String resolution = EventBundleBuilder.getMinSideLabel(ConvertSettings.getOutputWidth(), ConvertSettings.getOutputHeight());
        boolean matchesAction = StringDecoder2.decode("", "").equals(action);
        if (this.isAudioOnly) {
            bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getSegmentCount());
            if (matchesAction) {
                bundle.putNonEmptyString(StringDecoder2.decode("", ""), resolution);
            }
        } else if (this.isVideoOutput) {
            bundle.putNonEmptyString(StringDecoder2.decode("", ""), resolution);
            bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getFrameRate());
            if (ConvertSettings.getCompressQuality() > 0) {
                bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getCompressQuality());
            }
            if (ConvertSettings.getSourceWidth() > 0 && ConvertSettings.getSourceHeight() > 0) {
                bundle.putNonEmptyString(StringDecoder2.decode("", ""), EventBundleBuilder.getMinSideLabel(ConvertSettings.getSourceWidth(), ConvertSettings.getSourceHeight()));
            }
        } else {
            bundle.putNonEmptyString(StringDecoder2.decode("", ""), resolution);
        }
        // The action is compared with three decoded strings in turn; the first branch marks the
        // conversion finished and adds elapsed time, merge count, file size or segment count
        // depending on the kind.
        if (StringDecoder2.decode("", "").equals(action)) {
            ConvertSettings.markFinished();
            bundle.putMinLong(StringDecoder2.decode("", ""), ConvertSettings.getElapsedTime());
            if (this.isMerged && ConvertSettings.getMergeCount() > 0) {
                bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getMergeCount());
            }
            if (this.isVideoOutput) {
                long sizeKb = getVideoSizeKb();
                if (sizeKb > 0) {
                    bundle.putLong(StringDecoder2.decode("", ""), sizeKb);
                }
            }
            if (!this.isVideoOutput && !this.isMerged && !this.isAudioOnly && ConvertSettings.getSegmentCount() > 1) {
                bundle.putLong(StringDecoder2.decode("", ""), ConvertSettings.getSegmentCount());
            }
        } else if (StringDecoder2.decode("", "").equals(action)) {
            String statusLabel = getStatusLabel(SettingsStore.getStatusCode(this));
            if (statusLabel != null) {
                bundle.putNonEmptyString(StringDecoder2.decode("", ""), statusLabel);
            }
            bundle.putNonEmptyString(StringDecoder2.decode("", ""), formatTitle(ConvertSettings.getErrorName(errorCode)));
            // Error code and extra are attached only when positive, so a report made with code 0
            // carries neither.
            if (errorCode > 0) {
                bundle.putLong(StringDecoder2.decode("", ""), errorCode);
            }
            int errorExtra = SettingsStore.getIntE(this);
            if (errorExtra > 0) {
                bundle.putLong(StringDecoder2.decode("", ""), errorExtra);
            }
        } else if (StringDecoder2.decode("", "").equals(action)) {
            String statusLabel = getStatusLabel(SettingsStore.getStatusCode(this));
            if (statusLabel != null) {
                bundle.putNonEmptyString(StringDecoder2.decode("", ""), statusLabel);
            }
        }
        bundle.send(eventName);
        // Records this action with the current time against the session id in RecentRecordStore.
        if (!TextUtils.isEmpty(sessionId)) {
            RecentRecordStore.update(this, sessionId, action, System.currentTimeMillis());
        }
    }

    /**
     * Replaces this activity with a new instance for the same intent. The service is stopped
     * first, and the stored result in SettingsStore is reset to -100, so loadResultState in the
     * new instance does not pick up this run's result. finish comes before startActivity.
     */
    private void restartActivity() {
        stopAndCleanup();
        SettingsStore.setFlagQ(this, false);
        SettingsStore.setIntB(this, -100);
        AppPreferences.setBadgeCount(this, -100);
        Intent intent = getIntent();
        intent.putExtra(StringDecoder2.decode("", ""), true);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        finish();
        startActivity(intent);
    }

    private void exitActivity() {
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
        cleanupAndFinish();
    }

    /**
     * Stops the ServiceManager, GraphicsItemStore and PageExporter singletons, resets the font
     * scale to 1, and sends a process-data event before finishing. The event gets two extra int
     * fields when filePath ends with a particular suffix.
     */
    private void cleanupAndFinish() {
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
        releaseAdResources();
        hideLoadingState();
        ServiceManager.getInstance(this).stop();
        GraphicsItemStore.getInstance(this).clear();
        PageExporter.getInstance(this).stop();
        AppPreferences.setFontScale(this, 1f);
        if (fromNotification) {
            ActivityStackManager.getInstance().finishActivity(VideoResultActivity.class);
        }
        boolean collected = !TextUtils.isEmpty(filePath) && filePath.endsWith(StringDecoder2.decode("", ""));
        Listener3 collectProcessData = Notifier.getInstance().event(StringDecoder2.decode("", ""));
        if (collected) {
            collectProcessData.putInt(StringDecoder2.decode("", ""), 0);
            collectProcessData.putInt(StringDecoder2.decode("", ""), 1);
        }
        collectProcessData.send();
        finish();
    }

    /**
     * Maps status codes 1, 2 and 3 to labels; any other value gives null, which sendReport leaves
     * out.
     */
    private String getStatusLabel(int statusCode) {
        if (statusCode != 1) {
            if (statusCode != 2) {
                if (statusCode != 3) {
                    return null;
                }
                return StringDecoder2.decode("", "");
            }
            return StringDecoder2.decode("", "");
        }
        return StringDecoder2.decode("", "");
    }

    /**
     * Single entry for final results: reply 4099, service state 3 (as code 1) and the bind failure
     * (-6672). The code is stored first so lifecycle callbacks see it. Persistence and cleanup
     * follow, then UI and analytics with notify set to true, then the onResultApplied hook.
     */
    private void applyResult(int resultCode, String source) {
        lastResultCode = resultCode;
        applyResultState(resultCode);
        handleResultCode(resultCode, true, source);
        onResultApplied();
    }

    /**
     * Acts only when a profile is loaded and the run is not already handled; clearing
     * notifications also needs a fresh launch carrying the restore extra.
     */
    private void restoreFromBundle(Bundle bundle) {
        if (videoInfo != null && !isHandled) {
            if (hasRestoreExtra(bundle)) {
                PermissionHelper2.clearNotifications(this);
            }
            // 表明是第一次启动
            if (bundle == null) {
                PermissionHelper2.markLaunched(this);
            }
        }
    }

    /**
     * Portrait or square thumbnails keep the layout's size. A landscape one is resized to 168dp
     * wide with its aspect kept. For example, 1920x1080 at 2x density gives a width of 336 px and
     * a height of round(1080/1920*336) = 189 px.
     */
    private void showThumbnailBitmap(Bitmap thumbnail) {
        if (thumbnail != null && thumbnailView != null) {
            int width = thumbnail.getWidth();
            int height = thumbnail.getHeight();
            // 如果宽高确认为横屏，则重新调整宽高展示
            if (width > height) {
                int targetWidth = DisplayUtils.dpToPx(this, 168.0F);
                int ceil = Math.round(height * 1.0f / width * targetWidth);
                ViewGroup.LayoutParams lp = thumbnailView.getLayoutParams();
                lp.width = targetWidth;
                lp.height = ceil;
                thumbnailView.setLayoutParams(lp);
            }
            thumbnailView.setImageBitmap(thumbnail);
        }
    }

    //显示退出提示窗口
    private void showExitConfirmDialog() {
        // Once the user has confirmed leaving, the dialog is not offered again; an existing dialog
        // is reused and only re-shown if hidden.
        if (isProcessing) {
            return;
        }
        if (dialog2 != null) {
            if (dialog2.isShowing()) {
                return;
            }
            dialog2.show();
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(LayoutIds.dialogExitConfirm, null);
        dialog2 = ChoiceDialogs.createViewDialog(this, inflate);
        TextView tvBack = (TextView) dialog2.findViewById(ViewIds.btn_cancel);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        TextView tvExit = (TextView) dialog2.findViewById(ViewIds.btn_confirm);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // startProcessing must run first: it sends 8193 and sets isProcessing, so late
                // progress or success replies no longer change the screen.
                startProcessing();
                // A saved or already failed run exits at once; otherwise the delete countdown
                // removes the output before exiting.
                if (isSaved || isPendingExit) {
                    stopAndCleanup();
                    requestExit(false);
                } else {
                    startDeleteCountdown();
                }
                if (isVideoOutput) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isMerged) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isAudioOnly) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
            }
        });
    }

    /**
     * Shows the failure dialog only for 6400, 6403, 6404 and 6406, for example result -6403 shows
     * it and -6672 does not. It returns true on every path, so handleResultCode's failure branch
     * always sets isHandled.
     */
    private boolean handleErrorCode(int errorCode) {
        if (isHandled) {
            return true;
        }

        if (errorCode == 6400 || errorCode == 6403 || errorCode == 6404 || errorCode == 6406) {
            showErrorForCode(errorCode);
        }
        return true;
    }

    /**
     * Runs once in onCreate and returns the new isHandled value. A saved run only checks for a
     * user exit. Otherwise a non-zero ProcessGuard result shows the error dialog. An invalid
     * output becomes the synthetic code 4868. Any non-zero code then marks the run abnormal and
     * shows the exit-or-restart dialog.
     */
    private boolean checkProcessingState() {
        if (isHandled) {
            return true;
        }
        int checkResult = ProcessGuard.checkResult(videoInfo);
        if (isSaved) {
            return checkSavedState();
        }
        if (checkResult != 0) {
            LogUtils.logTagged(ANALYTICS_CATEGORY, StringDecoder2.decode("", ""));
            showErrorForCode(checkResult);
        } else if (videoInfo != null && !ProcessGuard.isOutputValid(false, videoInfo)) {
            stopAndReport();
            checkResult = 4868;
        }
        if (checkResult != 0) {
            LogUtils.logTagged(ANALYTICS_CATEGORY, StringDecoder2.decode("", ""));
            ProcessGuard.markAbnormal();
            showInterstitialThenExit();
        }
        return checkResult != 0;
    }

    /**
     * Not cancelable, so OK is the only way out, and it resets ProcessGuard and exits; a failure
     * to show, such as the window already being gone, is only printed.
     */
    private void showErrorDialog(String message) {
        try {
            new AlertDialog.Builder(this, Constants2.alertDialogTheme)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(StringFormatter.format(getString(StringIds2.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopProcessing();
                        }
                    }).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showErrorForCode(int errorCode) {
        showErrorDialog(getString(StringIds2.processFailed));
        ProcessGuard.reportError(errorCode);
    }

    /**
     * For an already saved run, returns whether ProcessGuard records a user exit, and exits if so.
     */
    private boolean checkSavedState () {
        boolean userExit = ProcessGuard.isUserExit(videoInfo);
        if (userExit) {
            LogUtils.logTagged(ANALYTICS_CATEGORY, StringDecoder2.decode("", ""));
            stopProcessing();
        }
        return userExit;
    }

    /**
     * Reports the invalid output to ProcessGuard and shows ConfirmDialog with no click listener.
     */
    private void stopAndReport() {
        LogUtils.logTagged(ANALYTICS_CATEGORY, StringDecoder2.decode("", ""));
        ProcessGuard.reportInvalidOutput(videoInfo);
        ConfirmDialog.show(this, (DialogInterface.OnClickListener) null);
    }

    private void clearPreviousState () {
    }

    private void openEditorOrExit(boolean editFlag) {
        launchEditActivity(editFlag);
    }

    /**
     * Opens VideoEditActivity with the unsaved state, the edit flag, isMerged, two booleans copied
     * from this intent and autoShare, then finishes so this screen is not left underneath.
     */
    private void launchEditActivity(boolean editFlag) {
        Intent intent = new Intent();
        intent.setClass(this, VideoEditActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), !isSaved);
        intent.putExtra(StringDecoder2.decode("", ""), editFlag);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        intent.putExtra(StringDecoder2.decode("", ""), isMerged);
        intent.putExtra(StringDecoder2.decode("", ""), getIntent() != null && getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false));
        intent.putExtra(StringDecoder2.decode("", ""), getIntent() != null && getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false));
        intent.putExtra(EXTRA_AUTO_SHARE, autoShare);
        startActivity(intent);
        finish();
    }

    /**
     * Switches into the pending-exit state before showing the dialog, so Back and ViewIds.s4 exit
     * directly from then on; the first dialog action exits and the second restarts the activity.
     */
    private void showInterstitialThenExit() {
        isSaved = false;
        isPendingExit = true;
        final VideoResultActivity self = this;
        this.showConfirmDialog(getDialogTitle(),
                () -> {self.exitActivity();},
                () -> {self.restartActivity();});
    }

    /**
     * For video output, shows the first clip's size against the output size; any failure, such as
     * no clips or a missing file, hides that row. The notify argument is not read here. Each call
     * adds a RecordEntry stamped with the current time and the share flag, and isSaved is set
     * last.
     */
    private void showResultUi(boolean notify) {
        if (isVideoOutput) {
            try {
                sizeContainer.setVisibility(View.VISIBLE);
                long originalSize = FileUtils3.getFileLength(videoInfo.clips.get(0).getFileInfo().getPath());
                long outputSize = FileUtils3.getFileLength(videoInfo.outputPath);
                durationText.setText(getString(StringIds2.originalSizeFormat, FileSizeFormatter.format(originalSize)));
                fileSizeText.setText(FileSizeFormatter.format(outputSize));
            } catch (Throwable e) {
                sizeContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        if (AccountCenter.getInstance().getAccount().isLoggedIn()) {
            loggedInView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        } else {
            loggedInView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            if (isAudioOnly) {
                statusText.setText(StringIds2.promoAudio);
            } else {
                statusText.setText(StringIds2.promoVideo);
            }
        }
        showErrorState();
        startThumbnailThread(filePath);
        // This runs every time handleResultCode sees a positive code, including the replay from
        // onResume.
        RecordEntry entry = new RecordEntry(FileKeys.of(PathResolver.instance.resolve(filePath)), "" + System.currentTimeMillis(), isShareRequested ? 1 : 0);
        RecordHistory.getInstance().add(entry);
        isSaved = true;
    }

    /**
     * Ignored until contentContainer exists. State 0 shows an indeterminate preparing message, and
     * state 1 shows the progress, for example arg1=1 and arg2=42 shows 42. Neither is shown after
     * the user confirms leaving. State 2 shows a wait message regardless, and state 3 is applied
     * as result code 1.
     */
    private void handleServiceReply(int state, int progress) {
        if (contentContainer != null) {
            lastProgress = progress;
            if (state == 0) {
                if (!isProcessing) {
                    showProgressState(-1, getString(StringIds2.preparing));
                }
            } else if (state == 1) {
                if (!isProcessing) {
                    showProgressState(progress, getString(StringIds2.processingProgress));
                }
            } else if (state == 2) {
                showProgressState(-1, getString(StringIds2.pleaseWait));
            } else if (state == 3) {
                applyResult(1, StringDecoder2.decode("", ""));
            }
        }
    }

    /**
     * After 2000 ms on the Timer thread, deletes the temp files and the output file, then returns
     * to the main thread to stop the service and exit; cancelling inside run ends the Timer's
     * thread.
     */
    private void startDeleteCountdown() {
        messageView.setText(getString(StringIds2.pleaseWait));
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                deleteOutputFiles();
                FileUtils3.deleteFile(filePath);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAndCleanup();
                        requestExit(false);
                    }
                });
            }
        }, 2000L);
    }

    /**
     * True only on a fresh launch (null bundle) whose intent carries the restore extra.
     */
    private boolean hasRestoreExtra(Bundle bundle) {
        return bundle == null && getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    /**
     * Marks state 102, cancels pendingTask, blocks further progress UI, sends a one-time report
     * with error 0, then sends 8193 to the service if it is connected.
     */
    private void startProcessing() {
        PermissionHelper2.updateState(this, 102);
        cancelPendingTask();
        isProcessing = true;
        reportOnce(StringDecoder2.decode("", ""), 0, StringDecoder2.decode("", ""));
        Message message = Message.obtain();
        message.what = 8193;
        sendMessage(message);
    }

    private String formatTitle(String errorName) {
        return ConvertSettings.formatErrorLabel(errorName, isVideoOutput, isAudioOnly);
    }

    /**
     * Clears ProcessGuard before leaving so the next launch does not see this run as still in
     * progress.
     */
    private void stopProcessing() {
        ProcessGuard.reset();
        exitActivity();
    }

    /**
     * Deletes the profile's temp file and two files named from tempPrefix plus fixed suffixes;
     * does nothing without a profile.
     */
    private void deleteOutputFiles () {
        if (videoInfo == null) {
            return;
        }
        FileUtils3.deleteFile(videoInfo.tempPath);
        FileUtils3.deleteFile(videoInfo.tempPrefix + StringDecoder2.decode("", ""));
        FileUtils3.deleteFile(videoInfo.tempPrefix + StringDecoder2.decode("", ""));
    }

    /**
     * Returns false only when starting or binding throws; skipped cases (already handled, no
     * handler yet, already connected) also return true. startService comes first so the service
     * keeps running after an unbind until stopAndCleanup stops it.
     */
    private boolean bindProcessService() {
        if (isHandled) {
            return true;
        }
        if (handler == null) {
            return true;
        }
        if (isServiceBound && remoteMessenger != null) {
            return true;
        }
        try {
            startService(new Intent(this, VideoProcessService.class));
            bindService(new Intent(this, VideoProcessService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            ConvertSettings.markServiceBind();
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
            isServiceBound = true;
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * For three known actions, picks a multi-segment or single-segment label by whether the
     * segment count is above 1; any other action is returned unchanged.
     */
    private String resolveLabel(String action) {
        int segmentCount = ConvertSettings.getSegmentCount();
        boolean multiple = segmentCount > 1;
        if (StringDecoder2.decode("", "").equals(action)) {
            return multiple ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "");
        }
        if (StringDecoder2.decode("", "").equals(action)) {
            return multiple ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "");
        }
        if (StringDecoder2.decode("", "").equals(action)) {
            action = multiple ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "");
        }
        return action;
    }

    /**
     * Result lookup in priority order: the in-memory code, then SettingsStore's stored code, then
     * AppPreferences' saved code. A SettingsStore value is used up: for example 5 sets isSaved, is
     * applied through applyResultState and is reset to -100. The AppPreferences value is returned
     * without being applied.
     */
    private int loadResultState() {
        if (lastResultCode != -100) {
            return lastResultCode;
        }
        lastResultCode = SettingsStore.getIntB(this);
        if (lastResultCode != -100) {
            isSaved = lastResultCode > 0;
            applyResultState(lastResultCode);
            SettingsStore.setIntB(this, -100);
        } else {
            lastResultCode = AppPreferences.getSavedResultCode(this);
        }
        return lastResultCode;
    }

    /**
     * Merged outputs that are neither video output nor audio-only get the default title.
     */
    private CharSequence getDialogTitle() {
        if (isVideoOutput) {
            return getString(StringIds2.resultTitleVideo);
        } else if (isAudioOnly) {
            return getString(StringIds2.resultTitleAudio);
        } else {
            return getString(StringIds2.resultTitleDefault);
        }
    }

    /**
     * Active only when debug mode is on. debugExit ends the process after 5000 ms, ViewIds.t4
     * sends 8199 with arg1 5123, and any other id sends 8198. onClick routes every click here
     * before the result is saved, unless the run is pending exit.
     */
    private void handleMenuClick(int viewId) {
        if (!AppPreferences.isDebugEnabled(this)) {
            return;
        }
        if (viewId == ViewIds.debugExit) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 5000L);
        } else if (viewId == ViewIds.t4) {
            Message message = Message.obtain();
            message.what = 8199;
            message.arg1 = 5123;
            sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 8198;
            sendMessage(message);
        }
    }

    private boolean hasReturnExtra() {
        return getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
    }


    /**
     * Must run on the UI thread; it swaps the progress views out and marks the status icon as
     * done.
     */
    private void showThumbnail(Bitmap bitmap) {
        if (contentContainer.getVisibility() != View.GONE) {
            contentContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }
        if (statusIcon != null) {
            statusIcon.setImageResource(DrawableIds4.iconResultDone);
        }
        showThumbnailBitmap(bitmap);
    }

    //显示缩略图
    private void loadThumbnailBitmap() {
        // Without a path, the profile's output path is used, loading the profile first if needed.
        if (filePath == null) {
            if (videoInfo == null) {
                //加载视频信息
                ensureVideoInfo(true);
            }
            filePath = videoInfo.outputPath;
        }
        // Runs on the worker thread from startThumbnailThread; only a non-null bitmap is posted
        // back to the UI thread.
        Bitmap bitmap = MediaThumbnailHelper.getImageThumbnail(filePath, 0L, defaultSizePx, defaultSizePx, true);
        // 如果缩略图生成失败
        if (bitmap == null) {
            StringDecoder2.decode("", "");
            ensureVideoInfo(false);
            if (videoInfo != null) {
                int x = videoInfo.width;
                StringDecoder2.decode("", "");
                int x2 = videoInfo.height;
            }
        } else {
            runOnUiThread(() -> showThumbnail(bitmap));
        }
    }

    /**
     * Last step of applyResult; empty here.
     */
    public void onResultApplied() {
    }

    /**
     * Stores the code as the badge count, then branches. A positive code posts BooleanFlag on
     * EventBus, shows a toast with the path, marks state 100 and deletes temp files. A negative
     * code other than -1 also stores its magnitude as the sort order; for example -5392 stores
     * 5392 and clears the option flag. It then marks state 101 and deletes temp files. Zero or
     * negative ends with stopAndCleanup.
     */
    private void applyResultState(int resultCode) {
        ensureVideoInfo(false);
        AppPreferences.setBadgeCount(this, resultCode);
        if (resultCode > 0) {
            if (AppPreferences.isDebugEnabled(this)) {
                ensureVideoInfo(false);
                if (videoInfo != null) {
                    ToastUtils.show(this, StringDecoder2.decode("", "") + ((System.currentTimeMillis() - startTimeMillis) / 1000f) + StringDecoder2.decode("", "") + (FileUtils3.getFileLength(videoInfo.outputPath) / 1024f / 1024f) + StringDecoder2.decode("", ""));
                }
            }
            EventBus.getDefault().post(new BooleanFlag());
            showToast(this.filePath);
            PermissionHelper2.updateState(this, 100);
            deleteOutputFiles();
        } else if (resultCode < 0) {
            if (resultCode != -1) {
                AppPreferences.setSortOrder(this, -resultCode);
                if (-resultCode == 5392) {
                    SettingsStore.setOptionFlag(this, false);
                }
            }
            PermissionHelper2.updateState(this, 101);
            deleteOutputFiles();
        }
        if (resultCode <= 0) {
            stopAndCleanup();
        }
    }

    /**
     * Drops the message while disconnected; a RemoteException is logged with the message's what
     * value instead of being thrown.
     */
    void sendMessage(Message message) {
        if (remoteMessenger != null) {
            try {
                remoteMessenger.send(message);
            } catch (RemoteException e2) {
                e2.printStackTrace();
                Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + message.what + StringDecoder2.decode("", ""));
            }
        }
    }
    /**
     * Turns a result code into UI and analytics. -100 means no result and does nothing. Every
     * other code clears the keep-screen-on flag (128) set in onCreate and switches the close icon
     * to back. notify is true for a fresh result from applyResult and false for the replay from
     * onResume.
     */
    protected void handleResultCode(int resultCode, boolean notify, String source) {
        if (resultCode == -100) {
            return;
        }
        if (resultCode == -6145) {
            clearPreviousState();
        }
        getWindow().clearFlags(128);
        backButton.setImageResource(DrawableIds4.iconBack);
        // A positive code that arrives after the user confirmed leaving leaves the screen as is.
        if (resultCode > 0 && !isProcessing) {
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
            showResultUi(notify);
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            ProcessGuard.markSuccess();
            if (notify) {
                if (isVideoOutput) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isMerged) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isAudioOnly) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    CoreEvent.a(StringDecoder2.decode("", ""));
                }
            }
            reportOnce(StringDecoder2.decode("", ""), 0, source);
        } else if (resultCode < 0) {
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
            if (notify) {
                if (isVideoOutput) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isMerged) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else if (isAudioOnly) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                } else {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
            }
            // The failure report carries the positive error code, for example -6403 is reported as
            // 6403.
            reportOnce(StringDecoder2.decode("", ""), -resultCode, source);
            showInterstitialThenExit();
            this.isHandled = handleErrorCode(-resultCode);
        }
    }

    @Override
    protected BaseModel createToaster() {
        return new PlaceholderFragment();
    }

    /**
     * Tells the service with 8195 before unbinding, then unbinds; an unbind error is caught and
     * the flag and messenger are cleared either way.
     */
    void unbindProcessService() {
        if (isServiceBound) {
            if (remoteMessenger != null) {
                try {
                    Message message = Message.obtain(null, 8195);
                    message.replyTo = replyMessenger;
                    remoteMessenger.send(message);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
            }
            try {
                unbindService(serviceConnection);
            } catch (Exception e2) {
                e2.printStackTrace();
                Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + e2.getMessage());
            }
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
            isServiceBound = false;
            remoteMessenger = null;
        }
    }

    @Override
    public String getShareTitle() {
        return StringDecoder2.decode("", "");
    }

    @Override
    protected String getScreenName() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
    }

    /**
     * Other tracked activities take the normal Back path; a saved or failed run stops the service
     * and exits; a run still in progress asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (ActivityCounter.getCount(this) > 0) {
            super.onBackPressed();
        } else if (isSaved || isPendingExit) {
            stopAndCleanup();
            LogUtils.logDebug(BaseVideoActivity.screenName, StringDecoder2.decode("", ""));
            requestExit(false);
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
        } else {
            // 弹出确认窗口
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
            showExitConfirmDialog();
        }
    }

    /**
     * Gates are checked in order. Before saving, ViewIds.s4 either exits and deletes the file
     * (pending exit) or asks for confirmation. Other clicks before saving go to the debug handler
     * unless the run is pending exit. A pending exit then ignores every other button. Only a saved
     * run reaches the routes below.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int resId = v.getId();
        if (!isSaved && resId == ViewIds.s4) {
            DebugLog2.record(StringDecoder2.decode("", ""));
            if (isPendingExit) {
                LogUtils.logDebug(BaseVideoActivity.screenName, StringDecoder2.decode("", ""));
                requestExit(false);
                if (FileUtils3.deleteFile(filePath)) {
                    showToast(filePath);
                }
            } else {
                showExitConfirmDialog();
            }
            return;
        }
        if (!isSaved && !isPendingExit) {
            handleMenuClick(resId);
            return;
        }
        if (isPendingExit) {
            return;
        }
        if (resId == ViewIds.s4) {
            requestExit(false);
            LogUtils.logDebug(BaseVideoActivity.screenName, StringDecoder2.decode("", ""));
        } else if (resId == ViewIds.t4) {
            LogUtils.logDebug(BaseVideoActivity.screenName, StringDecoder2.decode("", ""));
            ProcessGuard.reset();
            exitActivity();
        } else if (resId == ViewIds.resultShare) {
            openVideoPlayer();
            isShareRequested = true;
            LogUtils.logDebug(BaseVideoActivity.screenName, StringDecoder2.decode("", ""));
        } else if (resId == ViewIds.resultHome) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ProcessGuard.reset();
            // Home, close and delete each clear ProcessGuard and reset the app before opening the
            // next screen.
            AppController.getInstance().resetApp(false, false);
            finish();
            RecordingLauncher.getInstance().startVideoEdit(false);
        } else if (resId == ViewIds.resultClose) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ProcessGuard.reset();
            AppController.getInstance().resetApp(false, false);
            RecordingLauncher.getInstance().openVideoEditor(this, filePath, false, true);
            finish();
        } else if (resId == ViewIds.resultDelete) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ProcessGuard.reset();
            AppController.getInstance().resetApp(false, false);
            finish();
            RecordingLauncher.getInstance().startVideoEditWithPath(false, filePath);
        } else if (resId == ViewIds.resultShareLayout) {
            // Ad task code by kind: video output 4, merged 1, audio-only 2, otherwise 0.
            int task = 0;
            if (isVideoOutput) {
                task = 4;
            } else if (isMerged) {
                task = 1;
            } else if (isAudioOnly) {
                task = 2;
            }
            AdManager.Holder.getInstance().show(14600, task);
        } else {
            handleButtonClick(v);
        }
    }
    /**
     * Sets up the result screen. A return-extra launch that is not the task root restarts the task
     * and finishes. Otherwise it reads the intent flags, loads the profile and any stored result,
     * builds the handler, runs the early checks and binds the service.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (hasReturnExtra() && !isTaskRoot()) {
            redirecting = true;
        }
        if (isTaskRoot()) {
            Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
        }
        String logTag = LOG_TAG;
        Logger3.debug(logTag, StringDecoder2.decode("", "") + this + StringDecoder2.decode("", "") + bundle);
        // Keeps the screen on (flag 128) until handleResultCode clears it.
        getWindow().addFlags(128);
        super.onCreate(bundle);
        if (hasReturnExtra() && !isTaskRoot()) {
            new TaskRestarter().restart(this);
            finish();
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return;
        }
        if (redirecting) {
            new HomeRedirector(this).redirect();
            return;
        }
        Intent intent = getIntent();
        this.autoShare = intent != null && intent.getBooleanExtra(EXTRA_AUTO_SHARE, false);
        this.fromNotification = intent != null && intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        this.isMerged = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        this.isAudioOnly = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        // Always reloads the profile so a new launch does not reuse a stale one; its output path
        // fills filePath when the intent gave none.
        ensureVideoInfo(true);
        if (videoInfo != null && TextUtils.isEmpty(filePath)) {
            filePath = videoInfo.outputPath;
        }
        // The stored result must be loaded before the checks and the bind below, which depend on
        // lastResultCode and isSaved.
        loadResultState();
        this.backButton.setImageResource(DrawableIds4.iconClose);
        showProgressState(-1, getString(StringIds2.preparing));
        // Created before bindProcessService, which does nothing while handler is null.
        handler = new ActivityHandler(this);
        isHandled = checkProcessingState();
        restoreFromBundle(bundle);
        // Stores the profile as the pending payload only for a run that the checks did not already
        // handle.
        if (!isHandled && videoInfo != null) {
            SettingsStore.setPendingPayload(this, videoInfo);
        }
        bindProcessService();
        isVideoOutput = AppPreferences.isSyncPaused(this);
    }

    /**
     * Stops and unbinds the service only for a saved run; otherwise it is left as is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bounds.current = null;
        if (isSaved) {
            stopAndCleanup();
        }
    }

    /**
     * Media is paused only once a result is known.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lastResultCode != -100) {
            pauseMedia();
        }
    }

    /**
     * Android calls this after onCreate, so the saved isHandled and isSaved overwrite the values
     * onCreate computed; the keys mirror onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        isHandled = bundle.getBoolean(StringDecoder2.decode("", ""), false);
        isSaved = bundle.getBoolean(StringDecoder2.decode("", ""), false);
        shouldReturnToHome = bundle.getBoolean(StringDecoder2.decode("", ""), true);
    }

    /**
     * Reloads the result and replays it without the fresh-result logs. With no result yet, it
     * rebinds and asks again with 8194; if still unconnected, sendMessage drops it and
     * onServiceConnected sends its own. The ad is shown at most once per instance unless
     * AdCool.isPro, in which case ad resources are released.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + android.os.Process.myPid());
        loadResultState();
        if (filePath != null) {
            handleResultCode(lastResultCode, false, StringDecoder2.decode("", ""));
        }
        if (lastResultCode == -100) {
            bindProcessService();
            Message message = Message.obtain(null, 8194);
            message.replyTo = this.replyMessenger;
            sendMessage(message);
        }
        new TaskRestarter().restart(this);
        if (AdCool.isPro()) {
            releaseAdResources();
        } else if (!adShown && getIntent() != null) {
            adShown = true;
            int type = getIntent().getIntExtra(StringDecoder2.decode("", ""), -1);
            if (type != -1) {
                AdManager.Holder.getInstance().show(type);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(StringDecoder2.decode("", ""), isSaved);
        bundle.putBoolean(StringDecoder2.decode("", ""), shouldReturnToHome);
        bundle.putBoolean(StringDecoder2.decode("", ""), isHandled);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unbinds on every stop unless redirecting; onResume rebinds while no result has arrived, and
     * an exception from super.onStop is only printed.
     */
    @Override
    protected void onStop() {
        if (!redirecting) {
            DebugLog2.record(StringDecoder2.decode("", ""));
            unbindProcessService();
        }
        try {
            super.onStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its exit sequence once. With no items in TrackTimeline it simply finishes, skipping all
     * cleanup. Otherwise it clears ProcessGuard, closes notification-launched instances, and opens
     * the editor when a profile exists or runs cleanupAndFinish when none does.
     */
    protected void requestExit(boolean editFlag) {
        if (isExiting) {
            return;
        }
        if (TrackTimeline.getInstance(this).getCount() <= 0) {
            finish();
            return;
        }
        isExiting = true;
        ensureVideoInfo(false);
        ProcessGuard.reset();
        if (fromNotification) {
            ActivityStackManager.getInstance().finishActivity(VideoResultActivity.class);
        }
        if (videoInfo != null) {
            openEditorOrExit(editFlag);
        } else {
            exitActivity();
        }
    }

    /**
     * Loads the profile when none is held or when reload is true; the result can still be null.
     */
    protected void ensureVideoInfo(boolean reload) {
        if (videoInfo == null || reload) {
            videoInfo = AppPreferences.getProfile(this);
        }
    }

    /**
     * Inflates the result layout into group, looks up the result views and registers this activity
     * as their click listener; the group is returned rather than the inflated root.
     */
    @Override
    protected View createAdPlaceholder(ViewGroup group) {
        View root = LayoutInflater.from(this).inflate(LayoutIds.layoutVideoResult, group, false);
        group.addView(root);

        // 初始化视图
        shareButton = root.findViewById(ViewIds.resultShare);
        thumbnailView = (RoundedImageView) root.findViewById(ViewIds.resultThumbnail);
        statusIcon = (ImageView) root.findViewById(ViewIds.resultStatusIcon);
        sizeContainer = root.findViewById(ViewIds.resultSizeContainer);
        durationText = (TextView) root.findViewById(ViewIds.resultOriginalSize);
        fileSizeText = (TextView) root.findViewById(ViewIds.resultFileSize);
        shareLayout = root.findViewById(ViewIds.resultShareLayout);
        statusText = (TextView) root.findViewById(ViewIds.resultStatusText);
        loggedInView = root.findViewById(ViewIds.resultLoggedIn);
        homeButton = root.findViewById(ViewIds.resultHome);
        closeButton = root.findViewById(ViewIds.resultClose);
        deleteButton = root.findViewById(ViewIds.resultDelete);

        // 设置事件监听
        shareButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        return group;
    }

    /**
     * Looks for VideoProcessService by class name among the running services; returns false
     * without an ActivityManager.
     */
    boolean isServiceRunning() {
        ActivityManager manager = getSystemService(ActivityManager.class);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoProcessService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: 8197 is sent while still connected, then the service is unbound and ads
     * released, and stopService is needed because bindProcessService also started it.
     */
    void stopAndCleanup() {
        Message message = Message.obtain();
        message.what = 8197;
        sendMessage(message);
        unbindProcessService();
        releaseAdResources();
        stopService(new Intent(this, VideoProcessService.class));
    }


    // 在子线程中生成缩略图
    protected void startThumbnailThread(String path) {
        // The path argument is not read; loadThumbnailBitmap works from the filePath field.
        try {
            final VideoResultActivity self = this;
            new Thread(() -> self.loadThumbnailBitmap()).start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ValidationPresenter createViewPresenter(TaskResultListener view) {
        return new ValidationPresenter(view);
    }

    /**
     * Holds the activity through a WeakReference and drops messages once it has been collected.
     */
    class ActivityHandler extends Handler {
        public WeakReference<VideoResultActivity> activityRef;

        ActivityHandler(VideoResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            VideoResultActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + message.what + StringDecoder2.decode("", "") + message.arg1 + StringDecoder2.decode("", "") + message.arg2);
            // 4097 and 4098 both go to handleServiceReply with arg1 as state and arg2 as progress,
            // 4098 after marking progress in ConvertSettings; 4099 applies arg1 as the final
            // result code; any other what is only logged.
            if (message.what == 4097) {
                activity.handleServiceReply(message.arg1, message.arg2);
            } else if (message.what == 4098) {
                ConvertSettings.markProgress();
                activity.handleServiceReply(message.arg1, message.arg2);
            } else if (message.what == 4099) {
                applyResult(message.arg1, StringDecoder2.decode("", ""));
            }
        }
    }
}
