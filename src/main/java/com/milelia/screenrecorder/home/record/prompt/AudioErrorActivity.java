/*
 * Presents a dialog-styled window with a confirm button, a close icon and a tappable backdrop.
 * Confirming turns on the keep-alive setting, closes the window and calls Launcher.INSTANCE.start.
 * The close icon and the backdrop only close it. However it closes, onDestroy reports the closing
 * to RecordService.
 */
package com.milelia.screenrecorder.home.record.prompt;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.BaseFragmentActivity;
import unnamed.DisplayUtils;
import unnamed.Launcher;
import unnamed.Layouts;
import unnamed.RecorderSettings;
import unnamed.ViewIds;

public class AudioErrorActivity extends BaseFragmentActivity implements View.OnClickListener, INotFrontActivity {

    private TextView confirmButton;
    private FrameLayout dismissLayer;

    public void setupViews() {
        DisplayUtils.setupDialogWindow(this);
        android.view.WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The width goes into the window attributes after setupDialogWindow has run, and only
        // takes effect once the attributes are written back on the next line.
        attributes.width = DisplayUtils.dpToPx(this, 297.0F);
        getWindow().setAttributes(attributes);
        confirmButton = findViewById(ViewIds.tv_confirm);
        dismissLayer = findViewById(ViewIds.root_layout);
        findViewById(ViewIds.iv_close).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dismissLayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == ViewIds.tv_confirm) {
            // With keep-alive on, RecordActivity.start no longer runs its audio-occupied check for
            // mode 1 and launches capture directly.
            RecorderSettings.getInstance().setKeepAlive(true);
            finish();
            Launcher.INSTANCE.start(this);
        } else if (id == ViewIds.root_layout || id == ViewIds.iv_close) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_audio_error);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        RecordService.onAudioPromptClosed();
        super.onDestroy();
    }
}
