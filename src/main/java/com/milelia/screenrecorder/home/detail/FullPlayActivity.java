/*
 * Hosts full-screen playback of one recording. onCreate reads its parameters from the saved state
 * or the launching intent, builds a FullPlayController in the player container and routes its
 * edit, preview and noise actions to other screens, each of which finishes this one. The lifecycle
 * drives playback: onPause pauses, and onDestroy releases the controller unless keepOnDestroy is
 * set. EventBus events can close the screen. Every close path from the controller or a bus event
 * goes through closeWithCleanup, which does work only for sourceType -1.
 */
package com.milelia.screenrecorder.home.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.milelia.screenrecorder.common.player.PlayerState;
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.NoiseProcessService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.video.VideoResultActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BillingManager;
import unnamed.ActivityHelper;
import unnamed.ActivityStackManager;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.AppOpsSettings;
import unnamed.RecorderSettings;
import unnamed.BaseFragmentActivity;
import unnamed.BooleanFlag;
import unnamed.ConfirmDialog;
import unnamed.EmptyPlaceholder;
import unnamed.EventTracker;
import unnamed.FinishCallerEvent;
import unnamed.FolderItem;
import unnamed.Layouts;
import unnamed.ManualParamEvent;
import unnamed.MP4NoiseSuppression;
import unnamed.OverlayController;
import unnamed.FileUtils7;
import unnamed.PermissionHelper;
import unnamed.FullPlayController;
import unnamed.PlayerFactory;
import unnamed.ConfigManager;
import unnamed.PrefsHelper2;
import unnamed.RecordStore;
import unnamed.RecordingLauncher;
import unnamed.ResetScheduler;
import unnamed.Slot;
import unnamed.StringIds;
import unnamed.ToastUtil;
import unnamed.ViewIds;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullPlayActivity extends BaseFragmentActivity {
    FullPlayController playerController;
    public String fileName;
    public String filePath;
    public String fileInfo;
    /**
     * Stays -1 when neither the bundle nor the intent holds a value, and is passed unchanged to
     * the controller's setState.
     */
    public int playbackState = -1;
    /**
     * Static and never assigned in this class. When non-null, onCreate copies its uri, title,
     * duration, size and rotation into the controller before bind.
     */
    protected static PlayerState sharedPlayer;
    /**
     * Static, so it is shared by every instance and holds the value from the latest onCreate. It
     * is written back in onSaveInstanceState.
     */
    static boolean autoStart;
    /**
     * -1 when absent. Only -1 makes closeWithCleanup schedule the reset and send the tracking
     * event.
     */
    private int sourceType;
    private boolean needsThumbnail;
    private boolean fromDenoise;
    /**
     * Defaults to 0 and is used only as the id passed to ResetScheduler.
     */
    private long recordId;
    private OverlayController overlayController;
    /**
     * Computed once in onCreate, so a permission change while this screen is open is not seen by
     * onResume or onStop.
     */
    private boolean cameraAllowed;
    /**
     * When true, onDestroy skips releasing the player. The shown code only ever sets it to false.
     */
    private boolean keepOnDestroy = false;

    public boolean canSwipeBack() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeManualParam(ManualParamEvent manualParamEvent) {
        this.keepOnDestroy = false;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        FullPlayController playerController = this.playerController;
        if (playerController != null) {
            playerController.handleActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run here. No
        // reset is requested, because false is passed.
        this.playerController.dismiss();
        closeWithCleanup(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration happens here. onStart checks isRegistered first, because registering twice
        // makes EventBus throw.
        EventBus.getDefault().register(this);
        ActivityStackManager.getInstance().pushActivity(this);
        ActivityHelper.apply(this);
        // A restored bundle takes precedence over the intent. Each field uses the same default in
        // both branches (-1, false, null or 0L), so a missing value gives the same result either
        // way.
        if (bundle != null) {
            this.sourceType = bundle.getInt(StringDecoder2.get("", ""), -1);
            this.needsThumbnail = bundle.getBoolean(StringDecoder2.get("", ""), false);
            this.playbackState = bundle.getInt(StringDecoder2.get("", ""), -1);
            this.filePath = bundle.getString(StringDecoder2.get("", ""));
            this.fileName = bundle.getString(StringDecoder2.get("", ""));
            this.fileInfo = bundle.getString(StringDecoder2.get("", ""));
            autoStart = bundle.getBoolean(StringDecoder2.get("", ""), false);
            this.fromDenoise = bundle.getBoolean(StringDecoder2.get("", ""), false);
            this.recordId = bundle.getLong(StringDecoder2.get("", ""), 0L);
        } else {
            this.sourceType = getIntent().getIntExtra(StringDecoder2.get("", ""), -1);
            this.needsThumbnail = getIntent().getBooleanExtra(StringDecoder2.get("", ""), false);
            this.playbackState = getIntent().getIntExtra(StringDecoder2.get("", ""), -1);
            this.filePath = getIntent().getStringExtra(StringDecoder2.get("", ""));
            this.fileName = getIntent().getStringExtra(StringDecoder2.get("", ""));
            this.fileInfo = getIntent().getStringExtra(StringDecoder2.get("", ""));
            autoStart = getIntent().getBooleanExtra(StringDecoder2.get("", ""), false);
            this.fromDenoise = getIntent().getBooleanExtra(StringDecoder2.get("", ""), false);
            this.recordId = getIntent().getLongExtra(StringDecoder2.get("", ""), 0L);
        }
        setContentView(Layouts.activityFullPlay);
        // Both callbacks finish the activity and then run closeWithCleanup. onFinish always passes
        // false, while onFinishWithResult passes its flag through, which can request the reset.
        FullPlayController controller = PlayerFactory.create(this, (ViewGroup) findViewById(ViewIds.playerContainer), new FullPlayController.ResultCallback() {
            @Override
            public void onFinish() {
                FullPlayActivity.this.finish();
                FullPlayActivity.this.closeWithCleanup(false);
            }

            @Override
            public void onFinishWithResult(boolean z) {
                FullPlayActivity.this.finish();
                FullPlayActivity.this.closeWithCleanup(z);
            }
        });
        this.playerController = controller;
        controller.setActionListener(new FullPlayController.ActionListener() {
            @Override
            public void onEdit(String str) {
                FullPlayActivity.this.openEditor(str);
            }

            @Override
            public void onPreview(String str) {
                FullPlayActivity.this.openPreview(str);
            }

            @Override
            public void onNoise(String str) {
                FullPlayActivity.this.startNoiseProcessing(str);
            }
        });
        // Copied to a local before the check because the field is static and shared with other
        // instances.
        PlayerState playerState = sharedPlayer;
        if (playerState != null) {
            this.playerController.setSource(playerState.uri, playerState.title, playerState.duration, playerState.width, playerState.height, playerState.rotation);
        }
        // Order matters here: the source from sharedPlayer goes in first, then the file binding,
        // then the state, and only then is autoplay started.
        this.playerController.bind(this.filePath, this.fileInfo, this.fileName);
        this.playerController.setState(this.playbackState);
        this.keepOnDestroy = false;
        if (autoStart) {
            this.playerController.play();
        }
        // Attached to the same container as the player and refreshed each time the window regains
        // focus.
        this.overlayController = OverlayController.attach(this, findViewById(ViewIds.playerContainer), this.filePath);
        generateThumbnailAsync();
        // True only when the preference flag, the AppOps grant and the runtime permission all
        // hold.
        this.cameraAllowed = hasRequiredPermissions();
        ConfigManager.getInstance().verifyAndActivate(this.filePath);
    }

    /**
     * Builds the dialog without showing it; the caller shows it. Dismissing it goes to
     * onNoiseDialogDismissed with the same path.
     */
    private ConfirmDialog showNoiseDialog(final String filePath) {
        ConfirmDialog dialog = new ConfirmDialog(this, 10, false);
        dialog.setAdId(filePath);
        dialog.setOnDismissListener(dialogInterface -> onNoiseDialogDismissed(filePath, dialogInterface));
        return dialog;
    }

    @Subscribe
    public void onDeleteEvent(EmptyPlaceholder emptyPlaceholder) {
        if (ActivityStackManager.getInstance().hasActivity(VideoResultActivity.class)) {
            ActivityStackManager.getInstance().finishActivity(VideoResultActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy releases the player unless keepOnDestroy is set, then removes this class from
        // the stack that onCreate pushed it onto.
        super.onDestroy();
        if (!this.keepOnDestroy) {
            this.playerController.release();
        }
        EventBus.getDefault().unregister(this);
        ActivityStackManager.getInstance().finishActivity(getClass());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Slot slot) {
        // Only indices 366006 and 366012 close the screen, and the slot's flag goes to
        // closeWithCleanup. For example, index 366012 with flag true finishes the screen and, if
        // sourceType is -1, schedules a reset for recordId.
        int i = slot.index;
        if (i == 366006 || i == 366012) {
            finish();
            closeWithCleanup(slot.flag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCallerOnDenoise(FinishCallerEvent finishCallerEvent) {
        // Finishes the screen only; closeWithCleanup is not called on this path.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.playerController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logPrefixed(StringDecoder2.get("", ""));
        // Each resume notifies RecordService, then starts or stops the camera service according to
        // cameraAllowed.
        RecordService.sendAction(AppContext.getContext(), StringDecoder2.get("", ""));
        if (this.cameraAllowed) {
            CameraService.startCameraService(this, StringDecoder2.get("", ""));
        } else {
            CameraService.stopCameraService(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Writes back the fields that onCreate reads from a restored bundle.
        super.onSaveInstanceState(bundle);
        bundle.putInt(StringDecoder2.get("", ""), this.sourceType);
        bundle.putBoolean(StringDecoder2.get("", ""), this.needsThumbnail);
        bundle.putInt(StringDecoder2.get("", ""), this.playbackState);
        bundle.putString(StringDecoder2.get("", ""), this.filePath);
        bundle.putString(StringDecoder2.get("", ""), this.fileName);
        bundle.putString(StringDecoder2.get("", ""), this.fileInfo);
        bundle.putBoolean(StringDecoder2.get("", ""), autoStart);
        bundle.putLong(StringDecoder2.get("", ""), this.recordId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters, so this registers again on return and no bus events are received
        // while the screen is stopped. The guard covers the first start, when onCreate has already
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // When cameraAllowed is set, the camera service is started again with a different action
        // than the one used in onResume.
        if (this.cameraAllowed) {
            CameraService.startCameraService(this, StringDecoder2.get("", ""));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Only gaining focus refreshes the overlay; losing focus does nothing.
        if (z) {
            OverlayController overlayController = this.overlayController;
            if (overlayController != null) {
                overlayController.refresh();
            }
        }
    }

    private void closeWithCleanup(boolean z) {
        // When sourceType is anything other than -1 this does nothing. With -1, a true flag
        // schedules a reset for recordId, and the tracking event is sent either way with param 0
        // and the flag.
        if (this.sourceType == -1) {
            if (z) {
                ResetScheduler.getInstance().schedule(this.recordId, true);
            }
            EventTracker.getInstance().withName(StringDecoder2.get("", "")).withParam(StringDecoder2.get("", ""), 0).withFlag(StringDecoder2.get("", ""), z).send();
        }
    }

    private void onNoiseDialogDismissed(String str, DialogInterface dialogInterface) {
        // Continues only when RecorderSettings reports isHideFloatingButton; otherwise dismissing
        // leaves the screen open. The DialogInterface argument is not used.
        if (RecorderSettings.getInstance().isHideFloatingButton()) {
            NoiseProcessService.Companion.start(AppContext.getContext(), str);
            NoiseSuppressionResultActivity.Launcher.start2(this, str);
            finish();
        }
    }

    private void startNoiseProcessing(String str) {
        // Steps are checked in order. A job already running opens its own source path's result,
        // not str. An empty str does nothing, and a path without the required suffix shows
        // unsupportedFormat. An active billing state starts processing directly; otherwise the
        // dialog is shown. Any exception shows processingFailed.
        try {
            if (MP4NoiseSuppression.Companion.getInstance().isProcessing()) {
                NoiseSuppressionResultActivity.Launcher.start2(this, MP4NoiseSuppression.Companion.getInstance().getSourcePath());
                finish();
            } else if (!TextUtils.isEmpty(str)) {
                if (!str.endsWith(StringDecoder2.get("", ""))) {
                    ToastUtil.show(StringIds.unsupportedFormat);
                    return;
                } else if (BillingManager.getInstance().getState().isActive()) {
                    NoiseProcessService.Companion.start(AppContext.getContext(), str);
                    NoiseSuppressionResultActivity.Launcher.start2(this, str);
                    finish();
                } else {
                    showNoiseDialog(str).show();
                }
            }
        } catch (Exception unused) {
            ToastUtil.show(StringIds.processingFailed);
        }
    }

    private void openEditor(String str) {
        // The activity finishes right after launching the editor, so back does not return to
        // playback.
        RecordingLauncher.getInstance().openVideoEditor(this, str, true, false);
        finish();
    }

    private void openPreview(String str) {
        // Like openEditor, but opens the video preview by path.
        RecordingLauncher.getInstance().openVideoFromPath(this, str, false);
        finish();
    }

    private boolean hasRequiredPermissions() {
        // The checks short-circuit: if the preference flag is false, AppOps and the runtime
        // permission are not queried.
        if (!PrefsHelper2.getBoolean(StringDecoder2.get("", ""), false) || !AppOpsSettings.getInstance().isGranted(this)) {
            return false;
        }
        return PermissionHelper.isPermissionGranted(this, StringDecoder2.get("", ""));
    }

    private void generateThumbnailAsync() {
        // Does nothing unless the launch or saved state asked for a thumbnail.
        if (!this.needsThumbnail) {
            return;
        }
        // Runs off the main thread. The FolderItem name is the file name without its extension,
        // and its second value is the current time in milliseconds as a string. After the save,
        // posting BooleanFlag lets subscribers react.
        new Thread() {
            @Override
            public void run() {
                super.run();
                FolderItem folderItem = new FolderItem(FileUtils7.getFileNameWithoutExtension(FileUtils7.getFileName(FullPlayActivity.this.filePath)), "" + System.currentTimeMillis(), 1);
                RecordStore.getInstance().saveItem(folderItem);
                EventBus.getDefault().post(new BooleanFlag());
            }
        }.start();
    }
}
