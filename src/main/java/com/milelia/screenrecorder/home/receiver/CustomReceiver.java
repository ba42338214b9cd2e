/*
 * Turns broadcast intents into screen-recorder actions: onReceive matches the intent action
 * against fifteen constant strings, maps it to a small action code and dispatches to private
 * helpers. The helpers start or stop recording through RecordService, start or stop CameraService,
 * show or dismiss overlays, and open screens through Notifier routes or direct activity starts.
 * State is shared through singletons (RecordingState, RecorderSettings, CapturePermission,
 * ActivityStackManager) and boolean preferences written with PrefsHelper2. Most paths collapse the
 * status bar after acting, and many report to ErrorReporter, catching its exceptions so a failed
 * report does not abort the broadcast handling.
 */
package com.milelia.screenrecorder.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.event.CoreEvent;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.guide.GuideActivity;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.home.splash.SplashActivity;

import java.lang.reflect.Method;

import unnamed.LaunchGuard;
import unnamed.ScreenRecordEvent;
import unnamed.FlagHolder;
import unnamed.ActivityStackManager;
import unnamed.DisplayUtils;
import unnamed.SettingsOverlay;
import unnamed.ErrorReporter;
import unnamed.Launcher;
import unnamed.AnalyticsReporter;
import unnamed.LogUtils;
import unnamed.RecorderSettings;
import unnamed.StopMode;
import unnamed.IndicatorEvent;
import unnamed.EventUploader;
import unnamed.StateResetHelper;
import unnamed.StringDecoder2;
import unnamed.Notifier;
import unnamed.NotificationHelper2;
import unnamed.AudioSource;
import unnamed.Listener3;
import unnamed.PaintOverlayController;
import unnamed.PrefsHelper2;
import unnamed.PermissionHelper;
import unnamed.CapturePermission;
import unnamed.AppContext;
import unnamed.RecordingState;
import org.greenrobot.eventbus.EventBus;

public class CustomReceiver extends BroadcastReceiver {
    /**
     * Action strings this receiver reacts to; onReceive confirms each incoming action with equals
     * against these, so an action matching none of them is ignored.
     */
    public static final String actionStartRecording = StringDecoder2.decode("", "");
    public static final String actionStartRecordingAlt = StringDecoder2.decode("", "");
    public static final String actionRecordWithReset = StringDecoder2.decode("", "");
    public static final String actionRecordWithReset2 = StringDecoder2.decode("", "");
    public static final String actionServiceRestart = StringDecoder2.decode("", "");
    public static final String actionScreenshot = StringDecoder2.decode("", "");
    public static final String actionDelayedStart = StringDecoder2.decode("", "");
    public static final String actionCameraStart = StringDecoder2.decode("", "");
    public static final String actionLaunchApp = StringDecoder2.decode("", "");
    public static final String actionResetService = StringDecoder2.decode("", "");
    public static final String actionCameraToggle = StringDecoder2.decode("", "");
    public static final String actionAudioToggle = StringDecoder2.decode("", "");
        public static final String actionOpenSplash = StringDecoder2.decode("", "");
    public static final String actionOpenLanguage = StringDecoder2.decode("", "");
    public static final String actionOpenGuide = StringDecoder2.decode("", "");
    private boolean cameraEnabled;
    private boolean recordingEnabled;

