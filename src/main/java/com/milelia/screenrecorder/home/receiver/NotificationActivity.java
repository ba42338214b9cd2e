/*
 * Acts as a short-lived trampoline for notification and push actions. onCreate reads the Intent
 * action and finishes at once if it is empty; otherwise handleAction compares it against decoded
 * action names in order and runs only the first match. Branches send commands to RecordService and
 * CameraService, flip stored preference flags, post ScreenRecordEvent or FlagHolder on the default
 * EventBus, or open MainActivity, LanguageActivity, GuideActivity or SplashActivity. Most branches
 * end with finish(), but the MuteDialog path finishes only when the dialog is dismissed, and the
 * delayed stop finishes inside its posted Runnable.
 */
package com.milelia.screenrecorder.home.receiver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.event.CoreEvent;
import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.guide.GuideActivity;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.home.splash.SplashActivity;

import unnamed.LaunchState;
import unnamed.MuteDialog;
import unnamed.ScreenRecordEvent;
import unnamed.FlagHolder;
import unnamed.ResourceIds2;
import unnamed.ActivityStackManager;
import unnamed.SettingsOverlay;
import unnamed.ErrorReporter;
import unnamed.Launcher;
import unnamed.AnalyticsReporter;
import unnamed.LogUtils;
import unnamed.RecorderSettings;
import unnamed.SplashPushNotification;
import unnamed.StopMode;
import unnamed.GuidePushNotification;
import unnamed.LanguagePushNotification;
import unnamed.EventUploader;
import unnamed.StringDecoder2;
import unnamed.RecordServiceManager;
import unnamed.LanguagePushReport;
import unnamed.Notifier;
import unnamed.NotificationHelper2;
import unnamed.AudioSource;
import unnamed.Listener3;
import unnamed.PaintOverlayController;
import unnamed.PrefsHelper2;
import unnamed.PermissionHelper;
import unnamed.BaseFragmentActivity;
import unnamed.IntegrityChecker;
import unnamed.CapturePermission;
import unnamed.AppContext;
import unnamed.RecordingState;
import unnamed.SplashPushReport;
import org.greenrobot.eventbus.EventBus;

public class NotificationActivity extends BaseFragmentActivity implements INotFrontActivity {
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing. Only the record path sets it,
     * when capture permission is missing and the main screen is inactive.
     */
    private MuteDialog dialog;
    /**
     * Last overlay state. handleAction first loads the current state into it, then toggleRecording
     * overwrites it with the inverted value.
     */
    private boolean recordingEnabled;
    /**
     * Last camera state, set the same way as recordingEnabled: read by handleAction, then
     * overwritten by toggleCamera.
     */
    private boolean cameraEnabled;

