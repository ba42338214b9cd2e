/*
 * Checks and requests runtime permissions for one request type carried in the intent, then
 * finishes. onCreate calls dispatchPermissionFlow, which picks a branch by type: audio, overlay,
 * floating or the default recording path. Each branch acts at once when its permissions are held.
 * Otherwise it asks the system, or shows a rationale popup when shouldShowRationale is set. System
 * answers come back in onRequestPermissionsResult under codes 1, 2, 4 or 5, and some of them chain
 * into a further request. onResume posts ToggleFlag(true) on EventBus, and each permission answer
 * and onDestroy post ToggleFlag(false).
 */
package com.milelia.screenrecorder.home.helper;

import unnamed.RecordingState;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.ToastUtil;
import unnamed.LayoutRes;
import unnamed.Launcher;
import unnamed.RecorderSettings;
import unnamed.ResourceIds4;
import unnamed.ToggleFlag;
import unnamed.Notifier;
import unnamed.AudioSource;
import unnamed.PrefsHelper2;
import unnamed.PermissionHelper;
import unnamed.BaseFragmentActivity;
import unnamed.AppContext;
import unnamed.AppContextHolder;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.EventBus;

public class RequestPermissionActivity extends BaseFragmentActivity implements INotFrontActivity {
    private static final String EXTRA_REQUEST_TYPE = StringDecoder2.decode("", "");
    private int pendingCode = -5;
    /**
     * Asked for instead of permissionGroup2 on SDK 33 and above. Both arrays go out with request
     * code 2.
     */
    private final String[] mediaPermissions33 = {StringDecoder2.decode("", ""),
            StringDecoder2.decode("", "")};

    /**
     * Static bridges that let the audio rationale listener reach the private isRecordResultRequest
     * and putResult.
     */
    static boolean checkResultPending(RequestPermissionActivity activity) {
        return activity.isRecordResultRequest();
    }

    static void applyResult(RequestPermissionActivity activity, boolean z) {
        activity.putResult(z);
    }

    /**
     * Sets a stored flag, starts CameraService and finishes. Reached once the audio-branch
     * permissions are held or granted under code 1.
     */
    private void startCameraAndFinish() {
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
        CameraService.startCameraService(this, "");
        finish();
    }

    /**
     * The toast appears only when the recorder config enables tips. The screen finishes either
     * way.
     */
    private void handleOverlayGranted() {
        if (RecorderSettings.getInstance().getConfig().isTipEnabled()) {
            ToastUtil.show(ResourceIds4.permission_granted_tip);
        }
        finish();
    }

    /**
     * openOverlaySettings must run before finish(), because it returns early once isFinishing() is
     * true. Record requests (type 2) skip it and just finish.
     */
    private void continueOrFinish() {
        if (!isRecordRequest()) {
            openOverlaySettings();
        }
        finish();
    }

    private void requestStoragePermissions() {
        if (isFinishing()) {
            return;
        }
        // With the rationale flag set, SDK 29 and above still ask for permissionGroup3. Older
        // versions skip the request and go straight to continueOrFinish. The answer arrives under
        // code 4.
        if (shouldShowRationale) {
            if (Build.VERSION.SDK_INT >= 29) {
                requestPermissions(PermissionHelper.permissionGroup3, 4);
            } else {
                continueOrFinish();
            }
        } else {
            requestPermissions(PermissionHelper.permissionGroup3, 4);
        }
    }

