/*
 * Shows the result of exporting an image to filePath and lets the user continue to the editor, go
 * home, or pass the file on. Unless a saved result code is read back, onCreate asks the shared
 * PageExporter to export, passing this activity as both the callback and the settings source. The
 * exporter reports through onExportDone, which stores the code and runs handleResult. resultCode
 * is the shared state: -1 means no result yet, 0 means success (a preview is decoded on a worker
 * thread and applied on the UI thread), and any other value raises a dialog. resetState restarts
 * the export for a retry, and openEditor and exitToHome both stop the exporter before finishing.
 */
package com.milelia.screenrecorder.ps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdCool;
import com.makeramen.roundedimageview.RoundedImageView;
import com.milelia.screenrecorder.video.BaseVideoActivity;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ToastUtil;
import unnamed.LayoutIds;
import unnamed.AppUtils2;
import unnamed.DebugLog2;
import unnamed.AppPreferences;
import unnamed.ViewUtils2;
import unnamed.AdManager;
import unnamed.PageExporter;
import unnamed.MediaThumbnailHelper;
import unnamed.StorageUtils;
import unnamed.DisplayUtils;
import unnamed.OverlayFragment;
import unnamed.RefreshEvent;
import unnamed.LogUtils;
import unnamed.GraphicsItemStore;
import unnamed.FileUtils3;
import unnamed.LogUtils2;
import unnamed.AppDatabase;
import unnamed.StringIds2;
import unnamed.ImageResultPresenter;
import unnamed.FragmentAnimator;
import unnamed.ActivityCounter;
import unnamed.ImageResultView;
import unnamed.DrawableIds4;
import unnamed.StringDecoder2;
import unnamed.BitmapUtils;
import unnamed.EventTracker;
import unnamed.ViewIds;
import unnamed.BaseModel;
import unnamed.ServiceManager;
import unnamed.Logger3;
import unnamed.FileItem2;
import unnamed.FragmentUtils;
import unnamed.FileUtils7;
import unnamed.ConvertSettings;
import unnamed.Notifier;
import unnamed.ConfirmDialog;
import unnamed.MediaFileUtils;
import unnamed.ImageResultModel;
import org.greenrobot.eventbus.EventBus;

public class ImageResultActivity extends BaseVideoActivity<ImageResultView, ImageResultPresenter> implements ImageResultView, View.OnClickListener, PageExporter.ExportCallback, PageExporter.ExportSettings {
    /**
     * Holds the result_action view found in createAdPlaceholder, where it is given this activity
     * as click listener.
     */
    private View actionButton2;
    /**
     * Set once openEditor runs; after that handleResult ignores any late export result, so no
     * dialog or preview appears after leaving.
     */
    private boolean editorOpened = false;
    /**
     * Makes onResume read the launch id extra at most once per activity instance.
     */
    private boolean intentHandled;
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Time of the last click that reached the debounce branch of onClick, whether it was handled
     * or ignored.
     */
    private long lastClickTime = 0;
    /**
     * -1 while no export result is known; 0 on success; 256, 257 and 261 get specific dialogs and
     * any other value gets the generic failure dialog.
     */
    private int resultCode = -1;
    /**
     * Round-tripped through onSaveInstanceState and onRestoreInstanceState.
     */
    private boolean restoredFlag = false;
    private RoundedImageView photoView;
    private ImageView previewView;