    /**
     * Returns true when no audio source is selected; otherwise recording needs one extra
     * permission, which is checked against the application context.
     */
    private boolean hasRequiredPermissions() {
        if (RecordingState.getInstance().getAudioSource() != AudioSource.NONE) {
            return PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""));
        }
        return true;
    }

    /**
     * Tries a broadcast first and returns at once if sending it throws nothing; only when sending
     * throws does it fall back to a reflective call on a system service.
     */
    public static void collapseStatusBar(Context context) {
        try {
            context.sendBroadcast(new Intent(StringDecoder2.decode("", "")));
            return;
        } catch (Exception e) {
            LogUtils.logError(e);
            // If the service lookup yields null there is nothing to call, so the method ends
            // without trying reflection.
            Object systemService = context.getSystemService(StringDecoder2.decode("", ""));
            if (systemService == null) {
                return;
            }
            // Fall back to invoking the method reflectively on the system service
            try {
                // A failure of the reflective call is only printed, so collapseStatusBar never
                // throws to its callers.
                Method method = Class.forName(StringDecoder2.decode("", "")).getMethod(StringDecoder2.decode("", ""));
                method.setAccessible(true);
                method.invoke(systemService);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Resets a stored flag and the front-camera setting before deciding whether to bring
     * MainActivity forward; both run even when no activity is started.
     */
    private void openMainActivity(Context context) {
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                RecorderSettings.getInstance().setUsingFrontCamera(false);
        // When MainActivity is not in the tracked stack, no activity is started and only the other
        // tracked activities are finished.
        if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
            finishMainActivity();
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
        // from a non-Activity context such as a receiver.
        intent.setFlags(268435456);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        context.startActivity(intent);
        finishMainActivity();
    }

    /**
     * Picks one of three ways to bring the app up, then collapses the status bar and logs in every
     * case.
     */
    private void launchApp(Context context) {
        // With the recording indicator setting on, only an IndicatorEvent is posted and no
        // activity is opened.
        if (RecorderSettings.getInstance().isRecordingIndicator()) {
            EventBus.getDefault().post(new IndicatorEvent());
        } else if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(268435456);
            DisplayUtils.startActivity(context, intent);
        } else {
            Listener3 listener = Notifier.getInstance().build(StringDecoder2.decode("", ""));
            listener.putInt(StringDecoder2.decode("", ""), 0);
            // A receiver's context is normally not an Activity, so the new-task flag is added
            // here; an Activity context can start the route without it.
            if (!(context instanceof Activity)) {
                listener.setFlags(268435456);
            }
            listener.navigate();
        }
        collapseStatusBar(context);
        LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    /**
     * StateResetHelper does the reset; this wrapper adds the status bar collapse and a log entry.
     */
    private void resetState(Context context) {
        StateResetHelper.reset(context);
        collapseStatusBar(context);
        LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    /**
     * Each of the three report helpers sends one string to ErrorReporter and logs any exception
     * instead of rethrowing, so the action that called it continues.
     */
    private void sendStopEvent(Context context) {
        try {
            ErrorReporter.getInstance().report(context, StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void sendReadyEvent(Context context) {
        try {
            ErrorReporter.getInstance().report(context, StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Keeps MainActivity and finishes the other tracked activities.
     */
    private void finishMainActivity() {
        ActivityStackManager.getInstance().finishOtherActivities(MainActivity.class);
    }

    private void sendResumeEvent(Context context) {
        try {
            ErrorReporter.getInstance().report(context, StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Turns the overlay on or off. With capture permission, enabling stores true and, only if no
     * callback is registered yet, creates, shows and registers a PaintOverlayController and posts
     * ScreenRecordEvent(true); disabling stores false, dismisses any callback, sends an action to
     * RecordService and posts false.
     */
    private void toggleRecording(Context context, boolean enabled) {
        this.recordingEnabled = enabled;
        if (CapturePermission.getInstance().isGranted(context)) {
            if (enabled) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
                // A registered callback means an overlay already exists, so a second enable
                // neither creates another one nor posts the event again.
                if (RecorderSettings.getInstance().getCallback() == null) {
                    PaintOverlayController controller = new PaintOverlayController(AppContext.get());
                    controller.show();
                    RecorderSettings.getInstance().setCallback(controller);
                    EventBus.getDefault().post(new ScreenRecordEvent(true));
                }
            } else {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                // The callback is dismissed but not cleared from RecorderSettings here.
                if (RecorderSettings.getInstance().getCallback() != null) {
                    RecorderSettings.getInstance().getCallback().dismiss();
                }
                RecordService.sendAction(AppContext.get(), StringDecoder2.decode("", ""));
                EventBus.getDefault().post(new ScreenRecordEvent(false));
            }
        } else if (enabled) {
            CapturePermission.getInstance().request(AppContext.get(), true);
        }
    }

    /**
     * Mirrors toggleRecording for the camera: with capture permission it starts or stops
     * CameraService, stores the preference and posts FlagHolder with the new state.
     */
    private void toggleCamera(Context context, boolean enabled) {
        cameraEnabled = enabled;
        if (CapturePermission.getInstance().isGranted(context)) {
            if (enabled) {
                // Enabling also needs a separate permission; without it the preference is left
                // unchanged and a Notifier route with int 3 is opened instead.
                if (PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""))) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
                    CameraService.startCameraService(AppContext.get(), "");
                    EventBus.getDefault().post(new FlagHolder(true));
                } else {
                    Notifier.getInstance().build(StringDecoder2.decode("", "")).putInt(StringDecoder2.decode("", ""), 3).navigate();
                }
            } else {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                CameraService.stopCameraService(AppContext.get());
                EventBus.getDefault().post(new FlagHolder(false));
            }
        } else {
            // Without capture permission the preference is still written with the requested value,
            // so an enable request is remembered while permission is asked for.
            if (enabled) {
                CapturePermission.getInstance().request(context, true);
            }
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), enabled);
        }
    }

    /**
     * Decides what a start-recording broadcast does. The checks run in order, and the first that
     * matches wins: missing base permissions, a recording already active, capture permission
     * granted, recording indicator on, and finally a route carrying actionStartRecording as its
     * action.
     */
    private void handleRecordAction(Context context) {
        if (context == null) {
            return;
        }
        // Marked as triggered before any permission check, so it is set even when the method exits
        // early to ask for permissions.
        RecordingState.getInstance().setTriggered(true);
        // Missing base permissions open a Notifier route with int 1 and stop here, so nothing
        // below runs.
        if (!PermissionHelper.hasBasePermissions(AppContext.get())) {
            Listener3 listener = Notifier.getInstance().build(StringDecoder2.decode("", ""));
            listener.putInt(StringDecoder2.decode("", ""), 1);
            if (!(context instanceof Activity)) {
                listener.setFlags(268435456);
            }
            listener.navigate();
            return;
        }
        // While recording is active, the command goes to RecordService only if
        // hasRequiredPermissions passes; otherwise a route with int 10 is opened.
        if (RecorderSettings.getInstance().isRecordingActive()) {
            if (hasRequiredPermissions()) {
                Launcher.INSTANCE.launch(context);
                RecordService.sendAction(context, StringDecoder2.decode("", ""));
            } else {
                Notifier.getInstance().build(StringDecoder2.decode("", "")).putInt(StringDecoder2.decode("", ""), 10).setFlags(268435456).navigate();
            }
        } else if (CapturePermission.getInstance().isGranted(context)) {
            if (RecorderSettings.getInstance().isQuickStartEnabled()) {
                launchApp(context);
            } else {
                new SettingsOverlay(AppContext.get()).show();
            }
        } else if (RecorderSettings.getInstance().isRecordingIndicator()) {
            EventBus.getDefault().post(new IndicatorEvent());
        } else {
            // The route carries actionStartRecording as its intent action, so the flow can come
            // back through this receiver once the route has been handled.
            Notifier.getInstance().build(StringDecoder2.decode("", "")).setAction(actionStartRecording).setFlags(268435456).navigate();
        }
    }

    /**
     * Sends the command 500 ms later; a null context skips it silently.
     */
    private void delayedServiceRestart(Context context) {
        if (context != null) {
            // The no-argument Handler binds to the Looper of the calling thread, which for
            // onReceive is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordService.sendCommand(context, StringDecoder2.decode("", ""), StopMode.DEFAULT);
                }
            }, 500L);
        }
    }

    /**
     * Finishes a stop: logs, then either only prints when the status is 102, or flushes
     * EventUploader, records a CoreEvent and, when reportEvent is true, reports analytics. It then
     * sets the status to 0 and reports to ErrorReporter.
     */
    private void handleStopAction(Context context, boolean reportEvent) {
        try {
            // This check only prints and does not change which branch runs below.
            if (RecordingState.getInstance().isRecording() && RecorderSettings.getInstance().isStopPending()) {
                LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
            if (RecordingState.getInstance().getStatus() == 102) {
                LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else {
                EventUploader.flush();
                LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                CoreEvent.a(StringDecoder2.decode("", ""));
                if (reportEvent) {
                    AnalyticsReporter.reportEvent(StringDecoder2.decode("", ""), "");
                    AnalyticsReporter.reportAction(StringDecoder2.decode("", ""));
                }
            }
            // An exception thrown earlier in the try block skips this reset, leaving the previous
            // status in place.
            RecordingState.getInstance().setStatus(0);
            ErrorReporter.getInstance().report(context, StringDecoder2.decode("", ""));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Ignores broadcasts whose intent, action or context is null, then matches the action in two
     * steps: a hash switch that narrows candidates and equals checks that confirm them, followed
     * by a switch on the resulting code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && context != null) {
            String action = intent.getAction();
            boolean flag = false;
            int actionCode;
            // A hash collision with an unrelated action still fails the equals check and yields
            // -1, so only exact matches run an action.
            switch (action.hashCode()) {
                case -2120018654:
                    if (action.equals(actionScreenshot)) {
                        actionCode = 5;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -2116701298:
                    if (action.equals(actionStartRecording)) {
                        actionCode = 2;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -2005733146:
                    if (action.equals(actionOpenLanguage)) {
                        actionCode = 13;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -1941869572:
                    if (action.equals(actionAudioToggle)) {
                        actionCode = 11;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -1925341539:
                    if (action.equals(actionResetService)) {
                        actionCode = 1;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -1235173759:
                    if (action.equals(actionServiceRestart)) {
                        actionCode = 4;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -1143783816:
                    if (action.equals(actionLaunchApp)) {
                        actionCode = 0;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -974952297:
                    if (action.equals(actionStartRecordingAlt)) {
                        actionCode = 3;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -530789252:
                    if (action.equals(actionDelayedStart)) {
                        actionCode = 8;
                        break;
                    }
                    actionCode = -1;
                    break;
                case -34042642:
                    if (action.equals(actionCameraStart)) {
                        actionCode = 9;
                        break;
                    }
                    actionCode = -1;
                    break;
                case 340866268:
                    if (action.equals(actionOpenGuide)) {
                        actionCode = 14;
                        break;
                    }
                    actionCode = -1;
                    break;
                case 763003734:
                    if (action.equals(actionRecordWithReset)) {
                        actionCode = 6;
                        break;
                    }
                    actionCode = -1;
                    break;
                case 1094826236:
                    if (action.equals(actionCameraToggle)) {
                        actionCode = 10;
                        break;
                    }
                    actionCode = -1;
                    break;
                case 1362179535:
                    if (action.equals(actionRecordWithReset2)) {
                        actionCode = 7;
                        break;
                    }
                    actionCode = -1;
                    break;
                case 1851978348:
                    if (action.equals(actionOpenSplash)) {
                        actionCode = 12;
                        break;
                    }
                    actionCode = -1;
                    break;
                default:
                    actionCode = -1;
                    break;
            }
            // Code -1 reaches the default case and returns without effect.
            switch (actionCode) {
                case 0:
                    launchApp(context);
                    return;
                case 1:
                    resetState(context);
                    return;
                case 2:
                case 3:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    collapseStatusBar(context);
                    // The status bar is collapsed before this check, so a blocked action still
                    // closes it but starts nothing.
                    if (RecorderSettings.getInstance().isActionBlocked()) {
                        return;
                    }
                    // Both start actions share this path; only actionStartRecording adds source
                    // reporting and a notification mark.
                    if (actionStartRecording.equals(intent.getAction())) {
                        AnalyticsReporter.reportSource(StringDecoder2.decode("", ""));
                        NotificationHelper2.getInstance().mark(StringDecoder2.decode("", ""));
                    }
                    handleRecordAction(context);
                    sendReadyEvent(context);
                    return;
                case 4:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    sendResumeEvent(context);
                    collapseStatusBar(context);
                    RecordService.sendCommand(context, StringDecoder2.decode("", ""), StopMode.DEFAULT);
                    sendReadyEvent(context);
                    return;
                case 5:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    sendStopEvent(context);
                    collapseStatusBar(context);
                    RecordService.sendCommand(context, StringDecoder2.decode("", ""), StopMode.DEFAULT);
                    sendReadyEvent(context);
                    return;
                case 6:
                case 7:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    NotificationHelper2.getInstance().clear();
                    // Analytics in handleStopAction are reported only for actionRecordWithReset,
                    // for example true for that action and false for actionRecordWithReset2.
                    handleStopAction(context, actionRecordWithReset.equals(intent.getAction()));
                    collapseStatusBar(context);
                    // StopMode.ALTERNATE is chosen only for actionRecordWithReset2;
                    // actionRecordWithReset uses DEFAULT.
                    RecordService.sendCommand(context, StringDecoder2.decode("", ""), actionRecordWithReset2.equals(intent.getAction()) ? StopMode.ALTERNATE : StopMode.DEFAULT);
                    sendReadyEvent(context);
                    return;
                case 8:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    collapseStatusBar(context);
                    delayedServiceRestart(context);
                    return;
                case 9:
                    LogUtils.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    // The exiting flag is set before the overlay, camera and recording are torn
                    // down, and openMainActivity then runs as the last step.
                    RecorderSettings.getInstance().setExiting(true);
                    if (RecorderSettings.getInstance().getCallback() != null) {
                        RecorderSettings.getInstance().getCallback().dismiss();
                    }
                    CameraService.stopCameraService(context);
                    RecordService.stop(context);
                    openMainActivity(context);
                    return;
                case 10:
                    // The camera counts as on only when its preference is true and the permission
                    // is still held. For example, a stored true with the permission revoked gives
                    // flag false, so the toggle asks to enable, which leads to the permission
                    // route.
                    if (PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false) && PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""))) {
                        flag = true;
                    }
                    cameraEnabled = flag;
                    toggleCamera(context, !flag);
                    collapseStatusBar(context);
                    return;
                case 11:
                    // The overlay counts as on when a callback is registered or its preference is
                    // true; toggleRecording then receives the opposite value.
                    if (RecorderSettings.getInstance().getCallback() != null || PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)) {
                        flag = true;
                    }
                    recordingEnabled = flag;
                    toggleRecording(context, !flag);
                    collapseStatusBar(context);
                    return;
                case 12:
                    // Cases 12 to 14 share one pattern: disable LaunchGuard, then start the target
                    // activity with a boolean extra set to true.
                    LaunchGuard.INSTANCE.setEnabled(false);
                    Intent targetIntent = new Intent(context, SplashActivity.class);
                    // 268566528 is FLAG_ACTIVITY_NEW_TASK combined with
                    // FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the activity is
                    // brought forward instead of a new one being stacked.
                    targetIntent.addFlags(268566528);
                    targetIntent.putExtra(StringDecoder2.decode("", ""), true);
                    context.startActivity(targetIntent);
                    LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                case 13:
                    LaunchGuard.INSTANCE.setEnabled(false);
                    Intent targetIntent2 = new Intent(context, LanguageActivity.class);
                    targetIntent2.addFlags(268566528);
                    targetIntent2.putExtra(StringDecoder2.decode("", ""), true);
                    context.startActivity(targetIntent2);
                    LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                case 14:
                    LaunchGuard.INSTANCE.setEnabled(false);
                    Intent targetIntent3 = new Intent(context, GuideActivity.class);
                    targetIntent3.addFlags(268566528);
                    targetIntent3.putExtra(StringDecoder2.decode("", ""), true);
                    context.startActivity(targetIntent3);
                    LogUtils.print(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                default:
                    return;
            }
        }
    }
}
