/*
 * Shows a permission-guide screen whose layout, texts and target intent all come from the shared
 * AdLoader2 instance, and closes at once when that config or its layout is missing. onCreate
 * inflates the configured layout into a stub inside a fixed host layout and sends confirm and
 * cancel clicks to one shared listener. Confirm sets a flag and launches the config's intent, and
 * cancel just finishes. onResume reads that flag and the pager field to close the screen once the
 * user comes back from the launched screen, except for the stepped layout.
 */
package com.cylalor.permissionguide.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import unnamed.AdLoader2;
import unnamed.AdResponse;
import unnamed.HostActivity;
import unnamed.LayoutRes;
import unnamed.StringRes;
import unnamed.ViewIds;

public class PermissionGuideActivity extends HostActivity {
    /**
     * Read once in onCreate; handleProceed later launches its intent, and the click listener is
     * only attached after this was found non-null.
     */
    AdResponse guideConfig;
    /**
     * Only the stepped layout (layout8) assigns this, so a null here tells onResume that the
     * simple layouts are in use.
     */
    ViewPager viewPager = null;
    /**
     * Set by the confirm button just before the intent launches; onResume uses it to tell a return
     * from that screen apart from the first showing.
     */
    boolean permissionRequested = false;
    /**
     * -1 means the config names no layout; it is copied from guideConfig.layoutRes and compared
     * against the LayoutRes constants to pick what to fill.
     */
    private int layoutId = -1;
    private View.OnClickListener clickListener = new ClickListener();

    private String processText(String message) {
        return message;
    }

    /**
     * With true, the pager (if any) jumps back to page 0 without animation and the config's intent
     * starts; a failed launch is only printed, so the activity stays open. With false the activity
     * finishes.
     */
    private void handleProceed(boolean needSettings) {
        if (needSettings) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
            try {
                startActivity(guideConfig.intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideConfig = AdLoader2.getInstance().extraAd;
        if (guideConfig != null) {
            layoutId = guideConfig.layoutRes;
            // A config without a layout leaves nothing to show, so the else branch finishes right
            // away.
            if (layoutId != -1) {
                setContentView(LayoutRes.layout1);
                ViewStub guideStub = findViewById(ViewIds.guideStub);
                guideStub.setLayoutResource(layoutId);
                // inflate returns the inflated layout, and the per-layout lookups below search
                // from it rather than from the whole window.
                View root = guideStub.inflate();
                // These two buttons are looked up on the activity, so they may sit in either the
                // host layout or the inflated one.
                findViewById(ViewIds.confirmButton).setOnClickListener(clickListener);
                findViewById(ViewIds.cancelButton).setOnClickListener(clickListener);

                // layout4, layout5 and layout7 differ only in which extra title or subtitle string
                // they show; all three show config.message and config.iconResId.
                if (layoutId == LayoutRes.layout4) {
                    ((TextView) root.findViewById(ViewIds.titleText)).setText(getString(StringRes.titleFormat,
                            AdLoader2.getInstance().config.message));
                    ((TextView) root.findViewById(ViewIds.bodyText)).setText(AdLoader2.getInstance().config.message);
                    ((ImageView) root.findViewById(ViewIds.iconImage)).setImageResource(AdLoader2.getInstance().config.iconResId);
                } else if (layoutId == LayoutRes.layout5) {
                    ((TextView) root.findViewById(ViewIds.subtitleText)).setText(getString(StringRes.messageFormat,
                            AdLoader2.getInstance().config.message));
                    ((TextView) root.findViewById(ViewIds.bodyText)).setText(AdLoader2.getInstance().config.message);
                    ((ImageView) root.findViewById(ViewIds.iconImage)).setImageResource(AdLoader2.getInstance().config.iconResId);
                } else if (layoutId == LayoutRes.layout7) {
                    ((TextView) root.findViewById(ViewIds.bodyText)).setText(AdLoader2.getInstance().config.message);
                    ((ImageView) root.findViewById(ViewIds.iconImage)).setImageResource(AdLoader2.getInstance().config.iconResId);
                } else if (layoutId == LayoutRes.layout8) {
                    // When no guide is needed, the intent is launched and the screen closes at
                    // once; the return keeps the step views from being filled on a finishing
                    // activity.
                    if (!guideConfig.needsGuide) {
                        handleProceed(true);
                        finish();
                        return;
                    }
                    root.findViewById(ViewIds.stepsLayout).setVisibility(View.VISIBLE);
                    viewPager = root.findViewById(ViewIds.stepPager);
                    // The pager stays hidden but is kept in the field, so onResume will not
                    // auto-close this layout and handleProceed rewinds it.
                    viewPager.setVisibility(View.GONE);
                    TextView stepOneView = root.findViewById(ViewIds.stepOne);
                    TextView stepTwoView = root.findViewById(ViewIds.stepTwo);
                    TextView stepThreeView = root.findViewById(ViewIds.stepThree);

                    // The two extra format arguments wrap the highlighted part of each step in
                    // bold orange markup, which Html.fromHtml turns into styled text; step two
                    // also gets config.message.
                    String stepOneText = getResources().getString(StringRes.stepOneText, "<font color = \"#FFAC00\"><b>", "</b></font>");
                    String stepTwoText = getResources().getString(StringRes.stepTwoText, "<font color = \"#FFAC00\"><b>", "</b></font>", AdLoader2.getInstance().config.message);
                    String stepThreeText = getResources().getString(StringRes.stepThreeText, "<font color = \"#FFAC00\"><b>", "</b></font>");

                    // The fromHtml overload with a mode flag exists only from API 24 (N); older
                    // devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stepOneView.setText(Html.fromHtml(processText(stepOneText), Html.FROM_HTML_MODE_LEGACY));
                        stepTwoView.setText(Html.fromHtml(processText(stepTwoText), Html.FROM_HTML_MODE_LEGACY));
                        stepThreeView.setText(Html.fromHtml(processText(stepThreeText), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        stepOneView.setText(Html.fromHtml(processText(stepOneText)));
                        stepTwoView.setText(Html.fromHtml(processText(stepTwoText)));
                        stepThreeView.setText(Html.fromHtml(processText(stepThreeText)));
                    }


                    root.findViewById(ViewIds.hintView).setVisibility(View.GONE);
                    TextView confirmBtn = root.findViewById(ViewIds.confirmButton);
                    confirmBtn.setVisibility(View.VISIBLE);
                    // setText with an int takes a string resource id here, not literal text.
                    confirmBtn.setText(StringRes.buttonText);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first showing, but the flag is still false then; it only
        // closes the screen after confirm, and only for the simple layouts.
        if (viewPager == null && permissionRequested) {
            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id; clicks from any other view are ignored.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == ViewIds.confirmButton) {
                // The flag is set before launching so that the onResume call after the user comes
                // back already sees it.
                permissionRequested = true;
                handleProceed(true);

            } else if (view.getId() == ViewIds.cancelButton) {
                handleProceed(false);
            }
        }
    }
}
