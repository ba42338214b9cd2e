/*
 * Obtains screen-capture permission through MediaProjectionManager and hands the result to
 * RecordService. Callers use start, which may launch a Notifier route instead, or for mode 1 wait
 * on an asynchronous audio check. After that, launchRecordActivity either reuses the stored
 * capture result or opens this activity with the mode extra. onCreate reads the mode and calls
 * requestScreenCapture, which reuses the stored result or launches the system prompt with request
 * code 1, or 2 in mode 2. onActivityResult routes by that code, and a refusal may show
 * ChoiceDialogFragment, whose choice becomes the new mode and repeats the request. Shared state
 * sits in RecorderSettings and RecordingState.
 */
package com.milelia.screenrecorder.home.record.start;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionConfig;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.AnalyticsReporter;
import unnamed.AppContext;
import unnamed.AudioSource;
import unnamed.BaseFragmentActivity;
import unnamed.CaptureNotifier;
import unnamed.CapturePermission;
import unnamed.ChoiceDialogFragment;
import unnamed.DisplayUtils;
import unnamed.ErrorReporter;
import unnamed.EventTracker;
import unnamed.LogUtils;
import unnamed.Layouts;
import unnamed.Notifier;
import unnamed.PaintOverlayController;
import unnamed.PendingCapture;
import unnamed.PrefsHelper2;
import unnamed.RecorderSettings;
import unnamed.RecordingState;
import unnamed.RouteRequest;
import unnamed.Strings;
import unnamed.ToastUtil;
import androidx.core.view.WindowCompat;
import unnamed.StringDecoder2;

public class RecordActivity extends BaseFragmentActivity implements INotFrontActivity, ChoiceDialogFragment.ChoiceListener {
    private static final String tag = StringDecoder2.decode("", "");
    /**
     * Intent extra key for the mode; onCreate falls back to 1 when it is absent.
     */
    public static final String EXTRA_MODE = StringDecoder2.decode("", "");
    /**
     * At most one dialog is kept: showRecordDialog dismisses the previous one before replacing it.
     */
    private ChoiceDialogFragment captureDialog;
    /**
     * Mode 2 uses request code 2 and its own result path, mode 3 skips the failed-start analytics
     * reports, and any other value follows the request-code-1 path.
     */
    private int mode = 1;
    /**
     * One-shot guard: startCaptureService is reached from both onActivityResult and onDestroy in
     * mode 2, and this keeps its overlay setup to a single run per instance.
     */
    private boolean pendingStart = true;

    static void launchRecord(Context context, int mode) {
        launchRecordActivity(context, mode);
    }

    public static void start(final Context context, final int mode) {
        // Only mode 1 clears the stored error code before starting.
        if (mode == 1) {
            RecordingState.getInstance().setErrorCode(0);
        }

        // Without the permission reported by ErrorReporter, nothing is captured and a Notifier
        // route is launched instead. The route gains FLAG_ACTIVITY_NEW_TASK (268435456) when the
        // context is not an Activity, because Android requires a new task for starts from such
        // contexts.
        if (!ErrorReporter.hasPermission()) {
            EventTracker.track(StringDecoder2.decode("", ""));
            RouteRequest notif = Notifier.getInstance().route(StringDecoder2.decode("", ""));
            if (!(context instanceof Activity)) {
                notif.addFlags(268435456);
            }

            notif.launch();
        } else if (mode == 1 && !RecorderSettings.getInstance().isKeepAlive() && RecordingState.getInstance().getAudioSource() != AudioSource.NONE) {
            // The check answers through the listener, so start returns before anything is launched
            // and the captured context is used later.
            AudioStateChecker.Companion.getInstance().checkAudioOccupied(new AudioStateChecker.AudioStateListener() {
                @Override
                public void onResult(int code, boolean occupied) {
                    // When the audio is occupied, a Notifier route is launched instead of capture,
                    // under the same new-task rule as above.
                    if (occupied) {
                        EventTracker.track(StringDecoder2.decode("", ""));
                        LogUtils.logPrefixed(StringDecoder2.decode("", ""));
                        RouteRequest notif = Notifier.getInstance().route(StringDecoder2.decode("", ""));
                        if (!(context instanceof Activity)) {
                            notif.addFlags(268435456);
                        }

                        notif.launch();
                    } else {
                        launchRecord(context, mode);
                    }

                }
            });
        } else {
            launchRecordActivity(context, mode);
        }

    }

