/*
 * Drives a timeline editing panel: it binds the panel's views, routes clicks, touches,
 * graphic-item gestures and seek-bar events to a TimelinePresenter2, and lets the presenter drive
 * button visibility, tinting and child fragments through the TimelineView methods. Setup in
 * onViewCreated runs in a fixed order: panel views are found, the button lists are built, views on
 * the host activity are bound, timeline listeners are attached, and then the panel slides up. The
 * flags isTrackDragging and isLiveTimeSource are set by panel callbacks and read later by
 * onClipTimeChanged and getScale. onDestroyView undoes the timeline binding, drag callback, seek
 * listener and item listener attached during setup, while closeFragment pauses playback, slides
 * the panel down and removes the fragment when the animation ends.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.track.TimelineDelegate;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.EmptyTimelineListener;

import java.util.Arrays;
import java.util.List;

import unnamed.ActivityCounter;
import unnamed.ClipInfo;
import unnamed.EditorDimens;
import unnamed.EmptyItemListener;
import unnamed.ExternalTimeline;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.OverlayHost;
import unnamed.PlaybackController;
import unnamed.PlayerController2;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TimelineBaseView;
import unnamed.TimelineView;
import unnamed.TimelinePanelListener;
import unnamed.TimelinePresenter2;
import unnamed.TrackEvent;
import unnamed.ViewIds;
import unnamed.ViewUtils2;

/**
 * One object serves as view, panel listener, overlay host and click listener, so panels, buttons
 * and the presenter all call back into this same instance; presenter, host, context, itemView,
 * timelineSeekBar and secondTimelinePanel are inherited from the superclass.
 */
public class TimelineEditFragment2 extends TimelineEditFragment<TimelineView, TimelinePresenter2> implements TimelineView, TimelinePanelListener, OverlayHost {
    /**
     * Returned as the log tag by getLogTag.
     */
    private final String fragmentTag = StringDecoder2.decode("", "");

    private View panelView;
    private View backButton;
    private LinearLayout firstActionLayout;
    private TextView primaryLabel;
    private LinearLayout secondActionLayout;
    private TextView secondLabel;
    private ViewGroup leftToolGroup;
    private LinearLayout trimToolLayout;
    private ViewGroup rotateToolGroup;
    private ViewGroup flipToolGroup;
    private ViewGroup effectToolGroup;

    private ViewGroup dragTopContainer;

    private DragFrameLayout dragLayout;

    private ViewGroup dragBottomContainer;

    /**
     * Set by onSeekToClip and passed as the last argument to presenter.moveCursor in
     * onClipTimeChanged, so cursor moves know whether a track drag is in progress.
     */
    private boolean isTrackDragging;
    private List<View> topButtons;
    private List<View> bottomButtons;
    /**
     * Set by onClipExpanded; chooses whether getScale reads the player position or the seek bar's
     * scroll offset.
     */
    private boolean isLiveTimeSource;

    /**
     * Forwards gestures on graphic items in itemView to the presenter; each override calls super
     * first. It is registered in bindTimelineViews and removed in onDestroyView, so it only fires
     * while the view exists.
     */
    private final EmptyItemListener itemListener = new EmptyItemListener() {
        @Override
        public void onItemTouched(View view, GraphicItem graphicItem) {
            super.onItemTouched(view, graphicItem);
            presenter.cloneClip(graphicItem);
        }

        @Override
        public void onItemDoubleTapped(View view, GraphicItem graphicItem) {
            super.onItemDoubleTapped(view, graphicItem);
            // Only clip items lead to a delete request on double tap; other item kinds just get
            // the super behaviour.
            if (ItemUtils.isClipItem(graphicItem)) {
                presenter.onClipDeleteRequested(graphicItem);
            }
        }

        @Override
        public void onItemMoveStarted(View view, GraphicItem graphicItem) {
            super.onItemMoveStarted(view, graphicItem);
            presenter.removeClipWithFeedback(graphicItem);
            // The panel is redrawn after the clip is removed so the row no longer shows it.
            secondTimelinePanel.postInvalidate();
        }

        @Override
        public void onItemMoveEnded(View view, GraphicItem graphicItem) {
            super.onItemMoveEnded(view, graphicItem);
            ItemUtils.isValidItem(graphicItem);
        }

        @Override
        public void onItemCopied(View view, GraphicItem graphicItem) {
            super.onItemCopied(view, graphicItem);
            presenter.tryEditClip(graphicItem);
        }

        @Override
        public void onItemsAligned(View view, GraphicItem graphicItem1, GraphicItem graphicItem2) {
            super.onItemsAligned(view, graphicItem1, graphicItem2);
            presenter.onClipChanged(graphicItem1, graphicItem2);
        }

        @Override
        public void onItemLocked(View view, GraphicItem graphicItem) {
            super.onItemLocked(view, graphicItem);
            presenter.beginTrimAt(graphicItem);
            // Redrawn because beginTrimAt changes what the panel shows for the locked item.
            secondTimelinePanel.postInvalidate();
        }

        @Override
        public void onItemsSwapped(View view, GraphicItem graphicItem1, GraphicItem graphicItem2) {
            super.onItemsSwapped(view, graphicItem1, graphicItem2);
            // Only the second item of the swapped pair is tested and passed on for deletion.
            if (ItemUtils.isClipItem(graphicItem2)) {
                presenter.onClipDeleteRequested(graphicItem2);
            }
        }
    };

