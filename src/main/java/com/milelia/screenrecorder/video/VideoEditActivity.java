/*
 * Runs the video editor screen. It binds the screen's views, then wires the timeline seek bar, the
 * indicator seek bar and the clip row to a RecordPresenter2 created in createPresenter, and calls
 * that presenter for playback, seeking, trimming and saving. The presenter drives the screen back
 * through the VideoEditView methods, such as progress, time labels, dialogs and panels. Event-bus
 * subscribers and view-model observers feed in actions from the panels. Panels are fragments added
 * to layout containers, and a fragment lifecycle callback adjusts the overlay counters, toolbar
 * visibility and top-bar elevation as each panel is created and destroyed. A finished encode opens
 * a result activity and closes this one.
 */
package com.milelia.screenrecorder.video;

import unnamed.ImageLayer;
import android.app.Activity;
import unnamed.AlertDialogBuilder;
import unnamed.ImportAudioRequest;
import unnamed.AudioSelectEvent;
import unnamed.CommandHolder;
import unnamed.ToolEvent;
import unnamed.GraphicsItemStore;
import unnamed.Defaults;
import unnamed.PlayPauseEvent;
import unnamed.SelectedItemInfo;
import unnamed.TransitionFragment;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.ads.interfaces.INoNewTaskFlagForAd;
import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoSelectAdapter;
import com.milelia.screenrecorder.video.fragment.video.BackgroundFragment;
import unnamed.MediaPickerFragment;
import com.milelia.screenrecorder.video.fragment.video.RatioFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment2;
import com.milelia.screenrecorder.video.fragment.video.VideoResolutionFragment;
import com.milelia.screenrecorder.video.fragment.video.RulerFragment;
import com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoCropFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoEditFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoInputFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoSwapFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoVolumeFragment;
import com.milelia.screenrecorder.video.mvp.view.VideoView;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;
import com.milelia.screenrecorder.video.utils.MergeGuideLayout;
import com.milelia.screenrecorder.video.utils.widget.VideoIndicatorSeekBar;
import com.milelia.screenrecorder.video.widget.TimeRulerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionEvent;
import unnamed.ActivityHolder;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.RecorderSettings;
import unnamed.AudioCutFragment;
import unnamed.BackPressHandler;
import unnamed.BundleBuilder;
import unnamed.ChoiceDialogs;
import unnamed.ClipAdapter;
import unnamed.ClipMovedEvent;
import unnamed.ClipRemovedEvent;
import unnamed.ClipSelectEvent;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogFragment;
import unnamed.ConfirmResultEvent;
import unnamed.ControlsResetEvent;
import unnamed.DialogEvent;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.DimenIds;
import unnamed.DisplayUtils;
import unnamed.DrawableIds;
import unnamed.EditStateEvent;
import unnamed.EditEventBus;
import unnamed.AudioSelectFragment;
import unnamed.EventCenter;
import unnamed.ExitEvent;
import unnamed.FeatureConfig;
import unnamed.Formatter2;
import unnamed.FragmentInfo;
import unnamed.FragmentNavigator;
import unnamed.FragmentUtils;
import unnamed.GraphicItemListener;
import unnamed.ImportEvent;
import unnamed.InsetsUtils;
import unnamed.LayoutEvent;
import unnamed.LayoutIds;
import unnamed.LoadingEvent;
import unnamed.Logger;
import unnamed.LottieStatusFragment;
import unnamed.MainThreadExecutor;
import unnamed.MaterialSelectEvent;
import unnamed.MediaItem;
import unnamed.ModeIntroFragment;
import unnamed.NavigationHost;
import unnamed.ToolbarHost;
import unnamed.SecondListener;
import unnamed.NotchSupport;
import unnamed.PermissionHelper;
import unnamed.PixelUtils;
import unnamed.PopupDialog;
import unnamed.PrefsHelper2;
import unnamed.PrefsStore;
import unnamed.ProStateEvent;
import unnamed.PromptDialog;
import unnamed.RecordPresenter2;
import unnamed.RefreshEvent;
import unnamed.ResetEvent;
import unnamed.ResolutionFormatter;
import unnamed.ResolutionPanelCloseEvent;
import unnamed.ResourceCompat;
import unnamed.ResumeRefreshEvent;
import unnamed.SelectionEvent;
import unnamed.StatusEvent;
import unnamed.StorageUtils;
import unnamed.StringFormatter;
import unnamed.StringRes;
import unnamed.SurfaceReadyEvent;
import unnamed.SystemBars;
import unnamed.TaskChain;
import unnamed.TaskHandle;
import unnamed.TaskObserver;
import unnamed.TimeSyncManager;
import unnamed.PlaybackController;
import unnamed.ToastUtil;
import unnamed.ToastUtils;
import unnamed.ToolbarLayoutHelper;
import unnamed.TopMarginEvent;
import unnamed.TraceLog;
import unnamed.TrackLine;
import unnamed.TrackTimeline;
import unnamed.UpdateEvent;
import unnamed.ValueCallback;
import unnamed.VideoClip;
import unnamed.VideoEditView;
import unnamed.VideoSizeEvent;
import unnamed.ViewIds;
import unnamed.ViewUtils;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.Subscribe;