    private static boolean isPreferenceEnabled() {
        // A missing preference reads as 1, so only a stored 0 disables it. With 0,
        // handleCaptureResult skips the service start and opens the ErrorReporter page instead.
        int value = PrefsHelper2.getInt(StringDecoder2.decode("", ""), 1);
        return value != 0;
    }

    private static void launchRecordActivity(Context context, int mode) {
        // Mode 1 can skip the permission prompt when a projection manager and a last intent are
        // both stored and the projection has not expired. An expired projection is logged and a
        // fresh activity is started.
        if (mode == 1 && RecorderSettings.getInstance().getProjectionManager()!= null && RecorderSettings.getInstance().getLastIntent() != null) {
            if (!RecordingState.getInstance().isProjectionExpired()) {
                resumeLastSession(context);
                return;
            }
            LogUtils.logTagged(StringDecoder2.decode("", ""), RecordingState.getInstance().getProjectionInfo());
        }

        Intent intent = new Intent(context, RecordActivity.class);
        if (Build.VERSION.SDK_INT > 34) {
            // A non-activity context needs explicit permission to start the activity from the background
            if (!(context instanceof Activity)) {
                // For non-activity contexts, the basic options allow background activity starts (1
                // is MODE_BACKGROUND_ACTIVITY_START_ALLOWED). The options bundle goes into the
                // intent extras together with the mode, and 335544320 is FLAG_ACTIVITY_NEW_TASK
                // plus FLAG_ACTIVITY_CLEAR_TOP.
                Bundle options = ActivityOptions.makeBasic()
                        .setPendingIntentBackgroundActivityStartMode(1).toBundle();
                options.putInt(EXTRA_MODE, mode);
                intent.putExtras(options);
                intent.setFlags(335544320);
            } else {
                intent.putExtra(EXTRA_MODE, mode);
            }

            try {
                context.startActivity(intent);
            } catch (IllegalStateException ex) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                Intent fallback = new Intent(context, RecordActivity.class);
                fallback.addFlags(537001984);
                fallback.putExtra(EXTRA_MODE, mode);
                if (!(context instanceof Activity)) {
                    fallback.addFlags(268435456);
                }
                context.startActivity(fallback);
            }
        } else {
            intent.putExtra(EXTRA_MODE, mode);
            // Lower API levels start non-activity contexts with the same NEW_TASK and CLEAR_TOP
            // flags through DisplayUtils.startActivitySafely.
            if (!(context instanceof Activity)) {
                intent.setFlags(335544320);
                DisplayUtils.startActivitySafely(context, intent);
            } else {
                context.startActivity(intent);
            }
        }

    }

    /**
     * With enabled true, a fresh ChoiceDialogFragment is shown carrying the current mode as an
     * argument; otherwise only a failure toast appears.
     */
    private void showRecordDialog(boolean enabled) {
        if (enabled) {
            if (this.captureDialog != null) {
                this.captureDialog.dismiss();
            }

            this.captureDialog = new ChoiceDialogFragment();
            Bundle args = new Bundle();
            args.putInt(StringDecoder2.decode("", ""), this.mode);
            this.captureDialog.setArguments(args);
            this.captureDialog.show(this.getSupportFragmentManager(), StringDecoder2.decode("", ""));
        } else {
            ToastUtil.show(this.getString(Strings.record_start_failed));
        }

    }

    private void startCaptureService() {
        // Runs only while pendingStart holds, no callback is registered and the camera setting is
        // on. It then clears the camera setting and registers a PaintOverlayController built on
        // the app context, so the registered callback also blocks later calls.
        if (this.pendingStart && RecorderSettings.getInstance().getCallback() == null && RecorderSettings.getInstance().isCameraEnabled()) {
            this.pendingStart = false;
            RecorderSettings.getInstance().setCameraEnabled(false);
            PaintOverlayController paint = new PaintOverlayController(AppContext.get());
            paint.show();
            RecorderSettings.getInstance().setCallback(paint);
        }

    }

    private static void resumeLastSession(Context context) {
        // When peekLastEvent returns null, nothing is started at all.
        PendingCapture capture = RecorderSettings.getInstance().peekLastEvent();
        if (capture != null) {
            handleCaptureResult(capture.resultCode, 1, capture.data, context);
        }

    }

    /**
     * Both gate values are read first, and a pending reset is cleared before resetState runs so
     * the reset happens once. The result is posted to RecorderSettings in every case. When the
     * preference and the CapturePermission grant are both true, CaptureNotifier is prepared and is
     * committed only if sendAction returns true. Otherwise an action goes to RecordService if it
     * is not running and the ErrorReporter page is opened, with any exception logged rather than
     * thrown.
     */
    private static void handleCaptureResult(int resultCode, int requestCode, Intent data, Context context) {
        boolean isEnabled = CapturePermission.getInstance().isGranted(context);
        boolean prefEnabled = isPreferenceEnabled();
        if (RecordingState.getInstance().isResetPending()) {
            RecordingState.getInstance().setResetPending(false);
            RecordingState.getInstance().resetState(context, true);
        }

        RecorderSettings.getInstance().postResult(resultCode, data);
        if (prefEnabled && isEnabled) {
            CaptureNotifier.Companion.getInstance().prepare();
            boolean recording = RecordService.sendAction(context, StringDecoder2.decode("", ""));
            if (recording) {
                CaptureNotifier.Companion.getInstance().commit();
            }
        } else {
            if (!RecordingState.getInstance().isServiceRunning()) {
                RecordService.sendAction(context, StringDecoder2.decode("", ""));
            }

            try {
                ErrorReporter.getInstance().open(context, StringDecoder2.decode("", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.logException(new Exception(StringDecoder2.decode("", "")));
            }
        }

    }

    /**
     * Mode 2 success path: posts the result, then sends an action to RecordService with the
     * application context; onActivityResult finishes the activity right after.
     */
    private void onCaptureGranted(int result, int requestCode, Intent data) {
        RecorderSettings.getInstance().postResult(result, data);
        RecordService.sendAction(this.getApplicationContext(), StringDecoder2.decode("", ""));
    }

    public boolean isSwipeToDismissEnabled() {
        return true;
    }

    public void requestScreenCapture() {
        Intent cap;
        if (this.mode == 2) {
            // Mode 2 returns without prompting when a manager is already stored and
            // hide-status-bar is off.
            if (RecorderSettings.getInstance().getProjectionManager() != null && !RecorderSettings.getInstance().isHideStatusBar()) {
                return;
            }

            android.media.projection.MediaProjectionManager manager = (android.media.projection.MediaProjectionManager) AppContext.get().getSystemService(android.media.projection.MediaProjectionManager.class);
            RecorderSettings.getInstance().setProjectionManager(manager);
            // From API 34, long recording asks with createConfigForUserChoice, which lets the user
            // choose what to share. Other recordings use createConfigForDefaultDisplay, which
            // captures the whole default display.
            if (Build.VERSION.SDK_INT >= 34) {
                if (RecorderSettings.getInstance().isRecordingLong()) {
                    cap = manager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForUserChoice());
                } else {
                    cap = manager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
                }
            } else {
                cap = manager.createScreenCaptureIntent();
            }

            // 65536 is MATCH_DEFAULT_ONLY. If nothing handles the capture intent, the stored
            // manager is cleared and the activity closes with a toast.
            if (this.getPackageManager().resolveActivity(cap, 65536) != null) {
                this.startActivityForResult(cap, 2);
            } else {
                ToastUtil.show(this.getString(Strings.record_start_failed));
                RecorderSettings.getInstance().setProjectionManager(null);
                this.finish();
            }
        } else {
            PendingCapture capture = RecorderSettings.getInstance().peekLastEvent();
            // With a stored manager and capture result, the earlier grant is reused under request
            // code 1 and the activity closes without prompting.
            if (RecorderSettings.getInstance().getProjectionManager() != null && capture != null) {
                handleCaptureResult(capture.resultCode, 1, capture.data, this);
                this.finish();
            } else {
                android.media.projection.MediaProjectionManager manager = (android.media.projection.MediaProjectionManager) AppContext.get().getSystemService(android.media.projection.MediaProjectionManager.class);
                RecorderSettings.getInstance().setProjectionManager(manager);
                if (Build.VERSION.SDK_INT >= 34) {
                    if (RecorderSettings.getInstance().isRecordingLong()) {
                        cap = manager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForUserChoice());
                    } else {
                        cap = manager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
                    }
                } else {
                    cap = manager.createScreenCaptureIntent();
                }

                if (this.getPackageManager().resolveActivity(cap, 65536) != null) {
                    this.startActivityForResult(cap, 1);
                } else {
                    // Mode 3 starts are left out of the failed-start report.
                    if (this.mode != 3) {
                        AnalyticsReporter.reportStart(StringDecoder2.decode("", ""));
                    }

                    ToastUtil.show(this.getString(Strings.record_start_failed));
                    this.finish();
                }
            }
        }

    }

    public void hideWindowBackground() {
        this.setTransparentStatusBar(0x22000000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An action goes to RecordService on every result, before the request code is examined.
        RecordService.sendAction(this, StringDecoder2.decode("", ""));
        super.onActivityResult(requestCode, resultCode, data);
        boolean cancel;
        if (1 == requestCode) {
            // -1 is RESULT_OK; success falls through to finish at the end.
            if (resultCode == -1) {
                handleCaptureResult(resultCode, requestCode, data, this);
            } else {
                if (this.mode != 3) {
                    AnalyticsReporter.reportStart(StringDecoder2.decode("", ""));
                }

                // When rotate-preview is on, a refusal also clears stop-after-recording.
                if (RecorderSettings.getInstance().isRotatePreview()) {
                    RecorderSettings.getInstance().setStopAfterRecording(false);
                }

                RecordService.sendAction(this, StringDecoder2.decode("", ""));
                RecorderSettings.getInstance().setProjectionManager(null);
                // The enabled flag picks dialog or toast and is then cleared, so a refusal with it
                // set shows the dialog and keeps the activity open. Example: refuse with the flag
                // set, pick index 2 in the dialog, then refuse under request code 2; if nothing
                // has set the flag again, that refusal only toasts and closes.
                cancel = RecordingState.getInstance().isEnabled();
                this.showRecordDialog(cancel);
                RecorderSettings.getInstance().setSilentMode(false);
                if (!cancel) {
                    this.finish();
                }

                RecordingState.getInstance().setEnabled(false);
                return;
            }
        } else if (2 == requestCode) {
            RecordService.sendAction(this, StringDecoder2.decode("", ""));
            if (resultCode != -1) {
                RecorderSettings.getInstance().setProjectionManager(null);
                cancel = RecordingState.getInstance().isEnabled();
                this.showRecordDialog(cancel);
                if (!cancel) {
                    this.finish();
                }

                RecordingState.getInstance().setEnabled(false);
                return;
            }

            // The overlay is set up before the service receives the granted result.
            this.startCaptureService();
            this.onCaptureGranted(resultCode, requestCode, data);
        }

        // Reached after a request-code-1 success, a request-code-2 success or any other request
        // code.
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.captureDialog != null) {
            this.captureDialog.recreateView();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getWindow() != null) {
            // false asks for light status bar icons.
            WindowCompat.getInsetsController(this.getWindow(), this.getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        }

        this.setContentView(Layouts.activity_record);
        this.mode = this.getIntent().getIntExtra(EXTRA_MODE, 1);
        this.hideWindowBackground();
        // Each new instance asks for capture as soon as it is created.
        this.requestScreenCapture();
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        if (this.mode == 2) {
            // In mode 2 startCaptureService runs again here; pendingStart and the registered
            // callback stop a second overlay.
            this.startCaptureService();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean free = RecorderSettings.getInstance().isRecordingLong();
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + free);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        // The transparent activity must not linger once it leaves the foreground
        if (!this.isFinishing()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.finish();
        }

    }

    @Override
    public void onItemSelected(int index) {
        // The dialog's index becomes the new mode, so it takes the meanings of modes 1, 2 and 3
        // before the capture request repeats.
        this.mode = index;
        this.requestScreenCapture();
    }
}
