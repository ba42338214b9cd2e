/*
 * Runs one conversion of the media at an intent-supplied source path, cut between a start and an
 * end time, into a new file in the output directory, and then shows the outcome. onCreate reads
 * the extras and calls startConversion, which queues the request with MediaCacheManager and starts
 * an eased progress ticker. The result callback leads either to showSuccess, which animates the
 * bar to 100% and fills the labels, or to showError, which offers going home or retrying. The
 * finished and cancelled flags steer every path: finished turns back presses into a plain exit,
 * and cancelled makes late results be dropped. Leaving before the end cancels the request and
 * deletes the partial output.
 */
package com.milelia.screenrecorder.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import unnamed.AppDatabase;
import unnamed.BaseModel;
import unnamed.Bounds;
import unnamed.ChoiceDialogs;
import unnamed.DrawableIds4;
import unnamed.EventBundleBuilder;
import unnamed.ExportTask;
import unnamed.ExportUtils;
import unnamed.FileUtils2;
import unnamed.FileUtils7;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.MediaCacheManager;
import unnamed.MediaFileUtils;
import unnamed.Notifier;
import unnamed.PlaceholderFragment;
import unnamed.ReservedConfig;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TaskResultListener;
import unnamed.ValidationPresenter;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

public class AudioResultActivity extends BaseVideoActivity<TaskResultListener, ValidationPresenter> implements TaskResultListener {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    public static final String EXTRA_SOURCE_PATH = StringDecoder2.decode("", "");
    public static final String EXTRA_START_TIME = StringDecoder2.decode("", "");
    public static final String EXTRA_END_TIME = StringDecoder2.decode("", "");

    private String sourcePath;
    private long startTime;
    private long endTime;
    private String outputPath;
    /**
     * Handle returned by addRequest; onCancelClicked and onDestroy pass it to cancel the running
     * request.
     */
    private MediaCacheManager.CacheRequest conversionTask;

    private TextView nameView;
    private TextView durationView;

    private Dialog exitDialog;
    /**
     * Set once a success or error is shown; until then back and close actions open the exit dialog
     * instead of leaving.
     */
    private volatile boolean finished = false;
    /**
     * Set by a user cancel or by onDestroy; while true, onConvertResult ignores results and
     * showExitDialog does nothing. Only restartConversion clears it.
     */
    private volatile boolean cancelled = false;

