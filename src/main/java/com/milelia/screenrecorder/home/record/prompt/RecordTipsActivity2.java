/*
 * Shows recording tips before recording starts and makes sure the user moves on to recording
 * however the screen is left. Pressing confirm records an event, sets confirmed, finishes the
 * screen, and hands this activity to the RecordStarter from RecordController2 if one exists.
 * Leaving any other way, by finishing through onPause or by onDestroy, opens RecordActivity
 * instead. The confirmed flag makes that fallback start at most once.
 */
package com.milelia.screenrecorder.home.record.prompt;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milelia.screenrecorder.home.record.start.RecordActivity;

import unnamed.ActivityNavigator;
import unnamed.ActivityStyle;
import unnamed.BaseActivity;
import unnamed.EventTracker;
import unnamed.Layouts;
import unnamed.PageMarker;
import unnamed.RecordController2;
import unnamed.RecordStarter;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

@Route(path = "")
public class RecordTipsActivity2
    extends BaseActivity
    implements View.OnClickListener, PageMarker {

    private TextView titleView;
    private TextView descView;
    private View confirmButton;
    private ScrollView scrollView;
    /**
     * Set by the confirm button or by the first fallback navigation; once it is true,
     * openRecordIfNotConfirmed does nothing.
     */
    private boolean confirmed;

    private void openRecordIfNotConfirmed() {
        if (!confirmed) {
            // started once: onPause while finishing and onDestroy both come here
            confirmed = true;
            ActivityNavigator.getInstance().start(RecordActivity.class);
        }
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(ViewIds.tips_scroll);
        titleView = (TextView) findViewById(ViewIds.tips_title);
        confirmButton = findViewById(ViewIds.tips_confirm);
        descView = (TextView) findViewById(ViewIds.tips_description);
        // Only the confirm button gets a listener; the other views are looked up again so that a
        // layout reload refreshes their references.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tips_confirm) {
            EventTracker.trackEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            // Set before finish() so the onPause/onDestroy fallback does not also open
            // RecordActivity.
            confirmed = true;
            // The starter is fetched before finish(); if it is null, nothing starts recording
            // here, and confirmed still blocks the fallback.
            RecordStarter provider = RecordController2.INSTANCE.getRecordStarter();
            finish();
            if (provider != null) {
                provider.start(RecordTipsActivity2.this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again on a configuration change, so the view references must be
        // rebound; fullScroll(130) is View.FOCUS_DOWN, which scrolls to the bottom.
        setContentView(Layouts.activity_record_tips2);
        bindViews();
        scrollView.fullScroll(130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_record_tips2);
        ActivityStyle.apply(this);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openRecordIfNotConfirmed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked only while finishing, so an ordinary pause, such as another screen on top, does
        // not trigger navigation.
        if (isFinishing()) {
            openRecordIfNotConfirmed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPage(StringDecoder2.decode("", ""));
    }
}
