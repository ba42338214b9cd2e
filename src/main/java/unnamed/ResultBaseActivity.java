/*
 * Shared result screen shown after a recording. It reads the file path and screen mode from saved
 * state or the launching intent, binds the common buttons, and routes clicks to playing, editing,
 * sharing, deleting or denoising that file. onCreate sets the layout, then setupWindow restores
 * fields and calls bindViews, which attaches a native ad from NativeAdCache and may open the rate
 * screen; a configuration change inflates and binds again. Deleting goes through a confirm dialog
 * and a MediaDeleter run on TaskExecutor2, and a successful delete posts a BooleanFlag event and
 * closes the screen. The activity stays registered with EventBus from onCreate to onDestroy.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.LoadListener;
import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.common.player.RecorderVideoPlayer;
import com.milelia.screenrecorder.home.rate.RateActivity;
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity;
import com.milelia.screenrecorder.home.service.NoiseProcessService;
import com.milelia.screenrecorder.home.service.RecordService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity for a recording's result screen.
 */
public abstract class ResultBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, INotFrontActivity {

    /**
     * Path of the shown recording; starts empty but becomes null when the intent lacks the extra,
     * which the TextUtils.isEmpty guards treat as empty.
     */
    protected String filePath = "";

    /**
     * Ad slot in the current layout; looked up again on every bindViews.
     */
    private FrameLayout adContainer;
    /**
     * Where ad views are placed; null when the layout has no slot or for pro users, and every ad
     * path returns early while it is null.
     */
    protected ViewGroup adHolder;
    /**
     * Defaults to 1, is restored in setupWindow and saved in onSaveInstanceState.
     */
    private int screenMode = 1;

    /**
     * Delete in progress; written on the executor thread and cleared by its delete callbacks.
     */
    private MediaDeleter loadTask;
    private NativeAdView2 nativeAd;
    /**
     * Limits the rate screen to one launch per activity instance, even though bindViews runs again
     * on each rebuild.
     */
    private boolean rateShown;

    /**
     * When true, maybeShowRate does nothing; cleared by showConfirmDialog, resetSkipRate and
     * onDestroy.
     */
    protected boolean skipRate;

    /**
     * Called by the shared cache when an ad finishes loading; a different ad replacing the held
     * one is destroyed first, so only one native ad is kept.
     */
    private final LoadListener<NativeAdView2> adLoadListener = new LoadListener<NativeAdView2>() {
        @Override
        public void onLoaded(NativeAdView2 result) {
            if (adHolder == null) {
                return;
            }
            if (nativeAd != null && nativeAd != result) {
                nativeAd.destroy();
            }
            nativeAd = result;
            showAd(nativeAd);
        }
    };

    /**
     * Set by showConfirmDialog when the delete dialog opens.
     */
    private boolean dismissing;
    /**
     * Reset when the dialog opens and set when its positive button is pressed.
     */
    private boolean confirmed;
    /**
     * Set by dismiss so maybeShowRate can still run while the recording state is prepared; reset
     * on a new intent and on destroy.
     */
    private boolean finishing;

    protected ProgressBar progressBar;
    protected TextView titleView;
    /**
     * Pixel size read from a dimension resource in setupWindow.
     */
    public float panelMargin;

    protected View backView;
    protected View homeView;
    protected FrameLayout overlayView;
    protected View containerView;
    protected View controlView;
    protected AppCompatImageView thumbnailView;

    /**
     * Targets the current slot, shows the cached ad if it is already loaded, else asks the cache
     * to load one. For pro users the slot is hidden and adHolder cleared, so showAd and the
     * listener skip placing anything.
     */
    private void attachAd() {
        adHolder = adContainer;
        if (adHolder == null) {
            return;
        }
        if (AdCool.isPro()) {
            adHolder.setVisibility(View.GONE);
            adHolder = null;
        }
        // The listener is added before the cache is read or asked to load, so an ad that finishes
        // from this call still reaches the screen.
        NativeAdCache.getInstance().addLoadListener(adLoadListener);
        NativeAdView2 result = NativeAdCache.getInstance().getCachedAd();
        if (result != null && result.isLoaded()) {
            showAd(result);
        } else {
            NativeAdCache.getInstance().load();
        }
    }

    /**
     * Unregisters from the process-wide cache so it stops calling into this activity, then empties
     * the slot when one is bound.
     */
    private void detachAd() {
        NativeAdCache.getInstance().removeLoadListener(adLoadListener);
        if (adHolder == null) {
            return;
        }
        adHolder.removeAllViews();
        nativeAd = null;
    }

