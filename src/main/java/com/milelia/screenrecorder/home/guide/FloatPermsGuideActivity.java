/*
 * Shows a full-screen guide message with a close button and a confirm button. onCreate sets the
 * layout, records a page view, then initWindowAndViews makes the window edge-to-edge and starts a
 * five-second auto-close. Both buttons and the timer end in finish(). onDestroy clears the
 * main-thread handler so that a pending close does not run after the activity is gone.
 */
package com.milelia.screenrecorder.home.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.Anims;
import unnamed.BaseActivity;
import unnamed.EventTracker;
import unnamed.Layouts;
import unnamed.PageMarker;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

@Route(path = "")
public final class FloatPermsGuideActivity extends BaseActivity implements View.OnClickListener, PageMarker {

    /**
     * Bound to the main looper so the delayed close runs on the UI thread, and onDestroy removes
     * everything posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView messageView;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void overrideTransitionAnimation() {
        overridePendingTransition(Anims.enter, Anims.exit);
    }

    // Closes the guide on its own after five seconds.
    public final void scheduleAutoClose() {
        // Posted through the shared handler, so onDestroy's removeCallbacksAndMessages(null)
        // cancels it if the user leaves within the five seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity(FloatPermsGuideActivity.this);
            }
        }, 5000L);
    }

    public final void initWindowAndViews() {
        Window window = getWindow();
        // The translucent flags are cleared first because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only
        // lets the bar colours set below take effect when those flags are off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour 0 is fully transparent ARGB, so content laid out behind the bars by the layout
        // flags above shows through.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);

        // Forces the window to fill the screen in both directions, overriding the size the theme
        // would give it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        messageView = (TextView) findViewById(ViewIds.guide_message);
        // The message resource is a format string whose placeholder is filled with a second
        // resource string.
        messageView.setText(getString(StringIds.float_guide_message, getString(StringIds.float_guide_arg)));
        findViewById(ViewIds.guide_close).setOnClickListener(this);
        findViewById(ViewIds.guide_confirm).setOnClickListener(this);
        scheduleAutoClose();
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches neither branch, so the click is ignored; each
        // of the two buttons ends the guide the same way, with finish().
        Integer id = v != null ? v.getId() : null;
        if (id != null && id.intValue() == ViewIds.guide_close) {
            finish();
        } else if (id != null && id.intValue() == ViewIds.guide_confirm) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_float_perms_guide);
        EventTracker.trackPage(StringDecoder2.decode("", ""));
        initWindowAndViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, including the auto-close, so finish() is
        // not called on an already destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static helper that the auto-close runnable calls with the outer instance.
     */
    private static final void finishActivity(FloatPermsGuideActivity this$0) {
        this$0.finish();
    }
}
