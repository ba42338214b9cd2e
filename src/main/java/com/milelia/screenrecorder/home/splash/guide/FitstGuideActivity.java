/*
 * Runs a first-launch guide. The first tap hides the tips and shows an overlay inflated from a
 * ViewStub. The next tap either requests permissions or exits, depending on whether all
 * permissions are held and on the SDK level. startFlag and the StartupManager state, captured in
 * onCreate, decide whether extra navigation happens when the guide finishes from a tap, after a
 * permission result, or in onDestroy. The window is kept full-screen and immersive, and is
 * extended into a display cutout when one is found.
 */
package com.milelia.screenrecorder.home.splash.guide;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import unnamed.ActivityHelper;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.CutoutCompat;
import unnamed.EventTracker;
import unnamed.LaunchStats;
import unnamed.Layouts;
import unnamed.NotchUtils;
import unnamed.Permissions;
import unnamed.PrefsHelper2;
import unnamed.Notifier;
import unnamed.StartupManager;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

@Route(path = "")
public class FitstGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launch count from onCreate; a value of 1 allows the navigation in onClick and
     * onRequestPermissionsResult, and any other value triggers the navigation in onDestroy.
     */
    private long startFlag;
    private StartupManager.State stateHolder;

    private TextView statusText;
    private View tipView1;
    private View tipView2;
    private View tipView3;
    private View tipView4;
    private View tipView5;
    private View overlayView;

    /**
     * Requested on API 33 and above; API 23 to 32 requests Permissions.LEGACY_PERMISSIONS instead.
     */
    private final String[] permissions = {
        StringDecoder2.decode("", ""),
        StringDecoder2.decode("", "")
    };

    private boolean isOverlayHidden() {
        // An overlay that is not yet inflated counts as hidden, so the first tap always goes to
        // showOverlay.
        return overlayView == null || overlayView.getVisibility() != View.VISIBLE;
    }

    private void hideTipViews() {
        tipView1.setVisibility(View.GONE);
        tipView2.setVisibility(View.GONE);
        tipView3.setVisibility(View.GONE);
        tipView4.setVisibility(View.GONE);
        tipView5.setVisibility(View.GONE);
    }

    private void showOverlay() {
        statusText.setText(StringIds.guide_overlay_action);
        hideTipViews();
        // The stub is inflated only once; later calls reuse the stored view, since a ViewStub is
        // removed from the hierarchy once it is inflated.
        if (overlayView == null) {
            ViewStub stub = (ViewStub) findViewById(ViewIds.overlay_stub);
            overlayView = stub.inflate().findViewById(ViewIds.overlay_content);
        }
        if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
            overlayView.setVisibility(View.VISIBLE);
        }
        // Tracked only for new users who have not completed onboarding, the same condition used in
        // initViews.
        if (!AppState.getInstance().getOnboarding().isCompleted() && AppState.getInstance().isNewUser()) {
            EventTracker.trackFlow(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    public void initViews() {
        // Resets a stored flag to false each time the guide is created.
        PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
        statusText = (TextView) findViewById(ViewIds.guide_action);
        tipView1 = findViewById(ViewIds.guide_tip_1);
        tipView2 = findViewById(ViewIds.guide_tip_2);
        tipView3 = findViewById(ViewIds.guide_tip_3);
        tipView4 = findViewById(ViewIds.guide_tip_4);
        tipView5 = findViewById(ViewIds.guide_tip_5);
        // The action label is put into a format string; showOverlay later replaces this text with
        // a fixed resource.
        statusText.setText(String.format(StringDecoder2.decode("", ""), this.getString(StringIds.guide_action_label)));
        statusText.setOnClickListener(this);
        if (!AppState.getInstance().getOnboarding().isCompleted() && AppState.getInstance().isNewUser()) {
            EventTracker.trackFlow(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display cutout APIs exist from API 28; NotchUtils is checked first, and the root window
        // insets are only a fallback, with null insets counted as no cutout.
        if (Build.VERSION.SDK_INT >= 28) {
            boolean cutout = NotchUtils.hasNotch(this);
            if (!cutout) {
                Window window = getWindow();
                WindowInsets insets = window.getDecorView().getRootWindowInsets();
                cutout = insets != null && insets.getDisplayCutout() != null;
            }
            if (cutout) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // Applied only when a cutout is found, then written back with setAttributes so the
                // window picks up the change.
                CutoutCompat.setLayoutInCutoutMode(params, 1);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.guide_action) {
            if (isOverlayHidden()) {
                showOverlay();
            } else {
                // With permissions missing, request code 2 is used and the guide stays open until
                // onRequestPermissionsResult; below API 23 nothing is requested and the tap does
                // nothing.
                if (!Permissions.hasAll(FitstGuideActivity.this)) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        requestPermissions(permissions, 2);
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(Permissions.LEGACY_PERMISSIONS, 2);
                    }
                } else {
                    // With everything granted, the tap finishes the guide, and on the first launch
                    // it first navigates onward if the startup state is not done.
                    if (startFlag == 1 && !stateHolder.isDone()) {
                        Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation();
                    }
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the decor view is laid out full-screen
        // from the first pass.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_first_guide);
        initViews();
        ActivityHelper.init(this, null);
        startFlag = LaunchStats.getLaunchCount();
        // Both values are captured once here and read later by the click, permission and destroy
        // handlers.
        stateHolder = StartupManager.getInstance().getState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped during configuration changes, where the activity is recreated rather than left,
        // so this navigation runs only on a real exit when the launch count is not 1.
        if (startFlag != 1 && !isChangingConfigurations()) {
            Notifier.getInstance().build(StringDecoder2.decode("", "")).withString(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).navigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive after finish() are ignored.
        if (isFinishing()) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request code 2 ends the guide whether or not permissions were granted,
        // since grantResults is not inspected.
        if (requestCode == 2) {
            if (startFlag == 1 && !stateHolder.isDone()) {
                Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation();
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time focus returns, for example after the permission dialog closes,
            // so the system bars are hidden again.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }
}