    /**
     * True when RecordingState's audio source is NONE, or else when PermissionHelper reports the
     * decoded permission as granted. The short-circuit skips the permission check entirely for the
     * NONE source.
     */
    private boolean hasPermissions() {
        return RecordingState.getInstance().getAudioSource() == AudioSource.NONE ||
                PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""));
    }

    /**
     * Clears a stored flag and the front-camera setting, then collapses the activity stack onto
     * MainActivity.
     */
    private void openMainActivity() {
        PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
        RecorderSettings.getInstance().setUsingFrontCamera(false);
        // If MainActivity is not in the stack, only the other activities are finished. If it is, a
        // new-task Intent with a true boolean extra is started first, and the others are finished
        // after it.
        if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
            ActivityStackManager.getInstance().finishOtherActivities(MainActivity.class);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder2.decode("", ""), true);
            startActivity(intent);
            ActivityStackManager.getInstance().finishOtherActivities(MainActivity.class);
        }
    }

    /**
     * Cancels the RecordService notification, logs, and closes this activity without changing any
     * recording state.
     */
    private void closeNotification() {
        RecordService.cancelNotification(AppContext.get());
        LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        finish();
    }

    /**
     * Dismiss callback for the MuteDialog, so closing the dialog by any means ends this activity.
     */
    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Only reports an event through ErrorReporter. An exception from reporting is recorded by
     * LogUtils and does not propagate, so the caller's stop sequence continues.
     */
    private void stopServiceSafely() {
        try {
            ErrorReporter.getInstance().report(AppContext.get(), StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.recordException(e);
        }
    }

    /**
     * Same report-and-swallow pattern as stopServiceSafely, called after every start and stop
     * branch.
     */
    private void resetNotificationState() {
        try {
            ErrorReporter.getInstance().report(AppContext.get(), StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.recordException(e);
        }
    }

    /**
     * Report-and-swallow like stopServiceSafely; used by one stop branch before its stop command.
     */
    private void clearRecordingState() {
        try {
            ErrorReporter.getInstance().report(AppContext.get(), StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.recordException(e);
        }
    }

    /**
     * Applies the requested overlay state. The field is updated before any permission check, so it
     * reflects the request even if nothing changes.
     */
    private void toggleRecording(boolean enabled) {
        recordingEnabled = enabled;

        // When capture permission is granted, enabling stores true and creates and shows a
        // PaintOverlayController only if none is registered. A repeated enable therefore never
        // stacks a second overlay, and it posts no second event.
        if (CapturePermission.getInstance().isGranted(this)) {
            if (enabled) {
                PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), true);
                if (RecorderSettings.getInstance().getCallback() == null) {
                    PaintOverlayController overlay = new PaintOverlayController(AppContext.get());
                    overlay.show();
                    RecorderSettings.getInstance().setCallback(overlay);
                    EventBus.getDefault().post(new ScreenRecordEvent(true));
                }
            } else {
                // Disabling stores false, dismisses any registered overlay, sends a RecordService
                // command and posts ScreenRecordEvent(false).
                PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
                if (RecorderSettings.getInstance().getCallback() != null) {
                    RecorderSettings.getInstance().getCallback().dismiss();
                }
                RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                EventBus.getDefault().post(new ScreenRecordEvent(false));
            }
        } else if (enabled) {
            // Without capture permission, enabling only requests it, and disabling changes nothing
            // here.
            CapturePermission.getInstance().request(AppContext.get(), true);
        }

        // The NotificationHelper2 refresh runs only when the config is enabled; the activity
        // finishes in every case.
        if (isConfigEnabled()) {
            NotificationHelper2.getInstance().onAudioToggled();
        }
        finish();
    }

    /**
     * Applies the requested camera state, storing the field first as toggleRecording does.
     */
    private void toggleCamera(boolean enabled) {
        cameraEnabled = enabled;

        if (CapturePermission.getInstance().isGranted(this)) {
            if (enabled) {
                // Enabling also needs this runtime permission. Without it, the stored flag is left
                // unchanged and a routed request carrying int 3 is navigated instead of starting
                // CameraService.
                if (PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""))) {
                    PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), true);
                    CameraService.startCameraService(AppContext.get(), "");
                    EventBus.getDefault().post(new FlagHolder(true));
                } else {
                    Notifier.getInstance().build(StringDecoder2.decode("", ""))
                            .withInt(StringDecoder2.decode("", ""), 3).navigation();
                }
            } else {
                // Disabling stores false, stops CameraService and posts FlagHolder(false),
                // mirroring the enable path.
                PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
                CameraService.stopCameraService(AppContext.get());
                EventBus.getDefault().post(new FlagHolder(false));
            }
        } else {
            // Without capture permission, the requested state is still stored. So enabling records
            // true while CameraService is not started and permission is requested.
            if (enabled) {
                CapturePermission.getInstance().request(AppContext.get(), true);
            }
            PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), enabled);
        }

        if (isConfigEnabled()) {
            NotificationHelper2.getInstance().onCameraToggled();
        }
        finish();
    }

    /**
     * Decides how a record request proceeds by checking, in order: required permissions, recorder
     * readiness, capture permission, then whether the main screen is active.
     */
    private void handleRecordAction() {
        // Returns without doing anything once finish() has already been called.
        if (isFinishing()) return;

        RecordingState.getInstance().setEnabled(true);

        // If required permissions are missing, navigates a routed request with int 1 in a new
        // task, then finishes.
        if (!PermissionHelper.hasRequiredPermissions(AppContext.get())) {
            Listener3 request = Notifier.getInstance().build(StringDecoder2.decode("", ""));
            request.withInt(StringDecoder2.decode("", ""), 1);
            request.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.navigation();
            finish();
        } else if (RecorderSettings.getInstance().isRecordReady()) {
            // When the recorder is ready, it launches and commands RecordService only if
            // hasPermissions passes. Otherwise it routes a request carrying int 10 in a new task.
            if (hasPermissions()) {
                // Checked again so nothing is launched once the activity is finishing.
                if (!isFinishing()) {
                    Launcher.INSTANCE.launch(AppContext.get());
                    RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                    finish();
                }
            } else {
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                        .withInt(StringDecoder2.decode("", ""), 10)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                finish();
            }
        } else if (CapturePermission.getInstance().isGranted(this)) {
            // Capture permission is granted but the recorder is not ready. MainActivity is brought
            // forward if its screen is active; otherwise SettingsOverlay is shown.
            if (RecorderSettings.getInstance().isMainScreenActive()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            } else {
                new SettingsOverlay(AppContext.get()).show();
            }
            finish();
        } else if (!RecorderSettings.getInstance().isMainScreenActive()) {
            // With no capture permission and an inactive main screen, the activity stays open
            // behind the dialog until dismissal finishes it.
            dialog = new MuteDialog(this, null);
            dialog.setOnDismissListener(di -> finishOnDismiss(di));
            dialog.show();
        } else {
            // With no capture permission and an active main screen, MainActivity is reset if
            // needed and brought forward.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts the stop after 500 ms on a Handler tied to the calling thread's Looper, and the
     * activity stays open during the delay. Nothing is posted if the activity is already
     * finishing.
     */
    private void stopRecordingDelayed() {
        if (!isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""));
                    finish();
                }
            }, 500L);
        }
    }

    /**
     * Logs and reports the end of a session. reportSession is true only when the stop action
     * equals one particular decoded name.
     */
    private void finishRecordingSession(boolean reportSession) {
        try {
            if (RecordingState.getInstance().isHighResolution()
                    && RecorderSettings.getInstance().isHighResolutionSupported()) {
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            // A frame rate of exactly 102 only logs, skipping the EventUploader flush and
            // analytics. Any other value flushes, logs, and, when reportSession is true, logs two
            // analytics events.
            if (RecordingState.getInstance().getFrameRate() == 102) {
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else {
                EventUploader.flush();
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

                CoreEvent.a(StringDecoder2.decode("", ""));

                if (reportSession) {
                    AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");
                    AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
                }
            }

            // This runs on both frame-rate paths. The method catches every Exception, so the stop
            // handling in handleAction always continues.
            ErrorReporter.getInstance().report(AppContext.get(), StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.recordException(e);
        }
    }

    /**
     * An action that matches no branch simply finishes the activity.
     */
    private void handleAction(String action) {
        // Full teardown: it turns on touch tracking, dismisses the overlay, and stops the camera,
        // RecordServiceManager and RecordService, in that order. Then it returns to MainActivity.
        if (action.equals(StringDecoder2.decode("", ""))) {
            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            RecorderSettings.getInstance().setTrackTouches(true);
            if (RecorderSettings.getInstance().getCallback() != null) {
                RecorderSettings.getInstance().getCallback().dismiss();
            }
            CameraService.stopCameraService(AppContext.get());
            RecordServiceManager.Companion.obtain().stop(AppContext.get());
            RecordService.stopService(AppContext.get());
            openMainActivity();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            // Ignored while a recording is being started
            if (RecorderSettings.getInstance().isStartingRecord()) {
                return;
            }

            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            // Analytics and the notification start hook run only when the action also equals a
            // second decoded name. handleRecordAction runs either way.
            if (StringDecoder2.decode("", "").equals(action)) {
                AnalyticsReporter.onSessionStarted(StringDecoder2.decode("", ""));
                NotificationHelper2.getInstance().onRecordStart(StringDecoder2.decode("", ""));
            }
            handleRecordAction();
            resetNotificationState();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            // Same flow as the previous branch for another action. While a start is in progress,
            // it returns without finishing.
            if (RecorderSettings.getInstance().isStartingRecord()) {
                return;
            }

            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            if (StringDecoder2.decode("", "").equals(action)) {
                AnalyticsReporter.onSessionStarted(StringDecoder2.decode("", ""));
                NotificationHelper2.getInstance().onRecordStart(StringDecoder2.decode("", ""));
            }
            handleRecordAction();
            resetNotificationState();
        } else if (action.equals(StringDecoder2.decode("", ""))
                || action.equals(StringDecoder2.decode("", ""))) {
            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            NotificationHelper2.getInstance().onRecordStop();
            finishRecordingSession(StringDecoder2.decode("", "").equals(action));
            RecordService.sendStopCommand(AppContext.get(), StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "").equals(action) ? StopMode.ALTERNATE : StopMode.DEFAULT);
            resetNotificationState();
            finish();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            clearRecordingState();
            RecordService.sendStopCommand(AppContext.get(), StringDecoder2.decode("", ""), StopMode.DEFAULT);
            resetNotificationState();
            finish();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            stopServiceSafely();
            RecordService.sendStopCommand(AppContext.get(), StringDecoder2.decode("", ""), StopMode.DEFAULT);
            resetNotificationState();
            finish();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            // Finishing happens inside the delayed Runnable, not here.
            stopRecordingDelayed();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            closeNotification();
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            // Overlay counts as on if a callback is registered or the stored flag is true, and the
            // toggle requests the opposite.
            recordingEnabled = RecorderSettings.getInstance().getCallback() != null ||
                    PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false);
            toggleRecording(!recordingEnabled);
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            // Camera counts as on only if the stored flag is true and the permission is still
            // granted. With a revoked permission, this toggle therefore tries to turn the camera
            // on.
            cameraEnabled = PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false) &&
                    PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""));
            toggleCamera(!cameraEnabled);
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            // Each push-open branch reports the open, clears the cold-start flag, and brings its
            // target screen to front with a true boolean extra before finishing.
            LanguagePushNotification.onOpened(this);
            LanguagePushReport.onOpened(this);
            LaunchState.INSTANCE.setColdStart(false);
            Intent intent1 = new Intent(this, LanguageActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent1.putExtra(StringDecoder2.decode("", ""), true);
            startActivity(intent1);
            finish();
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            GuidePushNotification.onOpened(this);
            // Only this push branch also runs IntegrityChecker.verifySignature before opening its
            // screen.
            IntegrityChecker.verifySignature(this);
            LaunchState.INSTANCE.setColdStart(false);
            Intent intent2 = new Intent(this, GuideActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent2.putExtra(StringDecoder2.decode("", ""), true);
            startActivity(intent2);
            finish();
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (action.equals(StringDecoder2.decode("", ""))) {
            SplashPushNotification.onOpened(this);
            SplashPushReport.onOpened(this);
            LaunchState.INSTANCE.setColdStart(false);
            Intent intent3 = new Intent(this, SplashActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent3.putExtra(StringDecoder2.decode("", ""), true);
            startActivity(intent3);
            finish();
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else {
            finish();
        }
    }

    /**
     * Read fresh on each call; it gates the NotificationHelper2 refresh after both toggles.
     */
    public boolean isConfigEnabled() {
        return RecorderSettings.getInstance().getConfig().isEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection and layout happen before dispatch, so handlers run on a fully set-up activity.
        // TextUtils.isEmpty treats a null action as empty.
        Notifier.getInstance().inject(this);
        setTransparentStatusBar(0);
        setContentView(ResourceIds2.activityNotification);

        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) {
            finish();
        } else {
            handleAction(action);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a MuteDialog still showing so its window does not outlive the activity, then
        // drops the reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
