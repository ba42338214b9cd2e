/*
 * Shows a looping saving animation while a recorded video is saved, then routes to the result
 * screen with a mode and the saved path. The path can come from the launching intent, from saved
 * state, from a SavePathEvent on EventBus, or from a later intent through onNewIntent. mode and
 * savedPath are the shared state that every route reads. A three-second timer on the main handler
 * calls startFinishing, which stops the animation and, through TransitionHelper, navigates and
 * finishes. onDestroy unregisters from EventBus and clears the handler so that no late callback
 * navigates.
 */
package com.milelia.screenrecorder.home.result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.RecorderSettings;
import unnamed.BaseActivity;
import unnamed.EventTracker;
import unnamed.Layouts;
import unnamed.PageMarker;
import unnamed.Notifier;
import unnamed.SavePathEvent;
import unnamed.StringIds;
import unnamed.TransitionHelper;
import unnamed.ViewIds;

@Route(path = "/WnotYTWV/sSKC0mpn")
public final class SavingActivity extends BaseActivity implements PageMarker {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the delayed check posted in startProgressAnimation; it is only cancelled by clearing
     * the whole handler.
     */
    private Runnable pendingJump;
    private LottieAnimationView progressView;
    private TextView savingText;
    private int mode = 1;
    /**
     * Empty, never null, means no path is known yet; onNewIntent uses that to decide whether an
     * incoming path completes this save.
     */
    private String savedPath = "";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final void startFinishing() {
        // Returns once finish() has been called, so the animation is not cancelled and navigation
        // is not started again.
        if (isFinishing()) {
            return;
        }
        progressView.cancelAnimation();
        // Navigation is deferred to TransitionHelper's callback, which is why navigateToResult
        // checks isFinishing again.
        TransitionHelper.proceed(this, false, new Runnable() {
            @Override
            public void run() {
                navigateToResult(SavingActivity.this);
            }
        });
    }

    public final void restoreState(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps a path that may have
        // arrived after launch from an event or from onNewIntent.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("4L8wCwL7", 1);
            savedPath = savedInstanceState.getString("XWaHD5iH", "");
            return;
        }
        mode = getIntent().getIntExtra("4L8wCwL7", 1);
        String path = getIntent().getStringExtra("XWaHD5iH");
        savedPath = path != null ? path : "";
        // Only a fresh launch with no path marks the path as missing in RecorderSettings;
        // restoring from saved state never does.
        if (TextUtils.isEmpty(savedPath)) {
            RecorderSettings.getInstance().setPathMissing(true);
        }
    }

    public final void startProgressAnimation() {
        progressView.loop(true);
        // Lottie loads the animation's images from the load/ folder in assets.
        progressView.setImageAssetsFolder("load/");
        pendingJump = new Runnable() {
            @Override
            public void run() {
                runDelayedCheck(SavingActivity.this);
            }
        };
        // After 3000 ms startFinishing runs, whether or not a path has arrived by then.
        handler.postDelayed(pendingJump, 3000L);
    }

    private static final void runDelayedCheck(SavingActivity this$0) {
        this$0.startFinishing();
    }

    /**
     * Also called after setContentView on a configuration change, so the fields point at the newly
     * inflated views.
     */
    public final void bindViews() {
        applyWindowStyle(0);
        progressView = (LottieAnimationView) findViewById(ViewIds.progressView);
        savingText = (TextView) findViewById(ViewIds.tv_saving);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(StringIds.saving));
        builder.append("...");
        String value = builder.toString();
        savingText.setText(value);
    }

    @Subscribe
    public final void notifySavePath(SavePathEvent event) {
        // Delivered while registered, which is from onCreate until onDestroy; each event
        // overwrites any earlier path.
        savedPath = event.getPath();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(Layouts.activity_saving);
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_saving);
        restoreState(savedInstanceState);
        // Registered after restoreState, so restoreState does not overwrite a path that arrives by
        // event.
        EventBus.getDefault().register(this);
        if (RecorderSettings.getInstance().isSingleSession()) {
            EventTracker.trackFlow("NewUserFlow", "VideoSavingPV");
        }
        EventTracker.trackFlow("RecordSuccessRate", "VideoSavingPV");
        bindViews();
        startProgressAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            int incomingMode = intent.getIntExtra("4L8wCwL7", -1);
            String incomingPath = intent.getStringExtra("XWaHD5iH");
            // When no path is known yet and the new intent carries one, that intent completes this
            // save: the pending timer is dropped and finishing starts at once with the new path.
            if (TextUtils.isEmpty(savedPath)
                && (!TextUtils.isEmpty(incomingPath))) {
                if (incomingPath != null) {
                    savedPath = incomingPath;
                    handler.removeCallbacksAndMessages(null);
                }
                startFinishing();
                return;
            }
            // Otherwise a new intent with both a path and a mode other than -1 is treated as a
            // separate result, for example savedPath "a", intent path "b" and mode 2 finish this
            // screen and open VideoRecordResultActivity for "b" with mode 2.
            if (incomingPath == null || incomingMode == -1) {
                return;
            }
            finish();
            Intent next = new Intent(this, VideoRecordResultActivity.class);
            next.putExtra("4L8wCwL7", incomingMode);
            next.putExtra("XWaHD5iH", incomingPath);
            startActivity(next);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys as the intent extras, so restoreState reads either source the
        // same way.
        outState.putInt("4L8wCwL7", mode);
        outState.putString("XWaHD5iH", savedPath);
    }

    private static final void navigateToResult(SavingActivity this$0) {
        // Checked again because the callback can run after the activity has already been finished
        // by another route.
        if (!this$0.isFinishing()) {
            Notifier.getInstance()
                .build("/WnotYTWV/AsBmBdpD")
                .withInt("4L8wCwL7", this$0.mode)
                .withString("XWaHD5iH", this$0.savedPath)
                .navigation();
            this$0.finish();
        }
    }
}