    private int progress = 0;
    private ValueAnimator progressAnimator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long progressStartTime;
    private long progressDuration;
    // Eases the shown progress toward 99% while the conversion is running.
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The curve 1 - e^(-elapsed/progressDuration) rises fast and then flattens. When
            // elapsed equals progressDuration it is about 0.632, shown as 62, so the bar keeps
            // moving but stays below 100 until the real result arrives.
            double el = SystemClock.elapsedRealtime() - progressStartTime;
            double ratio = 1.0 - Math.exp(-el / (double) progressDuration);
            int target = (int) (ratio * 99.0);
            updateProgress(Math.min(99, target));
            // Reposts itself every 120 ms until stopAnimations removes it.
            handler.postDelayed(this, 120);
        }
    };

    private void updateProgress(int value) {
        // Clamped to 0..100 before being stored, because animateProgressToEnd uses progress as its
        // starting value.
        progress = Math.max(0, Math.min(100, value));
        showProgressState(progress, getString(StringIds2.converting));
    }

    private void startProgressTicker(long estimatedMs) {
        // Clears any earlier ticker or end animation, so a retry never runs two of them at once.
        stopAnimations();
        updateProgress(0);
        progressStartTime = SystemClock.elapsedRealtime();
        // Half the estimate, floored at 500 ms, becomes the curve's time constant. An estimate of
        // 30000 gives 15000; an estimate of 950 gives 475, which is raised to 500.
        progressDuration = Math.max(500, (long) (estimatedMs * 0.5));
        handler.post(progressTicker);
    }

    private void stopAnimations() {
        handler.removeCallbacks(progressTicker);
        if (progressAnimator != null) { progressAnimator.cancel(); progressAnimator = null; }
    }

    private long estimateProcessingTime() {
        long duration = endTime - startTime;
        // Times are treated as microseconds. A 10 s range is 10,000,000, giving 10 × 15 + 800 =
        // 950 ms, and an empty or inverted range falls back to 30000 ms.
        return duration <= 0 ? 30000 : (duration / 1000000) * 15 + 800;
    }

    private void onConvertResult(boolean ok, String result, int errCode) {
        // A cancel or destroy may already have deleted the partial file and closed the screen, so
        // results arriving after it are dropped.
        if (cancelled) return;
        // Success needs both the ok flag and a non-empty path; anything else goes to showError
        // with the reported code.
        if (ok && !TextUtils.isEmpty(result)) showSuccess(result);
        else showError(errCode);
    }

    private void showError(int errorCode) {
        // Marking finished makes back presses leave directly instead of asking to cancel a request
        // that has already ended.
        finished = true;
        EventBundleBuilder.create().putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), ExportUtils.errorToString(errorCode))
                .send(StringDecoder2.decode("", ""));
        // Clearing flag 128, the keep-screen-on flag set in onCreate, lets the screen sleep once
        // nothing is running.
        stopAnimations(); dismissExitDialog(); getWindow().clearFlags(128);
        // The two callbacks are the dialog's choices: go home, or run the same conversion again.
        showConfirmDialog(getString(StringIds2.convert_failed), this::goHome, this::restartConversion);
    }

    private void showSuccess(String outputPath) {
        finished = true;
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        dismissExitDialog(); getWindow().clearFlags(128);
        // Stored in the inherited filePath so that openPlayer can later play the result.
        this.filePath = outputPath;
        ExportUtils.notifyExported(this, outputPath);
        // Records the export using the file name without its extension and the current time in
        // milliseconds as text.
        AppDatabase.getInstance().saveItem(new ExportTask(FileUtils7.getFileNameWithoutExtension(outputPath), "" + System.currentTimeMillis(), 0));
        EventBus.getDefault().post(new ReservedConfig());
        // The result view is only shown after the bar has visibly reached 100%.
        animateProgressToEnd(() -> finishSaveAnimation(outputPath));
    }

    private void showResult(String path) {
        updateLabels(path);
        showErrorState();
        backButton.setImageResource(DrawableIds4.ic_converted);
    }

    private void finishSaveAnimation(String outputPath) {
        showResult(outputPath);
    }

    private void animateProgressToEnd(Runnable afterDone) {
        // Duration scales with the distance left, at 12 ms per point, floored at 400 ms. From 62
        // it is 38 × 12 = 456 ms; from 90 it is 120, which is raised to 400.
        stopAnimations(); long remaining = Math.max(400, (100 - progress) * 12L);
        progressAnimator = ValueAnimator.ofInt(progress, 100);
        progressAnimator.setDuration(remaining);
        progressAnimator.addUpdateListener(this::onProgressAnimated);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this listener's own
            // flag keeps afterDone from running when stopAnimations cancels the animation.
            private boolean cancelled = false;
            @Override public void onAnimationCancel(Animator a) { cancelled = true; }
            @Override public void onAnimationEnd(Animator animation) {
                if (!cancelled && afterDone != null) afterDone.run();
            }
        });
        progressAnimator.start();
    }

    private void onProgressAnimated(ValueAnimator a) { updateProgress((Integer) a.getAnimatedValue()); }

    private void goHome() {
        // The new-task and clear-task flags drop this task's activities before the target opens,
        // and finish then ends this one.
        Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).withInt(StringDecoder2.decode("", ""), 0).withInt(StringDecoder2.decode("", ""), 2).navigate(); finish();
    }
    private void openPlayer() {
        // Does nothing until a result path exists on disk.
        if (!TextUtils.isEmpty(filePath) && FileUtils2.fileExists(filePath)) {
            long duration = Math.max(0, endTime - startTime);
            // Request code 44998 matches onActivityResult, which closes this screen when the
            // player returns RESULT_OK.
            AudioPlayActivity.launch(this, filePath, new File(filePath).getName(), duration, 44998, true);
        }
    }

    private void dismissExitDialog() { if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss(); }

    private void restartConversion() {
        // Resets both flags and re-adds keep-screen-on before startConversion, which builds a new
        // output path and a new request.
        finished = false; cancelled = false; getWindow().addFlags(128);
        backButton.setImageResource(DrawableIds4.ic_converting);
        showProgressState(0, getString(StringIds2.converting)); startConversion();
    }

    private void showExitDialog() {
        // Ignored after a cancel; a dialog built earlier is shown again rather than rebuilt.
        if (cancelled) return; if (exitDialog != null) { if (!exitDialog.isShowing()) exitDialog.show(); return; }
        View contentView = LayoutInflater.from(this).inflate(LayoutIds.dialog_exit_confirm, null);
        exitDialog = ChoiceDialogs.createViewDialog(this, contentView);
        ((TextView) contentView.findViewById(ViewIds.btn_cancel)).setOnClickListener(this::onCloseDialogClicked);
        ((TextView) contentView.findViewById(ViewIds.btn_confirm)).setOnClickListener(this::onCancelClicked);
    }

    private void onCloseDialogClicked(View v) { exitDialog.dismiss(); }

    private void onCancelClicked(View v) {
        // cancelled is set first, so a result arriving during the teardown is ignored.
        exitDialog.dismiss(); cancelled = true; LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        // Cancels the request, then removes the partly written output before closing.
        stopAnimations(); MediaCacheManager.getInstance(this).cancel(conversionTask); deleteOutputFile(); finishActivity(false);
    }

    private void deleteOutputFile() {
        // Any failure while deleting is swallowed, so cleanup never stops the exit.
        if (TextUtils.isEmpty(outputPath)) return; try { File f = new File(outputPath); if (f.exists()) f.delete(); } catch (Throwable ignored) {}
    }

    @Override protected BaseModel createToaster() { return new PlaceholderFragment(); }
    @Override protected ValidationPresenter createViewPresenter(TaskResultListener toaster) { return new ValidationPresenter(toaster); }
    @Override public String getShareTitle() { return StringDecoder2.decode("", ""); }
    @Override public String getLogTag() { return LOG_TAG; }
    protected void finishActivity(boolean force) { finish(); }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 44998 && resultCode == RESULT_OK) finish();
    }

    @Override public void onBackPressed() {
        // While converting, back asks for confirmation instead of leaving.
        if (!finished) showExitDialog();
        else finishActivity(false);
    }
    @Override protected View createAdPlaceholder(ViewGroup parent) {
        View root = LayoutInflater.from(this).inflate(LayoutIds.layout_audio_result, parent, false);
        // Clicks on the inflated root are routed to onClick; note that the parent, not the root,
        // is returned.
        parent.addView(root); root.setOnClickListener(this);
        nameView = root.findViewById(ViewIds.tv_name);
        durationView = root.findViewById(ViewIds.tv_duration);
        return parent;
    }
    protected void updateLabels(String outPath) {
        if (nameView != null) nameView.setText(new File(outPath).getName());
        // The shown duration is the requested range, not one measured from the output; an inverted
        // range shows as zero.
        if (durationView != null) durationView.setText(formatDuration(Math.max(0, endTime - startTime)));
    }
    private String formatDuration(long micros) {
        // Integer division splits seconds into minutes and remainder, so 125 s gives 2 and 5.
        long sec = micros / 1000000; return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), sec / 60, sec % 60);
    }
    @Override public void onClick(View v) {
        if (v == null) return; int vid = v.getId();
        // One id acts like back and another goes home. Play works only after finishing, and any
        // other click reaches handleButtonClick only once finished.
        if (vid == ViewIds.s4) { if (!finished) showExitDialog(); else finishActivity(false); }
        else if (vid == ViewIds.t4) goHome();
        else if (vid == ViewIds.btn_play) { if (finished) openPlayer(); }
        else if (finished) handleButtonClick(v);
    }
    @Override protected void onDestroy() {
        // Setting cancelled first turns any later result callback into a no-op on this destroyed
        // screen.
        super.onDestroy(); cancelled = true; stopAnimations();
        // Only an unfinished request is cancelled and its partial output deleted; a finished
        // result file is kept.
        if (!finished) { MediaCacheManager.getInstance(this).cancel(conversionTask); deleteOutputFile(); }
        dismissExitDialog(); Bounds.current = null;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen stays on during the conversion; success, error
        // and retry toggle it later.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or missing extras, the source stays null and the times stay 0, so
        // startConversion reports error 0 at once.
        if (intent != null) {
            sourcePath = intent.getStringExtra(EXTRA_SOURCE_PATH);
            startTime = intent.getLongExtra(EXTRA_START_TIME, 0);
            endTime = intent.getLongExtra(EXTRA_END_TIME, 0);
        }
        backButton.setImageResource(DrawableIds4.ic_converting);
        footerView.setVisibility(View.GONE);
        showProgressState(0, getString(StringIds2.converting));
        startConversion();
    }

    private void startConversion() {
        // An empty source path fails immediately with code 0, before any output path or ticker
        // exists.
        if (TextUtils.isEmpty(sourcePath)) { showError(0); return; }
        String outDir = FileUtils2.getOutputDir();
        String outName = MediaFileUtils.createFileName(StringDecoder2.decode("", ""), "");
        // outputPath is kept so that cancel and destroy can delete the file if the conversion does
        // not finish.
        outputPath = new File(outDir, outName + StringDecoder2.decode("", "")).getAbsolutePath();
        long estimated = estimateProcessingTime(); startProgressTicker(estimated);
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        // The request covers the start-to-end range and its outcome goes to onConvertResult; the
        // returned handle is kept for cancelling.
        conversionTask = MediaCacheManager.getInstance(this).addRequest(sourcePath, startTime, endTime, outDir, outName, true, true, this::onConvertResult);
    }
}
