/*
 * Shows the result screen for a video-to-GIF conversion and drives the encode itself. onCreate
 * reads the output path from the intent, checks preconditions and starts
 * FrameExtractor.encodeVideo with a ProgressListener. That listener posts Messages to
 * ConvertHandler, so progress and the final code reach the UI thread through handleProgress and
 * onConvertResult. A positive result shows the GIF preview and saves a history item; a negative
 * one offers retry or exit. The flags converted, failed, lastResult and hasError are shared by
 * these callbacks, by back and click handling and by saved instance state.
 */
package com.milelia.screenrecorder.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCounter;
import unnamed.AdManager;
import unnamed.AppDatabase;
import unnamed.AppPreferences;
import unnamed.AppUtils2;
import unnamed.BaseModel;
import unnamed.Bounds;
import unnamed.BillingManager;
import unnamed.CacheStrategy;
import unnamed.ChoiceDialogs;
import unnamed.ConfirmDialog;
import unnamed.Constants2;
import unnamed.ConvertSettings;
import unnamed.DebugLog2;
import unnamed.DrawableIds4;
import unnamed.EventBundleBuilder;
import unnamed.ExportConfig;
import unnamed.FileItem2;
import unnamed.FileUtils3;
import unnamed.FileUtils6;
import unnamed.FileUtils7;
import unnamed.FrameExtractor;
import unnamed.GraphicsItemStore;
import unnamed.ImageLoader;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.MediaItem;
import unnamed.Notifier;
import unnamed.PageExporter;
import unnamed.PermissionHelper2;
import unnamed.PlaceholderFragment;
import unnamed.ProgressListener;
import unnamed.RefreshEvent;
import unnamed.ServiceManager;
import unnamed.SettingsStore;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TaskResultListener;
import unnamed.ThreadUtils;
import unnamed.ToastUtil;
import unnamed.ToastUtils;
import unnamed.ValidationPresenter;
import unnamed.VideoClip;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

public class VideoToGifResultActivity extends BaseVideoActivity<TaskResultListener, ValidationPresenter> implements TaskResultListener {
    @Override
    protected BaseModel createToaster() {
        return new PlaceholderFragment();
    }

    private static final String T = StringDecoder2.decode("", "");

    public static final String U = StringDecoder2.decode("", "");
    private static final String V =  StringDecoder2.decode("", "");
    protected ExportConfig videoInfo;

    /**
     * Created in onCreate before startConvert, because the listener from createConvertListener
     * posts every update through it.
     */
    private ConvertHandler handler;
    private Dialog exitDialog;
    private boolean launchedFromIntent;
    private boolean hasError;

    private RoundedImageView previewImage;

    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    /**
     * Set only by showResultState; once true, back and close buttons leave the screen instead of
     * asking for confirmation.
     */
    protected boolean converted = false;
    /**
     * Set by showRetryOrExit; together with converted it tells whether the encode is still
     * running.
     */
    protected boolean failed = false;

    /**
     * While true, preparing and converting progress and the success branch of onStatusChanged are
     * skipped.
     */
    private boolean dialogBlocked = false;
    /**
     * -100 means no result has arrived yet; onPause and onStatusChanged test for this sentinel.
     */
    private int lastResult = -100;
    /**
     * Guard for reportOnce, so at most one analytics event is sent per activity instance.
     */
    private boolean converting = false;
    private long startTime = 0L;
    private boolean firstLaunch = true;

    private View shareButton;
    private View upgradeButton;
    private TextView statusText;
    /**
     * Stored as 1 or 0 in the history item saved by showResultState.
     */
    protected boolean shareRequested = false;
    /**
     * Holds the activity weakly, so messages still queued do not keep a finished activity alive;
     * onDestroy also clears the queue.
     */
    class ConvertHandler extends Handler {
        public WeakReference<VideoToGifResultActivity> activityRef;

