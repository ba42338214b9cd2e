/*
 * Shows the trim screen: a time seek bar, two or three operation tabs, a cut button and an undo
 * button, acting as the view for VideoPlayerPresenter2. Drag callbacks from the VideoTimeSeekBar
 * drive the presenter's controller. The presenter reads and writes start, end, split and indicator
 * positions back through this fragment to the seek bar. The selected tab index is used as the seek
 * bar's operation type and as the presenter's renderer type, so both stay keyed by one index. The
 * splitMode and canSplit flags decide whether the current clip index is handed to
 * VideoEditActivity as pendingSeekIndex when the screen closes through cancel, apply, back or a
 * ClipEvent.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.widget.SplitSegment;
import com.milelia.screenrecorder.video.widget.VideoTimeSeekBar;

import java.util.Arrays;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.BillingManager;
import unnamed.ClipEvent;
import unnamed.ConfirmDialogFragment;
import unnamed.DebugLog3;
import unnamed.DialogListener;
import unnamed.DisplayUtils;
import unnamed.FileUtils6;
import unnamed.Formatter2;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.MediaItem;
import unnamed.VideoPlayerView;
import unnamed.PositionEvent;
import unnamed.ReloadEvent;
import unnamed.SecondListener;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TabBinder;
import unnamed.VideoPlayerPresenter2;
import unnamed.ViewIds;
import unnamed.ViewUtils2;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频裁剪Fragment
 * 提供视频裁剪、分割等编辑功能的用户界面
 */
