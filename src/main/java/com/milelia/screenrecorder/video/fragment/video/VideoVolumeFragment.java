/*
 * Shows a volume editing panel: a horizontal list of clips, an adsorption seek bar and several
 * buttons, driven by PlaybackSpeedPresenter2 through the SpeedView callbacks. Seek bar progress is
 * turned into a value by a ProgressMapper constructed with 300. That value is previewed while the
 * user drags and applied when the drag ends. The panel slides up when the view is created, and
 * hidePanel slides it down and pops the fragment once the animation ends. The isConfirmed and
 * isCancelled flags make confirm and cancel exclusive: whichever runs first blocks the other, and
 * each notifies VideoEditActivity with a FallbackBase2 event.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.base.widget.FixedLinearLayoutManager;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoVolumeAdapter;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import com.fenmelio.android.verticalslidevar.AdsorptionSeekBar;

import java.util.List;

import unnamed.ActivityCounter;
import unnamed.DrawableIds4;
import unnamed.FallbackBase2;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.PlaybackSpeedPresenter2;
import unnamed.ProgressMapper;
import unnamed.SpeedView;
import unnamed.StringDecoder2;
import unnamed.VideoClip;
import unnamed.ViewIds;

/**
 * 视频音量编辑页
 */
public class VideoVolumeFragment extends TimelineEditFragment<SpeedView, PlaybackSpeedPresenter2>
        implements SpeedView, AdsorptionSeekBar.OnSeekBarChangeListener, BaseQuickAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /** 日志标签 */
    private final String tag = StringDecoder2.decode("", "");
    /** 音量列表子项宽度，-1 表示未测量 */
    private int itemWidth = -1;
    /** 确认状态：确认后不再执行取消逻辑 */
    private boolean isConfirmed = false;
    /** 取消状态：取消后不再执行确认逻辑 */
    private boolean isCancelled = false;
    /** 屏幕宽度（像素） */
    private int screenWidth;
    /** 音量进度与实际值的映射工具 */
    private ProgressMapper volumeMapper = new ProgressMapper(300.0F);
    /** 执行滑入滑出动画的根视图 */
    private ViewGroup slideView;
    /** 音量控制区域容器 */
    private ViewGroup controlsPanel;
    /** 吸附式音量调节条 */
    private AdsorptionSeekBar volumeSeekBar;
    /** 确认按钮 */
    private AppCompatImageView audioToggle;
    /** 音量列表 RecyclerView */
    private RecyclerView volumeList;
    /** 当前音量百分比文本 */
    private AppCompatTextView volumeValueText;
    /** 音量图标（静音/有声切换） */
    private ImageView volumeIcon;
    /** 复选框 */
    private CheckBox muteCheckBox;
    /** 与复选框同步选中状态的文本 */
    private AppCompatCheckedTextView autoCheckText;
    /** 音量面板容器 */
    private ViewGroup volumePanel;
    /** 重置按钮 */
    private AppCompatImageView muteButton;
    /** 音量列表适配器 */
    private VideoVolumeAdapter volumeAdapter;
    /** 水平音量列表线性布局管理器 */
    private LinearLayoutManager layoutManager;

    @Override
    protected String getLogTag() {
        return tag;
    }

    @Override
    protected PlaybackSpeedPresenter2 createPresenter(SpeedView view) {
        return new PlaybackSpeedPresenter2(view);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_volume;
    }

    /**
     * 确认并关闭 Fragment
     */
    private void confirmAndClose() {
        // Once cancel has run, confirm is ignored. Confirm sets its own flag before applying, so a
        // later cancel returns early.
        if (isCancelled) {
            return;
        }
        isConfirmed = true;
        // The value is applied to all clips only while the fragment is resumed, but the completion
        // event is posted either way.
        if (isResumed()) {
            float volume = volumeMapper.toValue(volumeSeekBar.getProgress());
            presenter.applySpeedToAll(volume);
        }
        postVolumeEvent();
    }

    /**
     * 取消并关闭 Fragment
     */
    private void cancelAndClose() {
        if (isConfirmed) {
            return;
        }
        // The cancel path applies no volume; it only calls the presenter and posts the same
        // completion event as confirm.
        isCancelled = true;
        presenter.isGestureEnabled();
        postVolumeEvent();
    }

    /**
     * 绑定布局中的各个视图
     */
    private void bindViews(View contentView) {
        slideView = contentView.findViewById(ViewIds.volume_root_layout);
        controlsPanel = contentView.findViewById(ViewIds.volume_controls);
        volumeSeekBar = contentView.findViewById(ViewIds.volume_seek_bar);
        // The field named audioToggle holds the btn_apply view, so its clicks reach the btn_apply
        // branch of onClick.
        audioToggle = contentView.findViewById(ViewIds.btn_apply);
        volumeList = contentView.findViewById(ViewIds.volume_recycler);
        volumeValueText = contentView.findViewById(ViewIds.text_volume_value);
        volumeIcon = contentView.findViewById(ViewIds.img_volume);
        muteCheckBox = contentView.findViewById(ViewIds.check_mute);
        autoCheckText = contentView.findViewById(ViewIds.text_check);
        volumePanel = contentView.findViewById(ViewIds.volume_panel);
        muteButton = contentView.findViewById(ViewIds.btn_mute);
    }

    /**
     * 获取素材对应的图标资源
     *
     * @return 图片素材返回对应图标，否则返回 -1
     */
    private int getVolumeIconRes(VideoClip clip) {
        // -1 means no icon. updateVolume checks for this value before changing the item icon.
        return clip.isImage() ? DrawableIds4.ic_volume_image : -1;
    }

    /**
     * 计算滚动偏移量，使列表项居中显示
     *
     * @return 滚动像素偏移量
     */
    private int getScrollOffset() {
        // Half the screen width minus half the item width. For example, a 1080px screen and a
        // 222px item give 540 − 111 = 429, which puts the item's left edge at 429px so the item
        // sits centred.
        return (int) (screenWidth / 2.0F - itemWidth / 2.0F);
    }

    /**
     * 通知宿主 Activity 音量编辑已完成
     */
    private void postVolumeEvent() {
        // The event goes straight to the activity's onEvent rather than through a bus; any other
        // host receives nothing.
        FallbackBase2 event = new FallbackBase2();
        if (host instanceof VideoEditActivity) {
            ((VideoEditActivity) host).onEvent(event);
        }
    }

    /**
     * 仅在可见性值发生变化时才调用 setVisibility
     *
     * @param view 目标视图
     * @param visibility 目标可见性常量
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        // Skips setVisibility when the value is already the same.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置容器内直接子视图的启用状态和透明度
     *
     * @param view 根视图
     * @param enabled 是否启用
     */
    private void setChildrenEnabled(View view, boolean enabled) {
        // Views that are not a ViewGroup are ignored. Only direct children are changed, not nested
        // descendants, and disabled children are dimmed to 20% opacity.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enabled);
            child.setClickable(enabled);
            child.setAlpha(enabled ? 1.0f : 0.2f);
        }
    }

    /**
     * 初始化音量列表 RecyclerView 和适配器
     */
    private void initVolumeList() {
        volumeAdapter = new VideoVolumeAdapter(context);
        volumeList.setAdapter(volumeAdapter);
        // The layout manager is kept in a field because scrollToPosition needs it.
        volumeList.setLayoutManager(layoutManager = new FixedLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Binding the adapter to the RecyclerView lets getViewByPosition in updateVolume find
        // on-screen item views.
        volumeAdapter.bindToRecyclerView(volumeList);
        volumeAdapter.setOnItemClickListener(this);
    }

    /**
     * 绑定各个交互控件的监听器
     */
    private void bindListeners() {
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // The three clickable views all route to onClick below, which tells them apart by view id.
        audioToggle.setOnClickListener(this);
        volumeIcon.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        muteCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化屏幕宽度等尺寸参数
     */
    private void initDimensions() {
        // The shorter screen side is used as the width for centring list items.
        screenWidth = MediaFileUtils.getMinScreenSide(context);
        itemWidth = MediaFileUtils.dpToPx(context, 74.0F);
    }

    /**
     * 隐藏视频音量编辑面板
     */
    @Override
    public void hidePanel() {
        // Slides down by the same 364dp distance that slideUp uses. The fragment is popped only
        // when the animation ends, so it stays attached while it is still visible.
        slideDown(slideView, MediaFileUtils.dpToPx(context, 364.0F), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityCounter.popFragment(host, VideoVolumeFragment.class);
            }
        });
    }

    /**
     * 设置音量面板可见性
     *
     * @param visible 是否可见
     */
    @Override
    public void setVolumePanelVisible(boolean visible) {
        volumePanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPlayingChanged(boolean isStartPlay) {
    }

    @Override
    public void onOverlayToggled(boolean isShow) {
    }

    @Override
    public void refreshTimeline() {
        TimelineSeekBar timelineSeekBar = this.timelineSeekBar;
        // The inherited timeline seek bar may be null, and then nothing is synced.
        if (timelineSeekBar != null) {
            timelineSeekBar.syncTimeState();
        }
    }

    /**
     * 页面创建完成回调
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the list, the listeners and the animation touch them, so this
        // order is required. The slide-up runs last, once everything is set up.
        lockOrientation();
        bindViews(view);
        initDimensions();
        initVolumeList();
        bindListeners();
        slideUp(slideView, MediaFileUtils.dpToPx(context, 364.0F));
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    /**
     * 时间栏变化回调
     *
     * @param timeSeq 时间序号
     * @param frameIndex 帧索引
     * @param offsetMs 偏移毫秒数
     */
    @Override
    public void onTimeChanged(long timeSeq, int frameIndex, long offsetMs) {
        // The frame index from the timeline becomes the presenter's current clip index.
        presenter.setIndex(frameIndex);
    }

    /**
     * 复选框状态变化时同步文本的选中状态
     *
     * @param buttonView 被操作的复选框
     * @param isChecked 是否选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        autoCheckText.setChecked(isChecked);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View viewRoot, int position) {
    }

    /**
     * 处理 Fragment 内控件的点击事件
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == ViewIds.btn_apply) {
            // Apply confirms only when the check box is checked and the volume panel is visible;
            // in every other case it cancels.
            if (muteCheckBox.isChecked() && volumePanel.getVisibility() == View.VISIBLE) {
                confirmAndClose();
            } else {
                cancelAndClose();
            }
        } else if (viewId == ViewIds.btn_apply_all) {
            confirmAndClose();
        } else if (viewId == ViewIds.btn_mute) {
            presenter.resetSpeed();
        } else if (viewId == ViewIds.img_volume) {
            presenter.toggleSpeed();
        }
    }

    /**
     * 返回键处理：取消编辑并消费事件
     */
    @Override
    public boolean isBackHandled() {
        // Back is always consumed here and always goes through the cancel path.
        cancelAndClose();
        return true;
    }

    /**
     * 视图销毁时的清理工作
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unlockOrientation();
    }

    /**
     * 根据素材状态刷新音量图标
     */
    @Override
    public void updateVolume(VideoClip clipByIndex) {
        if (clipByIndex == null) {
            return;
        }
        int iconRes = getVolumeIconRes(clipByIndex);
        // A volume of 0.01 or less counts as silent; for example, 0.005 shows the off icon.
        volumeIcon.setImageResource(clipByIndex.getVolume() <= 0.01F ? DrawableIds4.ic_volume_off : DrawableIds4.ic_volume_on);
        // shouldHide is true only for a clip that is not an image, not muted and louder than 0.01.
        boolean shouldHide = !clipByIndex.isImage() && !clipByIndex.isMuted() && !(clipByIndex.getVolume() <= 0.01F);
        int selectedPos = volumeAdapter.getSelectedPosition();
        // If the selected item's view is on screen, it is updated in place. Otherwise the adapter
        // is notified with the volume as the change payload.
        View itemView = volumeAdapter.getViewByPosition(selectedPos, ViewIds.item_volume_layout);
        if (itemView != null) {
            ImageView iconView = itemView.findViewById(ViewIds.img_item_volume);
            // iconRes is not -1 only for image clips, and shouldHide is always false for images.
            // So this branch always sets the image icon and makes it VISIBLE.
            if (iconView != null && iconRes != -1) {
                iconView.setImageResource(iconRes);
                setVisibilityIfChanged(iconView, shouldHide ? View.GONE : View.VISIBLE);
            }
        } else {
            volumeAdapter.notifyItemChanged(selectedPos, clipByIndex.getVolume());
        }
    }

    @Override
    public void selectVolumeItem(int position) {
        volumeAdapter.selectPosition(position);
    }

    @Override
    public void setVolumeClips(List<VideoClip> clips) {
        // Replaces the adapter's whole list with the given clips.
        volumeAdapter.setNewData(clips);
    }

    @Override
    public void setVolumeProgress(float volume) {
        volumeSeekBar.setProgress(volume);
    }

    @Override
    public void setVolumeText(int value) {
        volumeValueText.setText(String.format(StringDecoder2.decode("", ""), value));
    }

    /**
     * 进度改变回调，实时更新音量预览和文本显示
     *
     * @param seekBar 进度条
     * @param progress 进度值
     * @param fromUser 是否为用户操作
     */
    @Override
    public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser) {
        // Only user drags trigger the preview, so setVolumeProgress from the presenter does not
        // loop back into applySpeed.
        if (fromUser) {
            float volume = volumeMapper.toValue(progress);
            presenter.applySpeed(volume);// 实时预览
            volumeIcon.setImageResource(volume <= 0.01F ? DrawableIds4.ic_volume_off : DrawableIds4.ic_volume_on);
            // The displayed number is the value mapped back to an integer progress through the
            // same mapper.
            setVolumeText(volumeMapper.toProgress(volume));// 更新显示
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        setChildrenEnabled(controlsPanel, enabled);
    }

    /**
     * 开始拖动音量进度条
     *
     * @param seekBar 进度条
     */
    @Override
    public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {
        // Signals the presenter that a drag has begun, before any progress callbacks arrive.
        presenter.beginScrub();
    }

    /**
     * 停止拖动音量进度条，应用最终音量
     *
     * @param seekBar 进度条
     */
    @Override
    public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {
        // The final progress is mapped the same way as during the drag, then applied together with
        // playback.
        float volume = volumeMapper.toValue(seekBar.getProgress());
        presenter.applySpeedAndPlay(volume);
    }

    @Override
    public void scrollToPosition(int position) {
        int scrollOffset = getScrollOffset();
        // Uses the centring offset from getScrollOffset, so the target item ends up in the middle
        // of the screen.
        layoutManager.scrollToPositionWithOffset(position, scrollOffset);
    }

    @Override
    public void setAudioToggleVisible(boolean visible) {
        // This is the btn_mute view. INVISIBLE keeps its layout space when it is hidden.
        muteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
