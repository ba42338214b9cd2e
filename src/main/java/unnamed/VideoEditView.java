/*
 * The contract between the editor screen and its presenter. The presenter reads the screen's
 * activity, intent, views and state through it, and calls back to show progress, errors, dialogs,
 * panels and navigation. Methods that open a panel take a Bundle of arguments for it. showLoading
 * is the only default method; it routes the base view's loading call to setLoadingVisible, so
 * implementers need not write it themselves.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.mvp.view.VideoView;

/** The editor screen (VideoEditActivity) as its presenter (RecordPresenter2) drives it. */
public interface VideoEditView extends BaseView3 {
    Activity getActivity();

    Intent getIntent();

    boolean isFinishing();

    VideoView getVideoView();

    /** The view the preview is rendered on. */
    VideoView getRenderView();

    /** The view the graphic items (texts, stickers) are drawn on. */
    ItemView getOverlayView();

    void showProgress(boolean visible);

    void setLoadingVisible(boolean visible);

    /** The base presenter's loading spinner (hidden once the player runs or stops) is the loading icon. */
    @Override
    default void showLoading(boolean visible) {
        setLoadingVisible(visible);
    }

    void setFontLoading(boolean loading);

    void showImportProgress(boolean visible);

    void showImportView();

    void updateUI();

    void updateMuteState(boolean hasVideo, boolean muted);

    void updateOutputOptions(int quality, int frameRate);

    void setPlayIcon(int iconRes);

    void onPlayStateChanged(int state);

    void setProgress(long position);

    void seekToClip(int index, long timeUs);

    void scrollTo(int index, long offsetUs);

    void scrollToClip(int index);

    void setEditable(boolean editable);

    void setExitEnabled(boolean enabled);

    void setSelectIndex(int index);

    void showErrorDialog(int code, String message);

    void showError(String message);

    void showEncodeError(boolean retry, String message, int code);

    void showEncoderErrorDialog(int requestCode, int code, String message);

    void showNoSpace(long neededBytes);

    void showItemLimit();

    void showDurationTooShort();

    void showUnsupportedDevice();

    void showShortcutTip();

    void showShareMode();

    void showRecordTools();

    void showExportTools();

    void showReplaceConfirm(Runnable onConfirm);

    void showEditFragment(Bundle bundle);

    void openClipEditor(Bundle bundle);

    void showAudioPanel(Bundle bundle);

    void showTransitionPanel(Bundle bundle);

    void showAdjustPanel(Bundle bundle);

    void showVolumeFragment(Bundle bundle);

    void showRulerFragment(Bundle bundle);

    SelectedItemInfo getSelectedItemInfo();

    /** The clip to export alone (clip export mode), or null. */
    MediaItem getExportClip();

    void onEncodeFinished(String outputPath);

    void onClipExportFinished(String outputPath);

    void exit();

    void onExit(boolean keepDraft);

    // The screen's own parts, which the panels reach through it.
    ItemView getItemView();

    PlaybackController getCurrentUsInfo();

    ViewGroup getContainerView();

    boolean isFragmentShown(Class fragmentClass);

    void setItemViewVisible(boolean visible);

    void setDialogContainerVisible(boolean visible);

    void setTrackLineState(boolean topVisible, boolean bottomVisible);

    void showLoadingAnimation(boolean visible);

    void showLoadingDialog();

    void hideLoadingDialog(Runnable afterHidden);

    void showToast(String message);

    void showMessageDialog(boolean success, String message, int code);

    void showRetryDialog(int code, String message);

    void showPopupDialog();

    void showTouchPromptForCurrentState();

    void showSaveDialog(Bundle bundle);

    void showModeIntro(Bundle bundle);

    void showMediaPicker();

    void showTrimFragment();

    void showRecordTrimFragment();

    void showEditorModeFragment();

    void showResolutionFragment();

    void setResolution(int resolution, int frameRate);

    void openGifResult(String path);

    void closeEditor(boolean keepDraft);

    void onDragStateChanged(boolean dragging);

    void onSeekStateChanged(boolean seeking);

    void onScrollStateChanged(int state);

    void onZoomLevelChanged(int level);
}
