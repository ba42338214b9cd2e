/*
 * Shows a tip screen with a confirm button that turns the shake gesture off and a close button
 * that only closes the screen. The source tag comes in as an intent extra, is kept across
 * recreation, and is sent to analytics when the screen is destroyed. Both buttons end in finish(),
 * so onPause sees isFinishing() on either path and records that the tips were shown.
 */
package com.milelia.screenrecorder.home.gesture;

import unnamed.RecordingState;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.interfaces.INotFrontActivity;

import unnamed.BaseFragmentActivity;
import unnamed.ShakeSettings;
import unnamed.LayoutRes;
import unnamed.MediaStoreUris;
import unnamed.PlaybackMode;
import unnamed.ResourceIds4;
import unnamed.ToastUtil;
import unnamed.Analytics;
import unnamed.PrefsHelper2;
import unnamed.ViewIds2;
import unnamed.AppContextHolder;
import unnamed.StringDecoder2;

public class ShakeStopTipsActivity extends BaseFragmentActivity implements View.OnClickListener, INotFrontActivity {
    /**
     * Analytics source tag. initViews reads it, onSaveInstanceState writes it back, and onDestroy
     * logs it only when it is non-empty.
     */
    private String sourceTag;
    private boolean dismissed;
    private View rootView;
    private ImageView topIcon;
    private ImageView bottomIcon;
    private TextView titleText;
    private TextView confirmText;
    private TextView cancelText;
    private View closeButton;
    private View confirmButton;

    /**
     * Confirm path: turns off the shake setting, sets playback to INACTIVE, shows a toast and
     * finishes. Finishing is what lets onPause store the shown flag.
     */
    private void stopShakeGesture() {
        ShakeSettings.getInstance().setState(false, null);
        RecordingState.getInstance().setPlaybackMode(PlaybackMode.INACTIVE);
        ToastUtil.show(ResourceIds4.shake_stop_disabled);
        finish();
    }

    public void initViews(Bundle bundle) {
        // A saved bundle means the screen was recreated, so the tag comes from saved state with an
        // empty default. On first launch it comes from the intent, and a missing extra gives null.
        if (bundle != null) {
            sourceTag = bundle.getString(StringDecoder2.decode("", ""), "");
        } else {
            sourceTag = getIntent().getStringExtra(StringDecoder2.decode("", ""));
        }
        rootView = findViewById(ViewIds2.root_layout);
        topIcon = (ImageView) findViewById(ViewIds2.iv_top);
        bottomIcon = (ImageView) findViewById(ViewIds2.iv_bottom);
        titleText = (TextView) findViewById(ViewIds2.tv_title);
        confirmText = (TextView) findViewById(ViewIds2.tv_confirm);
        cancelText = (TextView) findViewById(ViewIds2.tv_cancel);
        closeButton = findViewById(ViewIds2.btn_close);
        confirmButton = findViewById(ViewIds2.btn_confirm);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds2.btn_close) {
            finish();
        } else if (id == ViewIds2.btn_confirm) {
            stopShakeGesture();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_shake_stop_tips);
        initViews(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is logged when dismissed is set or the tag is empty.
        if (!dismissed && MediaStoreUris.isNotEmpty(sourceTag)) {
            Analytics.Companion.getInstance().logEvent(this, sourceTag, 1, RecordingState.getInstance().getRecordingState());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remember that the tips were shown once the screen is closed
        if (isFinishing()) {
            PrefsHelper2.setBoolean(StringDecoder2.decode("", ""), true);
            RecordingState.getInstance().setShakeTipsShown(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the tag so initViews can read it back from the bundle after recreation.
        bundle.putString(StringDecoder2.decode("", ""), sourceTag);
    }
}
