/*
 * Hosts the help tab fragment for a FAQ type passed as an intent int extra. A back button closes
 * the screen and a feedback button navigates to a route through Notifier.
 */
package com.milelia.screenrecorder.home.guide.faq;

import android.os.Bundle;
import android.view.View;

import unnamed.LayoutRes;
import unnamed.DeviceInfo;
import unnamed.HelpTabFragment;
import unnamed.ViewIds2;
import unnamed.Notifier;
import unnamed.BaseFragmentActivity;
import unnamed.StringDecoder2;

public class FAQActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_PAGE_KEY = StringDecoder2.decode("", "");
    private static final String EXTRA_FAQ_ID = StringDecoder2.decode("", "");
    /**
     * Stays -1 when the intent carries no type, and is passed unchanged to
     * HelpTabFragment.newInstance.
     */
    private int faqType = -1;
    private View closeButton;
    private View feedbackButton;
    private int marginPx;

    /**
     * Builds a navigation request for a route string and starts it. This screen is not finished,
     * so it stays behind the new one.
     */
    private void openFeedback() {
        Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation();
    }

    public void initViews(Bundle bundle) {
        faqType = getIntent().getIntExtra(EXTRA_FAQ_ID, -1);
        closeButton = findViewById(ViewIds2.btn_back);
        feedbackButton = findViewById(ViewIds2.btn_feedback);
        // After recreation a restored fragment may already be present. A new one is loaded only
        // when none is found, so two fragments never stack in the container.
        HelpTabFragment faqFragment = (HelpTabFragment) findFragment(HelpTabFragment.class);
        if (faqFragment == null) {
            loadRootFragment(ViewIds2.fragment_container, HelpTabFragment.newInstance(faqType));
        }
        closeButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        marginPx = DeviceInfo.dpToPx(this, 8.0f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds2.btn_back) {
            finish();
        } else if (id == ViewIds2.btn_feedback) {
            openFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_faq);
        initViews(bundle);
    }
}