public class VideoTrimFragment2 extends TimelineEditFragment<VideoPlayerView, VideoPlayerPresenter2>
        implements VideoPlayerView, SecondListener, DialogListener,
        VideoTimeSeekBar.OnSeekBarChangeListener, View.OnClickListener, TabLayout.OnTabSelectedListener {

    // 日志标签
    public final String tag = StringDecoder2.decode("", "");

    // 顶部取消按钮
    ImageView cancelButton;
    // 顶部完成按钮
    ImageView confirmButton;
    // 视频开始时间文本
    TextView startTimeText;
    // 视频总时长文本
    TextView totalTimeText;
    // 视频时间轴拖动条
    VideoTimeSeekBar seekBar;
    // Tab 布局
    TabLayout tabLayout;
    // 当前播放时间文本
    AppCompatTextView currentTimeText;
    // 底部裁剪按钮
    TextView cutButton;
    // 底部撤销按钮
    ImageView undoButton;
    // 是否处于编辑模式
    private boolean isEditMode;
    // 36dp 对应的像素值
    private int indicatorSize;
    // 提示文本控件
    private TextView tipText;
    // Tab 标题列表
    private List<String> tabTitles;
    // 是否包含第三个 Tab
    private boolean hasThirdTab;
    /**
     * 是否处于分割模式
     */
    private boolean splitMode;

    /**
     * 总时长
     */
    private long duration;

    /**
     * 播放时间是否已到达总时长
     */
    private boolean canSplit;

    @Override
    protected String getLogTag() {
        return tag;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_trim;
    }

    @Override
    protected VideoPlayerPresenter2 createPresenter(VideoPlayerView view) {
        return new VideoPlayerPresenter2(view);
    }

    /**
     * 裁剪模式下撤销前的确认弹窗
     */
    private void showConfirmDialog() {
        // The dialog is not cancelable, so only its two buttons close it. The positive button
        // resumes the presenter's controller before dismissing; the negative button only
        // dismisses.
        new AlertDialogBuilder(host)
                .setMessage("")
                .setNotCancelable()
                .setTitle(
                        getString(StringIds2.undo_confirm_title),
                        Color.parseColor(StringDecoder2.decode("", ""))
                ).setPositiveButton(
                        FileUtils6.formatButtonText(getString(StringIds2.ok)),
                        Color.parseColor(StringDecoder2.decode("", "")),
                        new AlertDialogBuilder.ButtonCallback() {
                            @Override
                            public void onClick(View v, androidx.appcompat.app.AlertDialog dialog) {
                                presenter.resumeController();
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(
                        FileUtils6.formatButtonText(getString(StringIds2.cancel)),
                        Color.parseColor(StringDecoder2.decode("", "")),
                        new AlertDialogBuilder.ButtonCallback() {
                            @Override
                            public void onClick(View v, androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }
                ).create().show();
    }

    private void hideCornerButtons() {
        // This has an effect only after isEditMode has been read from the arguments, which is why
        // onViewCreated calls it right after that assignment.
        if (isEditMode) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    // 展示提示弹窗
    private void showExitDialog() {
        // Request code 4113 sends a positive click to onPositive, which resumes the controller.
        // Cancelling does nothing, because onDialogCancelled reacts only to 4114.
        ConfirmDialogFragment.newBuilder(context, getFragmentManager())
                .setListener(this, 4113)
                .setTitle(context.getResources().getString(StringIds2.undo_cut_title))
                .setMessage(FileUtils6.formatMessageText(context.getResources().getString(StringIds2.undo_cut_message)))
                .setPositiveButton(FileUtils6.formatButtonText(context.getResources().getString(StringIds2.ok)))
                .setNegativeButton(FileUtils6.formatButtonText(context.getResources().getString(StringIds2.cancel))).show();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean isPageVisible() {
        // The page counts as visible only when the third tab is absent and the parent also reports
        // it visible.
        return !hasThirdTab && super.isPageVisible();
    }

    @Override
    protected boolean isLocked() {
        // Uses the same presenter lookup on the arguments that sets isEditMode in onViewCreated.
        return presenter.getStoredFlag(getArguments());
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        FragmentActivity activity = getActivity();
        int viewId = v.getId();
        if (viewId == ViewIds.btn_cancel) {
            // While the presenter is busy, cancel is ignored and the fragment stays open.
            if (presenter.isBusy()) {
                return;
            }
            // Because && binds tighter than ||, this reads as (activity non-null and splitMode) or
            // canSplit, and the activity must also be a VideoEditActivity. Since instanceof is
            // false for null, canSplit alone never casts a null activity. For example, splitMode
            // false and canSplit true inside VideoEditActivity still records the index.
            if ((activity != null && splitMode || canSplit)
                    && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            // Cancel calls prepareExit, while apply calls onBackPressed; both then remove this
            // fragment.
            presenter.prepareExit();
            removeFragment(VideoTrimFragment2.class);
        } else if (viewId == ViewIds.btn_apply) {
            if ((activity != null && splitMode || canSplit)
                    && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            presenter.onBackPressed();
            removeFragment(VideoTrimFragment2.class);
        } else if (viewId == ViewIds.btn_cut) {
            presenter.releaseRenderer();
        } else if (viewId == ViewIds.btn_undo) {// 撤销
            // Undo depends on the seek bar's operation type: type 0 shows the AlertDialog
            // confirmation, type 2 shows the ConfirmDialogFragment, and any other type does
            // nothing.
            if (seekBar.getOperationType() == 0) {
                showConfirmDialog();
            } else if (seekBar.getOperationType() == 2) {
                showExitDialog();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unlockOrientation();
        // seekBar is bound in onViewCreated, so this assumes the view was created before it is
        // destroyed.
        seekBar.releaseResources();
    }

    @Subscribe
    public void onEvent(ClipEvent event) {
        // A ClipEvent closes the screen only in edit mode and follows the same path as the apply
        // button.
        if (isEditMode) {
            FragmentActivity activity = getActivity();
            if ((activity != null && splitMode || canSplit)
                    && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            presenter.onBackPressed();
            removeFragment(VideoTrimFragment2.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lockOrientation();
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //初始化页面控件
        cancelButton = view.findViewById(ViewIds.btn_cancel);
        confirmButton = view.findViewById(ViewIds.btn_apply);
        startTimeText = view.findViewById(ViewIds.text_start_time);
        totalTimeText = view.findViewById(ViewIds.text_total_time);
        seekBar = view.findViewById(ViewIds.time_seek_bar);
        tabLayout = view.findViewById(ViewIds.tab_layout);
        currentTimeText = view.findViewById(ViewIds.text_current_time);
        cutButton = view.findViewById(ViewIds.btn_cut);
        undoButton = view.findViewById(ViewIds.btn_undo);
        // Converts 36dp to pixels for the current screen density.
        indicatorSize = DisplayUtils.dpToPx(context, 36.0F);

        //设置进度条变化监听
        seekBar.setOnSeekBarChangeListener(this);
        //设置点击事件
        ViewUtils2.setClickListener(cancelButton, this);
        ViewUtils2.setClickListener(confirmButton, this);
        ViewUtils2.setClickListener(cutButton, this);
        ViewUtils2.setClickListener(undoButton, this);
        //如果是编辑模式
        Bundle args = getArguments();
        // When there are no arguments, isEditMode keeps its default of false and the corner
        // buttons stay visible.
        if (args != null) {
            isEditMode = presenter.getStoredFlag(args);
            //编辑模式下隐藏顶部按钮
            hideCornerButtons();
        }
        //如果是编辑模式
        if (isEditMode) {
            // In edit mode the header, title bar and tip become visible through screenState. The
            // tip view is then looked up on the host rather than on this fragment's view.
            screenState
                    .setViewVisible(ViewIds.edit_header, true)
                    .setViewVisible(ViewIds.edit_title_bar, true)
                    .setViewVisible(ViewIds.text_tip, true);
            tipText = host.findViewById(ViewIds.text_tip);
            tipText.setText(StringIds2.trim_tip);
        }
        // The assignment inside the condition stores the saved flag in hasThirdTab. When it is
        // true, isSaved() returns false because it requires !hasThirdTab, so the page is set not
        // visible.
        if (hasThirdTab = presenter.getSavedFlag(getArguments())) {
            screenState.setPageVisible(isSaved());
        }
        // With the third tab there are three titles, including the split tab; otherwise there are
        // two. Each title's index is later used as an operation type.
        tabTitles = hasThirdTab ?
                Arrays.asList(context.getString(StringIds2.tab_trim), context.getString(StringIds2.tab_cut),
                        context.getString(StringIds2.tab_split))
                : Arrays.asList(context.getString(StringIds2.tab_trim),
                        context.getString(StringIds2.tab_cut));
        // TabBinder inflates item_trim_tab for each title, and bindTabText writes that title into
        // the tab's text view.
        new TabBinder(tabLayout, VideoTrimFragment2::bindTabText).bind(LayoutIds.item_trim_tab, tabTitles);

        tabLayout.addOnTabSelectedListener(this);
        if (isEditMode) {
            LogUtils.logPrefixed(StringDecoder2.decode("", ""));
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    private static void bindTabText(TabLayout.Tab tab, XBaseViewHolder helper, String item, int position) {
        helper.setText(ViewIds.tab_title, item);
    }

    /**
     * 获取切割位置
     */
    @Override
    public List<Float> getSplits2() {
        return seekBar.getSplits();
    }

    /**
     * 获取起始位置参考线
     */
    @Override
    public float getStartPosition() {
        return seekBar.getStartProgress();
    }

    /**
     * 获取分割位置
     */
    @Override
    public float getSplitPosition() {
        return seekBar.getSplitProgress();
    }

    @Override
    public float getIndicatorPosition() {
        return seekBar.getIndicatorProgress();
    }

    /**
     * 设置起始位置参考线
     */
    @Override
    public void setStartPosition(float position) {
        seekBar.setStartProgress(position);
    }

    /**
     * 设置结束位置参考线
     */
    @Override
    public void setEndPosition(float position) {
        seekBar.setEndProgress(position);
    }

    /**
     * 设置分割线位置
     */
    @Override
    public void setSplitPosition(float position) {
        seekBar.setSplitProgress(position);
    }

    /**
     * 设置指示器位置
     */
    @Override
    public void setIndicatorPosition(float position) {
        seekBar.setIndicatorProgress(position);
    }

    @Override
    public void resetIndicator() {
        // Despite the method name, this clears every split point on the seek bar.
        seekBar.clearSplits();
    }

    /**
     * 添加切割点
     */
    public boolean addSplit() {
        // Returns the seek bar's result of adding a split point.
        return seekBar.addSplit();
    }

    /**
     * 设置切割位置
     */
    @Override
    public void setSplits2(List<Float> splitPositions) {
        seekBar.setSplits(splitPositions);
    }

    @Override
    public List<SplitSegment> getSplitSeparators() {
        return seekBar.getSplitSeparator();
    }

    @Override
    public void setOperationType2(int type) {
        seekBar.setOperationType(type);
    }

    @Override
    public void setTotalDuration(long totalTime) {
        // The stored duration is what onPlayPosition compares against to set canSplit.
        duration = totalTime;
        // The text is the localized label, a space, then the formatted total time.
        ViewUtils2.setTextIfNotEmpty(totalTimeText,
                getResourceContext().getString(StringIds2.total_duration) + " " +
                        Formatter2.formatTime(totalTime));
    }

    @Override
    public float getEndPosition() {
        return seekBar.getEndProgress();
    }

    @Override
    public void setDeleteVisibility(int resId) {
    }

    @Override
    public void setStartTime(long time) {
        String timeStr = Formatter2.formatTime(time);//视频start time
        ViewUtils2.setTextIfNotEmpty(startTimeText, timeStr);
    }

    @Override
    public void setCurrentTime(long time) {
        String timeStr = Formatter2.formatTime(time);//视频当前播放时间
        ViewUtils2.setTextIfNotEmpty(currentTimeText, timeStr);
    }

    @Override
    public void onTimeChanged(long timeSeq, int frameIndex, long offsetMs) {
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        cutButton.setEnabled(enabled);
        // A disabled cut button is dimmed to 30% opacity; the undo button below follows the same
        // rule.
        cutButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    public void setSkipVisible(boolean enabled) {
        undoButton.setEnabled(enabled);
        undoButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    public void setMediaClip2(MediaItem mediaTrack) {
        seekBar.setMediaClip(mediaTrack);
    }

    @Override
    public void resetSeekBar(MediaItem mediaTrack) {
        // Nothing happens when the view or the clip is missing. The clip itself is not passed on;
        // only the seek bar's frames are reset.
        if (seekBar != null && mediaTrack != null) {
            seekBar.resetFrames();
        }
    }

    @Override
    public boolean isSaved() {
        // Returns true only when there is no third tab and the billing state is not active.
        return !hasThirdTab && !BillingManager.getInstance().getState().isActive();
    }

    /**
     * 拖动开始时回调
     */
    @Override
    public void onStartTrackingTouch(VideoTimeSeekBar bar, int position) {
        // Operation 4 releases the controller instead of pausing it and leaves splitMode
        // unchanged. Every other operation pauses playback and sets splitMode to whether it is 2.
        if (position != 4) {
            presenter.pauseController();
            splitMode = position == 2;
        } else {
            presenter.releaseController();
        }
        DebugLog3.logQuietPair(tag,
                StringDecoder2.decode("", "") + position + StringDecoder2.decode("", "") + splitMode);
    }

    @Override
    public void onProgressChanged(VideoTimeSeekBar bar, int position, float progress) {
        if (position != 4) {
            // For operations other than 4, progress goes to setVolumeFade, with the flag true only
            // for operations 0 and 3. Operation 4 sends progress to setPlaybackSpeed instead.
            presenter.setVolumeFade(progress, position == 0
                    || position == 3);
        } else {
            presenter.setPlaybackSpeed(progress);
        }

    }

    @Override
    public void onFrameLoaded(VideoTimeSeekBar bar, int position) {

    }

    /**
     * 拖动结束时回调
     */
    @Override
    public void onStopTrackingTouch(VideoTimeSeekBar bar, int operationType, float position) {
        if (operationType != 4) {
            // resumeWithSeek receives true only for operation 0.
            presenter.resumeWithSeek(operationType == 0);
        } else {
            presenter.startController();
        }
        // Unlike the start callback, splitMode is reassigned for every operation, so releasing an
        // operation-4 drag clears it.
        splitMode = operationType == 2;
        DebugLog3.logQuietPair(tag,
                StringDecoder2.decode("", "") + operationType + StringDecoder2.decode("", "") + splitMode);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The tab index is used directly as the seek bar's operation type and, below, as the
        // presenter's renderer type.
        seekBar.setOperationType(position);
        onOperationTabChanged(position);
        if (isEditMode) {
            int tabTotal = tab.getPosition();
            // Clamps the index for the log: a negative index gives 0 and an index above the title
            // count gives count minus 1. Only whether the result is 0 changes the logged text; for
            // example, index 1 with two titles stays 1.
            int chipPos = tabTotal < 0 ? 0 : tabTotal > tabTitles.size() ?
                    tabTitles.size() - 1 : tabTotal;
            LogUtils.logInfo(StringDecoder2.decode("", ""),
                    chipPos == 0 ? StringDecoder2.decode("", "") :
                            StringDecoder2.decode("", ""));
        }
        presenter.setRendererType(position);
        // Cut and undo appear only on the first tab. INVISIBLE keeps their layout space, so the
        // row does not shift.
        cutButton.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        undoButton.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void onOperationTabChanged(int position) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // TabLayout reports unselection of the old tab before selection of the new one, so the
        // renderer is stopped before setRendererType runs.
        presenter.stopRenderer();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void selectTab(int position) {
        // Does nothing when the tab is already selected, so no selection callbacks fire.
        if (tabLayout.getSelectedTabPosition() != position) {
            // Scrolls the strip to the tab before selecting it. getTabAt returns null for an index
            // out of range, and then nothing is selected.
            tabLayout.setScrollPosition(position, 0.0F, true);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public int getSelectedTab() {
        return tabLayout.getSelectedTabPosition();
    }

    @Override
    public void setTabEnabled(int position, boolean enabled) {
        // Scans the TabLayout's direct LinearLayout children, whose own children are the tab
        // views. Only the child at the given index is changed: its clickability is set, and a
        // disabled tab is dimmed to 15% opacity.
        for (int i = 0, size = tabLayout.getChildCount(); i < size; i++) {
            View child = tabLayout.getChildAt(i);
            if (child instanceof LinearLayout) {
                for (int j = 0, tabSize = ((LinearLayout) child).getChildCount(); j < tabSize; j++) {
                    if (j != position) {
                        continue;
                    }
                    child = ((LinearLayout) child).getChildAt(j);
                    child.setClickable(enabled);
                    child.setAlpha(enabled ? 1.0f : 0.15f);
                }
            }
        }
    }

    @Override
    public void onPlayPosition(long timeMs) {
        // canSplit is true only when playback reports exactly the stored duration and that time is
        // not zero. For example, with a duration of 5000, 5000 gives true and 4999 gives false; a
        // time of 0 is excluded even before setTotalDuration runs.
        canSplit = timeMs != 0 && timeMs == duration;
        DebugLog3.logQuietPair(tag, StringDecoder2.decode("", "") + timeMs +
                StringDecoder2.decode("", "") + duration +
                StringDecoder2.decode("", "") + canSplit);

    }

    /**
     * 位置改变事件
     */
    @Override
    public void postTime(long time) {
        // Publishes the time on the event bus as a PositionEvent.
        eventBus.post(new PositionEvent(time));
    }

    @Override
    public boolean isBackHandled() {
        // While the presenter is busy, back is consumed and the screen stays open.
        if (presenter.isBusy()) {
            return true;
        }
        FragmentActivity activity = getActivity();
        if ((activity != null && splitMode || canSplit)
                && activity instanceof VideoEditActivity) {
            VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
            videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
        }
        presenter.prepareExit();
        // The parent's result is returned only after prepareExit has run.
        return super.isBackHandled();
    }

    @Override
    public void onPositive(int requestCode, Bundle arguments) {
        // Codes 4112 and 4113 resume the controller, and 4114 calls onBackPressed. Any other code
        // is ignored.
        switch (requestCode) {
            case 4112:
            case 4113: {
                presenter.resumeController();
                return;
            }
            case 4114: {
                presenter.onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onDialogCancelled(int requestCode) {
        // Cancelling the 4114 dialog leads to onBackPressed, the same as confirming it.
        if (requestCode == 4114) {
            presenter.onBackPressed();
        }
    }

    @Subscribe
    public void onEvent(ReloadEvent event) {
        // A ReloadEvent only asks the presenter to refresh its controller.
        presenter.refreshController();
    }
}