    private void requestAudioPermissions() {
        if (isFinishing()) {
            return;
        }
        if (shouldShowRationale) {
            // The popup takes the place of the system dialog. On dismissal, a caller waiting for a
            // result gets false if the checked permission is still missing, and the screen always
            // finishes.
            PermissionHelper.showRationalePopup(this, null, true, 3, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (RequestPermissionActivity.checkResultPending(RequestPermissionActivity.this)
                            && !PermissionHelper.isPermissionGranted(RequestPermissionActivity.this,
                            StringDecoder2.decode("", ""))) {
                        RequestPermissionActivity.applyResult(RequestPermissionActivity.this, false);
                    }
                    RequestPermissionActivity.this.finish();
                }
            });
        } else {
            // The answer arrives under code 1.
            requestPermissions(PermissionHelper.permissionGroup1, 1);
        }
    }

    private void requestOverlayPermissions() {
        if (isFinishing()) {
            return;
        }
        if (shouldShowRationale) {
            PermissionHelper.showRationalePopup(this, null, true, 2, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the overlay rationale turns silent mode off before finishing.
                    RecorderSettings.getInstance().setSilentMode(false);
                    RequestPermissionActivity.this.finish();
                }
            });
        } else {
            // Code 5 is handled by the overlay branches of onRequestPermissionsResult and
            // onActivityResult.
            requestPermissions(PermissionHelper.permissionGroup3, 5);
        }
    }

    private void requestRecordPermissions() {
        if (isFinishing()) {
            return;
        }
        if (shouldShowRationale) {
            PermissionHelper.showRationalePopup(this, null, true, 1, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Even when the rationale is dismissed, RecordService is started with an
                    // action before the screen finishes.
                    RecordService.startWithAction(AppContext.getContext(), StringDecoder2.decode("", ""));
                    RequestPermissionActivity.this.finish();
                }
            });
        } else if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(mediaPermissions33, 2);
        } else {
            requestPermissions(PermissionHelper.permissionGroup2, 2);
        }
    }

    /**
     * Types 5, 7, 8 and 9 all count as overlay requests. A missing extra defaults to 1 here and in
     * the next three checks, which matches none of them, so dispatchPermissionFlow falls to its
     * default branch.
     */
    private boolean isOverlayRequest() {
        int intExtra = getIntent().getIntExtra(StringDecoder2.decode("", ""), 1);
        return intExtra == 5 || intExtra == 7 || intExtra == 8 || intExtra == 9;
    }

    private boolean isAudioRequest() {
        return getIntent().getIntExtra(StringDecoder2.decode("", ""), 1) == 3;
    }

    private boolean isRecordRequest() {
        return getIntent().getIntExtra(StringDecoder2.decode("", ""), 1) == 2;
    }

    private boolean isFloatingRequest() {
        return getIntent().getIntExtra(StringDecoder2.decode("", ""), 1) == 10;
    }

    /**
     * Defaults to -5 rather than 1, so without the extra this is never true.
     */
    private boolean isRecordResultRequest() {
        return getIntent().getIntExtra(StringDecoder2.decode("", ""), -5)
                == 2;
    }

    private void requestMediaPermissions() {
        if (isFinishing()) {
            return;
        }
        // Dismissing this popup only finishes. Otherwise the request uses code 4, the same code as
        // the storage request.
        if (shouldShowRationale) {
            PermissionHelper.showRationalePopup(this, null, true, 2, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RequestPermissionActivity.this.finish();
                }
            });
        } else {
            requestPermissions(PermissionHelper.permissionGroup3, 4);
        }
    }

    private void openOverlaySettings() {
        if (isFinishing()) {
            return;
        }
        Launcher.INSTANCE.launch(this);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. i2 is stored as an
     * extra and also used as the request code, so the caller's onActivityResult receives it back.
     */
    public static void launch(Context context, int i, int i2) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), i);
        intent.putExtra(StringDecoder2.decode("", ""), i2);
        ((Activity) context).startActivityForResult(intent, i2);
    }

    private void putResult(boolean z) {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder2.decode("", ""), z);
        // -1 is Activity.RESULT_OK, and the boolean travels in a result extra.
        setResult(-1, intent);
    }

    /**
     * Called after storage (code 4) or overlay (code 5) permissions are granted. Example:
     * DEVICE_AUDIO becomes MICROPHONE, while MICROPHONE stays MICROPHONE. The video flag is
     * cleared in every case.
     */
    public void restoreDefaultMode() {
        AudioSource source = RecordingState.getInstance().getAudioSource();
        int type = source.getType();
        // Fall back to the microphone source when one of the other two sources is selected
        AudioSource target = type == AudioSource.DEVICE_AUDIO.getType() || type == AudioSource.DEVICE_AND_MIC.getType() ? AudioSource.MICROPHONE : source;
        RecordingState.getInstance().setAudioSource(target);
        RecordingState.getInstance().setHasVideo(false);
    }

    /**
     * Branch order decides the outcome. The audio check (type 3) comes first, then overlay, then
     * floating (type 10), and anything else takes the default path. The floating and default
     * branches share their steps. Without the required permissions they ask for recording
     * permissions. With them, a record request just finishes; otherwise the screen continues when
     * the two checked permissions are held. They differ only in the follow-up request: media
     * permissions for floating, storage permissions for default.
     */
    public void dispatchPermissionFlow() {
        if (isAudioRequest()) {
            if (hasPermissions(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""))) {
                startCameraAndFinish();
            } else {
                requestAudioPermissions();
            }
        } else if (isOverlayRequest()) {
            if (hasPermissions(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""))) {
                handleOverlayGranted();
            } else {
                requestOverlayPermissions();
            }
        } else if (isFloatingRequest()) {
            if (PermissionHelper.hasRequiredPermissions(this)) {
                if (isRecordRequest()) {
                    finish();
                    return;
                }
                if (hasPermissions(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""))) {
                    continueOrFinish();
                } else {
                    requestMediaPermissions();
                }
            } else {
                requestRecordPermissions();
            }
        } else if (PermissionHelper.hasRequiredPermissions(this)) {
            if (isRecordRequest()) {
                finish();
                return;
            }
            if (hasPermissions(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""))) {
                continueOrFinish();
            } else {
                requestStoragePermissions();
            }
        } else {
            requestRecordPermissions();
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Codes 2 and 4 continue only when the required permissions are now held, and finish
        // otherwise.
        if (i == 2 || i == 4) {
            if (!PermissionHelper.hasRequiredPermissions(this)) {
                finish();
                return;
            } else {
                continueOrFinish();
                return;
            }
        }
        // Code 1: when the check fails, a waiting caller gets the single permission's state before
        // the screen finishes. Otherwise the camera is started.
        if (i == 1) {
            if (!hasPermissions(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""))) {
                if (isRecordResultRequest()) {
                    putResult(PermissionHelper.isPermissionGranted(this, StringDecoder2.decode("", "")));
                }
                finish();
                return;
            }
            startCameraAndFinish();
            return;
        }
        // Code 5 shows the granted tip, or just finishes. Any other request code does nothing
        // here.
        if (i == 5) {
            if (!hasPermissions(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""))) {
                finish();
                return;
            } else {
                handleOverlayGranted();
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Notifier.getInstance().inject(this);
        setTransparentStatusBar(0);
        setContentView(LayoutRes.activity_request_permission);
        // Runs on every create, including recreation, so the flow restarts from the intent each
        // time.
        dispatchPermissionFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the true flag posted in onResume.
        EventBus.getDefault().post(new ToggleFlag(false));
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Returns before calling super and before posting the flag when the screen is already
        // finishing, so late answers are ignored.
        if (isFinishing()) {
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
        EventBus.getDefault().post(new ToggleFlag(false));
        if (i == 2) {
            // Stores 1 under a preference key before the grant results are checked. The code 4, 1
            // and 5 branches do the same.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putInt(StringDecoder2.decode("", ""), 1).apply();
            if (PermissionHelper.allGranted(iArr)) {
                // A granted record request starts RecordService with an action and ends here.
                // Other types go on to the storage check.
                if (isRecordRequest()) {
                    RecordService.startWithAction(this, StringDecoder2.decode("", ""));
                    finish();
                    return;
                }
                if (hasPermissions(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""))) {
                    continueOrFinish();
                } else {
                    requestStoragePermissions();
                }
            } else {
                // Denied: the pending record request is reset, a record request still notifies
                // RecordService, and the screen finishes.
                RecordService.resetRecordRequest();
                if (isRecordRequest()) {
                    RecordService.startWithAction(AppContext.getContext(), StringDecoder2.decode("", ""));
                }
                finish();
            }
        } else if (i == 4) {
            // The audio source is reset only when everything was granted, but the flow continues
            // either way.
            if (PermissionHelper.allGranted(iArr)) {
                restoreDefaultMode();
            }
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putInt(StringDecoder2.decode("", ""), 1).apply();
            continueOrFinish();
        } else if (i == 1) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putInt(StringDecoder2.decode("", ""), 1).apply();
            if (PermissionHelper.allGranted(iArr)) {
                startCameraAndFinish();
            } else {
                // Denied under code 1: a caller waiting for a result learns whether the single
                // checked permission was granted.
                if (isRecordResultRequest()) {
                    putResult(PermissionHelper.isPermissionGranted(this, StringDecoder2.decode("", "")));
                }
                finish();
            }
        } else if (i == 5) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt(StringDecoder2.decode("", ""), 1).apply();
            // Both the granted and denied paths end in finish(); the granted one goes through
            // handleOverlayGranted.
            if (PermissionHelper.allGranted(iArr)) {
                restoreDefaultMode();
                handleOverlayGranted();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the false flag posted in onRequestPermissionsResult and onDestroy.
        EventBus.getDefault().post(new ToggleFlag(true));
    }
}