        ConvertHandler(VideoToGifResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after the activity has been collected are dropped.
            VideoToGifResultActivity activity = activityRef.get();
            if (activity == null) return;

            StringDecoder2.decode("", "");
            new StringBuilder().append(StringDecoder2.decode("", "")).append(message.what)
                    .append(StringDecoder2.decode("", "")).append(message.arg1).append(StringDecoder2.decode("", ""))
                    .append(message.arg2);

            // 4097 and 4098 carry a progress type in arg1 and a value in arg2; 4099 carries the
            // signed result code in arg1.
            switch (message.what) {
                case 4097:
                    activity.handleProgress(message.arg1, message.arg2);
                    break;
                case 4098:
                    activity.handleProgress(message.arg1, message.arg2);
                    break;
                case 4099:
                    onConvertResult(message.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected View createAdPlaceholder(ViewGroup viewGroup) {
        // The inflated layout is attached here by hand, and the container rather than the inflated
        // view is returned.
        View view = LayoutInflater.from(this).inflate(LayoutIds.layout_gif_result, viewGroup, false);
        viewGroup.addView(view);

        shareButton = view.findViewById(ViewIds.btn_share);
        previewImage = (RoundedImageView) view.findViewById(ViewIds.iv_preview);
        upgradeButton = view.findViewById(ViewIds.btn_upgrade);
        statusText = (TextView) view.findViewById(ViewIds.tv_upgrade);

        shareButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

        return viewGroup;
    }

    private void resetAndExit() {
        ProcessGuard.reset();
        exitToHome();
    }

    private ProgressListener createConvertListener() {
        // Every callback only posts a Message, because the encoder may call it off the UI thread.
        return new ProgressListener() {
            @Override
            public void onProgress(int progress, int total) {
                // Progress is clamped to total, so an over-reporting encoder shows at most the
                // total value.
                if (total < progress) {
                    progress = total;
                }

                Message msg = handler.obtainMessage(4098);
                // arg1 = 1 selects the converting branch of handleProgress, with the clamped
                // progress as its value.
                msg.arg1 = 1;
                msg.arg2 = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onReset() {
                Message msg = handler.obtainMessage(4098);
                msg.arg2 = 0;
                msg.arg1 = 0;

                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
            }

            @Override
            public void onIndexChanged(int result) {
                handleResultCode(result);
            }

            // Maps encoder codes to handler results: 0 becomes 3 and 5120 becomes 2, both positive
            // and handled as success; 5383 posts nothing; any other code is negated, e.g. 4868
            // becomes -4868 and takes the failure path.
            private void handleResultCode(int result) {
                StringDecoder2.decode("", "");
                new StringBuilder().append(StringDecoder2.decode("", "")).append(result);
                if (result != 0) {
                    if (result != 5120) {
                        if (result != 5383) {
                            Message msg = Message.obtain(handler, 4099);
                            msg.arg1 = -result;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage(4099);
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(4099);
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Deletes the temp file and two paths built from tempPrefix plus fixed suffixes; nothing
     * happens when videoInfo is null.
     */
    private void releaseTempFiles() {
        if (videoInfo != null) {
            FileUtils3.deleteFile(videoInfo.tempPath);

            StringBuilder sb = new StringBuilder();
            sb.append(videoInfo.tempPrefix);
            sb.append(StringDecoder2.decode("", ""));
            FileUtils3.deleteFile(sb.toString());

            sb = new StringBuilder();
            sb.append(videoInfo.tempPrefix);
            sb.append(StringDecoder2.decode("", ""));
            FileUtils3.deleteFile(sb.toString());
        }
    }

    /**
     * Integer KB from the output length, e.g. 1,536,000 bytes gives 1500; an empty path or any
     * thrown error gives 0.
     */
    private long getFileSizeKb() {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                return FileUtils3.getFileLength(filePath) / 1024L;
            }
        } catch (Throwable th) {
        }
        return 0L;
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int buttonId) {
        finish();
    }

    /**
     * Receives the signed code from onConvertResult and stores it as the badge count before
     * branching on its sign.
     */
    private void handleConvertFinished(int badgeCount) {
        AppPreferences.setBadgeCount(this, badgeCount);
        if (badgeCount > 0) {
            if (AppPreferences.isDebugEnabled(this) && videoInfo != null) {
                // Debug-only toast with elapsed seconds since startTime and the output size in MB.
                ToastUtils.show(this,
                        StringDecoder2.decode("", "") +
                        ((System.currentTimeMillis() - this.startTime) / 1000.0f) +
                        StringDecoder2.decode("", "") +
                        (FileUtils3.getFileLength(videoInfo.outputPath) / 1024.0f / 1024.0f) +
                        StringDecoder2.decode("", ""));
            }
            showToast(filePath);
            releaseTempFiles();
            // Tells EventBus subscribers that a new file exists so their lists can reload.
            EventBus.getDefault().post(new RefreshEvent());
        } else if (badgeCount < 0) {
            // -1 is not stored; other failures keep the positive code, e.g. -5392 stores 5392 and
            // also clears the option flag.
            if (badgeCount != -1) {
                int errorCode = -badgeCount;
                AppPreferences.setSortOrder(this, errorCode);
                if (errorCode == 5392) {
                    SettingsStore.setOptionFlag(this, false);
                }
            }
            PermissionHelper2.updateState(this, 101);
            releaseTempFiles();
        }
    }

    /**
     * First caller wins: a success report from onStatusChanged blocks a later cancel report from
     * the exit dialog, and vice versa.
     */
    private void reportOnce(String res, int i) {
        if (converting) return;
        converting = true;
        reportEvent(res, i);

    }

    private void reportEvent(String res, int code) {
        EventBundleBuilder event =
                EventBundleBuilder.create().putNonEmptyString(StringDecoder2.decode("", ""), res);

        if (ConvertSettings.getDuration() > 0) {
            event.putLong(StringDecoder2.decode("", ""), ConvertSettings.getDuration());
        }

        // One result string adds elapsed time, frame count and file size; another adds the error
        // name for the given code, swapping one name for a fixed key.
        if (StringDecoder2.decode("", "").equals(res)) {
            ConvertSettings.update();
            event.putMinLong(StringDecoder2.decode("", ""), ConvertSettings.getElapsed());
            if (ConvertSettings.getFrameCount() > 0) {
                event.putLong(StringDecoder2.decode("", ""), ConvertSettings.getFrameCount());
            }

            long sizeKb = getFileSizeKb();
            if (sizeKb > 0) {
                event.putLong(StringDecoder2.decode("", ""), sizeKb);
            }

        } else if (StringDecoder2.decode("", "").equals(res)) {
            String resultMsg = ConvertSettings.getErrorName(code);
            String resultKey = resultMsg;
            if (StringDecoder2.decode("", "").equals(resultMsg)) {
                resultKey = StringDecoder2.decode("", "");
            }

            event.putNonEmptyString(StringDecoder2.decode("", ""), resultKey);
        }

        event.send(StringDecoder2.decode("", ""));
    }

    /**
     * Retry path from the failure dialog: clears both state flags and lastResult so the next
     * result is handled fresh, then re-runs the encode.
     */
    private void showFailureState() {
        converted = false;
        failed = false;
        lastResult = -100;
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(DrawableIds4.ic_close);
        showProgressState(-1, getString(StringIds2.preparing));
        startConvert();
    }

    private void exitToHome() {
        StringDecoder2.decode("", "");
        releaseAndExitToHome();
    }

    /**
     * Stops services, clears the graphics store and exporter, and resets font scale to 1.0 before
     * going home.
     */
    private void releaseAndExitToHome() {
        StringDecoder2.decode("", "");
        releaseAdResources();
        hideLoadingState();

        ServiceManager.getInstance(this).stop();
        GraphicsItemStore.getInstance(this).clear();
        PageExporter.getInstance(this).stop();

        AppPreferences.setFontScale(this, 1.0F);

        // NEW_TASK plus CLEAR_TASK replaces the whole back stack, so back from home does not
        // return here.
        Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withInt(StringDecoder2.decode("", ""), 0)
                .withInt(StringDecoder2.decode("", ""), 1)
                .navigate();


        finish();
    }
    /**
     * Single entry point for a final code: it records lastResult first, so onPause and onResume
     * see it, then updates storage and UI.
     */
    private void onConvertResult(int i) {
        lastResult = i;
        handleConvertFinished(i);
        onStatusChanged(i, true);
        onPostConvert();
    }

    @Override
    protected ValidationPresenter createViewPresenter(TaskResultListener taskResultListener) {
        return new ValidationPresenter(taskResultListener);
    }

    @Override
    public String getShareTitle() {
        return StringDecoder2.decode("", "");
    }

    @Override
    public String getLogTag() {
        return T;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reuses one dialog instance: a visible dialog is left alone, and a hidden one is shown again
     * without rebuilding listeners.
     */
    private void showExitDialog() {
        if (dialogBlocked) {
            return;
        }

        if (this.exitDialog != null) {
            if (exitDialog.isShowing()) {
                return;
            }
            exitDialog.show();
            return;
        }

        exitDialog = ChoiceDialogs.createViewDialog(this, LayoutInflater.from(this).inflate(LayoutIds.dialog_exit_confirm, null));
        ((TextView) exitDialog.findViewById(ViewIds.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        ((TextView) exitDialog.findViewById(ViewIds.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // While encoding is still running, confirm cancels through a delayed cleanup;
                // after a result it exits at once.
                if (!converted && !failed) {
                    startDelayedCleanup();
                } else {
                    stopAndExit(false);
                }
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                reportOnce(StringDecoder2.decode("", ""), 0);
            }
        });
    }

    /**
     * When ActivityCounter reports a count above zero, the default back behaviour runs and no exit
     * dialog is shown.
     */
    @Override
    public void onBackPressed() {
        if (ActivityCounter.getCount(this) > 0) {
            super.onBackPressed();
            return;
        }

        if (converted || failed) {
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            stopAndExit(false);
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        // Before a successful result, the s4 button either leaves a failed run, deleting its
        // output, or asks for confirmation while encoding.
        if (!converted && id == ViewIds.s4) {
            DebugLog2.log(StringDecoder2.decode("", ""));

            if (failed) {
                LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
                stopAndExit(false);
                if (FileUtils3.deleteFile(filePath) ) {
                    showToast(filePath);
                }
            } else {
                showExitDialog();
            }
            return;
        }

        // After a failure, only the s4 case above does anything; other buttons are ignored.
        if (converted || failed) {
            if (failed) {
                return;
            }

            if (id == ViewIds.s4) {
                stopAndExit(false);
                LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
                return;
            }

            if (id == ViewIds.t4) {
                LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
                ProcessGuard.reset();
                exitToHome();
                return;
            }

            if (id == ViewIds.btn_share) {
                openVideoPlayer();
                // Set after navigation is requested, so the history item saved later records that
                // sharing happened.
                shareRequested = true;
                LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            } else if (id == ViewIds.btn_upgrade) {
                AdManager.Companion.getInstance().openPurchase(14600, 3);
            } else {
                handleButtonClick(view);
            }
        }
    }

    @Override
    protected void openVideoPlayer() {
        // Navigation only happens when the output exists; otherwise a not-found toast is shown.
        if (!FileUtils3.fileExists(filePath)) {
            ToastUtil.show(StringIds2.file_not_found);
            return;
        }

        Notifier.getInstance().build(StringDecoder2.decode("", ""))
                .withInt(StringDecoder2.decode("", ""), 0)
                .withStringList(StringDecoder2.decode("", ""), new ArrayList<>(Collections.singletonList(filePath)))
                .withInt(StringDecoder2.decode("", ""), 2052)
                .withBoolean(StringDecoder2.decode("", ""), true)
                .withBoolean(StringDecoder2.decode("", "")
                        , false).navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen stays on during encoding; onStatusChanged clears the flag once a result arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        handleIntent();

        // Falls back to the stored profile when the intent supplied no config; startConvert reads
        // clips and frame rate from it.
        if (videoInfo == null) {
            videoInfo = AppPreferences.getProfile(this);
        }

        backButton.setImageResource(DrawableIds4.ic_close);
        showProgressState(-1, getString(StringIds2.preparing));
        footerView.setVisibility(View.GONE);

        handler = new ConvertHandler(this);
        // With a saved error state or failed checks, the encode is not started and the dialogs
        // from checkPreconditions remain.
        hasError = checkPreconditions();

        if (!hasError) {
            startConvert();
        }
    }

    private void handleIntent() {
        Intent data = getIntent();
        // The boolean extra is read under key U and defaults to false when the intent or the extra
        // is missing.
        launchedFromIntent = data != null && data.getBooleanExtra(U, false);
        if (data != null) {
            filePath = data.getStringExtra(StringDecoder2.decode("", ""));
        }
    }
    /**
     * The parameter is ignored; the extractor is released before ProcessGuard is reset and the app
     * returns home.
     */
    protected void stopAndExit(boolean b) {
        FrameExtractor.getInstance().release();
        ProcessGuard.reset();
        exitToHome();
    }

    /**
     * Returns true at once when hasError was restored, so a recreated activity does not encode
     * again.
     */
    private boolean checkPreconditions() {
        if (hasError) {
            return true;
        }

        int errorCode = 0;

        // Example: an empty path sets 4362, shows the convert-error dialog and then the
        // retry-or-exit dialog.
        if (TextUtils.isEmpty(filePath)) {
            errorCode = 4362;
        }

        if (errorCode != 0) {
            LogUtils.logTagged(V, StringDecoder2.decode("", ""));
            showErrorForCode(errorCode);
        } else if (videoInfo != null && !ProcessGuard.isOutputValid(true, videoInfo)) {
            showExitConfirm();
            errorCode = 4868;
        }

        if (errorCode != 0) {
            LogUtils.logTagged(V, StringDecoder2.decode("", ""));
            ProcessGuard.markAbnormal();
            showRetryOrExit();
        }

        if (errorCode != 0) {
            return true;
        }
        return false;
    }

    /**
     * Non-cancelable, so the user must press OK, which resets ProcessGuard and goes home; display
     * errors are only printed.
     */
    private void showErrorDialog(String str) {
        try {
            new androidx.appcompat.app.AlertDialog.Builder(this, Constants2.alert_dialog_theme)
                    .setMessage(str)
                    .setCancelable(false)
                    .setPositiveButton(FileUtils6.capitalize(getString(StringIds2.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int buttonId) {
                            resetAndExit();
                        }
                    }).show();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * The error dialog appears only for 6400, 6403, 6404 or 6406 and only if no error was
     * recorded; the result is always true, so any failure sets hasError.
     */
    private boolean handleErrorCode(int code) {
        if (!hasError && (code == 6400 || code == 6403 || code == 6404 || code == 6406)) {
            showErrorForCode(code);
        }
        return true;
    }

    private void showErrorForCode(int errorCode) {
        showErrorDialog(getString(StringIds2.convert_error));
        ProcessGuard.reportError(errorCode);
    }

    private void showExitConfirm() {
        LogUtils.logTagged(V, StringDecoder2.decode("", "") );
        ConfirmDialog.show(this, VideoToGifResultActivity.this::onExitConfirmed);
    }

    /**
     * Marks the run as failed before the dialog opens, so back and clicks take the failed branches
     * while it is visible.
     */
    private void showRetryOrExit() {
        backButton.setVisibility(View.GONE);
        converted = false;
        failed = true;
        showConfirmDialog(getString(StringIds2.convert_failed),
                () -> exitToHome(),
                () -> showFailureState()
        );
    }

    /**
     * shareRequired is not read; the upgrade prompt is hidden when billing is active.
     */
    private void showResultState(boolean shareRequired) {
        if (BillingManager.getInstance().getState().isActive()) {
            upgradeButton.setVisibility(View.GONE);
        } else {
            upgradeButton.setVisibility(View.VISIBLE);
            statusText.setText(StringIds2.upgrade_tip);
        }
        showErrorState();
        showGifPreview(filePath);
        String displayName = FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(filePath));

        FileItem2 item =
                new FileItem2(displayName, System.currentTimeMillis() + "", shareRequested ? 1 : 0);
        AppDatabase.getInstance().saveItem(item);
        backButton.setVisibility(View.GONE);
        converted = true;
    }



    public void onPostConvert() {
    }

    /**
     * Requires videoInfo with at least one clip; only the first clip is encoded, at
     * videoInfo.frameRate cast to int, and only the encode call is inside the try.
     */
    private void startConvert() {
        VideoClip clip = videoInfo.clips.get(0);
        MediaItem mediaItem = new MediaItem(clip);
        try {
            FrameExtractor.getInstance().encodeVideo(mediaItem, filePath, (int) videoInfo.frameRate,
                    createConvertListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 shows preparing, 1 shows the value while converting, 2 shows cancelling, and 3
     * reports success with code 1; nothing runs before contentContainer exists.
     */
    private void handleProgress(int type, int value) {
        if (contentContainer != null) {
            switch (type) {
                case 0:
                    if (!this.dialogBlocked) {
                        showProgressState(-1, getString(StringIds2.preparing));
                        break;
                    }
                    break;
                case 1:
                    if (!this.dialogBlocked) {
                        showProgressState(value, getString(StringIds2.converting));
                        break;
                    }
                    break;
                case 2:
                    showProgressState(-1, getString(StringIds2.cancelling));
                    break;
                case 3:
                    onConvertResult(1);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GIF drawable holds native frame memory, so it is recycled here; queued handler
        // messages are removed so none run after destruction.
        if (this.gifDrawable != null) {
            this.gifDrawable.recycle();
        }
        FrameExtractor.getInstance().release();
        Bounds.listener = null;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Media is paused only once a result exists.
        if (this.lastResult != -100) {
            pauseMedia();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        // Restores the three flags written in onSaveInstanceState; firstLaunch defaults to true
        // when absent.
        hasError = bundle.getBoolean(StringDecoder2.decode("", ""), false);
        converted = bundle.getBoolean(StringDecoder2.decode("", ""), false);
        firstLaunch = bundle.getBoolean(StringDecoder2.decode("", ""), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        new StringBuilder().append(StringDecoder2.decode("", "")).append(android.os.Process.myPid());
        // Reapplies a stored result while the screen is in neither final state; false marks this
        // as a resume rather than a fresh result.
        if (this.filePath != null && !converted && !failed) {
            this.onStatusChanged(this.lastResult, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(StringDecoder2.decode("", ""), this.converted);
        bundle.putBoolean(StringDecoder2.decode("", ""), this.firstLaunch);
        bundle.putBoolean(StringDecoder2.decode("", ""), this.hasError);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Ignores the -100 sentinel; positive codes show the result, negative codes show retry-or-exit
     * and record the positive error code.
     */
    protected void onStatusChanged(int statusCode, boolean needFetchSize) {
        if (statusCode != -100) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            backButton.setImageResource(DrawableIds4.ic_back);
            // When dialogBlocked is true, a positive code only switches the back icon and screen
            // flag and shows no result.
            if (statusCode > 0 && !this.dialogBlocked) {
                StringDecoder2.decode("", "");

                showResultState(needFetchSize);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                ProcessGuard.markSuccess();
                if (needFetchSize) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
                // Reporting goes through reportOnce, so calls from onResume after a result add no
                // second event.
                reportOnce(StringDecoder2.decode("", ""), 0);
                return;
            }
            if (statusCode < 0) {
                StringDecoder2.decode("", "");

                showRetryOrExit();

                int errorCode = -statusCode;
                this.hasError = handleErrorCode(errorCode);

                if (needFetchSize) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }

                reportOnce(StringDecoder2.decode("", ""), errorCode);
            }
        }
    }



    /**
     * After 2000 ms a timer thread deletes temp files and the output and releases the extractor;
     * the exit itself is posted back to the UI thread.
     */
    private void startDelayedCleanup() {
        messageView.setText(getString(StringIds2.cancelling));

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run lets the timer thread end after this single task.
                timer.cancel();
                releaseTempFiles();
                FrameExtractor.getInstance().release();
                FileUtils3.deleteFile(filePath);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        stopAndExit(false);
                    }
                });
            }
        }, 2000);
    }



    protected void showGifPreview(String filePath) {
        // The field is filled from the intent if still null, but decoding below uses the
        // parameter.
        if (this.filePath == null && getIntent() != null) {
            this.filePath = getIntent().getStringExtra(StringDecoder2.decode("", ""));
        }

        if (contentContainer.getVisibility() != View.GONE) {
            contentContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }
        try {
            gifDrawable = new pl.droidsonroids.gif.GifDrawable(filePath);
            // The GIF repeats 100 times; if the decoder fails, ImageLoader loads the file with
            // source disk caching and no animation.
            gifDrawable.setLoopCount(100);
            previewImage.setImageDrawable(gifDrawable);
        } catch (Exception e) {
            ImageLoader.with(this).load(filePath).asGif().diskCacheStrategy(CacheStrategy.SOURCE).dontAnimate().into(previewImage);
        }
    }

}
