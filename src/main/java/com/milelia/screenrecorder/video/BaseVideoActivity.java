package com.milelia.screenrecorder.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.LoadListener;
import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.ads.interfaces.INoNewTaskFlagForAd;
import com.milelia.screenrecorder.common.player.RecorderVideoPlayer;

import java.io.File;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.AppUtils2;
import unnamed.BaseMvpActivity;
import unnamed.BaseModel;
import unnamed.BaseView2;
import unnamed.Bounds;
import unnamed.ChoiceDialogs;
import unnamed.ConfigManager;
import unnamed.DialogListener;
import unnamed.DisplayUtils;
import unnamed.EventMessage;
import androidx.core.graphics.Insets;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.MediaScanHelper;
import unnamed.NativeAdCache;
import unnamed.NativeAdView2;
import androidx.core.view.OnApplyWindowInsetsListener;
import unnamed.SecondListener;
import unnamed.ShareHelper2;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ToastUtil;
import unnamed.TypedMarker3;
import androidx.core.view.ViewCompat;
import unnamed.ViewIds;
import unnamed.ViewUtils2;
import androidx.core.view.WindowInsetsCompat;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频相关 Activity 的基类，提供以下共用能力：
 *
 * <ol>
 *   <li>统一管理 View 引用（返回按钮、操作按钮、消息文本、内容/进度/占位容器）</li>
 *   <li>分享按钮面板的点击事件处理</li>
 *   <li>原生广告容器管理 —— 请求/绑定/隐藏/释放，含 {@link NativeAdCache} 监听登记与注销</li>
 *   <li>确认弹窗的创建与展示</li>
 *   <li>全屏窗口布局边距适配（{@link ViewCompat#setOnApplyWindowInsetsListener}，API 35 起）</li>
 *   <li>视图可见性管理（{@link #setToolbarVisible}、{@link #setActionButtonsVisible}、{@link #hideLoadingState}）</li>
 *   <li>{@link EventMessage} 事件订阅，通过 {@link #onEventUpdated()} 分发给子类</li>
 * </ol>
 *
 * <p>子类需实现的抽象方法：
 * <ul>
 *   <li>{@link #createToaster()}</li>
 *   <li>{@link #getShareTitle()}</li>
 *   <li>{@link #getLogTag()} —— 返回日志 TAG</li>
 *   <li>{@link #createAdPlaceholder(ViewGroup)} —— 创建占位视图，不需要可返回 null</li>
 * </ul>
 */
public abstract class BaseVideoActivity<V extends TypedMarker3, P extends BaseView2<V>>
        extends BaseMvpActivity<V, P>
        implements View.OnClickListener, DialogListener, SecondListener, INoNewTaskFlagForAd {

    private static final String tag = StringDecoder2.decode("", "");

    /**
     * Name of the current screen used as the log category; set from {@link #getScreenName()}.
     */
    protected static String screenName = StringDecoder2.decode("", "");

    private boolean playWhenReady = true;

    /** Used by {@link #showToast(String)} when available. */
    protected BaseModel messenger;

    /** Path to the media file, taken from the launching intent. */
    protected String filePath;

    /** Name of the media file, resolved lazily from {@link #filePath}. */
    private String fileName;

    /** The confirmation dialog created by {@link #showConfirmDialog}. */
    private Dialog dialog;

    /**
     * The cached native ad that will be displayed.
     */
    private NativeAdView2 nativeAd;

    /**
     * Container for the native ad view; null if ads are unavailable.
     */
    private ViewGroup adContainer;

    /** Default size in pixels. */
    protected int defaultSizePx = DisplayUtils.toPx(AppContext.get(), 200.0F);

    private boolean adRequested = false;

    // ==================== Ad Logic ====================

    /**
     * Listener for ad loading events from {@link NativeAdCache}.
     * <p>
     * Caches the loaded ad and attaches it right away if the page has already requested an ad.
     */
    private final LoadListener<NativeAdView2> adLoadListener = new LoadListener<NativeAdView2>() {
        @Override
        public void onLoaded(NativeAdView2 ad) {
            // Ignore the ad while the page no longer contains its container view.
            if (adContainer == null) {
                return;
            }

            // Keep the current ad while it is in use or still valid.
            if (adRequested && nativeAd != null
                    && (nativeAd.isClicked() || (nativeAd.isLoaded() && !nativeAd.isExpired()))) {
                return;
            }

            // Destroy the previously cached ad if the callback delivered a different one.
            if (nativeAd != null && nativeAd != ad) {
                nativeAd.destroy();
            }

            // Always remember the new ad in case the page appears after the callback.
            nativeAd = ad;

            // Attach it immediately when the page has already requested an ad.
            if (adRequested) {
                attachAdView(nativeAd);
            }
        }
    };

    /**
     * Shares the file to the given target; shows an error toast if sharing could not be started.
     */
    private void handleShareAction(String s, String s1, String s2) {
        boolean result = AppUtils2.shareFile(s1, s,
                this, filePath, getShareTitle());
        if (!result) {
            String text = getString(StringIds2.g, s1);
            ToastUtil.show(text);
        } else {
            Bounds.pending = true;
            Bounds.owner = this;
        }
    }

    // ==================== Confirm Dialog ====================

    /**
     * Displays a confirmation dialog with the given message text.
     *
     * @param message text to show inside dialog.
     */
    protected void showConfirmDialog(final CharSequence message, final Runnable onConfirmed,
                                     final Runnable onCancelled) {
        hideLoadingState();

        // Show the message
        if (message != null) {
            ViewUtils2.setVisible(messageView, true);
            messageView.setText(message);
        }

        if (isFinishing()) {
            return;
        }

        // If a confirmation dialog is currently displayed, abort to prevent duplicate popups.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        final View content = LayoutInflater.from(this).inflate(LayoutIds.u, null);

        TextView dialogMessage = content.findViewById(ViewIds.h7);
        if (dialogMessage != null && message != null) {
            dialogMessage.setText(message);
        }

        dialog = ChoiceDialogs.createViewDialog(this, content);

        // The dialog cannot be dismissed by tapping outside.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        content.findViewById(ViewIds.k0)
                .setOnClickListener(v -> onDialogPositiveClick(onConfirmed, v));

        content.findViewById(ViewIds.l0)
                .setOnClickListener(v -> onDialogNegativeClick(onCancelled, v));
    }

    private void onDialogPositiveClick(final Runnable onConfirmed, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (onConfirmed != null) {
            onConfirmed.run();
        }
    }

    private void onDialogNegativeClick(final Runnable onCancelled, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (onCancelled != null) {
            onCancelled.run();
        }
    }

    protected void openVideoPlayer() {
        if (TextUtils.isEmpty(fileName)) {
            File souce = new File(filePath);
            if (souce.exists()) {
                fileName = souce.getName();
            }
        }
        RecorderVideoPlayer.play(this.filePath, "",
                fileName, 200,
                false,
                false, true, System.currentTimeMillis());
    }

    protected void setActionButtonsVisible(boolean visible) {
        if (actionButton != null)
            ViewUtils2.setVisible(actionButton, visible);
        ViewUtils2.setVisible(findViewById(ViewIds.k5), visible);
    }

    /** Pauses what the screen plays (the subclass's player); called when the screen pauses. */
    protected void pauseMedia() {
    }

    protected void setToolbarVisible(boolean visible) {
        ViewUtils2.setVisible(findViewById(ViewIds.v4), visible);
    }

    @Override
    public void onEventUpdated() {
    }

    @Override
    public void onPositive(int requestCode, Bundle data) {
    }

    /** Content view layout id provided by this module. */
    @Override
    protected int getContentLayout() {
        return LayoutIds.e;
    }

    // ======================== Cached view references ========================
    /**
     * Icon button in the top bar.
     */
    protected ImageButton backButton;
    /**
     * Icon button in the top bar for the main action.
     */
    protected ImageButton actionButton;
    /**
     * Text view displaying the current message.
     */
    protected TextView messageView;
    /**
     * Text view displaying progress percentage while processing.
     */
    protected TextView progressTextView;
    /**
     * Content layout, shown while processing.
     */
    protected View contentContainer;
    /**
     * Layout showing processing status.
     */
    protected View progressContainer;
    protected View footerView;
    /**
     * Placeholder view created by {@link #createAdPlaceholder(ViewGroup)}.
     */
    protected View placeholderView;

    /**
     * 隐藏内容/进度视图、占位视图、消息文本、分享面板及操作按钮。
     */
    protected void hideLoadingState() {
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        // Hide the placeholder if present.
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        ViewUtils2.setVisible(messageView, false);
        setToolbarVisible(false);
        setActionButtonsVisible(false);
    }

    @Override
    public void onDialogCancelled(int requestCode) {
    }

    /**
     * 返回当前屏幕名称，用作日志事件分类。
     */
    protected String getScreenName() {
        return StringDecoder2.decode("", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initialise view references, the file path and the ad container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initFailed) return;
        screenName = getScreenName();
        messenger = createToaster();
        backButton = findViewById(ViewIds.s4);
        actionButton = findViewById(ViewIds.t4);
        messageView = findViewById(ViewIds.u4);
        contentContainer = findViewById(ViewIds.a4);
        progressTextView = findViewById(ViewIds.Y6);
        progressContainer = findViewById(ViewIds.I4);
        footerView = findViewById(ViewIds.t5);
        placeholderView = createAdPlaceholder(findViewById(ViewIds.w4));
        playWhenReady = restorePlayWhenReady(savedInstanceState);
        bindClickListeners();
        filePath = getIntent().getStringExtra(StringDecoder2.decode("", ""));
        setActionButtonsVisible(false);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        contentContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        ViewUtils2.setVisible(findViewById(ViewIds.q5), MediaFileUtils.isPackageEnabled(this,
                StringDecoder2.decode("", "")));
        ViewUtils2.setVisible(findViewById(ViewIds.n5), MediaFileUtils.isPackageEnabled(this,
                StringDecoder2.decode("", "")));
        setupAdContainer();

        DisplayUtils.setFullscreen(this, false);
    }

    /**
     * Release the ad state and dismiss the confirmation dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearAdState();

        // Dismiss the dialog if it is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Subscribe to event bus events and forward them to {@link #onEventUpdated()}.
     */
    @Subscribe
    public void onEvent(EventMessage msg) {
        onEventUpdated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMedia();
        /* Show a full-screen ad when finishing, unless either intent flag suppresses it. */
        if (isFinishing() && !getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false) && !getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            ShowFullScreenAdUtil.showAd(this, false, null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        filePath = savedInstanceState.getString(StringDecoder2.decode("", ""));
        playWhenReady = savedInstanceState.getBoolean(StringDecoder2.decode("", ""));
    }

    /**
     * Log the current process ID and reset the pending share state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") + android.os.Process.myPid());
        Bounds.owner = null;
        Bounds.pending = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoder2.decode("", ""), filePath);
        outState.putBoolean(StringDecoder2.decode("", ""), playWhenReady);
    }

    /**
     * Show a cached ad if available and, on API 35+, pad the decor view by the system bar insets.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showCachedAd();
        try {
            if (Build.VERSION.SDK_INT >= 35) {
                ViewCompat.setOnApplyWindowInsetsListener(
                        getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                          WindowInsetsCompat insets) {
                                Insets bars =
                                        insets.getInsets(WindowInsetsCompat.Type.systemBars());
                                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                                v.setBackgroundColor(0xFF000000);
                                return insets;
                            }
                        });
            }
        } catch (Exception e) {
            // Insets setup failures are ignored.
        }
    }

    /**
     * Hide the ad container when the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideAdContainer();
    }

    protected void handleButtonClick(View view) {
        int id = view.getId();
        if (id == ViewIds.p5) {
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            Bounds.pending = true;
            Bounds.owner = this;
            ShareHelper2.shareContent(this, this.getShareTitle(), filePath);
        } else if (id == ViewIds.j5) {
            ConfigManager.getInstance().verifyAndActivate(filePath);
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            String text = getString(StringIds2.p1) + filePath;
            ToastUtil.show(text);
        } else if (id == ViewIds.m5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.s5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.l5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.o5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.t5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.r5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.q5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        } else if (id == ViewIds.n5) {
            handleShareAction(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
            );
        }
    }

    // ======================== 广告生命周期管理 ========================

    /**
     * 清空广告容器、销毁缓存的广告并注销加载监听。
     */
    protected void releaseAdResources() {
        clearAdState();
    }

    /**
     * 显示进度状态——隐藏占位视图、分享面板及操作按钮。
     */
    protected final void showProgressState(int progressPercent, CharSequence message) {
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        // Hide the placeholder while progress is shown.
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        // Update the progress text only for a valid percentage, capped at 100.
        if (progressPercent >= 0 && progressTextView != null) {
            progressTextView.setText(String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), Math.min(100, progressPercent)));
        }
        ViewUtils2.setVisible(messageView, true);
        if (message != null) {
            messageView.setText(message);
        }
        setToolbarVisible(false);
        setActionButtonsVisible(false);
    }

    /**
     * Hide the content and progress views, show the placeholder, the result text, the share
     * panel and the action buttons.
     */
    protected final void showErrorState() {
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
        ViewUtils2.setVisible(messageView, true);
        messageView.setText(StringIds2.s1);
        setToolbarVisible(true);

        setActionButtonsVisible(true);
    }

    /**
     * Hand the given text to {@link #messenger}, or to the fallback helper if there is none.
     *
     * @param content text to pass on; ignored when null.
     */
    protected void showToast(String content) {
        if (content != null) {
            if (null != messenger) {
                messenger.send(AppContext.get(), content);
            } else {
                MediaScanHelper.scanFile(AppContext.get(), content);
            }
        }
    }

    /**
     * Subclass supplies the instance used by {@link #showToast(String)}; may be null.
     */
    protected abstract BaseModel createToaster();

    /**
     * Return the title string passed to the share helpers.
     */
    public abstract String getShareTitle();

    /**
     * Log tag used by this activity for debug output.
     */
    public abstract String getLogTag();

    /**
     * Subclass creates the placeholder view inside the given container. Returns null if none is needed.
     */
    protected abstract View createAdPlaceholder(ViewGroup container);

    // ==================== Ad Container Management ====================

    /**
     * Look up {@link #adContainer}, register {@link #adLoadListener} and request an ad.
     * <p>
     * When {@link AdCool} reports that ads are off, the container is hidden and dropped.
     */
    private void setupAdContainer() {
        adContainer = findViewById(ViewIds.a);
        if (adContainer == null) {
            return;
        }
        if (AdCool.isPro()) {
            adContainer.setVisibility(View.GONE);
            adContainer = null;
        }
        NativeAdCache.getInstance().addListener(adLoadListener);
        NativeAdCache.getInstance().load();
    }

    /**
     * Empty the container, destroy the cached ad and unregister the load listener.
     */
    private void clearAdState() {
        if (adContainer == null) {
            return;
        }
        adContainer.removeAllViews();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        NativeAdCache.getInstance().removeListener(adLoadListener);
    }

    private void bindClickListeners() {
        LinearLayout toolbar = findViewById(ViewIds.v4);
        if (toolbar == null) {
            return;
        }
        int count = toolbar.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = toolbar.getChildAt(i);
            child.setOnClickListener(this);
        }
    }

    /**
     * Restore the play state persisted across rotations.
     */
    private boolean restorePlayWhenReady(Bundle savedInstanceState) {
        return savedInstanceState == null
                || savedInstanceState.getBoolean(StringDecoder2.decode("", ""), true);
    }

    /**
     * Hide the ad container if an ad was requested for this page.
     *
     * @return true if the container was hidden; false otherwise.
     */
    private boolean hideAdContainer() {
        if (adContainer == null) {
            return false;
        }
        if (adRequested) {
            ViewUtils2.setVisible(adContainer, false);
            adRequested = false;
            return true;
        }
        return false;
    }

    /**
     * Show an ad once per visible period.
     * <p>
     * Takes the loaded ad from {@link NativeAdCache} if there is one and attaches the cached ad
     * when it is loaded; otherwise requests a new load, handled by {@link #adLoadListener}.
     */
    private void showCachedAd() {
        if (adContainer == null) {
            return;
        }

        if (!adRequested) {
            adRequested = true;

            // Query the latest ad from the shared manager in case a load callback happened earlier.
            NativeAdView2 managerAd = NativeAdCache.getInstance().getCachedAd();

            // Cache the manager's ad and destroy the previous one.
            if (managerAd != null && managerAd.isLoaded()) {
                if (nativeAd != managerAd && nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = managerAd;
            }

            // Display immediately when the current ad is loaded and not expired; load a new ad otherwise.
            if (nativeAd != null && nativeAd.isLoaded()) {
                if (nativeAd.isExpired()) {
                    nativeAd.destroy();
                    nativeAd = null;
                    NativeAdCache.getInstance().load();
                } else {
                    attachAdView(nativeAd);
                }
            } else {
                NativeAdCache.getInstance().load();
            }
        }
    }

    /**
     * Move the ad's view into {@link #adContainer}, show it and report it to {@link NativeAdCache}.
     *
     * @param ad the NativeAdView2 to show.
     */
    private void attachAdView(NativeAdView2 ad) {
        if (adContainer == null) {
            return;
        }
        final View view = ad.getAdView();
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        /* Already inside the container: only make it visible. */
        if (parent != null) {
            if (parent == adContainer) {
                adContainer.setVisibility(View.VISIBLE);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                NativeAdCache.getInstance().onAdShown(ad);
                return;
            }
            parent.removeView(view);
        }
        adContainer.removeAllViews();
        adContainer.addView(view, ad.getLayoutParams());
        adContainer.setVisibility(View.VISIBLE);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        NativeAdCache.getInstance().onAdShown(ad);
    }
}
