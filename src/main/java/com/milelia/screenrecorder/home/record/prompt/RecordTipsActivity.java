/*
 * Shows a message over a see-through backdrop and closes when the backdrop or the OK button is
 * tapped. The message depends on a string extra from the launching intent: an absent or empty
 * extra gives the default text, and anything else gives the extra text. onNewIntent swaps in the
 * value from a fresh intent, so a reused instance shows, and later reports, the latest one. On
 * destroy it sends two actions to RecordService and, when a value was received, reports it to
 * Analytics with the current record type.
 */
package com.milelia.screenrecorder.home.record.prompt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.Analytics;
import unnamed.BaseFragmentActivity;
import unnamed.Layouts;
import unnamed.RecordingState;
import unnamed.Strings;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

public class RecordTipsActivity extends BaseFragmentActivity implements View.OnClickListener, INotFrontActivity {
    private TextView messageView;
    /**
     * Null and empty are treated the same here and in onDestroy, where either one skips the
     * analytics report.
     */
    private String extraValue;

    public void updateMessage() {
        if (TextUtils.isEmpty(this.extraValue)) {
            this.messageView.setText(this.getString(Strings.record_tips_default));
        } else {
            this.messageView.setText(this.getString(Strings.record_tips_extra));
        }

    }

    public void initViews() {
        // 0x22000000 is black with alpha 0x22, about 13 percent opacity.
        this.setTransparentStatusBar(0x22000000);
        View backdrop = this.findViewById(ViewIds.root_layout);
        this.messageView = this.findViewById(ViewIds.tv_message);
        // A ColorDrawable built with no colour is fully transparent.
        backdrop.setBackgroundDrawable(new ColorDrawable());
        backdrop.setOnClickListener(this);
        this.findViewById(ViewIds.btn_ok).setOnClickListener(this);
        // This runs before the intent is read, so the default text is set first and is replaced in
        // onCreate if an extra arrives.
        this.updateMessage();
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
        this.setContentView(Layouts.activity_record_tips);
        this.initViews();
        Intent intent = this.getIntent();
        if (intent != null) {
            this.extraValue = intent.getStringExtra(StringDecoder2.decode("", ""));
            this.updateMessage();
        }

    }

    @Override
    protected void onDestroy() {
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
        this.setIntent(intent);
        if (intent != null) {
            this.extraValue = intent.getStringExtra(StringDecoder2.decode("", ""));
            this.updateMessage();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoder2.decode("", ""), this.extraValue);
    }
}