    /**
     * Seek bar callbacks, registered in setupTimeline and removed in onDestroyView. A finished
     * seek passes true to setSeeking before moving to the offset, while an ongoing change passes
     * false, so the presenter can tell the final position from intermediate ones.
     */
    private final EmptyTimelineListener timelineListener = new EmptyTimelineListener() {
        @Override
        public void onSeekFinished(View view, int clipIndex, long absoluteUs, int actionType, boolean isFromEnd) {
            super.onSeekFinished(view, clipIndex, absoluteUs, actionType, isFromEnd);
            presenter.setSeeking(true);
            presenter.seekToTrackOffset(clipIndex, absoluteUs);
            // Redraws the panel through the null-checked helper at the end of the class.
            refreshTimeline();
        }

        @Override
        public void onSeekStarted(View view, int trimIndex, int edge) {
            super.onSeekStarted(view, trimIndex, edge);
            // Passes -1 as the index when a seek starts, unlike onTouchMove, which passes the
            // touched index.
            presenter.captureClipRange(-1);
        }

        @Override
        public void onSeekChanged(View view, int clipIndex, long absoluteUs) {
            super.onSeekChanged(view, clipIndex, absoluteUs);
            presenter.setSeeking(false);
            presenter.seekToTrackOffset(clipIndex, absoluteUs);
            secondTimelinePanel.postInvalidate();
        }
    };

    // Swallows all touches so they do not reach the views underneath.
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Must run before setupButtonLists, because the button lists are built from these fields and a
     * null entry would fail when its click listener is set.
     */
    private void bindViews(View root) {
        panelView = root.findViewById(ViewIds.panelView);
        backButton = root.findViewById(ViewIds.backButton);
        firstActionLayout = root.findViewById(ViewIds.firstActionLayout);
        primaryLabel = root.findViewById(ViewIds.primaryLabel);
        secondActionLayout = root.findViewById(ViewIds.secondActionLayout);
        secondLabel = root.findViewById(ViewIds.secondLabel);
        leftToolGroup = root.findViewById(ViewIds.leftToolGroup);
        trimToolLayout = root.findViewById(ViewIds.trimToolLayout);
        rotateToolGroup = root.findViewById(ViewIds.rotateToolGroup);
        flipToolGroup = root.findViewById(ViewIds.flipToolGroup);
        effectToolGroup = root.findViewById(ViewIds.effectToolGroup);
        // The panel is made visible here so the slide-up started at the end of onViewCreated can
        // be seen.
        ViewUtils2.setVisible(secondTimelinePanel, true);
    }

    /**
     * Returns a fixed-size list of the two action layouts with this fragment as their click
     * listener; onClick tells them apart by view id.
     */
    private List<View> setupTopButtons() {
        List<View> list = Arrays.asList(
                (View) this.firstActionLayout,
                (View) this.secondActionLayout
        );
        for (View view : list) {
            view.setOnClickListener(this);
        }
        return list;
    }

    /**
     * Registers the five tool groups for clicks; updateToolVisibility and setToolButtonsVisible
     * later walk this same list.
     */
    private List<View> setupBottomButtons() {
        List<View> list = Arrays.asList(
                (View) this.leftToolGroup,
                (View) this.trimToolLayout,
                (View) this.rotateToolGroup,
                (View) this.flipToolGroup,
                (View) this.effectToolGroup
        );
        for (View view : list) {
            view.setOnClickListener(this);
        }
        return list;
    }