    /**
     * Only landscape bitmaps resize the view: the width becomes 168dp and the height keeps the
     * aspect ratio. For example, a 1920x1080 bitmap at 336px target width gives round(1080 / 1920
     * * 336) = 189px. Square and portrait bitmaps keep the current layout size.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (bitmap == null || this.photoView == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            int targetWidth = DisplayUtils.dpToPx(this, 168.0f);
            // Multiplying by 1.0f forces float division; integer height / width would be 0 for
            // every landscape image.
            int targetHeight = Math.round(height * 1.0f / width * targetWidth);
            ViewGroup.LayoutParams layoutParams = this.photoView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            this.photoView.setLayoutParams(layoutParams);
        }
        this.photoView.setImageBitmap(bitmap);
    }

    /**
     * i is the reported code and str the path to preview. The method does nothing once the editor
     * has opened or while resultCode is still -1. A nonzero i first switches the screen to the
     * failure message before the branch picks a dialog.
     */
    private void handleResult(int i, String str) {
        Logger3.log(logTag, StringDecoder2.decode("", "") + i);
        if (this.editorOpened || this.resultCode == -1) {
            return;
        }
        if (i != 0) {
            hideLoadingState();
            ViewUtils2.setVisible(this.messageView, true);
            this.messageView.setText(StringIds2.result_failed);
            this.backButton.setImageResource(DrawableIds4.ic_back_result);
        }
        // The action buttons appear only on success, so a failed export leaves nothing to share.
        setActionButtonsVisible(this.resultCode == 0);
        switch (this.resultCode) {
            case 0:
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                // The success path marks the conversion, loads the preview, shows a toast, stores
                // a FileItem2 and posts a RefreshEvent so EventBus subscribers can reload.
                ConvertSettings.markConverted();
                Logger3.log(this.logTag, StringDecoder2.decode("", "") + str);
                loadPreview(str);
                showToast(str);
                EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                // The reminder hour is advanced only when offline mode is off.
                if (!AppPreferences.isOfflineMode(this)) {
                    AppPreferences.setReminderHour(this, AppPreferences.getStartPage(this) + 1);
                }
                // The stored item gets the file name without its extension, the current time in
                // milliseconds as a decimal string, and 0.
                AppDatabase.getInstance().saveItem(new FileItem2(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(this.filePath)), System.currentTimeMillis() + "", 0));
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case 256:
                EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                // Codes 256 and 257 pass false to ConfirmDialog and 261 passes true, each with its
                // own message and the raw code.
                ConfirmDialog.show(this, false, getString(StringIds2.error_code_256), i);
                break;
            case 257:
                EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                ConfirmDialog.show(this, false, getString(StringIds2.error_code_257), i);
                break;
            case 261:
                EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                ConfirmDialog.show(this, true, getString(StringIds2.error_code_261), i);
                break;
            default:
                EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                // The first action of the generic dialog exits to home and the second retries
                // through resetState.
                showConfirmDialog(getString(StringIds2.result_failed), this::exitToHome, () -> resetState());
                break;
        }
    }

    /**
     * Clears the code in both the field and AppPreferences, so a recreated activity does not
     * restore the old failure. It then restores the waiting UI and restarts the export.
     * setOutputPath has to come before startExport so the new run writes to filePath.
     */
    private void resetState() {
        this.resultCode = -1;
        AppPreferences.setTextScaleId(this, -1);
        this.backButton.setImageResource(DrawableIds4.ic_back_waiting);
        ViewUtils2.setVisible(this.progressContainer, true);
        ViewUtils2.setVisible(this.messageView, true);
        setToolbarVisible(false);
        setActionButtonsVisible(false);
        PageExporter exporter = PageExporter.getInstance(this);
        exporter.setOutputPath(this.filePath);
        exporter.startExport(this, this);
        showPlaceholder();
    }

    /**
     * Called from onCreate to replay a stored result. A negative code has nothing to replay. Any
     * nonzero code, including 256, 257 and 261, gets the generic failure dialog here rather than
     * its specific one.
     */
    private void restoreResult() {
        if (this.resultCode < 0) {
            return;
        }
        this.backButton.setImageResource(DrawableIds4.ic_back_result);
        if (this.resultCode == 0) {
            loadPreview(this.filePath);
        } else {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            showConfirmDialog(getString(StringIds2.result_failed), this::exitToHome, () -> resetState());
        }
    }

    @Override
    public void onExportStart() {
        ViewUtils2.setVisible(this.progressContainer, true);
    }

    private void showPlaceholder() {
        Logger3.log(this.logTag, StringDecoder2.decode("", ""));
        ViewUtils2.setVisible(this.progressContainer, true);
    }

    /**
     * The output settings below are supplied to the exporter because startExport receives this
     * activity as its ExportSettings.
     */
    @Override
    public String getOutputDir() {
        return StorageUtils.getOutputDir(this);
    }

    @Override
    public String getFileName() {
        return StringDecoder2.decode("", "");
    }

    @Override
    public String getWidth() {
        return MediaFileUtils.getVideoDirectory(this);
    }

    @Override
    public String getHeight() {
        return MediaFileUtils.getLogDirectory(this);
    }

    /**
     * The code goes into AppPreferences before handling, so a later onCreate with a saved bundle
     * can read it back. handleResult is given filePath, not the str argument.
     */
    @Override
    public void onExportDone(int i, String str) {
        this.resultCode = i;
        AppPreferences.setTextScaleId(this, i);
        handleResult(this.resultCode, this.filePath);
    }

    @Override
    public String getShareTitle() {
        return StringDecoder2.decode("", "");
    }

    /**
     * editorOpened is set before the exporter is stopped, so any result still in flight is dropped
     * by handleResult. The first debug log is written only on the first call. The editor is
     * started with a string list and two booleans forwarded from the launching intent, and this
     * activity then finishes.
     */
    protected void openEditor(boolean z) {
        if (!this.editorOpened) {
            LogUtils.logDebug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        this.editorOpened = true;
        LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
        PageExporter.getInstance(this).stop();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(67108864);
        intent.setClass(this, ImageEditActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        Intent intent2 = getIntent();
        // With no launching intent nothing is forwarded; missing extras give a null list and
        // false.
        if (intent2 != null) {
            intent.putStringArrayListExtra(StringDecoder2.decode("", ""), intent2.getStringArrayListExtra(StringDecoder2.decode("", "")));
            intent.putExtra(StringDecoder2.decode("", ""), intent2.getBooleanExtra(StringDecoder2.decode("", ""), false));
            intent.putExtra(StringDecoder2.decode("", ""), intent2.getBooleanExtra(StringDecoder2.decode("", ""), false));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Decodes a thumbnail of filePath, bounded by defaultSizePx on both sides, on a new thread so
     * the UI thread is not blocked. It rotates the bitmap by the orientation read from the file,
     * then posts it to the UI thread. If decoding returns null nothing is posted and the screen
     * stays in its waiting state.
     */
    protected void loadPreview(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = MediaThumbnailHelper.loadThumbnail(ImageResultActivity.this.getBaseContext(), ImageResultActivity.this.filePath, ImageResultActivity.this.defaultSizePx, ImageResultActivity.this.defaultSizePx);
                if (bitmap != null) {
                    int rotation = BitmapUtils.readPathOrientation(ImageResultActivity.this.getBaseContext(), ImageResultActivity.this.filePath);
                    if (rotation != 0) {
                        Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, rotation);
                        // The original is recycled only when a rotated copy exists, so a recycled
                        // bitmap is never displayed.
                        if (rotated != null) {
                            bitmap.recycle();
                            bitmap = rotated;
                        }
                    }
                    // A final copy is needed for the inner Runnable to capture the possibly
                    // replaced bitmap.
                    final Bitmap result = bitmap;
                    ImageResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views are touched only here, on the UI thread; the back icon
                            // switches to its result form once the preview is shown.
                            ImageResultActivity.getPreviewView(ImageResultActivity.this).setImageResource(DrawableIds4.ic_preview_done);
                            ImageResultActivity.setPreviewBitmap(ImageResultActivity.this, result);
                            ImageResultActivity.this.showErrorState();
                            ImageResultActivity.this.backButton.setImageResource(DrawableIds4.ic_back_result);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected ImageResultPresenter createViewPresenter(ImageResultView vw) {
        return new ImageResultPresenter(vw);
    }

    @Override
    protected BaseModel createToaster() {
        return new ImageResultModel();
    }

    @Override
    protected String getScreenName() {
        return StringDecoder2.decode("", "");
    }

    @Override
    public String getLogTag() {
        return this.logTag;
    }

    /**
     * When an OverlayFragment is shown, back dismisses it with a 300 ms animation toward a point
     * at half the shorter screen side and 49dp. Otherwise, if ActivityCounter.count is above zero
     * the default back runs, and if not the editor is opened.
     */
    @Override
    public void onBackPressed() {
        if (FragmentUtils.isFragmentShown(this, OverlayFragment.class)) {
            FragmentAnimator.dismiss(this, OverlayFragment.class, MediaFileUtils.getMinScreenSide(this) / 2, MediaFileUtils.dpToPx(this, 49.0f), 300L);
        } else if (ActivityCounter.count(this) > 0) {
            super.onBackPressed();
        } else {
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            Logger3.log(this.logTag, StringDecoder2.decode("", ""));
            openEditor(false);
        }
    }

    /**
     * Routes clicks by view id. s4, t4 and result_action have their own branches, and every other
     * view goes through the debounce.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == ViewIds.s4) {
            // When isTipShown is true the process ends here and openEditor is never reached.
            if (AppPreferences.isTipShown(this)) {
                System.exit(0);
            }
            openEditor(false);
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            DebugLog2.log(StringDecoder2.decode("", ""));
        } else if (view.getId() == ViewIds.t4) {
            // 0 is View.VISIBLE, so the click is ignored while the progress container is on
            // screen.
            if (this.progressContainer.getVisibility() == 0) {
                return;
            }
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            EventTracker.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            DebugLog2.log(StringDecoder2.decode("", ""));
            try {
                exitToHome();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else if (view.getId() == ViewIds.result_action) {
            if (this.progressContainer.getVisibility() == 0) {
                return;
            }
            // Checks that the result file still exists before navigating with it.
            if (!FileUtils3.fileExists(this.filePath)) {
                ToastUtil.show(StringIds2.file_not_found);
                return;
            }
            LogUtils.logDebug(screenName, StringDecoder2.decode("", ""));
            // Navigation carries a one-element list holding filePath, along with the fixed ints
            // and booleans shown.
            Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), 0).withStringArrayList(StringDecoder2.decode("", ""), new ArrayList<>(Collections.singletonList(this.filePath))).withInt(StringDecoder2.decode("", ""), 2052).withBoolean(StringDecoder2.decode("", ""), true).withBoolean(StringDecoder2.decode("", ""), false).navigate();
        } else {
            // Ignore repeated clicks within one second
            long now = System.currentTimeMillis();
            // lastClickTime is updated even for ignored clicks, so rapid clicks keep extending the
            // window. For example, clicks at 1000, 1800 and 2900 ms: 1800 is ignored (800 ms gap)
            // and 2900 is handled (1100 ms after 1800).
            if (now - this.lastClickTime > 1000) {
                handleButtonClick(view);
            }
            this.lastClickTime = now;
        }
    }

    /**
     * Inflates the result content into the given container, attaches it, and caches its views. It
     * returns the container, not the inflated view. applyBitmap tolerates photoView being null
     * until this has run.
     */
    @Override
    protected View createAdPlaceholder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(this).inflate(LayoutIds.image_result_content, viewGroup, false);
        viewGroup.addView(view);
        this.actionButton2 = view.findViewById(ViewIds.result_action);
        this.photoView = (RoundedImageView) view.findViewById(ViewIds.result_photo);
        this.previewView = (ImageView) view.findViewById(ViewIds.result_preview);
        this.actionButton2.setOnClickListener(this);
        return viewGroup;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initFailed is set by the base class; nothing here runs if its setup failed.
        if (this.initFailed) {
            return;
        }
        // A non-null bundle means the activity is being recreated, so the stored code is read back
        // instead of exporting again.
        if (bundle != null) {
            this.resultCode = AppPreferences.getIconSize(this);
        }
        if (this.resultCode == -1) {
            PageExporter exporter = PageExporter.getInstance(this);
            exporter.setOutputPath(this.filePath);
            exporter.startExport(this, this);
            showPlaceholder();
        }
        setActionButtonsVisible(this.resultCode == 0);
        ViewUtils2.setVisible(this.progressContainer, true);
        ViewUtils2.setVisible(this.messageView, true);
        setToolbarVisible(false);
        // restoreResult runs after the waiting UI is set up, so its dialog or preview lands on
        // that UI.
        restoreResult();
        // This waiting icon replaces any result icon restoreResult set; on success the preview
        // callback sets the result icon again once the bitmap is loaded.
        this.backButton.setImageResource(DrawableIds4.ic_back_waiting);
        ViewUtils2.setVisible(findViewById(ViewIds.extra_panel), false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.restoredFlag = bundle.getBoolean(StringDecoder2.decode("", ""), false);
    }

    /**
     * Skipped for pro users and after the first pass; a launch id equal to the -1 default is
     * ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.showMessage(this, this.logTag);
        if (AdCool.isPro() || this.intentHandled) {
            return;
        }
        if (getIntent() != null) {
            this.intentHandled = true;
            int intExtra = getIntent().getIntExtra(StringDecoder2.decode("", ""), -1);
            if (intExtra != -1) {
                AdManager.getInstance().handleLaunchId(intExtra);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(StringDecoder2.decode("", ""), this.restoredFlag);
    }

    /**
     * Releases ads, hides loading, stops the service and exporter, clears the graphics store and
     * resets the font scale to 1.0 before navigating home and finishing.
     */
    @Override
    public void exitToHome() {
        releaseAdResources();
        hideLoadingState();
        ServiceManager.getInstance(this).stop();
        GraphicsItemStore.getInstance(this).clear();
        PageExporter.getInstance(this).stop();
        AppPreferences.setFontScale(this, 1.0f);
        Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), 0).withInt(StringDecoder2.decode("", ""), 1).navigate();
        finish();
    }

    /**
     * Static accessors used by the UI-thread Runnable in loadPreview.
     */
    static ImageView getPreviewView(ImageResultActivity imageResultActivity) {
        return imageResultActivity.previewView;
    }

    static void setPreviewBitmap(ImageResultActivity imageResultActivity, Bitmap bitmap) {
        imageResultActivity.applyBitmap(bitmap);
    }
}
