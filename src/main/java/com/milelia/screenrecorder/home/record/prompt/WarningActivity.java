/*
 * Shows a fixed warning layout over a see-through backdrop that closes when the backdrop or the OK
 * button is tapped. The string extra from the launching intent is kept only for reporting and
 * changes nothing on screen. On destroy, two actions go to RecordService and a non-empty value is
 * reported to Analytics with the current record type. onNewIntent replaces the value, so the last
 * intent received decides what is reported.
 */
package com.milelia.screenrecorder.home.record.prompt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.Analytics;
import unnamed.BaseFragmentActivity;
import unnamed.Layouts;
import unnamed.RecordingState;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

public class WarningActivity extends BaseFragmentActivity implements View.OnClickListener, INotFrontActivity {
    private View backgroundView;
    private View closeButton;
    private String extraValue;

    public void setupViews() {
        this.setTransparentStatusBar(0x22000000);
        this.backgroundView = this.findViewById(ViewIds.root_layout);
        this.closeButton = this.findViewById(ViewIds.btn_ok);
        // The no-argument ColorDrawable is transparent, so the backdrop draws nothing and only
        // catches taps.
        this.backgroundView.setBackgroundDrawable(new ColorDrawable());
        this.backgroundView.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View clicked) {
        int clickId = clicked.getId();
        if (clickId == ViewIds.root_layout) {
            this.finish();
        } else if (clickId == ViewIds.btn_ok) {
            this.finish();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.activity_warning);
        setupViews();
        Intent intent = this.getIntent();
        if (intent != null) {
            this.extraValue = intent.getStringExtra(StringDecoder2.decode("", ""));
        }

    }

    @Override
    protected void onDestroy() {
        // The actions are sent after super.onDestroy, whichever tap closed the activity.
        super.onDestroy();
        RecordService.sendAction(this, StringDecoder2.decode("", ""));
        RecordService.sendAction(this, StringDecoder2.decode("", ""));
        if (!TextUtils.isEmpty(this.extraValue)) {
            Analytics.Companion.getInstance().report(this, this.extraValue, 1, RecordingState.getInstance().getRecordType());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        this.setIntent(intent);
        if (intent != null) {
            this.extraValue = intent.getStringExtra(StringDecoder2.decode("", ""));

        }

    }
}