    private void setupTimeline(View view) {
        // The root view consumes every touch, so taps on empty parts of the panel do not fall
        // through to the editor behind it.
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        backButton.setOnClickListener(this);
        secondTimelinePanel.setLayoutDelegate(new TimelineDelegate(context));
        timelineSeekBar.addTimelineListener(timelineListener);
        // The fragment is passed as both arguments, acting as the panel's data source and its
        // listener.
        secondTimelinePanel.bindTimelineData(this, this);
    }

    /**
     * Builds the two colours on each call and returns the active one when enabled, else the
     * inactive one.
     */
    private int pickTintColor(ViewGroup group, boolean enabled) {
        ColorPair pair = new ColorPair(Color.parseColor(StringDecoder2.decode("", "")),
                Color.parseColor(StringDecoder2.decode("", "")));
        return enabled ? pair.activeColor : pair.inactiveColor;
    }

    private boolean needsTintUpdate(View view, int color) {
        Object tag = view.getTag();
        // The int colour is boxed before equals, so only an Integer tag of the same value skips
        // the update; an untagged child is always tinted.
        return tag == null || !tag.equals(color);
    }

    /**
     * Only ViewGroups are handled: the group's clickability follows the flag, and its direct
     * TextView children get the tint as text colour and ImageView children as a colour filter.
     * Nested groups and other child types are left unchanged, and a view that is not a ViewGroup
     * is ignored.
     */
    private void applyEnabledTint(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            view.setClickable(enabled);
            int tint = pickTintColor(group, enabled);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (needsTintUpdate(child, tint)) {
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(tint);
                    } else if (child instanceof ImageView) {
                        ((ImageView) child).setColorFilter(tint);
                    }
                }
            }
        }
    }

    /**
     * These views are looked up on the host activity, not on the fragment's own view, since they
     * belong to the shared editor layout.
     */
    private void bindTimelineViews() {
        itemView = host.findViewById(ViewIds.item_view);
        itemView.addItemListener(itemListener);
        dragTopContainer = host.findViewById(ViewIds.layout_preview);
        dragLayout = host.findViewById(ViewIds.layout_drag);
        dragBottomContainer = host.findViewById(ViewIds.layout_tools);
        // Installs the callback that decides when and how far the editor area may be dragged.
        dragLayout.setDragCallback(createDragCallback());
    }

    private void setupButtonLists() {
        topButtons = setupTopButtons();
        bottomButtons = setupBottomButtons();
    }

    @Override
    public void onClipExpanded(View view, boolean fromView) {
        isLiveTimeSource = fromView;
    }

    @Override
    public void onSeekToClip(View view, int trackIndex, boolean startTracking) {
        // Kept for onClipTimeChanged while the track is being dragged.
        isTrackDragging = startTracking;
        if (itemView != null) {
            // The selected clip is forced to render during tracking; onClipSelected clears this
            // again.
            itemView.setForcedRenderItem(presenter.getSelectedClip());
        }
        presenter.setClipInactive(trackIndex);
    }

    @Override
    public void onClipScale(View view, float zoomLevel) {
        if (timelineSeekBar != null) {
            timelineSeekBar.applyZoom(zoomLevel);
        }
    }

    @Override
    public void onTimeChanged(long startUs, int selectedIndex, long durationUs) {
        // Time updates only reach the host when it is a VideoEditActivity; any other host drops
        // them.
        if (host instanceof VideoEditActivity) {
            ((VideoEditActivity) host).onTimeChanged(startUs, selectedIndex, durationUs);
        }
    }

    @Override
    public void onClipTimeChanged(View view, int selectedIndex, long durationUs) {
        presenter.setCurrentClipIndex(selectedIndex);
        // The new duration moves the cursor with both middle flags off, passing the current drag
        // state last.
        presenter.moveCursor(durationUs, false, false, isTrackDragging);
    }

    @Override
    public void setToolsEnabled(boolean leftToolEnabled) {
        applyEnabledTint(trimToolLayout, leftToolEnabled);
        applyEnabledTint(leftToolGroup, leftToolEnabled);
        applyEnabledTint(rotateToolGroup, leftToolEnabled);
        applyEnabledTint(flipToolGroup, leftToolEnabled);
        applyEnabledTint(effectToolGroup, leftToolEnabled);
    }

    @Override
    public void onClipSelected(View view, int trackIndex, boolean stopTracking) {
        if (itemView != null) {
            itemView.setForcedRenderItem(null);
        }
        presenter.onTrackItemClicked(trackIndex);
    }

    @Override
    public void updateToolVisibility(boolean isAnyViewVisible, boolean isAnyToolVisible, boolean isLeftToolVisible, boolean isEffectToolVisible) {
        for (View button : bottomButtons) {
            if (button.getId() == leftToolGroup.getId()) {
                ViewUtils2.setVisible(button, isLeftToolVisible && isAnyViewVisible);
                continue;
            }
            if (button.getId() == effectToolGroup.getId()) {
                ViewUtils2.setVisible(button, isEffectToolVisible && isAnyViewVisible);
                continue;
            }
            ViewUtils2.setVisible(button, isAnyViewVisible);
        }
        setToolsEnabled(isAnyToolVisible);
    }

    protected DragFrameLayout.DragCallback createDragCallback() {
        return new DragFrameLayout.DragCallback() {
            @Override
            public boolean canStartDrag(float x, float y) {
                GraphicItem item = presenter.getSelectedClip();
                // A drag may only start when a valid clip is selected and the touch falls on
                // itemView's hit area or inside the item.
                if (ItemUtils.isValidItem(item) && itemView != null && (itemView.hitTest(x, y) || item.containsPoint(x, y))) {
                        return true;
                }
                return false;
            }

            @Override
            public boolean isInLockedArea(float x, float y) {
                return false;
            }

            @Override
            public int getDragRange() {
                View titleView = getView();
                // Overflow is top height minus fragment view height, bottom height and itemView
                // height. For example 1000 - 600 - 200 - 300 = -100, which is not above zero, so
                // the range is 100; if it were positive, or any view were missing, the range is 0.
                return titleView != null && dragTopContainer != null && TimelineEditFragment2.this.itemView != null && dragBottomContainer != null &&
                        dragTopContainer.getHeight() - titleView.getHeight() - dragBottomContainer.getHeight() - TimelineEditFragment2.this.itemView.getHeight() <= 0 ? 100 : 0;
            }

            @Override
            public int clampVertical(int y, int oldY) {
                View titleView = getView();
                // Keeps y between the negative overflow and 0. With overflow -100, y = -150
                // becomes -100 and y = 20 becomes 0; when overflow is zero or positive the result
                // is always 0, and also when any view is missing.
                return titleView != null && dragTopContainer != null && TimelineEditFragment2.this.itemView != null && dragBottomContainer != null ?
                        Math.min(Math.max(y, dragTopContainer.getHeight() - titleView.getHeight() - dragBottomContainer.getHeight() - TimelineEditFragment2.this.itemView.getHeight()), 0) : 0;
            }

            @Override
            public boolean isInEnabledArea(float x, float y) {
                return ItemUtils.isInsideItemArea(context, x, y);
            }

            @Override
            public void setLocked(boolean isDragging) {
            }
        };
    }

    @Override
    public void onClipClick(View view, int fromIndex) {
        // Gives haptic feedback on the clicked view before ending the edit.
        MediaFileUtils.vibrateView(view);
        presenter.onFinishEdit();
    }

    @Override
    protected TimelinePresenter2 createPresenter(TimelineView miniView) {
        return new TimelinePresenter2(miniView);
    }

    @Override
    public void onTouchMove(View view, MotionEvent event, int selectedIndex) {
        presenter.captureClipRange(selectedIndex);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return timelineSeekBar;
    }

    @Override
    public void setOverlayListener(TimelineBaseView view) {
    }

    @Override
    public ViewGroup getParentView() {
        return null;
    }

    @Override
    public void onClipFling(View view, float x, float y, int trackIndex, boolean releasing) {
        presenter.setSeeking(false);
    }

    @Override
    public void onClipMoved(View view, ClipInfo clip, int width, int height, int extra, int fromIndex) {
        presenter.onClipUpdated(clip);
        secondTimelinePanel.postInvalidate();
    }

    @Override
    public float getScale() {
        // In live mode the value is the editor's centre Y plus the player position converted to a
        // timeline offset; otherwise it is how far the seek bar has scrolled.
        return isLiveTimeSource ? EditorDimens.getCenterY() + CellItemHelper.timestampUsConvertOffset(PlayerController2.getInstance().getPosition()) : timelineSeekBar.getCurrentScrolledOffset();
    }

    public void onTrackEvent(View view, TrackEvent touchEvent) {

    }

    @Override
    public void onVisibleClipsChanged(View view, List<ClipInfo> clips, long positionUs) {
        presenter.seekToTime(positionUs);
    }

    @Override
    public void updateActionButtons(boolean isEmpty, boolean canApply, boolean canClose) {
        // In the empty state each button's visibility follows its own flag and both labels use the
        // empty-state text; otherwise both buttons are shown with their own labels.
        if (isEmpty) {
            ViewUtils2.setVisible(firstActionLayout, canApply);
            ViewUtils2.setVisible(secondActionLayout, canClose);
            ViewUtils2.setTextIfNotEmpty(primaryLabel, getString(StringIds2.emptyActionLabel));
            ViewUtils2.setTextIfNotEmpty(secondLabel, getString(StringIds2.emptyActionLabel));
        } else {
            ViewUtils2.setVisible(firstActionLayout, true);
            ViewUtils2.setVisible(secondActionLayout, true);
            ViewUtils2.setTextIfNotEmpty(primaryLabel, getString(StringIds2.firstActionLabel));
            ViewUtils2.setTextIfNotEmpty(secondLabel, getString(StringIds2.secondActionLabel));
        }
    }

    @Override
    public void onClipTouchUp(View view, MotionEvent event, int selectedIndex) {
        presenter.onClipEditRequested(selectedIndex);
    }

    @Override
    public void showVideoInputFragment(Bundle args) {
        try {
            // Adds the input fragment into the shared fragment container, tagged and back-stacked
            // under its class name; commitAllowingStateLoss lets the commit go through even after
            // the activity has saved its state, and any exception is only printed.
            host.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment,
                    Fragment.instantiate(context, VideoInputFragment.class.getName(), args),
                    VideoInputFragment.class.getName())
                    .addToBackStack(VideoInputFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected String getLogTag() {
        return fragmentTag;
    }

    @Override
    public void onSaveStateChanged(boolean saved, boolean saving) {

    }

    @Override
    public boolean isBackHandled() {
        // Back is always consumed here and closed through the animated path.
        closeFragment();
        return true;
    }

    @Override
    public long[] getTimestamps(int fromIndex) {
        return presenter.getClipRangeBounds(fromIndex);
    }

    @Override
    public void onClipAttached(View view) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentTimelineEdit;
    }

    @Override
    public void closeFragment() {
        presenter.pausePlayer();
        // Uses the same dp values as the slide-up in onViewCreated.
        slideDownWithRuler(panelView, secondTimelinePanel, MediaFileUtils.dpToPx(context, 220.0f), MediaFileUtils.dpToPx(context, 132.0f), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the panel and removing the fragment wait for the animation's end so the
                // slide stays visible while it runs.
                ViewUtils2.setVisible(secondTimelinePanel, false);
                ActivityCounter.removeFragment(host, TimelineEditFragment2.class);
            }
        });
    }

    public void stopTimelineScroll() {
        timelineSeekBar.cancelTouchAndStop();
    }

    @Override
    public void setFrameCallback(ExternalTimeline timeline) {
        if (timelineSeekBar != null) {
            timelineSeekBar.setExternalTimeline(timeline);
        }
    }

    @Override
    public void showStickerPagerFragment(Bundle args) {
        try {
            // Adds the sticker pager the same way as showVideoInputFragment, tagged and
            // back-stacked under its class name.
            host.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment,
                    Fragment.instantiate(context, StickerPagerFragment.class.getName(), args),
                    StickerPagerFragment.class.getName())
                    .addToBackStack(StickerPagerFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setToolButtonsVisible(boolean show) {
        // Shows or hides every tool group without touching enabled state.
        for (View view : bottomButtons) {
            ViewUtils2.setVisible(view, show);
        }
    }

    @Override
    public void onTimeAligned(ClipInfo oldClip, ClipInfo newClip, int durationUs, boolean fromView) {
        presenter.onTrackChanged(durationUs, fromView);
    }

    @Override
    public void onClick(View v) {
        // Any touch and scroll on the seek bar is cancelled before a click is handled, so the
        // action works on a position that no longer moves.
        stopTimelineScroll();
        int id = v.getId();
        if (id == ViewIds.backButton) {
            presenter.isGestureEnabled();
        } else if (id == ViewIds.firstActionLayout) {
            presenter.openEditorPanel();
        } else if (id == ViewIds.secondActionLayout) {
            presenter.openTrimPanel();
        } else if (id == ViewIds.leftToolGroup) {
            presenter.splitAtPlayhead();
        } else if (id == ViewIds.effectToolGroup) {
            presenter.onDuplicateSelected();
        } else if (id == ViewIds.trimToolLayout) {
            // Trimming also redraws the panel and refreshes itemView so both show the trimmed
            // clip.
            presenter.onTrimRequested();
            secondTimelinePanel.postInvalidate();
            itemView.refreshItems();
        } else if (id == ViewIds.flipToolGroup) {
            presenter.toggleSelectedClip();
        } else if (id == ViewIds.rotateToolGroup) {
            presenter.onCopyRequested();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (secondTimelinePanel != null) {
            // Unbinding passes null for both values given in setupTimeline.
            secondTimelinePanel.bindTimelineData(null, null);
        }
        dragLayout.setDragCallback(null);
        if (timelineSeekBar != null) {
            timelineSeekBar.removeTimelineListener(timelineListener);
        }
        if (itemView != null) {
            itemView.setForcedRenderItem(null);
            itemView.setGuidesVisible(false, false);
            itemView.removeItemListener(itemListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The helper calls run in this order because each one reads fields set by the one before.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupButtonLists();
        bindTimelineViews();
        setupTimeline(view);
        slideUpWithRuler(panelView, secondTimelinePanel, MediaFileUtils.dpToPx(context, 220.0f), MediaFileUtils.dpToPx(context, 132.0f));
    }

    @Override
    public void onClipDetached(View view) {
        // Detaching a clip toggles playback rather than just pausing it.
        presenter.togglePlayPause();
    }

    @Override
    public void onClipCollapsed(View view) {
        // Playback is paused before the seek bar starts zooming.
        presenter.pausePlayer();
        if (timelineSeekBar != null) {
            timelineSeekBar.beginZoom();
        }
    }

    @Override
    public void onClipTouch(View view, MotionEvent event, int selectedIndex, long timeUs) {
        presenter.beginSplitEdit(selectedIndex, timeUs);
    }

    @Override
    public void onTimeUpdated(View view, long timeUs) {
        presenter.seekClamped(timeUs);
    }

    @Override
    public void onClipProgress(View view, float scale) {
        // While zooming, playback is paused and the seeking flag cleared before the scale is
        // applied.
        presenter.pausePlayer();
        presenter.setSeeking(false);
        if (timelineSeekBar != null) {
            timelineSeekBar.applyZoom(scale);
        }
    }

    @Override
    public PlaybackController getCurrentUsInfo() {
        // May be null; when it is not, it is stamped with the presenter's current clip index
        // before it is returned.
        PlaybackController playbackController = timelineSeekBar.getCurrentUsInfo();
        if (playbackController != null) {
            playbackController.trackIndex = presenter.currentIndexValue();
        }
        return playbackController;
    }

    @Override
    public void setActionButtonsEnabled(boolean enabled) {
        applyEnabledTint(firstActionLayout, enabled);
        applyEnabledTint(secondActionLayout, enabled);
    }

    @Override
    public void onClipScroll(View view, float x, float y, int selectedIndex) {

    }

    /**
     * Holds the enabled and disabled tint colours used by pickTintColor.
     */
    private static class ColorPair {
        int activeColor;
        int inactiveColor;

        ColorPair(int activeColor, int inactiveColor) {
            this.activeColor = activeColor;
            this.inactiveColor = inactiveColor;
        }
    }


    /** The sticker and text rows are drawn again after a seek. */
    private void refreshTimeline() {
        if (secondTimelinePanel != null) {
            secondTimelinePanel.postInvalidate();
        }
    }

    @Override
    public PlaybackController getLayoutHolder() {
        // Returns the same controller as getCurrentUsInfo, including its track index.
        return getCurrentUsInfo();
    }
}