public class VideoEditActivity extends BasePresenterActivity<VideoEditView, RecordPresenter2> implements VideoEditView,
        GraphicItemListener, View.OnClickListener, DialogListener, SecondListener,
        TimelineSeekBar.ItemEventListener, NavigationHost, ToolbarHost, INoNewTaskFlagForAd {
    /**
     * Key under which seekBarWidth is written in onSaveInstanceState and read back in
     * onRestoreInstanceState; both sides use this one constant, so the saved and restored entries
     * stay matched.
     */
    private static final String STATE_SEEK_WIDTH = StringDecoder2.decode("", "");
    /**
     * First and second steps of a guide overlay; onBackPressed moves from the first to the second,
     * then hides guideView.
     */
    private View firstGuideView;
    private View secondGuideView;
    private ViewGroup topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private View resolutionButton;
    private TextView resolutionText;
    private ImageView resolutionArrow;
    private TextView actionText;
    private ViewGroup toolsContainer;
    private DragFrameLayout dragLayout;
    private VideoView videoView;
    private ItemView itemView;
    private ImageView loadingIcon;
    private ProgressBar progressBar;
    private View topOverlay;
    private View bottomOverlay;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView fullPlayButton;
    private ImageView fullSecondaryButton;
    private View previewHeightView;
    private TimelineSeekBar timelineSeekBar;
    private View timelinePanel;
    private ImageView toolbarButton;
    private TimeRulerView timeRulerView;
    private View rulerPanel;
    private ImageView secondaryButton;
    private ImageView playButton;
    private VideoIndicatorSeekBar indicatorSeekBar;
    private RecyclerView clipRecyclerView;
    private FrameLayout dialogContainer;
    /**
     * Package-private views: updateModeLabel sets the mode icon and text from the clip's mute
     * state, and updateNavButtons enables and fades the previous and next containers.
     */
    ImageView modeIcon;
    TextView modeText;
    ViewGroup leftToolContainer;
    ViewGroup rightToolContainer;
    private MergeGuideLayout mergeGuideLayout;
    private View guideView;
    /**
     * Views that InsetsUtils.applyNotch shifts in onResult; the list is built in setupTimeline
     * from the tools container and the top layout.
     */
    private List<View> notchViews;
    /**
     * Set by refreshTimeline; onEvent(ClipSelectEvent) checks it, so the first added clip triggers
     * a timeline refresh and restart, and later clips do not.
     */
    public boolean hasInitialized;
    /**
     * Guards setTotalTime, so the launch panel chosen from the intent opens on the first
     * qualifying call and not again.
     */
    private boolean intentHandled;
    /**
     * Set in onCreate when the launch cannot go on; onBackPressed then skips all editor handling
     * and defers straight to the platform.
     */
    private boolean invalidLaunch;
    /**
     * After a drag on the indicator seek bar ends, the next playback progress update is dropped,
     * so a stale position does not move the thumb back from where the user released it.
     */
    private boolean ignoreProgress;
    /**
     * Width of the indicator seek bar in pixels; 0 means not yet known, which makes
     * updateLayoutWidth and onSaveInstanceState measure it.
     */
    private int seekBarWidth;
    /**
     * When true, the next setTotalTime call runs updateLayoutWidth once and clears the flag.
     */
    private boolean pendingWidthUpdate;
    /**
     * Lets syncProgressUi skip refreshProgressState when keepState is true, but only after the
     * first sync has run.
     */
    private boolean progressInitialized;
    /**
     * Chosen output resolution. It is shown in resolutionText, passed into the resolution panel's
     * arguments, and kept across instance-state saves.
     */
    private int resolution;
    /**
     * Top bar margin in pixels, read from resources on first use while it is still 0, then reused.
     */
    private int topMarginPx;
    /**
     * Cached layout params of dragLayout whose topMargin updateTopMargin changes; they are re-read
     * when null or when a refresh is asked for.
     */
    private LinearLayout.LayoutParams videoLayoutParams;
    /**
     * Updated by onEvent(ProStateEvent); in trim mode the save button saves only when this is
     * true.
     */
    private boolean isPro;
    /**
     * Launch flags read in getLayoutResId from preferences and the intent. They pick the analytics
     * events, the mode number passed to panels, the result extras and whether a full-screen ad is
     * shown on finish.
     */
    private boolean isEditorMode;
    private boolean isFromShare;
    private boolean isFromFeature;
    /**
     * Kept when showTrimFragment adds the trim panel, so getExportClip can ask it for the selected
     * media.
     */
    private VideoTrimFragment trimFragment;
    ClipAdapter clipAdapter;
    /**
     * Clip-relative time in microseconds, written by each playback progress update and by
     * updateTimelinePosition.
     */
    private long currentTimeUs;
    /**
     * Makes markTrimmed refresh the presenter's layout on its first call and not on later ones.
     */
    private boolean hasTrimmed;
    private TrackLine trackLine;
    /**
     * Set in onPause; refreshVideoList runs its missing-file check only when this is set, and
     * clears it, so there is at most one check per return from pause.
     */
    private boolean isPaused;
    /**
     * Keeps the missing-clip toast to one per refreshVideoList pass; reset at the start of each
     * pass.
     */
    private boolean missingToastShown;
    /**
     * Pixel offset used by onBackPressed to place the second guide step; it must be above 0 for
     * that step to be shown.
     */
    private int guideTopHeight;
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Clip index waiting for a seek, or -1 for none. updateCurrentTime seeks to just before that
     * clip's start and resets it. While it is set, updatePlaybackProgress leaves the clip
     * selection alone.
     */
    public int pendingSeekIndex = -1;
    /**
     * Set by openResult when a result code goes into the result intent; onPause then skips the
     * full-screen ad once and clears the flag.
     */
    private boolean skipAdOnFinish = false;
    /**
     * Overlay counters: an overlay is visible while its counter is above 0. Both start at 1, so
     * both overlays begin visible. Each listed panel that is created decrements its counter and
     * each one destroyed increments it. Example: a trim panel is created, so bottomLockCount goes
     * 1 to 0 and the bottom overlay hides; when the panel is destroyed it goes back to 1 and the
     * overlay shows.
     */
    private int topLockCount = 1;
    private int bottomLockCount = 1;
    /**
     * Stored by setSelectedTab and returned by getSelectedTab; nothing else in this class reads
     * it.
     */
    private int selectedTab = 0;

    /**
     * Connects the view model's live values to views. The top-bar observer is registered with
     * observeForever, so its delivery does not depend on this activity's lifecycle state. The rest
     * observe with this activity as owner.
     */
    private void observeEvents() {
        viewModel.getTopBarEvent().observeForever(new ValueCallback<TopMarginEvent>() {
            @Override
            public void accept(TopMarginEvent event) {
                // refreshParams is false here, so updateTopMargin reuses the cached dragLayout
                // params before the helper applies the top-bar change to the layout.
                updateTopMargin(event.viewId, event.visible, false);
                ToolbarLayoutHelper.applyTopBar(VideoEditActivity.this, event.viewId, event.visible);
            }
        });
        viewModel.getLayoutEvent().observe(this, new ValueCallback<LayoutEvent>() {
            @Override
            public void accept(LayoutEvent event) {
                ToolbarLayoutHelper.applyLayout(VideoEditActivity.this, event.viewId, event.visible);
            }
        });
        viewModel.getDragState().observe(this, new ValueCallback<DragFrameLayout.DragCallback>() {
            @Override
            public void accept(DragFrameLayout.DragCallback callback) {
                dragLayout.setDragCallback(callback);
            }
        });
        viewModel.getLockState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean lock) {
                itemView.setLock(lock);
            }
        });
        viewModel.getFreezeState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean freeze) {
                itemView.setFreeze(freeze);
            }
        });
        viewModel.getSelectionLockState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean lockSelection) {
                itemView.setLockSelection(lockSelection);
            }
        });
        viewModel.getShowEditState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean showEdit) {
                itemView.setShowEdit(showEdit);
            }
        });
        viewModel.getShowWatermarkState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean showWatermark) {
                itemView.setShowWatermark(showWatermark);
            }
        });
        // Every redraw emission invalidates the item view on the next animation frame, whatever
        // its Boolean value.
        viewModel.getRedrawState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean invalidate) {
                itemView.postInvalidateOnAnimation();
            }
        });
        viewModel.getRefreshState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean refresh) {}
        });
    }

    /**
     * Consulted by onBackPressed after the empty back-stack check; a true result shows the exit
     * dialog instead of letting the platform pop a panel. With no clips it returns false at once.
     */
    private boolean shouldConfirmExit() {
        int clipCount = presenter.getClipCount();
        boolean result = false;
        if (clipCount < 1) {
            return false;
        }
        return isLaunchedExternally() && presenter.getClipCount() < 1 ? true : result;
    }

    /**
     * Works as a toggle. If the resolution panel is showing, the dialog container is hidden and a
     * close event is posted for the panel to react to; otherwise the panel is opened.
     */
    private void onResolutionButtonClick() {
        if (FragmentUtils.isShown(this, VideoResolutionFragment.class)) {
            setDialogContainerVisible(false);
            EditEventBus.post(new ResolutionPanelCloseEvent());
            return;
        }
        showResolutionFragment();
    }

    /**
     * A counter is used instead of a flag, so nested panels work: the overlay returns only after
     * every panel that hid it is gone. Example: two top panels are created, 1 to 0 to -1;
     * destroying one gives 0, still hidden; destroying both gives 1, visible.
     */
    private void updateTopLock(boolean isLocked) {
        boolean visible = true;
        if (isLocked) {
            topLockCount++;
        } else {
            topLockCount--;
        }
        ViewUtils.setVisible(topOverlay, topLockCount <= 0 ? false : visible);
    }

    /**
     * Same counting rule as updateTopLock, applied to the bottom overlay and the bottom-panel
     * group of fragments.
     */
    private void updateBottomLock(boolean isLocked) {
        boolean visible = true;
        if (isLocked) {
            bottomLockCount++;
        } else {
            bottomLockCount--;
        }
        ViewUtils.setVisible(bottomOverlay, bottomLockCount <= 0 ? false : visible);
    }

    /**
     * Percentage of the total duration. Example: 2,500,000 us of 10,000,000 us gives 25.0. With a
     * total of 0 the float division gives Infinity or NaN, which the int casts at the callers turn
     * into Integer.MAX_VALUE or 0.
     */
    private float toProgress(long timeUs) {
        return timeUs * 1.0F / presenter.getTotalDuration() * 100.0F;
    }

    /**
     * From API 34 on, after a return from pause, this checks again whether the listed clips' files
     * can still be read, but only if the permission check fails or media access is missing. Each
     * clip is checked in a TaskChain. On completion the clip row is rebuilt from TrackTimeline, or
     * the activity finishes when no clips remain.
     */
    private void refreshVideoList() {
        if (Build.VERSION.SDK_INT < 34) {
            return;
        }
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so granted is 1 when the
        // permission is held and 0 when it is not.
        int granted = ResourceCompat.checkSelfPermission(AppContext.get(), StringDecoder2.decode("", ""))
                == 0 ? 1 : 0;
        boolean hasMediaAccess = PermissionHelper.hasMediaPermission(AppContext.get());
        if ((granted == 0 || !hasMediaAccess) && isPaused) {
            isPaused = false;
            VideoSelectAdapter adapter = (VideoSelectAdapter) clipRecyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            // The adapter's items are copied, so the chain works over a fixed snapshot while clips
            // may be removed during the checks.
            List<VideoClip> data = new ArrayList<>(adapter.getData());
            if (data.isEmpty()) {
                return;
            }
            missingToastShown = false;
            TaskChain.fromIterable(data).flatMap(item -> checkClipMissing(item)).subscribe(new TaskObserver<Boolean>() {
                @Override
                public void onComplete() {
                    // The surviving clips are taken from TrackTimeline after any removals, not
                    // from the snapshot.
                    List<VideoClip> list = new ArrayList<VideoClip>(TrackTimeline.getInstance(AppContext.get()).getItems());
                    if (list.isEmpty()) {
                        if (FeatureConfig.getInstance().getSettings().isEnabled()) {
                            // The toast is posted 3000 ms later on the main executor and the
                            // activity finishes right away, so the message appears after the
                            // editor has closed.
                            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(StringRes.toast_clips_removed);
                                }
                            }, 3000L);
                        }
                        VideoEditActivity.this.finish();
                    } else {
                        adapter.setNewData(list);
                        presenter.reloadClips();
                        // With one clip left it is selected at once, since there is nothing else
                        // to choose.
                        if (list.size() == 1) {
                            adapter.selectItem(0);
                        }
                    }
                }

                @Override
                public void onSubscribe(TaskHandle handle) {}

                @Override
                public void onNext(Boolean missing) {
                    // Only the first missing clip in a pass shows the toast, and only when the
                    // feature setting is enabled.
                    if (missing && !missingToastShown && FeatureConfig.getInstance().getSettings().isEnabled()) {
                        ToastUtil.showShort(StringRes.toast_clip_missing);
                        missingToastShown = true;
                    }
                }

                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    private void requestExit() {
        showExitDialog();
    }

    /**
     * Looks for timeline items whose file path equals this clip's path. For the first match whose
     * file cannot be read, it asks the presenter to remove that index and returns the presenter's
     * answer. Readable matches and no match give false. An exception from the file check is
     * printed and the scan goes on.
     */
    private boolean isClipMissing(VideoClip item) {
        String path = item.getFileInfo().getPath();
        List<MediaItem> list = TrackTimeline.getInstance(AppContext.get()).getItems();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFileInfo() != null && path.equals(list.get(i).getFileInfo().getPath())) {
                    try {
                        if (!new File(path).canRead()) {
                            // Returning inside the loop means one call removes at most one
                            // unreadable match.
                            return presenter.removeUnreadableClip(i, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * onDestroy clears this static reference only if it still points at this activity, so a newer
     * instance that registered later keeps its entry.
     */
    private void registerCurrentActivity() {
        ActivityHolder.current = this;
    }

    /**
     * Picks a result code by launch mode, in this order of precedence: editor mode, from record,
     * from share, trim mode, then plain edit. A plain edit increments a saved counter and attaches
     * 1003 on the second save or 1004 on the fourth, and skips the ad. After that, it opens
     * VideoResultActivity with the path and launch flags, then finishes.
     */
    private void openResult(String path) {
        int resultCode;
        if (isEditorMode) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            resultCode = -1;
        } else if (presenter.fromRecord) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            resultCode = -1;
        } else if (isFromShare) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            resultCode = -1;
        } else if (presenter.trimMode) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            resultCode = -1;
        } else {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            int count = PrefsHelper2.getInt(StringDecoder2.decode("", ""), 0) + 1;
            PrefsHelper2.putInt(StringDecoder2.decode("", ""), count);
            if (count == 2 || count == 4) {
                if (count == 2) {
                    resultCode = 1003;
                } else {
                    resultCode = 1004;
                }
                skipAdOnFinish = true;
            } else {
                resultCode = -1;
            }
        }
        // Editor and record launches keep a separate counter. The 3rd, 8th and 13th saves get
        // 14603, 14608 and 14613 and skip the ad; any other count clears the skip flag. Example:
        // the fifth editor save gives count 5, no code, and the ad can show.
        if (isEditorMode || presenter.fromRecord) {
            int count = PrefsHelper2.getInt(StringDecoder2.decode("", ""), 0) + 1;
            PrefsHelper2.putInt(StringDecoder2.decode("", ""), count);
            skipAdOnFinish = true;
            if (count == 3) {
                resultCode = 14603;
            } else if (count == 8) {
                resultCode = 14608;
            } else if (count == 13) {
                resultCode = 14613;
            } else {
                skipAdOnFinish = false;
            }
        }
        PrefsStore.setLastSaveTime(this, System.currentTimeMillis());
        Intent intent = new Intent();
        intent.putExtra(StringDecoder2.decode("", ""), path);
        intent.putExtra(StringDecoder2.decode("", ""), presenter.fromRecord);
        intent.putExtra(StringDecoder2.decode("", ""), isFromShare);
        intent.putExtra(StringDecoder2.decode("", ""), isFromFeature);
        // -1 means no code was chosen, so the extra is left out of the intent.
        if (resultCode != -1) {
            intent.putExtra(StringDecoder2.decode("", ""), resultCode);
        }
        intent.setClass(this, VideoResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The index must fall within both the presenter's clip count and the adapter's item count, so
     * it can be used safely with either one.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < presenter.getClipCount() && index < clipAdapter.getItemCount();
    }

    /**
     * which is -1 for DialogInterface.BUTTON_POSITIVE, so only the confirm button exits, and it
     * exits without saving.
     */
    private void onExitDialogClick(DialogInterface dialogInterface, int which) {
        if (which == -1) {
            presenter.exitEditor(false);
        }
    }

    /**
     * Interpolates the timeline layout from the animated value. At 0: seek bar height 60dp, top
     * padding 12dp, panel top margin 8dp, panel height 196dp. At 1: 160dp, 56dp, 34dp and 112dp.
     * The panel height changes only when resizePanel is true.
     */
    private void applyPanelAnimation(ConstraintLayout.LayoutParams seekBarParams,
            ConstraintLayout.LayoutParams panelParams, boolean resizePanel, ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        seekBarParams.height = DisplayUtils.dpToPx(this, 100.0F * value + 60.0F);
        timelineSeekBar.setPadding(0, DisplayUtils.dpToPx(this, 44.0F * value + 12.0F), 0, 0);
        panelParams.topMargin = DisplayUtils.dpToPx(this, 26.0F * value + 8.0F);
        if (resizePanel) {
            panelParams.height = DisplayUtils.dpToPx(this, 196.0F - value * 84.0F);
        }
        timelineSeekBar.setLayoutParams(seekBarParams);
        timelinePanel.setLayoutParams(panelParams);
        timelineSeekBar.invalidate();
    }

    /**
     * Takes the width measured after layout, then refreshes progress so the thumb and indicators
     * use it.
     */
    private void updateSeekBarWidth() {
        seekBarWidth = indicatorSeekBar.getMeasuredWidth();
        refreshProgressState();
    }

    /**
     * layoutIndicators places the clip markers for the current clips and total duration and
     * returns the width; that width is stored and then set back on the bar.
     */
    private void applySeekBarWidth() {
        int width = seekBarWidth = indicatorSeekBar.layoutIndicators(presenter.clipManager.getItems(),
                presenter.getTotalDuration());
        indicatorSeekBar.setMeasuredWidth(width);
    }

    /**
     * Only the new width and height go to the presenter; the old bounds are ignored.
     */
    private void onItemLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        presenter.onItemViewSizeChanged(right - left, bottom - top);
    }

    private int getCurrentIndex() {
        return presenter.getCurrentClipIndex();
    }

    /**
     * Time adjuster registered with TimeSyncManager. If the timeline's position differs from the
     * given time by more than 100,000 us (0.1 s), the timeline's position wins. Example: given
     * 2,000,000 with the timeline at 2,150,000 returns 2,150,000; with the timeline at 2,050,000
     * it keeps 2,000,000. Without a timeline, the time passes through unchanged.
     */
    private Long adjustTimeToCurrent(Long time) {
        TimelineSeekBar bar = timelineSeekBar;
        PlaybackController currentUsInfo;
        if (bar != null) {
            currentUsInfo = bar.getCurrentUsInfo();
        } else {
            currentUsInfo = null;
        }
        return currentUsInfo != null && Math.abs(time.longValue() - currentUsInfo.position) > 100000L
                ? Long.valueOf(currentUsInfo.position) : time;
    }

    /**
     * The file check runs when flatMap calls this, and its result is wrapped as a one-item chain
     * for refreshVideoList.
     */
    private TaskChain<Boolean> checkClipMissing(VideoClip item) {
        return TaskChain.just(isClipMissing(item));
    }

    /**
     * Sets the seek progress, mode label and selected clip from the presenter. The clip row
     * scrolls to the current clip only when it holds more than 3 items. The full
     * refreshProgressState is skipped only when keepState is true and a sync has already run.
     */
    private void syncProgressUi(boolean keepState) {
        indicatorSeekBar.setProgress((int) toProgress(presenter.getCurrentPosition()));
        int index = presenter.getCurrentClipIndex();
        updateModeLabel(index);
        clipAdapter.setSelectedIndex(index);
        if (clipAdapter.getItemCount() > 3) {
            clipRecyclerView.scrollToPosition(index);
        }
        if (!keepState || !progressInitialized) {
            refreshProgressState();
        }
        progressInitialized = true;
    }

    /**
     * Disabled previous and next controls are faded to 0.3 alpha, so their state is visible as
     * well as enforced.
     */
    private void updateNavButtons() {
        boolean canGoPrevious = presenter.canMovePrevious();
        boolean canGoNext = presenter.canMoveNext();
        leftToolContainer.setEnabled(canGoPrevious);
        rightToolContainer.setEnabled(canGoNext);
        leftToolContainer.setAlpha(canGoPrevious ? 1.0F : 0.3F);
        rightToolContainer.setAlpha(canGoNext ? 1.0F : 0.3F);
    }

    /**
     * Runs applySeekBarWidth 500 ms later through the seek bar's message queue; each call within
     * that time schedules its own run.
     */
    private void scheduleSeekBarUpdate() {
        indicatorSeekBar.postDelayed(() -> applySeekBarWidth(), 500L);
    }

    /**
     * The item view starts locked; setEditable and the view model's lock state can change that
     * later. Its size changes go to the presenter through onItemLayoutChanged.
     */
    private void setupItemView() {
        itemView.setLock(true);
        itemView.addItemListener(this);
        itemView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onItemLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    /**
     * Builds the track line and timeline behaviour when a timeline exists, creates the clip
     * adapter, and hooks the indicator seek bar. In GIF mode the title gives way to the resolution
     * button and an export label. Modes other than record, trim and quick edit also hide the
     * title.
     */
    private void setupTimeline() {
        notchViews = Arrays.asList(new View[]{toolsContainer, topLayout});
        if (timelineSeekBar != null) {
            TrackLine line = trackLine = new TrackLine(this, timelineSeekBar);
            timelineSeekBar.setPublicTrackLine(line);
            timelineSeekBar.setTimeRulerView(timeRulerView);
            timelineSeekBar.setAllowSelected(true);
            timelineSeekBar.setAllowZoom(true);
            timelineSeekBar.setAllowDoubleResetZoom(false);
        }
        clipAdapter = new ClipAdapter(this, presenter, clipRecyclerView);
        indicatorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the released percentage back into time. Example: 40 percent of 10,000,000
                // us gives 4,000,000 us.
                long timeUs = (long) (seekBar.getProgress() / 100.0 * presenter.getTotalDuration());
                presenter.prepareSeek();
                presenter.seekTo(timeUs, false, true);
                indicatorSeekBar.setProgress((int) toProgress(timeUs));
                // Set after the seek, so the next progress update from playback is ignored and the
                // thumb stays where it was released.
                ignoreProgress = true;
                updateTimelinePosition();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });
        if (presenter.gifMode) {
            ViewUtils.setVisible(titleView, false);
            ViewUtils.setVisible(resolutionButton, true);
            actionText.setText(getString(StringRes.action_export));
        } else if (!presenter.fromRecord && !presenter.trimMode && !presenter.quickEdit) {
            ViewUtils.setVisible(titleView, false);
        }
        // Touches on the video view are turned off; the overlay item view handles interaction
        // instead.
        videoView.setEnabledTouch(false);
    }

    /**
     * Registers this activity for the top bar and play buttons, gives the timeline a delegate for
     * the current clip index, and registers with TimeSyncManager. onDestroy undoes the
     * TimeSyncManager registration.
     */
    private void setupClickListeners() {
        ViewUtils.setOnClickListener(backButton, this);
        ViewUtils.setOnClickListener(actionText, this);
        ViewUtils.setOnClickListener(secondaryButton, this);
        ViewUtils.setOnClickListener(playButton, this);
        ViewUtils.setOnClickListener(fullPlayButton, this);
        ViewUtils.setOnClickListener(fullSecondaryButton, this);
        ViewUtils.setOnClickListener(toolbarButton, this);
        ViewUtils.setOnClickListener(resolutionButton, this);
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.setFindIndexDelegate(() -> getCurrentIndex());
            timelineSeekBar.addTimelineListener(this);
        }
        dragLayout.setDragView(videoView);
        TimeSyncManager.getInstance().setTimeAdjuster(time -> adjustTimeToCurrent(time));
        TimeSyncManager.getInstance().register(this);
    }

    /**
     * Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys control media volume, and flag 128
     * is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the screen awake while
     * editing.
     */
    private void setupWindow() {
        PrefsStore.setEditorActive(this, false);
        setVolumeControlStream(3);
        getWindow().addFlags(128);
    }

    /**
     * A visible progress bar means work is running; onBackPressed ignores back presses while it
     * shows.
     */
    public boolean isProgressVisible() {
        View view = progressBar;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Mode numbers: 4 for editor mode, then 1 from record, 2 from share, 3 trim, and 0 otherwise,
     * checked in that order. The intro sits in the full-screen container on the back stack. When
     * it is destroyed, the fragment callback opens the panel that matches the mode.
     */
    @Override
    public void showModeIntro(Bundle bundle) {
        try {
            int mode;
            if (isEditorMode) {
                mode = 4;
            } else {
                mode = presenter.fromRecord ? 1 : isFromShare ? 2 : presenter.trimMode ? 3 : 0;
            }
            bundle.putInt(StringDecoder2.decode("", ""), mode);
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_full_fragment,
                            Fragment.instantiate(this, ModeIntroFragment.class.getName(), bundle),
                            ModeIntroFragment.class.getName())
                    .addToBackStack(ModeIntroFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemCopied(View view, GraphicItem item) {}

    @Override
    public void onSelectStateChanged(View view, int index, boolean isStart) {
        // Volume tap drawing is paused while a clip edge is dragged; onClipTrimmed turns it back
        // on when the trim ends.
        timelineSeekBar.setEnableDrawVolumeTap(false);
        presenter.startClipTrim(index, isStart);
    }

    /**
     * Syncs the timeline to the playback position first, so the picker opens with the current clip
     * time. It is not added twice while already shown.
     */
    @Override
    public void showMediaPicker() {
        if (FragmentUtils.isShown(this, MediaPickerFragment.class)) {
            return;
        }
        try {
            updateTimelinePosition();
            Bundle bundle = BundleBuilder.create().putBoolean(StringDecoder2.decode("", ""), true)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), true)
                    .putBoolean(StringDecoder2.decode("", ""), false).build();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, MediaPickerFragment.class.getName(), bundle),
                            MediaPickerFragment.class.getName())
                    .addToBackStack(MediaPickerFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops one progress update after a seek-bar release. The clip selection changes only for a
     * valid, different index with no pending seek, and the row scrolls only when it has more than
     * 3 items. Nav buttons and the timeline time update on every call.
     */
    @Override
    public void updatePlaybackProgress(long timeUs, int index, long clipTimeUs) {
        this.currentTimeUs = clipTimeUs;
        if (!ignoreProgress) {
            indicatorSeekBar.setProgress((int) toProgress(timeUs));
        } else {
            ignoreProgress = false;
        }
        if (clipAdapter != null && isValidIndex(index) && clipAdapter.getSelectedPosition() != index
                && pendingSeekIndex == -1) {
            clipAdapter.setSelectedIndex(index);
            if (clipAdapter.getItemCount() > 3) {
                clipRecyclerView.scrollToPosition(index);
            }
            updateModeLabel(index);
        }
        updateNavButtons();
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.setCurrentTime(timeUs);
        }
    }

    /**
     * Hook that onCreate runs before super.onCreate; empty here.
     */
    protected void beforeInit() {}

    @Override
    public void showRulerFragment(Bundle bundle) {
        if (FragmentUtils.isShown(this, RulerFragment.class)) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, RulerFragment.class.getName(), bundle),
                            RulerFragment.class.getName())
                    .addToBackStack(RulerFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the audio cut panel with the presenter's source flag and logs it after the commit. It
     * is added without a back-stack entry, like the trim and editor-mode panels.
     */
    public void showAudioCut() {
        if (FragmentUtils.isShown(this, AudioCutFragment.class)) {
            return;
        }
        try {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean(StringDecoder2.decode("", ""), presenter.getSourceFlag(getIntent())).build();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, AudioCutFragment.class.getName(), bundle),
                            AudioCutFragment.class.getName()).commitAllowingStateLoss();
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setItemViewVisible(boolean visible) {
        this.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClipResized(View view, int index, int offset) {}

    /**
     * The request code and tag identify the dialog in the DialogListener callbacks; the message
     * and button text are fixed resources.
     */
    @Override
    public void showErrorDialog(int requestCode, int messageId, String tag) {
        ConfirmDialogFragment.newBuilder(this, getSupportFragmentManager()).setRequestCode(requestCode)
                .setMessage(StringFormatter.formatMessage(getResources().getString(StringRes.dialog_error_message)))
                .setTag(tag)
                .setPositiveText(StringFormatter.formatButtonText(getResources().getString(StringRes.ok))).show();
    }

    @Override
    public void onItemFlipped(View view, GraphicItem item) {}

    /**
     * Opens the main edit panel without a back-stack entry; it is skipped if that panel is already
     * shown.
     */
    @Override
    public void showEditorModeFragment() {
        if (FragmentUtils.isShown(this, VideoEditFragment.class)) {
            return;
        }
        try {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean(StringDecoder2.decode("", ""), presenter.getSourceFlag(getIntent())).build();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, VideoEditFragment.class.getName(), bundle),
                            VideoEditFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadingDialog() {
        DialogUtils.showLoading(this);
    }

    /**
     * The two indices go into the swap panel's arguments; onItemMoved calls this after pausing
     * playback.
     */
    public void showSwapFragment(int fromIndex, int toIndex) {
        if (FragmentUtils.isShown(this, VideoSwapFragment.class)) {
            return;
        }
        Bundle bundle = BundleBuilder.create().putInt(StringDecoder2.decode("", ""), fromIndex)
                .putInt(StringDecoder2.decode("", ""), toIndex).build();
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, VideoSwapFragment.class.getName(), bundle),
                            VideoSwapFragment.class.getName())
                    .addToBackStack(VideoSwapFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter applies the move first; the nav buttons are then refreshed, since the clip
     * order may have changed what lies before and after.
     */
    @Override
    public void onClipMoved(View view, int fromIndex, long timeUs, int toIndex, boolean moved) {
        presenter.onClipMoved(fromIndex, timeUs, toIndex, moved);
        updateNavButtons();
    }

    @Override
    public VideoEditActivity getHostActivity() {
        return this;
    }

    @Override
    public void onCanvasCleared() {}

    /**
     * Converts the global playback position into time within the current clip, stores it in
     * currentTimeUs, and seeks the timeline there.
     */
    public void updateTimelinePosition() {
        int index = presenter.getCurrentClipIndex();
        long position = presenter.getPlaybackPosition();
        updateSegmentProgress(index, currentTimeUs = presenter.toClipTime(index, position));
    }

    /**
     * Ends a clip-edge drag: volume tap drawing comes back on, and the final start and end times
     * go to the presenter.
     */
    @Override
    public void onClipTrimmed(View view, int index, long startTime, long endTime) {
        String first;
        String second;
        if (presenter.gifMode) {
            first = "";
            second = "";
        } else {
            first = "";
            second = "";
        }
        Analytics.logAction(StringDecoder2.decode(first, second), StringDecoder2.decode("", ""));
        timelineSeekBar.setEnableDrawVolumeTap(true);
        presenter.finishClipTrim(index, startTime, endTime);
    }

    @Override
    public void showTrimFragment() {
        try {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean(StringDecoder2.decode("", ""), presenter.getSourceFlag(getIntent())).build();
            trimFragment = (VideoTrimFragment) Fragment.instantiate(this, VideoTrimFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction().add(ViewIds.layout_fragment, trimFragment,
                    VideoTrimFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses trackLine, which setupTimeline creates only when the timeline seek bar exists.
     */
    @Override
    public void setTrackLineState(boolean topVisible, boolean bottomVisible) {
        trackLine.setTopLineVisible(topVisible);
        trackLine.setBottomLineVisible(bottomVisible);
    }

    /**
     * onCreate calls this only when a saved bundle exists, that is, on a recreate; with no clips
     * left, the activity finishes.
     */
    protected boolean shouldFinishEarly() {
        Logger.debug(logTag, StringDecoder2.decode("", "") + getLaunchSource());
        return presenter.getClipCount() <= 0;
    }

    @Override
    public void onZoomLevelChanged(int level) {}

    @Override
    public void onItemLongPressed(View view, int index) {}

    @Override
    public void onRectChanged(View view, RectF bounds, int index) {}

    @Override
    public void onItemReplaced(GraphicItem oldItem, GraphicItem newItem) {}

    @Override
    public void onItemReleased(View view, int index) {}

    public void refreshProState() {}

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onItemLocked(View view, GraphicItem item) {}

    /**
     * Schedules a seek bar width pass, sets the progress, then syncs the clip row selection, its
     * scroll and the mode label to the presenter's current clip. Each part is skipped while its
     * view or adapter is missing.
     */
    public void refreshProgressState() {
        if (indicatorSeekBar != null) {
            scheduleSeekBarUpdate();
            indicatorSeekBar.setProgress((int) toProgress(presenter.getCurrentPosition()));
        }
        if (clipAdapter != null) {
            int index = presenter.getCurrentClipIndex();
            clipAdapter.updateSelectedIndex(index);
            clipRecyclerView.scrollToPosition(index);
            updateModeLabel(index);
        }
    }

    @Override
    public void onSeekStateChanged(boolean seeking) {}

    /**
     * Shared path for seekToClip, scrollTo and scrollToClip; the timeline scrolls so the given
     * clip time is in view.
     */
    @Override
    public void setClipPosition(int index, long timeUs) {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.seekToTimeWithScroll(index, timeUs);
        }
    }

    /**
     * Uses the same mode numbers as showModeIntro and opens the presenter's editor only for items
     * it reports as editable.
     */
    @Override
    public void onItemDoubleTapped(View view, GraphicItem item) {
        if (presenter.isEditableItem(item)) {
            int mode;
            if (isEditorMode) {
                mode = 4;
            } else {
                mode = presenter.fromRecord ? 1 : isFromShare ? 2 : presenter.trimMode ? 3 : 0;
            }
            presenter.openItemEditor(mode);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {}

    @Override
    public void onItemTapped(View view, int index) {
        presenter.onClipTapped(index);
    }

    @Override
    public ViewGroup getContainerView() {
        return dragLayout;
    }

    @Override
    public void onItemLongPressed(View view, GraphicItem item) {}

    @Override
    public void onItemSelected(GraphicItem item) {
        presenter.selectItem(item);
    }

    /**
     * The timeline animates to the clip time and reports to the given listener; with no timeline
     * nothing runs and the listener is not called.
     */
    @Override
    public void animateClipPosition(int index, long timeUs, Animator.AnimatorListener listener) {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.animateSeekTo(index, timeUs, listener);
        }
    }

    @Override
    public void onItemDeleted(View view, GraphicItem item) {
        presenter.removeItem(item);
    }

    @Override
    public void onItemSelected(View view, int index) {}

    /**
     * Null until showTrimFragment has created the trim panel.
     */
    @Override
    public MediaItem getExportClip() {
        VideoTrimFragment fragment = this.trimFragment;
        if (fragment != null) {
            return fragment.getSelectedMedia();
        }
        return null;
    }

    /**
     * Request code 4106 is handled the same way here and in onDialogCancelled, so either answer
     * hands back to the presenter.
     */
    @Override
    public void onPositive(int requestCode, Bundle bundle) {
        if (requestCode == 4106) {
            presenter.onProResult();
        }
    }

    protected void afterInit() {}

    /**
     * Playback pauses before the OK/Cancel dialog appears; onExitDialogClick handles the answer.
     */
    public void showExitDialog() {
        if (presenter == null) {
            return;
        }
        presenter.pausePlayback();
        ChoiceDialogs.showOkCancelDialog(this, (dialogInterface, which) -> onExitDialogClick(dialogInterface, which));
    }

    @Override
    public void onDragStateChanged(boolean dragging) {}

    @Override
    public void setDialogContainerVisible(boolean visible) {
        ViewUtils.setVisible(dialogContainer, visible);
    }

    @Override
    public void showRecordTrimFragment() {
        try {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean(StringDecoder2.decode("", ""), presenter.getSourceFlag(getIntent()))
                    .putBoolean(StringDecoder2.decode("", ""), presenter.fromRecord).build();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, VideoTrimFragment2.class.getName(), bundle),
                            VideoTrimFragment2.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative times are ignored. The label text is set only when it changed. A pending seek index
     * is applied here: the seek goes to 5000 us before that clip's start, then the index is reset.
     * Example: a clip starting at 3,000,000 us is sought to 2,995,000 us.
     */
    @Override
    public void updateCurrentTime(long timeUs) {
        if (timeUs < 0L) {
            return;
        }
        String text = Formatter2.formatTime(timeUs);
        TextView view = currentTimeText;
        if (view != null && !TextUtils.equals(view.getText(), text)) {
            ViewUtils.setText(currentTimeText, text);
        }
        int seekIndex = this.pendingSeekIndex;
        if (seekIndex != -1) {
            long startTime = presenter.clipManager.getStartTime(seekIndex);
            TraceLog.info(logTag, StringDecoder2.decode("", "") + this.pendingSeekIndex
                    + StringDecoder2.decode("", "") + startTime);
            presenter.seekTo(startTime - 5000L, true, true);
            this.pendingSeekIndex = -1;
        }
    }

    /**
     * The field, the presenter and the label are updated together, so the value saved in instance
     * state matches what is shown.
     */
    @Override
    public void setResolution(int resolution, int quality) {
        this.resolution = resolution;
        presenter.setResolution(resolution, quality);
        resolutionText.setText(ResolutionFormatter.formatResolution(this, resolution));
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Touching a clip in the row starts a drag in the presenter after logging the action.
     */
    @Override
    public void onTouchItem(MotionEvent event, RecyclerView.ViewHolder holder, int index) {
        String first;
        String second;
        if (presenter.gifMode) {
            first = "";
            second = "";
        } else {
            first = "";
            second = "";
        }
        Analytics.logAction(StringDecoder2.decode(first, second), StringDecoder2.decode("", ""));
        presenter.startClipDrag();
    }

    @Override
    public void onTimeRangeChanged(View view, int index, long startTime, long endTime) {
        presenter.updateClipTrim(index, startTime, endTime, 0);
    }

    /**
     * expanded true animates from 1 to 0, false from 0 to 1; the caller must start the animator.
     * Example: expanded true shrinks the seek bar from 160dp to 60dp. The layout params are read
     * once here and changed in place on each frame.
     */
    public ValueAnimator createPanelAnimator(boolean expanded, boolean resizePanel) {
        ValueAnimator animator = ValueAnimator.ofFloat(expanded ? 1.0F : 0.0F, !expanded ? 1.0F : 0.0F);
        ConstraintLayout.LayoutParams seekBarParams = (ConstraintLayout.LayoutParams) timelineSeekBar.getLayoutParams();
        ConstraintLayout.LayoutParams panelParams = (ConstraintLayout.LayoutParams) timelinePanel.getLayoutParams();
        animator.addUpdateListener(updated -> applyPanelAnimation(seekBarParams, panelParams, resizePanel, updated));
        return animator;
    }

    /**
     * Returns 0 when there is no timeline.
     */
    @Override
    public int getSelectClipIndex() {
        TimelineSeekBar bar = timelineSeekBar;
        return bar != null ? bar.getSelectClipIndex() : 0;
    }

    /**
     * Posted to the decor view in onCreate, so it runs after the first layout pass is queued;
     * empty here.
     */
    protected void onLayoutReady() {}

    @Override
    public void onItemRotated(View view, GraphicItem item) {}

    @Override
    public void onZoomChanged(float zoom) {}

    @Override
    public void onItemsAligned(View view, GraphicItem oldItem, GraphicItem newItem) {}

    @Override
    public void onItemScaled(View view, GraphicItem item) {}

    @Override
    public PlaybackController getCurrentUsInfo() {
        TimelineSeekBar bar = timelineSeekBar;
        return bar != null ? bar.getCurrentUsInfo() : null;
    }

    @Override
    public void invalidateItemView() {
        itemView.postInvalidateOnAnimation();
    }

    @Override
    public void onScrollStateChanged(int state) {}

    /**
     * Updates the ruler and the total label and refreshes the clip row. On the first call whose
     * intent carries the byte extra 3, it opens the launch panel: the editor-mode panel, otherwise
     * trim, action or record-trim by presenter mode. It then refreshes the layout, schedules the
     * seek bar width and runs a pending width update.
     */
    @Override
    public void setTotalTime(long durationUs) {
        timeRulerView.setTotalTime(durationUs);
        String text = Formatter2.formatTime(durationUs);
        ViewUtils.setText(totalTimeText, text);
        if (clipAdapter != null) {
            clipAdapter.refresh();
        }
        Intent intent = getIntent();
        if (!intentHandled && intent != null && intent.getByteExtra(StringDecoder2.decode("", ""), (byte) 0) == 3) {
            refreshProgressState();
            intentHandled = true;
            if (PrefsStore.isEditorMode(this)) {
                showEditorModeFragment();
            } else {
                if (presenter.trimMode) {
                    showTrimFragment();
                } else if (presenter.actionMode) {
                    ActionEvent event = new ActionEvent(10);
                    EventCenter.getInstance().post(event);
                } else if (presenter.fromRecord) {
                    showRecordTrimFragment();
                }
            }
        }
        presenter.refreshLayout();
        scheduleSeekBarUpdate();
        if (pendingWidthUpdate) {
            updateLayoutWidth();
            pendingWidthUpdate = false;
        }
    }

    /**
     * The GIF prompt shows once in GIF mode; the touch prompt shows once for plain edits. Each
     * preference flag is cleared right after its dialog shows.
     */
    @Override
    public void showTouchPromptForCurrentState() {
        if (presenter.gifMode) {
            if (PrefsStore.shouldShowGifPrompt(this)) {
                new PromptDialog(this).show();
                PrefsStore.setShowGifPrompt(this, false);
            }
        } else if (!presenter.quickEdit && !presenter.trimMode && !presenter.fromRecord && !presenter.audioMode
                && PrefsStore.shouldShowTouchPrompt(this)) {
            new PromptDialog(this).show();
            PrefsStore.setShowTouchPrompt(this, false);
        }
    }

    /**
     * Syncs the timeline position before opening, then adds the panel on the back stack unless it
     * is already shown.
     */
    @Override
    public void showEditFragment(Bundle bundle) {
        if (FragmentUtils.isShown(this, VideoEditFragment.class)) {
            return;
        }
        try {
            updateTimelinePosition();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, VideoEditFragment.class.getName(), bundle),
                            VideoEditFragment.class.getName())
                    .addToBackStack(VideoEditFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemMoveEnded(View view, GraphicItem item) {}

    @Override
    public void onItemMoveStarted(View view, GraphicItem item) {}

    /**
     * The inline and full-screen play buttons always get the same icon.
     */
    @Override
    public void setPlayIcon(int iconRes) {
        playButton.setImageResource(iconRes);
        fullPlayButton.setImageResource(iconRes);
    }

    /**
     * -1 clears the timeline's clip selection.
     */
    public void clearSelection() {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.setSelectIndex(-1);
        }
    }

    /**
     * The frame animation runs only while the icon is visible and is stopped when it is hidden.
     */
    @Override
    public void showLoadingAnimation(boolean visible) {
        AnimationDrawable drawable = ViewUtils.getAnimationDrawable(loadingIcon);
        ViewUtils.setVisible(loadingIcon, visible);
        if (visible) {
            ViewUtils.startAnimation(drawable);
        } else {
            ViewUtils.stopAnimation(drawable);
        }
    }

    @Override
    public void setSelectIndex(int index) {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.setSelectIndex(index);
        }
    }

    /**
     * Only the new position matters for the mode label; the old index is ignored.
     */
    @Override
    public void onItemDragged(View view, int oldIndex, int newIndex, boolean fromUser) {
        updateModeLabel(newIndex);
    }

    @Override
    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Moves the timeline to a time within a clip without the scrolling variant used by
     * setClipPosition.
     */
    @Override
    public void updateSegmentProgress(int index, long timeUs) {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.seekToTime(index, timeUs);
        }
    }

    /**
     * Only acts while the width is still unknown; posting to the seek bar defers the measure until
     * its layout has run.
     */
    public void updateLayoutWidth() {
        if (seekBarWidth == 0) {
            View view = indicatorSeekBar;
            if (view != null) {
                view.post(() -> updateSeekBarWidth());
            }
        }
    }

    @Override
    public void showMessageDialog(boolean success, String message, int code) {
        ConfirmDialog.showMessage(this, success, message, code);
    }

    @Override
    public boolean isFragmentShown(Class fragmentClass) {
        return FragmentUtils.isShown(this, fragmentClass);
    }

    /**
     * Acts only for the top layout id. The margin is set on the cached dragLayout params, to the
     * top bar margin when the bar is visible and to 0 when hidden.
     */
    public void updateTopMargin(int viewId, boolean visible, boolean refreshParams) {
        if (viewId == ViewIds.top_layout) {
            if (videoLayoutParams == null || refreshParams) {
                videoLayoutParams = (LinearLayout.LayoutParams) dragLayout.getLayoutParams();
            }
            if (topMarginPx == 0) {
                topMarginPx = (int) getResources().getDimension(DimenIds.top_bar_margin);
            }
            videoLayoutParams.topMargin = visible ? topMarginPx : 0;
        }
    }

    /**
     * Does nothing while saving or in trim mode. Playback is paused, then the panel opens in the
     * full-screen container with the current resolution.
     */
    @Override
    public void showResolutionFragment() {
        if (!presenter.isSaving() && !presenter.trimMode) {
            if (FragmentUtils.isShown(this, VideoResolutionFragment.class)) {
                return;
            }
            if (presenter.isPlaying()) {
                presenter.pausePlayback();
            }
            try {
                Bundle bundle = BundleBuilder.create().putInt(StringDecoder2.decode("", ""), resolution).build();
                getSupportFragmentManager().beginTransaction()
                        .add(ViewIds.layout_full_fragment,
                                Fragment.instantiate(this, VideoResolutionFragment.class.getName(), bundle),
                                VideoResolutionFragment.class.getName())
                        .addToBackStack(VideoResolutionFragment.class.getName()).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoadingDialog(Runnable runnable) {
        DialogUtils.hideLoading(this, runnable);
    }

    public void restorePlayback() {
        presenter.playFromStart();
    }

    @Override
    protected RecordPresenter2 createPresenter(VideoEditView view) {
        return new RecordPresenter2(view);
    }

    /**
     * Not shown twice. The dialog container is hidden before the status dialog is shown on the
     * fragment manager.
     */
    @Override
    public void showSaveDialog(Bundle bundle) {
        if (isFragmentShown(LottieStatusFragment.class)) {
            return;
        }
        if (dialogContainer.getVisibility() == View.VISIBLE) {
            dialogContainer.setVisibility(View.GONE);
        }
        try {
            ((LottieStatusFragment) Fragment.instantiate(this, LottieStatusFragment.class.getName(), bundle))
                    .show(getSupportFragmentManager(), LottieStatusFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The created and destroyed handlers mirror each other. Bottom-group panels move the bottom
     * overlay counter, top-group panels move the top counter, the listed panels hide the toolbar
     * button, and any fragment other than the main edit panel toggles volume tap drawing. The
     * resolution panel raises the top bar and flips its arrow. When the mode intro is destroyed,
     * the panel for the mode opens, in the order quick edit, trim, audio, record.
     */
    @Override
    protected FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks() {
        return new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle bundle) {
                super.onFragmentCreated(manager, fragment, bundle);
                if (fragment instanceof VideoTrimFragment2 || fragment instanceof BackgroundFragment
                        || fragment instanceof VideoTrimFragment || fragment instanceof AudioCutFragment) {
                    updateBottomLock(false);
                }
                if (fragment instanceof VideoEditFragment || fragment instanceof VideoSwapFragment
                        || fragment instanceof VideoInputFragment || fragment instanceof StickerPagerFragment) {
                    updateTopLock(false);
                }
                boolean isEditFragment = fragment instanceof VideoEditFragment;
                if (isEditFragment || fragment instanceof RulerFragment || fragment instanceof VideoVolumeFragment
                        || fragment instanceof RatioFragment || fragment instanceof MediaPickerFragment) {
                    ViewUtils.setVisible(toolbarButton, false);
                }
                if (!isEditFragment) {
                    timelineSeekBar.setEnableDrawVolumeTap(false);
                }
                if (fragment instanceof VideoResolutionFragment) {
                    topLayout.setElevation(1.0F);
                    resolutionArrow.setRotation(180.0F);
                }
            }

            @Override
            public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
                super.onFragmentDestroyed(manager, fragment);
                if (fragment instanceof VideoTrimFragment2 || fragment instanceof BackgroundFragment
                        || fragment instanceof VideoTrimFragment || fragment instanceof AudioCutFragment) {
                    updateBottomLock(true);
                }
                if (fragment instanceof VideoEditFragment || fragment instanceof VideoSwapFragment
                        || fragment instanceof VideoInputFragment || fragment instanceof StickerPagerFragment) {
                    updateTopLock(true);
                }
                boolean isEditFragment = fragment instanceof VideoEditFragment;
                if (isEditFragment || fragment instanceof RulerFragment || fragment instanceof VideoVolumeFragment
                        || fragment instanceof RatioFragment || fragment instanceof MediaPickerFragment) {
                    ViewUtils.setVisible(toolbarButton, true);
                }
                if (!isEditFragment) {
                    timelineSeekBar.setEnableDrawVolumeTap(true);
                }
                if (fragment instanceof ModeIntroFragment) {
                    if (presenter.quickEdit) {
                        showEditorModeFragment();
                    } else if (presenter.trimMode) {
                        showTrimFragment();
                    } else if (presenter.audioMode) {
                        showAudioCut();
                    } else if (presenter.fromRecord) {
                        showRecordTrimFragment();
                    }
                }
                if (fragment instanceof VideoResolutionFragment) {
                    topLayout.setElevation(0.0F);
                    resolutionArrow.setRotation(0.0F);
                }
            }
        };
    }

    public void togglePlayback() {
        presenter.togglePlayback();
    }

    @Override
    public void onDialogCancelled(int requestCode) {
        if (requestCode == 4106) {
            presenter.onProResult();
        }
    }

    /**
     * In trim mode the GIF export is logged; the result screen gets the path and the feature flag,
     * and this activity finishes.
     */
    @Override
    public void openGifResult(String path) {
        if (presenter.trimMode) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        Intent intent = new Intent();
        intent.putExtra(StringDecoder2.decode("", ""), path);
        intent.setClass(this, VideoToGifResultActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), isFromFeature);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemEndChanged(View view, int index, long timeUs) {
        presenter.onScrollFinished();
    }

    @Override
    public void closeEditor(boolean saved) {
        finish();
    }

    @Override
    public void onItemDeselected(View view, int index) {}

    /**
     * Binds every view field by id. The setup methods run from onCreate read these fields.
     */
    @Override
    public void setupViews() {
        topLayout = (ViewGroup) findViewById(ViewIds.top_layout);
        backButton = (ImageButton) findViewById(ViewIds.btn_back);
        actionText = (TextView) findViewById(ViewIds.btn_save);
        resolutionText = (TextView) findViewById(ViewIds.tv_resolution);
        resolutionButton = findViewById(ViewIds.btn_resolution);
        resolutionArrow = (ImageView) findViewById(ViewIds.iv_resolution_arrow);
        titleView = (TextView) findViewById(ViewIds.tv_title);
        toolsContainer = (ViewGroup) findViewById(ViewIds.layout_tools);
        dragLayout = (DragFrameLayout) findViewById(ViewIds.layout_drag);
        videoView = (VideoView) findViewById(ViewIds.video_view);
        itemView = (ItemView) findViewById(ViewIds.item_view);
        loadingIcon = (ImageView) findViewById(ViewIds.iv_loading);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        topOverlay = findViewById(ViewIds.view_top_mask);
        bottomOverlay = findViewById(ViewIds.view_bottom_mask);
        currentTimeText = (TextView) findViewById(ViewIds.tv_current_time);
        totalTimeText = (TextView) findViewById(ViewIds.tv_total_time);
        fullSecondaryButton = (ImageView) findViewById(ViewIds.btn_full_secondary);
        fullPlayButton = (ImageView) findViewById(ViewIds.btn_full_play);
        previewHeightView = findViewById(ViewIds.layout_preview);
        timelineSeekBar = (TimelineSeekBar) findViewById(ViewIds.timeline_seekbar);
        timelinePanel = findViewById(ViewIds.layout_timeline);
        toolbarButton = (ImageView) findViewById(ViewIds.btn_menu);
        timeRulerView = (TimeRulerView) findViewById(ViewIds.time_ruler);
        modeIcon = (ImageView) findViewById(ViewIds.iv_mode);
        modeText = (TextView) findViewById(ViewIds.tv_mode);
        leftToolContainer = (ViewGroup) findViewById(ViewIds.btn_previous);
        rightToolContainer = (ViewGroup) findViewById(ViewIds.btn_next);
        rulerPanel = findViewById(ViewIds.layout_ruler);
        secondaryButton = (ImageView) findViewById(ViewIds.btn_secondary);
        playButton = (ImageView) findViewById(ViewIds.btn_play);
        indicatorSeekBar = (VideoIndicatorSeekBar) findViewById(ViewIds.indicator_seekbar);
        clipRecyclerView = (RecyclerView) findViewById(ViewIds.rv_clips);
        dialogContainer = (FrameLayout) findViewById(ViewIds.layout_dialog);
    }

    public void replay() {
        presenter.replay();
    }

    @Override
    public void setButtonsClickable(boolean clickable) {
        fullSecondaryButton.setClickable(clickable);
        fullPlayButton.setClickable(clickable);
    }

    /**
     * The timeline's selected clip wins over the passed index; -1 from the timeline keeps the
     * passed index, and a negative result does nothing. Example: timeline selection 2, passed 0,
     * gives 2; selection -1, passed 1, gives 1. A muted clip shows the mode-on label, and the
     * views change only when the text differs.
     */
    public void updateModeLabel(int index) {
        TimelineSeekBar bar = timelineSeekBar;
        int selectClipIndex;
        if (bar != null) {
            selectClipIndex = bar.getSelectClipIndex();
        } else {
            selectClipIndex = 0;
        }
        if (selectClipIndex != -1) {
            index = selectClipIndex;
        }
        if (index < 0) {
            return;
        }
        int textResId;
        int iconResId;
        if (presenter.isClipMuted(index)) {
            textResId = StringRes.mode_on;
            iconResId = DrawableIds.ic_mode_on;
        } else {
            textResId = StringRes.mode_off;
            iconResId = DrawableIds.ic_mode_off;
        }
        String text = getString(textResId);
        if (!TextUtils.equals(text, modeText.getText())) {
            modeText.setText(text);
            modeIcon.setImageDrawable(ResourceCompat.getDrawable(this, iconResId));
        }
    }

    /**
     * The presenter sees the result before the platform's handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        presenter.onActivityResult(this, requestCode, resultCode, intent, null);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Order of handling: an invalid launch goes straight to the platform; a visible guide steps or
     * hides; a running progress swallows the press; then BackPressHandler and the timeline may
     * consume it. An empty back stack or a true shouldConfirmExit shows the exit dialog; otherwise
     * the platform pops the top panel.
     */
    @Override
    public void onBackPressed() {
        if (invalidLaunch) {
            super.onBackPressed();
            return;
        }
        View view = guideView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Moves to the second guide step only when the first is visible with a positive top
            // margin and guideTopHeight is set. The second step is placed at guideTopHeight plus
            // 75dp plus 8dp. Example: 300 px at density 2 gives 300 + 150 + 16 = 466 px.
            if (((FrameLayout.LayoutParams) firstGuideView.getLayoutParams()).topMargin > 0
                    && firstGuideView.getVisibility() == View.VISIBLE && guideTopHeight > 0) {
                secondGuideView.setVisibility(View.VISIBLE);
                secondGuideView.measure(0, 0);
                firstGuideView.setVisibility(View.GONE);
                mergeGuideLayout.setSecond(true);
                mergeGuideLayout.requestLayout();
                ((FrameLayout.LayoutParams) secondGuideView.getLayoutParams()).topMargin = guideTopHeight
                        + PixelUtils.dpToPx(this, 75.0F) + PixelUtils.dpToPx(this, 8.0F);
            } else {
                guideView.setVisibility(View.GONE);
            }
            return;
        }
        if (isProgressVisible()) {
            return;
        }
        if (BackPressHandler.handle(this)) {
            return;
        }
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null && bar.handleBackPressed()) {
            return;
        }
        if (FragmentNavigator.getBackStackCount(this) == 0 && !isProgressVisible()) {
            requestExit();
            return;
        }
        if (shouldConfirmExit()) {
            requestExit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_back) {
            requestExit();
        } else if (id == ViewIds.btn_save) {
            // Trim mode saves only for pro users; otherwise a toast explains it.
            if (presenter.trimMode) {
                if (isPro) {
                    presenter.save();
                } else {
                    ToastUtils.show(this, getResources().getString(StringRes.toast_pro_required));
                }
            } else if (presenter.audioMode) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(AudioCutFragment.class.getName());
                if (fragment instanceof AudioCutFragment) {
                    ((AudioCutFragment) fragment).confirmCut();
                }
            } else {
                // Before the save, one event is logged for each kind of content present; text,
                // emoji and filter events are skipped in GIF mode.
                if (presenter.getTextCount() > 0 && !presenter.gifMode) {
                    Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
                if (presenter.getEmojiCount() > 0 && !presenter.gifMode) {
                    Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
                if (presenter.hasFilterApplied() && !presenter.gifMode) {
                    Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
                if (presenter.getStickerCount() > 0) {
                    if (!presenter.gifMode) {
                        Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    }
                    // Each image-layer sticker with a non-empty source name logs that name, with a
                    // prefix chosen by whether its source type is 0.
                    for (GraphicItem item : presenter.getGraphicItems()) {
                        if (item instanceof ImageLayer) {
                            ImageLayer sticker = (ImageLayer) item;
                            String source = sticker.getSourceName();
                            if (source != null && !source.isEmpty()) {
                                String first;
                                String second;
                                if (sticker.getSourceType() != 0) {
                                    first = "";
                                    second = "";
                                } else {
                                    first = "";
                                    second = "";
                                }
                                String prefix = StringDecoder2.decode(first, second);
                                Analytics.logEvent(StringDecoder2.decode("", ""), prefix + source);
                            }
                        }
                    }
                }
                presenter.save();
            }
        } else if (id == ViewIds.btn_secondary) {
            replay();
        } else if (id == ViewIds.btn_play) {
            togglePlayback();
        } else if (id == ViewIds.btn_secondary_small) {
            replay();
        } else if (id == ViewIds.btn_play_small) {
            togglePlayback();
        } else if (id == ViewIds.btn_full_play) {
            togglePlayback();
        } else if (id == ViewIds.btn_full_secondary) {
            replay();
        } else if (id == ViewIds.btn_menu) {
            if (presenter.gifMode) {
                Analytics.logAction(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else {
                Analytics.logAction(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
            presenter.showToolbarMenu();
        } else if (id == ViewIds.btn_resolution) {
            Analytics.logAction(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            onResolutionButtonClick();
        }
    }

    /**
     * beforeInit runs before super.onCreate. The launch is invalid when initFailed is set, there
     * is no presenter, or a recreate finds no clips; finish is called here only when initFailed is
     * not set. setupTimeline runs before setupClickListeners, which registers the timeline
     * listener on the same seek bar.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        beforeInit();
        super.onCreate(bundle);
        registerCurrentActivity();
        invalidLaunch = initFailed || presenter == null || (bundle != null && shouldFinishEarly());
        if (invalidLaunch) {
            if (!initFailed) {
                finish();
            }
            return;
        }
        afterInit();
        getWindow().getDecorView().post(this::onLayoutReady);
        observeEvents();
        setupTimeline();
        setupClickListeners();
        setupWindow();
        setupItemView();
        SystemBars.setLightStatusBar(this, false);
    }

    /**
     * Resets the shared recorder flags and the per-second render size, undoes the TimeSyncManager
     * registration and adjuster, clears the static activity reference if it still points here, and
     * releases the clip adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecorderSettings.getInstance().setEditingActive(false);
        RecorderSettings.getInstance().setPreviewActive(false);
        RecorderSettings.getInstance().setTimelineActive(false);
        CellItemHelper.resetPerSecondRenderSize();
        TimeSyncManager.getInstance().unregister(this);
        TimeSyncManager.getInstance().setTimeAdjuster(null);
        if (ActivityHolder.current == this) {
            ActivityHolder.current = null;
        }
        ClipAdapter adapter = this.clipAdapter;
        if (adapter != null) {
            adapter.release();
        }
    }

    @Subscribe
    public void onDialogEvent(DialogEvent event) {
        presenter.onDialogDismissed();
    }

    /**
     * The event's save flag decides whether the presenter exits with saving.
     */
    @Subscribe
    public void onEvent(ExitEvent event) {
        presenter.exitEditor(event.save);
    }

    /**
     * isPaused lets the next onResume recheck clip files. When finishing, a full-screen ad shows
     * unless skipAdOnFinish was set, which is then cleared, or the launch came from a feature.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        RecorderSettings.getInstance().setForeground(false);
        if (isFinishing()) {
            if (!skipAdOnFinish) {
                if (!isFromFeature) {
                    ShowFullScreenAdUtil.showAd(this, false, null);
                }
            } else {
                skipAdOnFinish = false;
            }
        }
    }

    /**
     * The resolution and seek bar width come back from the bundle; the timeline resyncs without
     * keeping state when a presenter exists.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            resolution = bundle.getInt(StringDecoder2.decode("", ""));
            seekBarWidth = bundle.getInt(STATE_SEEK_WIDTH);
            if (presenter == null) {
                return;
            }
            refreshTimeline(false);
        }
    }

    /**
     * Errors from the presenter's resume are printed and do not stop the foreground flag or the
     * file recheck that follow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshProState();
        try {
            presenter.onViewResumed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecorderSettings.getInstance().setForeground(true);
        refreshVideoList();
    }

    /**
     * If the width was never measured, it is measured now, so a nonzero value is saved whenever
     * the seek bar exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(StringDecoder2.decode("", ""), resolution);
        View view = indicatorSeekBar;
        if (view != null) {
            if (seekBarWidth == 0) {
                seekBarWidth = view.getMeasuredWidth();
            }
            bundle.putInt(STATE_SEEK_WIDTH, seekBarWidth);
        }
    }

    /**
     * Regaining window focus resyncs the progress, selection and mode label.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null && hasFocus) {
            refreshProgressState();
        }
    }

    @Override
    public void onItemPressed(View view, int index) {
        presenter.onClipDoubleTapped(index);
    }

    /**
     * A change in a clip's offset clears the presenter's clip selection, then refreshes the mode
     * label for that clip.
     */
    @Override
    public void onItemOffsetChanged(View view, int index, int offset) {
        presenter.clearClipSelection();
        updateModeLabel(index);
    }

    public void seekToPosition(long timeUs, boolean exact, boolean fromUser) {
        presenter.seekTo(timeUs, exact, fromUser);
    }

    @Override
    public void showNoSpace(long availableBytes) {
        ConfirmDialog.showStorageFull(this, null);
    }

    @Override
    public int getCurrentClipIndex() {
        TimelineSeekBar bar = timelineSeekBar;
        return bar != null ? bar.getCurrentClipIndex() : 0;
    }

    /**
     * Turns off index selection on the timeline before syncing, then marks the screen initialized
     * for onEvent(ClipSelectEvent).
     */
    public void refreshTimeline(boolean keepState) {
        TimelineSeekBar bar = timelineSeekBar;
        if (bar != null) {
            bar.setEnbleSelectIndex(false);
        }
        syncProgressUi(keepState);
        hasInitialized = true;
    }

    @Override
    public void onItemsSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {}

    @Override
    public void showVolumeFragment(Bundle bundle) {
        if (FragmentUtils.isShown(this, VideoVolumeFragment.class)) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, VideoVolumeFragment.class.getName(), bundle),
                            VideoVolumeFragment.class.getName())
                    .addToBackStack(VideoVolumeFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEncodeFinished(String path) {
        openResult(path);
    }

    /**
     * Lays out the indicators again and stores the returned width, then refreshes the clip row;
     * unlike applySeekBarWidth, it does not set the measured width on the bar.
     */
    public void recalcSeekBarWidth(float scale) {
        seekBarWidth = indicatorSeekBar.layoutIndicators(presenter.clipManager.getItems(),
                presenter.getTotalDuration());
        ClipAdapter adapter = this.clipAdapter;
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public ItemView getItemView() {
        return itemView;
    }

    /**
     * The presenter's layout is refreshed only on the first call.
     */
    public void markTrimmed(boolean isTrimmed) {
        if (!hasTrimmed) {
            hasTrimmed = true;
            presenter.refreshLayout();
        }
    }

    /**
     * A move opens the swap panel only when none of the volume, ruler, edit, ratio or picker
     * panels is showing; playback pauses first.
     */
    @Override
    public void onItemMoved(View view, int fromIndex, int toIndex) {
        if (!FragmentUtils.isShown(this, VideoVolumeFragment.class) && !FragmentUtils.isShown(this, RulerFragment.class)
                && !FragmentUtils.isShown(this, VideoEditFragment.class)
                && !FragmentUtils.isShown(this, RatioFragment.class)
                && !FragmentUtils.isShown(this, MediaPickerFragment.class)) {
            presenter.pausePlayback();
            showSwapFragment(fromIndex, toIndex);
        }
    }

    /**
     * Besides returning the layout, this reads the editor-mode preference and the share and
     * feature intent flags and logs their analytics, so those fields are set whenever the layout
     * id is asked for.
     */
    @Override
    protected int getLayoutResId() {
        isEditorMode = PrefsStore.isEditorMode(this);
        Intent intent = getIntent();
        isFromShare = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        isFromFeature = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        if (isEditorMode) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (isFromShare) {
            Analytics.logScreen(StringDecoder2.decode("", ""));
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        return LayoutIds.activity_video_edit;
    }

    /**
     * The progress bar and the dialog container show and hide together; while the bar shows, back
     * presses are ignored.
     */
    @Override
    public void showProgress(boolean processing) {
        ViewUtils.setVisible(progressBar, processing);
        ViewUtils.setVisible(dialogContainer, processing);
    }

    public void setSelectedTab(int tab) {
        this.selectedTab = tab;
    }

    @Override
    public void onItemTouched(View view, GraphicItem item) {
        presenter.selectItem(item);
    }

    /**
     * The dialog's callback retries the save through createErrorCallback.
     */
    @Override
    public void showRetryDialog(int code, String message) {
        ConfirmDialog.showMessageWithCallback(this, true, message, code, createErrorCallback(code, message));
    }

    /**
     * The presenter learns whether the timeline was scrolled by the user, so it can tell drags
     * apart from playback-driven movement.
     */
    @Override
    public void onItemTimeChanged(View view, int index, long timeUs) {
        TimelineSeekBar bar = timelineSeekBar;
        boolean byUser = bar != null && bar.isScrolledByUser();
        presenter.onTimelineScrolled(index, timeUs, byUser);
    }

    @Override
    public void onItemStartChanged(View view, int index, long timeUs) {}

    /**
     * Notch insets go to the tools container and top layout after the base class has handled them.
     */
    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        super.onResult(notchInfo);
        InsetsUtils.applyNotch(notchViews, notchInfo);
    }

    @Override
    public void onItemsGrouped(View view, GraphicItem first, GraphicItem second) {}

    @Override
    public void showPopupDialog() {
        new PopupDialog(this).display();
    }

    /**
     * Playback pauses and the timeline selection clears before the presenter runs the action.
     */
    @Subscribe
    public void onEvent(ActionEvent event) {
        presenter.pausePlayback();
        clearSelection();
        presenter.handleAction(event);
    }

    /**
     * A cancelled pick exits without saving. Otherwise the media goes to the presenter, and a
     * non-null item refreshes the width and progress. The first added item also syncs the timeline
     * and restarts playback from the start.
     */
    @Subscribe
    public void onEvent(ClipSelectEvent event) {
        if (event.cancelled) {
            presenter.exitEditor(false);
        } else {
            MediaItem media = event.media;
            presenter.addMediaSource(media);
            if (media != null) {
                updateLayoutWidth();
                refreshProgressState();
                if (!hasInitialized) {
                    refreshTimeline(false);
                    restorePlayback();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(SelectionEvent event) {
        RecordPresenter2 currentPresenter = presenter;
        throw null;
    }

    @Subscribe
    public void onEvent(EditStateEvent event) {
        throw null;
    }

    @Subscribe
    public void onEvent(ImportEvent event) {
        presenter.handleImport(event);
    }

    @Subscribe
    public void onEvent(ClipMovedEvent event) {
        presenter.handleClipMoved(event);
    }

    @Subscribe
    public void onEvent(ClipRemovedEvent event) {
        presenter.handleClipRemoved(event);
    }

    @Subscribe
    public void onEvent(ControlsResetEvent event) {
        ViewUtils.setOnClickListener(secondaryButton, this);
        presenter.resetControls();
    }

    /**
     * The presenter gets the surface holder along with the video view's current pixel size.
     */
    @Subscribe
    public void onEvent(SurfaceReadyEvent event) {
        presenter.onSurfaceChanged(videoView.getSurfaceHolder(), videoView.getWidth(), videoView.getHeight());
    }

    @Subscribe
    public void onEvent(LoadingEvent event) {
        showLoadingAnimation(event.visible);
    }

    /**
     * Dialog fragments are shown as dialogs under their class name. Crop and ratio panels get the
     * preview area's measured height in their arguments. Other panels open through the navigator
     * with the event's animations and stack setting.
     */
    @Subscribe
    public void onEvent(FragmentInfo info) {
        if (androidx.fragment.app.DialogFragment.class.isAssignableFrom(info.fragmentClass)) {
            FragmentNavigator.createDialog(this, info.fragmentClass, info.arguments, null)
                    .show(getSupportFragmentManager(), info.fragmentClass.getName());
        } else {
            if ((VideoCropFragment.class.isAssignableFrom(info.fragmentClass)
                    || RatioFragment.class.isAssignableFrom(info.fragmentClass)) && previewHeightView != null) {
                Bundle args = info.arguments;
                (args == null ? new Bundle() : args).putInt(StringDecoder2.decode("", ""),
                        previewHeightView.getMeasuredHeight());
            }
            FragmentNavigator.showFragment(this, info.fragmentClass, info.enterAnim, info.exitAnim,
                    info.transitionType, info.arguments, info.visible, info.addToStack);
        }
    }

    @Subscribe
    public void onEvent(StatusEvent event) {}

    /**
     * Without storage, a message dialog with code 4869 shows; without storage permission, nothing
     * happens. Otherwise the material is stored in preferences and then applied by the presenter.
     */
    @Subscribe
    public void onEvent(MaterialSelectEvent event) {
        if (!StorageUtils.isAvailable()) {
            ConfirmDialog.showMessage(this, false, getString(StringRes.storage_unavailable), 4869);
            return;
        }
        if (!DisplayUtils.checkStoragePermission(this)) {
            return;
        }
        PrefsStore.saveMaterial(this, event);
        presenter.applyMaterial(event.category, event.itemId, event.filePath, event.sourceUrl, event.title,
                event.payload);
    }

    /**
     * The clip row redraws and the seek bar indicators are laid out again after the usual delay.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        ClipAdapter adapter = this.clipAdapter;
        if (adapter != null) {
            adapter.refresh();
        }
        scheduleSeekBarUpdate();
    }

    /**
     * Edits are reset before the preview refreshes, so the preview shows the reset state.
     */
    @Subscribe
    public void onEvent(ResetEvent event) {
        presenter.resetEdits();
        presenter.refreshPreview();
    }

    @Subscribe
    public void onEvent(UpdateEvent event) {
        throw null;
    }

    /**
     * The size from the event is written into the video view's layout params, then a relayout is
     * requested.
     */
    @Subscribe
    public void onEvent(VideoSizeEvent event) {
        videoView.getLayoutParams().width = event.width;
        videoView.getLayoutParams().height = event.height;
        videoView.requestLayout();
    }

    /** The items' layer was laid out for a new frame (a panel chose a ratio): the preview takes its size. */
    @Subscribe
    public void onEvent(unnamed.IntPair frameSize) {
        onEvent(new VideoSizeEvent(frameSize.first, frameSize.second));
    }

    /**
     * runOnUiThread runs the refresh on the UI thread, whatever thread posted the event.
     */
    @Subscribe
    public void onEvent(ResumeRefreshEvent event) {
        runOnUiThread(this::refreshProState);
    }

    @Subscribe
    public void onEvent(ProStateEvent event) {
        isPro = event.isPro;
    }

    @Subscribe
    public void onEvent(ConfirmResultEvent event) {
        presenter.onConfirmed();
    }

    @Override
    public boolean isRemoving() {
        return false;
    }

    // ---- The rest of the view the presenter (RecordPresenter2) drives.

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public VideoView getRenderView() {
        return videoView;
    }

    @Override
    public ItemView getOverlayView() {
        return itemView;
    }

    /**
     * The loading, font and import callbacks from the presenter share the same loading animation
     * or progress views.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        showLoadingAnimation(visible);
    }

    @Override
    public void setFontLoading(boolean loading) {
        showLoadingAnimation(loading);
    }

    @Override
    public void showImportProgress(boolean visible) {
        showProgress(visible);
    }

    @Override
    public void showImportView() {
        showLoadingAnimation(true);
    }

    @Override
    public void updateUI() {
        refreshProgressState();
    }

    /**
     * The parameters are ignored; the mode label is recomputed from the timeline's current clip.
     */
    @Override
    public void updateMuteState(boolean hasVideo, boolean muted) {
        updateModeLabel(getCurrentClipIndex());
    }

    /**
     * The frame rate is not used here; the quality is stored as the resolution, and the label
     * updates when it exists.
     */
    @Override
    public void updateOutputOptions(int quality, int frameRate) {
        resolution = quality;
        if (resolutionText != null) {
            resolutionText.setText(ResolutionFormatter.formatResolution(this, quality));
        }
    }

    @Override
    public void updatePlayState(int state) {
        onPlayStateChanged(state);
    }

    /**
     * The play state is broadcast on the event center, so panels can follow it.
     */
    @Override
    public void postPlayEvent(boolean playing) {
        EventCenter.getInstance().post(new PlayPauseEvent(playing));
    }

    /**
     * The whole clip row refreshes; the index and width are not used.
     */
    @Override
    public void updateClip(int clipIndex, long clipWidth) {
        if (clipAdapter != null) {
            clipAdapter.refresh();
        }
    }

    /**
     * Seeking on the timeline is turned off while disabled is true.
     */
    @Override
    public void setClipPositionDisabled(boolean disabled) {
        if (timelineSeekBar != null) {
            timelineSeekBar.setAllowSeek(!disabled);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        showMessageDialog(false, message, errorCode);
    }

    @Override
    public void setProgress(long position) {
        if (indicatorSeekBar != null) {
            indicatorSeekBar.setProgress((int) toProgress(position));
        }
    }

    /**
     * seekToClip, scrollTo and scrollToClip all map onto setClipPosition; scrollToClip goes to the
     * clip's start, time 0.
     */
    @Override
    public void seekToClip(int index, long timeUs) {
        setClipPosition(index, timeUs);
    }

    @Override
    public void scrollTo(int index, long offsetUs) {
        setClipPosition(index, offsetUs);
    }

    @Override
    public void scrollToClip(int index) {
        setClipPosition(index, 0L);
    }

    /**
     * Editable is the inverse of the item view's lock.
     */
    @Override
    public void setEditable(boolean editable) {
        if (itemView != null) {
            itemView.setLock(!editable);
        }
    }

    @Override
    public void setExitEnabled(boolean enabled) {
        if (backButton != null) {
            backButton.setEnabled(enabled);
        }
    }

    @Override
    public void showErrorDialog(int code, String message) {
        showMessageDialog(false, message, code);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    /**
     * Retryable errors get a dialog whose button saves again; others get a plain message dialog.
     */
    @Override
    public void showEncodeError(boolean retry, String message, int code) {
        if (retry) {
            showRetryDialog(code, message);
        } else {
            showMessageDialog(false, message, code);
        }
    }

    /**
     * The request code is not used; the dialog retries the save like showRetryDialog.
     */
    @Override
    public void showEncoderErrorDialog(int requestCode, int code, String message) {
        showRetryDialog(code, message);
    }

    @Override
    public void showItemLimit() {
        showToast(getString(com.milelia.screenrecorder.R.string.edit_item_limit));
    }

    @Override
    public void showDurationTooShort() {
        Defaults.showClipTooShortToast(this);
    }

    @Override
    public void showUnsupportedDevice() {
        showMessageDialog(false, getString(com.milelia.screenrecorder.R.string.edit_device_unsupported), 0);
    }

    @Override
    public void showShortcutTip() {
        showTouchPromptForCurrentState();
    }

    @Override
    public void showShareMode() {
        ViewUtils.setVisible(resolutionButton, false);
    }

    @Override
    public void showRecordTools() {
        ViewUtils.setVisible(toolbarButton, false);
    }

    @Override
    public void showExportTools() {
        ViewUtils.setVisible(toolbarButton, true);
    }

    /**
     * The confirm action runs after its dialog is dismissed, and only from the positive button;
     * cancel just dismisses.
     */
    @Override
    public void showReplaceConfirm(Runnable onConfirm) {
        new AlertDialogBuilder(this)
                .setMessage(getString(com.milelia.screenrecorder.R.string.edit_replace_confirm))
                .setPositiveButton(getString(StringRes.ok), 0, (v, dialog) -> {
                    dialog.dismiss();
                    onConfirm.run();
                })
                .setNegativeButton(getString(StringRes.cancel), 0, (v, dialog) -> dialog.dismiss())
                .create().show();
    }

    /** The clip (its JSON) goes to the dialog that converts it (LottieStatusFragment), which reads it. */
    @Override
    public void openClipEditor(Bundle bundle) {
        showSaveDialog(bundle);
    }

    @Override
    public void showAudioPanel(Bundle bundle) {
        showEditFragment(bundle);
    }

    /**
     * Transition and adjust panels open through showPanel, on the back stack and not twice.
     */
    @Override
    public void showTransitionPanel(Bundle bundle) {
        showPanel(TransitionFragment.class, bundle);
    }

    @Override
    public void showAdjustPanel(Bundle bundle) {
        showPanel(com.milelia.screenrecorder.video.fragment.video.VideoFilterFragment.class, bundle);
    }

    /**
     * Adds the panel to the fragment container with its class name as both the tag and the
     * back-stack name, matching the other panels, so later isShown checks and back presses treat
     * it the same way.
     */
    private void showPanel(Class<? extends Fragment> panel, Bundle bundle) {
        if (FragmentUtils.isShown(this, panel)) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(this, panel.getName(), bundle), panel.getName())
                    .addToBackStack(panel.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the store's selected item, or returns null when nothing is selected.
     */
    @Override
    public SelectedItemInfo getSelectedItemInfo() {
        GraphicItem item = GraphicsItemStore.getInstance(this).getSelected();
        return item == null ? null : new SelectedItemInfo(item);
    }

    /**
     * GIF mode opens the GIF result screen; other modes go through openResult with its result
     * codes and counters.
     */
    @Override
    public void onClipExportFinished(String outputPath) {
        if (presenter.gifMode) {
            openGifResult(outputPath);
        } else {
            openResult(outputPath);
        }
    }

    /**
     * Both exit paths end in closeEditor, which finishes the activity whatever flag it gets.
     */
    @Override
    public void exit() {
        closeEditor(false);
    }

    @Override
    public void onExit(boolean keepDraft) {
        closeEditor(keepDraft);
    }

    /**
     * Read only for the debug log in shouldFinishEarly; null without an intent.
     */
    private String getLaunchSource() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(StringDecoder2.decode("", ""));
    }

    /**
     * True when the presenter marks the edit as external or the launch came from a share.
     */
    private boolean isLaunchedExternally() {
        return presenter.externalEdit || isFromShare;
    }

    /** Retries the save when the error dialog's first button is pressed. */
    private AbstractClickWrapper createErrorCallback(int code, String message) {
        // onStart of the wrapper triggers the retry; the code and message are not used by the
        // callback.
        return new AbstractClickWrapper() {
            @Override
            public void onStart() {
                super.onStart();
                presenter.save();
            }
        };
    }

    /**
     * Removes the found panel without a back-stack entry; nothing happens when none is found.
     */
    @Override
    public void removeFragment(Class clazz) {
        Fragment fragment = FragmentUtils.find(this, clazz);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isFragmentShowing(Class clazz) {
        return FragmentUtils.isShown(this, clazz);
    }

    /** A tool of the tools menu was tapped: the presenter opens its panel. */
    @Subscribe
    public void onEvent(ToolEvent event) {
        presenter.pausePlayback();
        presenter.onCommand(new CommandHolder(event.getType()));
    }

    /** The audio cut panel (AudioCutFragment) kept a part of a music clip: the project takes it. */
    @Subscribe
    public void onEvent(unnamed.AudioCutDoneEvent event) {
        presenter.onAudioCut(event);
    }

    /** A piece of music was chosen in the music list: it is added to the project. */
    @Subscribe
    public void onEvent(AudioSelectEvent event) {
        // The chosen music goes to the presenter as a request with type 0, carrying the event's
        // path, name and color.
        ImportAudioRequest request = new ImportAudioRequest();
        request.path = event.path;
        request.name = event.name;
        request.color = event.color;
        request.type = 0;
        presenter.importAudioFile(request);
    }

    /** The play position moved (told by the main panel, VideoEditFragment). */
    public void onTimeChanged(long timeUs, int index, long clipTimeUs) {
        updatePlaybackProgress(timeUs, index, clipTimeUs);
    }

    /** The media picker added clips: the clip row and the seek bar are drawn again. */
    public void refreshTrackViews() {
        ClipAdapter adapter = this.clipAdapter;
        if (adapter != null) {
            adapter.refresh();
        }
        scheduleSeekBarUpdate();
    }

    /** The media picker closed: the play controls show the project's state again. */
    public void onPickerClosed() {
        refreshProgressState();
    }

    /** A panel hides the top bar while it is shown. */
    @Override
    public void setToolbarVisibility(int visibility) {
        // The visibility value is applied to the top layout as is; nothing happens before the
        // views are bound.
        if (topLayout != null) {
            topLayout.setVisibility(visibility);
        }
    }
}