    /**
     * Deletes the current file despite its name: returns at once when finishing or with no path,
     * otherwise runs a MediaDeleter over a one-item list on TaskExecutor2.
     */
    private void startDownload() {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        // The BooleanFlag event is posted even if the screen is already closing, so listeners
        // learn of the delete; the toast and dismiss happen only while it is still open.
        final Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BooleanFlag());
                if (isFinishing()) {
                    return;
                }
                ToastUtil.show(ResourceIds4.deleteSuccess);
                dismiss();
            }
        };
        // The deleter is created and started off the calling thread; loadTask is written there and
        // read back inside the callbacks.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                loadTask = new MediaDeleter(filePaths, new MediaDeleter.DeleteCallback() {
                    @Override
                    public void onRequestPermission() {
                        if (!isFinishing()) {
                            return;
                        }
                        if (loadTask != null) {
                            loadTask.requestDelete(ResultBaseActivity.this, 52132);
                        }
                    }

                    @Override
                    public void onDeleted() {
                        // Cleared before finishAction runs, so the finished deleter is not reused.
                        loadTask = null;
                        finishAction.run();
                    }

                    @Override
                    public void onFailed() {
                        loadTask = null;
                        if (!isFinishing()) {
                            return;
                        }
                        ToastUtil.show(ResourceIds4.deleteFailed);
                    }
                });
                loadTask.deleteNow(true);
            }
        });
    }

    /**
     * Dialog shown to non-subscribers before denoising; the path also serves as its ad id, and
     * dismissing it hands the same path to onConfirmDismiss.
     */
    private RewardDialog createConfirmDialog(final String path) {
        RewardDialog dialog = new RewardDialog(this, 11, false);
        dialog.setAdId(path);
        dialog.setOnDismissListener(d -> onConfirmDismiss(path, d));
        return dialog;
    }

    /**
     * Starts noise suppression on path. A job already running wins: its result screen opens for
     * the job's source path and this one closes. Subscribers start processing at once; others see
     * the dialog first. Any exception ends in an operationFailed toast.
     */
    private void openResult(String path) {
        try {
            if (MP4NoiseSuppression.Companion.getInstance().isProcessing()) {
                NoiseSuppressionResultActivity.Launcher.start2(this, MP4NoiseSuppression.Companion.getInstance().getSourcePath());
                finish();
                return;
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Only paths ending with the decoded suffix are processed; others get an
            // unsupported-format toast.
            if (!path.endsWith(StringDecoder2.decode("", ""))) {
                ToastUtil.show(ResourceIds4.unsupportedFormat);
                return;
            }
            if (BillingManager.getInstance().getState().isSubscribed()) {
                NoiseProcessService.Companion.start(AppContext.get(), path);
                NoiseSuppressionResultActivity.Launcher.start2(this, path);
                finish();
            } else {
                RewardDialog dialog = createConfirmDialog(path);
                dialog.show();
            }
        } catch (Exception ex) {
            ToastUtil.show(ResourceIds4.operationFailed);
        }
    }

    /**
     * Same start-and-close sequence as the subscriber path in openResult, run only when
     * RecorderSettings.isHideFloatingButton is true.
     */
    private void onConfirmDismiss(String path, DialogInterface dialog) {
        if (RecorderSettings.getInstance().isHideFloatingButton()) {
            NoiseProcessService.Companion.start(AppContext.get(), path);
            NoiseSuppressionResultActivity.Launcher.start2(this, path);
            finish();
        }
    }

    /**
     * Resets the dialog flags and shows a two-button dialog whose clicks go to onConfirmClick; the
     * flags are reset even when nothing is shown because the activity is finishing.
     */
    public void showConfirmDialog() {
        LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        skipRate = false;
        dismissing = true;
        confirmed = false;
        if (isFinishing()) {
            return;
        }
        ChoiceDialogs.showTwoButtonDialog(
                this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirmClick(d, which);
                    }
                },
                true);
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        if (isFinishing()) {
            return;
        }
        // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button starts the delete.
        if (which == -1) {
            confirmed = true;
            startDownload();
        }
    }

    /**
     * Opens the rate screen at most once per instance when RatePolicy allows. Example: prepared
     * true and finishing false returns; prepared true and finishing true goes on to the rateShown
     * check. On first creation this runs from bindViews before onResume clears the prepared flag.
     */
    private void maybeShowRate() {
        if (skipRate || (RecordingState.getInstance().isPrepared() && !finishing)) {
            return;
        }
        if (rateShown) {
            return;
        }
        if (RatePolicy.shouldShowRate()) {
            RateActivity.start(this);
            rateShown = true;
        }
    }

    /**
     * Drops the preview's bitmap reference when the screen is leaving or destroyed.
     */
    private void clearThumbnail() {
        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(null);
        }
    }

    /**
     * On API 30 and above (SDK_INT > 29), sends RecordService a command when capture permission is
     * missing; runs at setup and on each new intent.
     */
    private void ensureService() {
        if (Build.VERSION.SDK_INT > 29 && !CapturePermission.getInstance().isGranted(this)) {
            RecordService.sendCommand(this, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Layout inflated in onCreate and on each configuration change; it must contain every view
     * bindViews wires without a null check (back, home, overlay, thumbnail, container, edit, play,
     * delete, share, denoise) or binding throws a NullPointerException.
     */
    public abstract int getLayoutId();

    /**
     * Puts the ad's view into adHolder. If it already sits there it is only made visible; if
     * another parent holds it, it is detached first, since a view can have only one parent, and
     * the holder is emptied before adding. NativeAdCache.onAdShown is told on the way.
     */
    private void showAd(NativeAdView2 result) {
        if (adHolder == null) {
            return;
        }
        View view = result.getAdView();
        if (view == null) {
            return;
        }
        NativeAdCache.getInstance().onAdShown(result);
        ViewGroup existingParent = (ViewGroup) view.getParent();
        if (existingParent != null) {
            if (existingParent == adHolder) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                NativeAdCache.getInstance().onAdShown(result);
                return;
            }
            existingParent.removeView(view);
        }
        adHolder.removeAllViews();
        adHolder.addView(view, result.getLayoutParams());
        showAdContainer();
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        NativeAdCache.getInstance().onAdShown(result);
    }

    /**
     * Static helper: passes the file name from FileUtils7 and the current time in milliseconds to
     * RecorderVideoPlayer.play, with the other arguments fixed.
     */
    public static void playVideo(String path) {
        long now = System.currentTimeMillis();
        RecorderVideoPlayer.play(path, "", FileUtils7.getFileName(path), -1, false, false, true, now);
    }

    /**
     * Makes the holder visible only in landscape; in portrait it keeps the layout's visibility.
     * Callers must have a non-null adHolder.
     */
    protected void showAdContainer() {
        if (isLandscape()) {
            adHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets finishing before finish() so maybeShowRate treats the screen as closing.
     */
    protected void dismiss() {
        finishing = true;
        finish();
    }

    /**
     * Looks up views in the current layout and routes their clicks to onClick; must follow
     * setContentView, and a rerun after a rebuild also re-attaches ads and may retry the rate
     * screen.
     */
    protected void bindViews() {
        containerView = findViewById(ResourceIds9.container);
        overlayView = (FrameLayout) findViewById(ResourceIds9.overlay);
        titleView = findViewById(ResourceIds9.title);
        backView = findViewById(ResourceIds9.back);
        homeView = findViewById(ResourceIds9.home);
        View purchaseView = findViewById(ResourceIds9.purchase);
        View panelView = findViewById(ResourceIds9.panel);
        View editView = findViewById(ResourceIds9.edit);
        View playView = findViewById(ResourceIds9.play);
        View deleteView = findViewById(ResourceIds9.delete);
        View shareView = findViewById(ResourceIds9.share);
        View denoiseView = findViewById(ResourceIds9.denoise);
        thumbnailView = (AppCompatImageView) findViewById(ResourceIds9.thumbnail);
        controlView = findViewById(ResourceIds9.controls);
        adContainer = (FrameLayout) findViewById(ResourceIds9.adContainer);
        progressBar = (ProgressBar) findViewById(ResourceIds9.progress);

        backView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        containerView.setOnClickListener(this);
        editView.setOnClickListener(this);
        playView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        denoiseView.setOnClickListener(this);

        // The purchase button is optional in layouts and is hidden for subscribers.
        if (purchaseView != null) {
            if (BillingManager.getInstance().getState().isSubscribed()) {
                purchaseView.setVisibility(View.GONE);
            } else {
                purchaseView.setVisibility(View.VISIBLE);
            }
        }

        // attachAd runs before the width math, which depends on whether adHolder is visible.
        attachAd();
        maybeShowRate();

        // Adjust panel width for landscape mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && panelView != null) {
            // The panel must sit in a LinearLayout or this cast throws. With a visible ad it gets
            // 80% of the width left after the ad panel dimension, else 70% of the full width;
            // example: 2000 px screen and 400 px ad panel give 1280 px or 1400 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelView.getLayoutParams();
            if (adHolder != null && adHolder.getVisibility() == View.VISIBLE) {
                params.width = Math.round((DisplayUtils.getScreenWidth(this) - getResources().getDimension(DrawableIds.adPanelWidth)) * 0.8f);
            } else {
                params.width = Math.round(DisplayUtils.getScreenWidth(this) * 0.7f);
            }
        }
    }

    /**
     * The audio setting from FileUtils2 sets both the resize and auto-rotate flags in
     * RecorderSettings, and the current time is stored under a preference key.
     */
    public void initSession() {
        boolean audioEnabled = FileUtils2.isAudioEnabled();
        RecorderSettings.getInstance().setAllowResize(audioEnabled);
        RecorderSettings.getInstance().setAutoRotate(audioEnabled);
        PrefsHelper2.putLong2(StringDecoder2.decode("", ""), System.currentTimeMillis());
        // Close any open screenshot result screen
        ActivityStackManager.getInstance().finishActivity(ScreenShotResultActivity.class);
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Dispatches by view id. Back dismisses; home only clears skipRate and logs; overlay and
     * thumbnail both close the screen as a preview click; play only logs through trackAction; edit
     * and share pass filePath to RecordingLauncher; delete opens the confirm dialog; denoise goes
     * to openResult. The container and any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds9.back) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            dismiss();
            BackClickEvent.track(this);
            BackClickLog.track(this);
        } else if (id == ResourceIds9.home) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            resetSkipRate();
            HomeClickEvent.track(this);
            HomeClickLog.track(this);
        } else if (id != ResourceIds9.overlay) {
            if (id != ResourceIds9.thumbnail) {
                if (id == ResourceIds9.play) {
                    trackAction();
                    PlayClickEvent.track(this);
                    PlayClickLog.track(this);
                } else if (id == ResourceIds9.edit) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    RecordingLauncher.getInstance().openVideoEditor(this, filePath, true, false);
                    EditClickEvent.track(this);
                    EditClickLog.track(this);
                } else if (id == ResourceIds9.delete) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    DeleteClickEvent.track(this);
                    DeleteClickLog.track(this);
                    showConfirmDialog();
                } else if (id == ResourceIds9.share) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    RecordingLauncher.getInstance().openVideoFromPath(this, filePath, true);
                } else if (id == ResourceIds9.denoise) {
                    openResult(filePath);
                }
            } else {
                trackAction();
                dismiss();
                PreviewClickEvent.track(this);
                PreviewClickLog.track(this);
            }
        } else {
            trackAction();
            dismiss();
            PreviewClickEvent.track(this);
            PreviewClickLog.track(this);
        }
    }

    /**
     * Runs only for changes the manifest lets the activity handle itself; the layout is rebuilt
     * and rebound, so view fields are replaced and showAd moves an ad view out of its old parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(getLayoutId());
        bindViews();
    }

    /**
     * setContentView must come before setupWindow, which binds views; the isRegistered check
     * avoids a second registration, which EventBus rejects with an exception.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupWindow(savedInstanceState);
        initSession();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Drops the listener from the shared cache and the EventBus subscription, then resets the
     * flags and clears the thumbnail.
     */
    @Override
    protected void onDestroy() {
        detachAd();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        skipRate = false;
        finishing = false;
        clearThumbnail();
    }

    /**
     * Delivered on the main thread; any FinishCallerEvent posted while registered closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCallerOnDenoise(FinishCallerEvent holder) {
        finish();
    }

    /**
     * A reused instance only re-checks capture permission and clears finishing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ensureService();
        finishing = false;
    }

    /**
     * Clears the thumbnail early only when the activity is really leaving, not on an ordinary
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            clearThumbnail();
        }
    }

    /**
     * Clears the prepared flag each time the screen is shown, which lets a later rebind reach the
     * rate check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RecordingState.getInstance().setPrepared(false);
    }

    /**
     * Saves the two fields setupWindow restores; the keys must match the ones read there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder2.decode("", ""), screenMode);
        outState.putString(StringDecoder2.decode("", ""), filePath);
    }

    /**
     * Paints the status and navigation bars opaque black (0xFF000000), then takes screenMode and
     * filePath from saved state when recreating, else from the launching intent, with mode
     * defaulting to 1 either way.
     */
    public void setupWindow(Bundle savedInstanceState) {
        Window window = getWindow();
        window.setStatusBarColor(0xFF000000);
        window.setNavigationBarColor(0xFF000000);
        panelMargin = getResources().getDimension(DrawableIds.panelMargin);

        // Restore or read from intent
        if (savedInstanceState != null) {
            screenMode = savedInstanceState.getInt(StringDecoder2.decode("", ""), 1);
            filePath = savedInstanceState.getString(StringDecoder2.decode("", ""), "");
        } else {
            // Intent extras use these literal keys while saved state uses decoded ones; a launcher
            // must put the mode and path under these exact keys.
            screenMode = getIntent().getIntExtra("4L8wCwL7", 1);
            filePath = getIntent().getStringExtra("XWaHD5iH");
        }

        bindViews();
        ensureService();
    }

    /**
     * Logging hook shared by the play, thumbnail and overlay clicks; subclasses may override it.
     */
    protected void trackAction() {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    /**
     * Called by the home click so the rate screen may show on a later bind.
     */
    protected void resetSkipRate() {
        skipRate = false;
    }
}
