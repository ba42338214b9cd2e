/*
 * Runs a timeline video editing panel: it binds views from its own layout and the host activity's
 * toolbar, forwards timeline touch, drag, zoom and clip callbacks to a PlaybackPresenter, and
 * turns button clicks into presenter actions or runtime permission requests. onViewCreated does
 * setup in a fixed order (panel views, host toolbar views, dimensions, button lists, listeners),
 * then slides the panel up and schedules a one-time tip popup. A busy flag is set when a progress
 * fragment is added and cleared by the fragment lifecycle callbacks; while it is set, clicks and
 * further progress requests are ignored. onDestroyView undoes the registrations made in
 * setupListeners.
 */
package com.milelia.screenrecorder.video.fragment.video;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.EmptyTimelineListener;

import java.util.Arrays;
import java.util.List;

import unnamed.ActivityCounter;
import unnamed.AppPreferences;
import unnamed.AudioCutFragment;
import unnamed.AudioSelectFragment;
import unnamed.ClipInfo;
import unnamed.EditorDimens;
import unnamed.ExternalTimeline;
import unnamed.FragmentUtils;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.MediaFileUtils;
import unnamed.OverlayHost;
import unnamed.PermissionChecker;
import unnamed.PermissionHelper;
import unnamed.PermissionResultListener;
import unnamed.PermissionUtils;
import unnamed.PlaybackController;
import unnamed.PlaybackPresenter;
import unnamed.PlayerController2;
import unnamed.PresenterView2;
import unnamed.ProgressFragment;
import unnamed.RefreshEvent;
import unnamed.ReservedConfig;
import unnamed.StringDecoder2;
import unnamed.ThreadUtils;
import unnamed.TimelineBaseView;
import unnamed.ViewIds;
import unnamed.ViewUtils2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoEditFragment extends TimelineEditFragment<PresenterView2, PlaybackPresenter>
        implements PresenterView2, PermissionResultListener, OverlayHost {
    /**
     * Log tag returned by getLogTag, computed once when the class loads.
     */
    private static final String pageTag = StringDecoder2.decode("", "");

    /**
     * Tip popup created by showPopup; dismissPopup sets it back to null so each showing builds a
     * fresh window.
     */
    private PopupWindow popupWindow;
    /**
     * Set by onScrubbing and passed as the last argument of presenter.nudgePosition in
     * onClipTimeChanged.
     */
    private boolean scrubbing;
    /**
     * Set by onClipExpanded; picks which source getScale reads its offset from.
     */
    private boolean seeking;
    /**
     * Both are filled by loadDimensions during onViewCreated.
     */
    private float sidePadding;
    private int screenWidth;
    /**
     * Read in onPermissionsGranted as the last of three conditions for the settings prompt.
     */
    private boolean permissionPending;
    /**
     * Set by showDialog before it creates the dialog, so later calls return null and no second
     * dialog is created.
     */
    private boolean dialogShowing;
    /**
     * Panel buttons from bindPanelButtons, shown or hidden together by setTrackEnabled.
     */
    private List<View> trackViews;
    /**
     * Tab buttons from bindTabButtons, tinted together by setPresence.
     */
    private List<View> tabViews;
    /**
     * True after onSaveState adds a ProgressFragment; onClick and onSaveState return early while
     * it holds.
     */
    private boolean busy = false;
    /**
     * Registered on the host's support fragment manager in setupListeners without recursion, so
     * only fragments added directly to that manager are reported. Presenter editing is switched
     * off while an AudioCutFragment view exists and back on when that view is destroyed.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment fragment, View view, Bundle bundle) {
            super.onFragmentViewCreated(fragmentManager, fragment, view, bundle);
            if (fragment instanceof AudioCutFragment) {
                VideoEditFragment.this.presenter.setEditingEnabled(false);
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
            super.onFragmentViewDestroyed(fragmentManager, fragment);
            // Cleared when any fragment view in that manager is destroyed, not only a
            // ProgressFragment's, so clicks are re-enabled once the overlay fragment goes away.
            busy = false;
            if (fragment instanceof AudioCutFragment) {
                VideoEditFragment.this.presenter.setEditingEnabled(true);
            }
        }
    };

    /**
     * Views from this fragment's own layout, looked up in bindPanelViews.
     */
    private View panelView;
    private View closeButton;
    private LinearLayout cutTab;
    private LinearLayout effectTab;
    private ViewGroup optionsGroup;
    private LinearLayout trimLayout;
    private ViewGroup speedGroup;
    private ViewGroup cutGroup;
    private ViewGroup undoGroup;
    private ViewGroup redoGroup;
    /**
     * Views from the host activity's layout, looked up in bindTopViews.
     */
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private TextView positionText;
    private ViewGroup playButtonGroup;
    private ViewGroup pauseButtonGroup;
    private ViewGroup stopButtonGroup;
    private ViewGroup muteButtonGroup;
    private ViewGroup toolbarGroup;
    /**
     * Added to timelineSeekBar in setupListeners and removed in onDestroyView. A clip move marks
     * the presenter as dragging before it syncs and seeks to the given index and time;
     * onItemTimeChanged ends the dragging state.
     */
    private final EmptyTimelineListener seekListener = new EmptyTimelineListener() {
        @Override
        public void onClipMoved(View view, int position, long timeUs, int offset, boolean changed) {
            super.onClipMoved(view, position, timeUs, offset, changed);
            VideoEditFragment.this.presenter.setDragging(true);
            VideoEditFragment.this.presenter.syncPosition();
            VideoEditFragment.this.presenter.seekByIndex(position, timeUs);
        }

        @Override
        public void onItemTimeChanged(View view, int position, long timeUs) {
            super.onItemTimeChanged(view, position, timeUs);
            VideoEditFragment.this.presenter.setDragging(false);
        }
    };

    /**
     * Maps each music button to a presenter action code: play 2, pause 3, stop 0, mute 1. A click
     * on toolbarGroup itself sends no action, but every click here ends by hiding the overlays.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.milelia.screenrecorder.R.id.btn_music_play) {
                presenter.onToolbarAction(2);
            } else if (id == com.milelia.screenrecorder.R.id.btn_music_pause) {
                presenter.onToolbarAction(3);
            } else if (id == com.milelia.screenrecorder.R.id.btn_music_stop) {
                presenter.onToolbarAction(0);
            } else if (id == com.milelia.screenrecorder.R.id.btn_music_mute) {
                presenter.onToolbarAction(1);
            }

            hideOverlays();
        }
    };

    /**
     * Arrays.asList returns a fixed-size list, so tabViews cannot grow or shrink later; clicks go
     * to this fragment's onClick.
     */
    private List<View> bindTabButtons() {
        List<View> views = Arrays.asList(cutTab, effectTab);
        for (View view : views) {
            view.setOnClickListener(this);
        }
        return views;
    }

    /**
     * Both colors are parsed on every call and the choice depends only on active; Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    private int pickTintColor(ViewGroup container, boolean active) {
        ColorPair colors = new ColorPair(
                Color.parseColor(StringDecoder2.decode("", "")),
                Color.parseColor(StringDecoder2.decode("", "")));
        return active ? colors.activeColor : colors.inactiveColor;
    }

    /**
     * An untagged child always needs tinting; otherwise its tag is compared with the boxed color
     * value by equals.
     */
    private boolean isTintNeeded(View child, int targetColor) {
        return child.getTag() == null || !child.getTag().equals(targetColor);
    }

    /**
     * Plain holder for the enabled and disabled tint colors chosen by pickTintColor.
     */
    private static class ColorPair {
        int activeColor;
        int inactiveColor;

        ColorPair(int active, int inactive) {
            this.activeColor = active;
            this.inactiveColor = inactive;
        }
    }

    /**
     * Must run before initLists and setupListeners, which dereference these fields; it also makes
     * the inherited timelinePanel visible.
     */
    private void bindPanelViews(View view) {
        panelView = view.findViewById(ViewIds.panel_root);
        closeButton = view.findViewById(ViewIds.btn_close);
        cutTab = (LinearLayout) view.findViewById(ViewIds.tab_cut);
        effectTab = (LinearLayout) view.findViewById(ViewIds.tab_effect);
        optionsGroup = (ViewGroup) view.findViewById(ViewIds.group_options);
        trimLayout = (LinearLayout) view.findViewById(ViewIds.layout_trim);
        speedGroup = (ViewGroup) view.findViewById(ViewIds.group_speed);
        cutGroup = (ViewGroup) view.findViewById(ViewIds.group_cut);
        ViewUtils2.setVisible(timelinePanel, true);
    }

    /**
     * On API 33 and above, checks one runtime permission through PermissionHelper; below 33 it
     * always returns true.
     */
    private boolean hasMediaPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return PermissionHelper.isPermissionGranted(host, StringDecoder2.decode("", ""));
        }
        return true;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden groups keep their layout space; each group is
     * changed only if it is not already invisible.
     */
    private void hideOverlays() {
        if (toolbarGroup.getVisibility() != View.INVISIBLE) {
            toolbarGroup.setVisibility(View.INVISIBLE);
        }
        if (redoGroup.getVisibility() != View.INVISIBLE) {
            redoGroup.setVisibility(View.INVISIBLE);
        }
        if (undoGroup.getVisibility() != View.INVISIBLE) {
            undoGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any exception from isShowing or dismiss is swallowed, and the field is cleared either way.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception ignored) {
            }
            popupWindow = null;
        }

    }

    /**
     * Returning true consumes every touch that reaches the root view, so it is not passed on to
     * views behind the fragment.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void onPopupTapped(View view) {
        dismissPopup();
    }

    /**
     * The 350 ms delay gives effectTab time to be laid out; showPopup repeats its checks because
     * the fragment may be gone when the callback runs.
     */
    private void schedulePopup() {
        if (effectTab != null && AppPreferences.isEffectTipPending(context))
            effectTab.postDelayed(() -> showPopup(), 350L);
    }

    /**
     * Fixed-size list of the panel groups, each routed to this fragment's onClick.
     */
    private List<View> bindPanelButtons() {
        List<View> buttons = Arrays.asList(optionsGroup, trimLayout, cutGroup, speedGroup, cutGroup);
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        return buttons;
    }

    /**
     * With permission already granted, or below API 33, the presenter's pausePlayer2 runs at once;
     * otherwise request code 106 is used and onRequestPermissionsResult finishes the flow.
     */
    private void requestMediaPermission() {
        LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        if (hasMediaPermission()) {
            presenter.pausePlayer2();
            return;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(PermissionHelper.MEDIA_PERMISSIONS, 106);
        }
    }

    /**
     * Closes the tip popup first; with storage permission the clip is saved at once, otherwise
     * request code 161 saves it only if every permission is granted.
     */
    private void requestFilePermission() {
        LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        dismissPopup();
        if (PermissionHelper.hasStoragePermission(context)) {
            presenter.saveClip();
        } else {
            requestPermissions(PermissionHelper.getStoragePermissions(), 161);
        }
    }

    /**
     * Adds the given fragment class to the container and the back stack.
     */
    private void showFragment(Class<? extends Fragment> fragment) {
        // commitAllowingStateLoss lets the transaction run even after the activity saved its
        // state; failures are printed, not rethrown.
        try {
            host.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(context, fragment.getName(), new Bundle()), fragment.getName())
                    .addToBackStack(fragment.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views that are not ViewGroups are ignored. Only direct children are tinted, TextViews by
     * text color and ImageViews by color filter; for example setMenuEnabled(trimLayout, false)
     * makes the layout unclickable and paints its text and icon children with the inactive color.
     */
    private void setMenuEnabled(View view, boolean enable) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            view.setClickable(enable);
            int tintColor = pickTintColor(container, enable);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (isTintNeeded(child, tintColor)) {
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(tintColor);
                    } else if (child instanceof ImageView) {
                        ((ImageView) child).setColorFilter(tintColor);
                    }
                }
            }
        }
    }

    /**
     * Called from onMultiWindowChanged, so the panel buttons are shown only while inMultiWindow is
     * true.
     */
    private void setTrackEnabled(boolean enable) {
        for (View button : trackViews) {
            ViewUtils2.setVisible(button, enable);
        }
    }

    /**
     * Collects the tab and panel buttons and binds their click listeners.
     */
    private void initLists() {
        // Both lists need bindPanelViews to have run; otherwise the lists hold nulls and
        // setOnClickListener throws a NullPointerException.
        tabViews = bindTabButtons();
        trackViews = bindPanelButtons();
    }

    /**
     * Each registration here has a matching removal in onDestroyView; timelinePanel receives this
     * fragment for both of its callback roles.
     */
    private void setupListeners(View view) {
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        closeButton.setOnClickListener(this);
        timelineSeekBar.addTimelineListener(seekListener);
        timelinePanel.setCallbacks(this, this);
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }

    /**
     * These views come from the host activity, not the fragment view, and the music button ids are
     * cast to ViewGroup, so a different view type there throws ClassCastException and a missing
     * one fails on setOnClickListener.
     */
    private void bindTopViews() {
        toolbarGroup = (ViewGroup) host.findViewById(ViewIds.group_toolbar);
        undoGroup = (ViewGroup) host.findViewById(ViewIds.group_undo);
        redoGroup = (ViewGroup) host.findViewById(ViewIds.group_redo);
        playButtonGroup = (ViewGroup) host.findViewById(com.milelia.screenrecorder.R.id.btn_music_play);
        pauseButtonGroup = (ViewGroup) host.findViewById(com.milelia.screenrecorder.R.id.btn_music_pause);
        stopButtonGroup = (ViewGroup) host.findViewById(com.milelia.screenrecorder.R.id.btn_music_stop);
        muteButtonGroup = (ViewGroup) host.findViewById(com.milelia.screenrecorder.R.id.btn_music_mute);
        startTimeText = (TextView) host.findViewById(ViewIds.text_start_time);
        endTimeText = (TextView) host.findViewById(ViewIds.text_end_time);
        durationText = (TextView) host.findViewById(ViewIds.text_duration);
        positionText = (TextView) host.findViewById(ViewIds.text_position);

        toolbarGroup.setOnClickListener(toolbarClickListener);
        playButtonGroup.setOnClickListener(toolbarClickListener);
        pauseButtonGroup.setOnClickListener(toolbarClickListener);
        stopButtonGroup.setOnClickListener(toolbarClickListener);
        muteButtonGroup.setOnClickListener(toolbarClickListener);
    }

    /**
     * The 7 dp padding is converted to pixels for the current display density.
     */
    private void loadDimensions() {
        screenWidth = MediaFileUtils.getMinScreenSide(context);
        sidePadding = MediaFileUtils.dpToPx(context, 7.0F);
    }

    /**
     * Returns null when a ConfirmDialogFragment is already added, when this fragment has already
     * shown one, or when creating or showing it throws; onPermissionsGranted then opens the
     * settings screen directly.
     */
    private ConfirmDialogFragment showDialog() {
        if (FragmentUtils.isFragmentAdded(host, ConfirmDialogFragment.class)) {
            return null;
        } else if (dialogShowing) {
            return null;
        } else {
            dialogShowing = true;
            try {
                ConfirmDialogFragment fragment = (ConfirmDialogFragment) Fragment.instantiate(host, ConfirmDialogFragment.class.getName());
                fragment.show(host.getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Each guard covers a state the delayed call can meet: fragment detached, host finishing,
     * effectTab not yet attached to a window (showAsDropDown needs its window token), or tip
     * already shown.
     */
    private void showPopup() {
        if (!isAdded() || host == null || host.isFinishing()) {
            return;
        }
        if (effectTab == null || effectTab.getWindowToken() == null)
            return;
        if (!AppPreferences.isEffectTipPending(context))
            return;
        try {
            View popupView = LayoutInflater.from(context).inflate(LayoutIds.popup_effect_tip, null);
            popupView.setOnClickListener(view -> onPopupTapped(view));
            // -2 is WRAP_CONTENT for both dimensions; the transparent ColorDrawable gives the
            // popup a background while drawing nothing.
            popupWindow = new PopupWindow(popupView, -2, -2);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            // A spec of size 0 and mode 0 is UNSPECIFIED, letting the popup report its natural
            // height before it is shown.
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            int popupHeight = popupView.getMeasuredHeight();
            int popupWidth = MediaFileUtils.dpToPx(context, 40.0F);
            int trimStartMargin = MediaFileUtils.dpToPx(context, 8.0F);
            // The x offset moves the popup right of the tab's start: with a 120 px tab at density
            // 2, 120 - 80 - 16 = 24 px. The y offset lifts it above the tab: a 60 px popup over a
            // 100 px tab gives -160, placing the popup's bottom at the tab's top.
            int rightMargin = effectTab.getWidth() - popupWidth - trimStartMargin;
            int yExtra = -(popupHeight + effectTab.getHeight());
            popupWindow.showAsDropDown(effectTab, rightMargin, yExtra, Gravity.START);
            // Cleared only after showAsDropDown returns, so an exception before this point leaves
            // the tip pending for a later try.
            AppPreferences.setEffectTipPending(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onPostSetup() {
    }

    @Override
    public void onClipExpanded(View view, boolean isSeeking) {
        // getScale reads this flag to choose between the player position and the seek bar scroll
        // offset.
        seeking = isSeeking;
    }

    public void onScrubbing(View view, int actionType, boolean isScrubbing) {
        scrubbing = isScrubbing;
    }

    /**
     * Skipped when timelineSeekBar is null.
     */
    @Override
    public void onClipScale(View view, float zoom) {
        if (timelineSeekBar != null) {
            timelineSeekBar.applyZoom(zoom);
        }
    }

    @Override
    public void onTimeChanged(long startUs, int currentIndex, long trimStartUs) {
        // Dropped when the host is not a VideoEditActivity.
        if (host instanceof VideoEditActivity) {
            ((VideoEditActivity) host).onTimeChanged(startUs, currentIndex, trimStartUs);
        }
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onClipTimeChanged(View view, int clipIndex, long timeUs) {
        // The current scrubbing state is passed along with the new time.
        presenter.nudgePosition(timeUs, false, false, scrubbing);
    }

    /**
     * Adds a ProgressFragment with the given bundle unless one is already added or busy is set;
     * busy is set only after the commit call returns without throwing.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        if (busy) {
            return;
        }

        if (FragmentUtils.isFragmentAdded(host, ProgressFragment.class)) {
            return;
        }

        try {
            host.getSupportFragmentManager().beginTransaction().add(ViewIds.layout_fragment,
                    Fragment.instantiate(context, ProgressFragment.class.getName(), bundle),
                    ProgressFragment.class.getName()).addToBackStack(ProgressFragment.class.getName()).commitAllowingStateLoss();
            busy = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMenuVisible(boolean visible) {
        // Enables or disables the four panel groups together with the same tint rules.
        setMenuEnabled(trimLayout, visible);
        setMenuEnabled(optionsGroup, visible);
        setMenuEnabled(speedGroup, visible);
        setMenuEnabled(cutGroup, visible);
    }

    @Override
    public void onClipSelected(View view, int position, boolean selected) {
        // A selection change removes the segment at that position, whether or not selected is
        // true.
        presenter.removeSegment(position);
    }

    @Override
    public void onClipClick(View view, int clipIndex) {
        presenter.stopPlayback();
    }

    @Override
    public void setUserVisible(boolean visible) {
    }

    @Override
    public void onTouchMove(View view, MotionEvent event, int index) {
        presenter.onTrimChanged(index);
    }

    @Override
    public RecyclerView getRecyclerView() {
        // The inherited timeline seek bar doubles as the RecyclerView this interface asks for.
        return timelineSeekBar;
    }

    @Override
    public void setOverlayListener(TimelineBaseView layer) {
    }

    @Override
    public ViewGroup getParentView() {
        return null;
    }

    @Override
    public void onClipFling(View view, float startX, float endX, int segmentIndex, boolean isLeft) {
        // A fling ends the dragging state started by seekListener.onClipMoved.
        presenter.setDragging(false);
    }

    @Override
    public void onClipMoved(View view, ClipInfo clipInfo, int position, int segmentIndex, int startMs, int visibility) {
        presenter.updateSegment(clipInfo, position, segmentIndex);
    }

    @Override
    public float getScale() {
        // While seeking, the value is the center value from EditorDimens plus the player's current
        // position converted to an offset by CellItemHelper; otherwise it is the seek bar's
        // scrolled offset.
        if (seeking) {
            return EditorDimens.getCenterY() + CellItemHelper.timestampUsConvertOffset(PlayerController2.getInstance().getCurrentPositionUs());
        } else {
            return timelineSeekBar.getCurrentScrolledOffset();
        }
    }

    public void onItemScaled(View view, GraphicItem info) {
    }

    @Override
    protected PlaybackPresenter createPresenter(PresenterView2 view) {
        return new PlaybackPresenter(view);
    }

    @Override
    public void onVisibleClipsChanged(View view, List<ClipInfo> clips, long duration) {
        // The whole visible clip list and its duration are handed to the presenter in one call.
        presenter.applyEdits(clips, duration);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        // Opens an AudioCutFragment with the given bundle; once its view exists, fragmentCallbacks
        // switches presenter editing off.
        try {
            host.getSupportFragmentManager().beginTransaction().add(ViewIds.layout_fragment,
                            Fragment.instantiate(context, AudioCutFragment.class.getName(), bundle),
                            AudioCutFragment.class.getName()).addToBackStack(AudioCutFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
        // The settings prompt needs all three conditions; a dialog, if one can be shown, opens
        // settings only on confirm, while a null dialog leads straight to settings.
        if (AppPreferences.isPermissionPromptEnabled(context) && PermissionChecker.isPermanentlyDenied(this, grantedPermissions) && permissionPending) {
            ConfirmDialogFragment dialog = showDialog();
            if (dialog != null) {
                dialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCounter.openPermissionSettings(host);
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
            } else {
                ActivityCounter.openPermissionSettings(host);
            }
        }

        // Set after every call, whether or not a prompt was shown.
        AppPreferences.setPermissionPromptShown(context, true);
    }

    /**
     * Resets then refreshes the presenter in that order; does nothing when no presenter exists.
     */
    public void detachPresenter() {
        if (presenter != null) {
            presenter.resetState();
            presenter.refreshAll();
        }
    }

    @Override
    public void onClipTouchUp(View view, MotionEvent event, int clipIndex) {
        presenter.jumpToSegment(clipIndex);
    }

    @Override
    protected String getLogTag() {
        return pageTag;
    }

    @Override
    public boolean isBackHandled() {
        // Always reports the back press as handled: first it hides visible toolbar overlays,
        // otherwise it starts the closing animation through onStart2.
        if (toolbarGroup != null && toolbarGroup.getVisibility() == View.VISIBLE) {
            hideOverlays();
            return true;
        } else {
            onStart2();
            setUserVisible(true);
            return true;
        }
    }

    @Override
    public long[] getTimestamps(int index) {
        // Segment bounds come straight from the presenter for the given index.
        return presenter.segmentBounds(index);
    }

    @Override
    public void onClipCollapsed(View view) {
        if (timelineSeekBar != null) {
            // Skipped when timelineSeekBar is null.
            timelineSeekBar.beginZoom();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_edit;
    }

    @Override
    public void onStart2() {
        presenter.pauseVideo();
        // Uses the same 220 dp and 132 dp distances as the slide-up in onViewCreated; the panel is
        // hidden and this fragment removed only in onAnimationEnd, so removal waits until the
        // animation finishes.
        slideDownWithRuler(panelView, timelinePanel, MediaFileUtils.dpToPx(context, 220.0F), MediaFileUtils.dpToPx(context, 132.0F), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils2.setVisible(timelinePanel, false);
                ActivityCounter.removeFragment(host, VideoEditFragment.class);
            }
        });
    }

    public void onOptionsStateChanged(boolean enabled) {
    }

    @Override
    public void onMultiWindowChanged(boolean inMultiWindow, boolean wasInMultiWindow, boolean isInPictureInPicture) {
        setTrackEnabled(inMultiWindow);
    }

    public void resetSeekBar() {
        // Called at the start of every accepted click, so a scroll in progress stops before the
        // button's action runs.
        timelineSeekBar.stopScrolling();
    }

    @Override
    public void setFrameCallback(ExternalTimeline callback) {
        // Skipped when timelineSeekBar is null.
        if (timelineSeekBar != null) {
            timelineSeekBar.setExternalTimeline(callback);
        }
    }

    @Override
    public void onCreateWithState(Bundle bundle, boolean useAudioSelect) {
        if (useAudioSelect) {
            showFragment(AudioSelectFragment.class);
        } else {
            showFragment(AudioSelectFragment.class);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Only request code 1 is handled; denials for other codes are ignored.
        if (requestCode == 1) {
            presenter.handlePermissionResult();
        }
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onTimeAligned(ClipInfo clipInfo, ClipInfo otherClip, int index, boolean changed) {
        // Both clips, the index and the changed flag go to the presenter unchanged.
        presenter.onClipChanged(clipInfo, otherClip, index, changed);
    }

    @Override
    public void onStop2() {
    }

    @Override
    public boolean onBackPressed() {
        // While the cut tab is hidden, back is consumed and the presenter's onTrimChanged is
        // called with 0; otherwise the base handling applies.
        if (cutTab.getVisibility() != View.VISIBLE) {
            presenter.onTrimChanged(0);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ignored while a progress fragment added by onSaveState is still on screen.
        if (busy) {
            return;
        }

        resetSeekBar();

        int id = v.getId();
        // The cancel and close buttons both finish editing.
        if (id == ViewIds.btn_cancel) {
            presenter.finishEditing();
        } else if (id == ViewIds.btn_close) {
            presenter.finishEditing();
        } else if (id == ViewIds.tab_cut) {
            requestMediaPermission();
        } else if (id == ViewIds.tab_effect) {
            requestFilePermission();
        } else if (id == ViewIds.group_options) {
            presenter.openOptions();
        } else if (id == ViewIds.layout_trim) {
            presenter.openTrim();
        } else if (id == ViewIds.group_cut) {
            presenter.openCut();
        } else if (id == ViewIds.group_speed) {
            presenter.openSpeed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the popup from outliving the fragment's view.
        dismissPopup();
        if (timelinePanel != null) {
            timelinePanel.setCallbacks(null, null);
        }
        timelineSeekBar.removeTimelineListener(seekListener);
        host.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
    }

    /**
     * EventBus subscriber; the work is posted through ThreadUtils.post instead of running on the
     * posting thread.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        ThreadUtils.post(() -> VideoEditFragment.this.onPostSetup());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For 106, nothing happens when a rationale should be shown; otherwise missing grants open
        // a settings dialog, and a full grant pauses through the presenter and posts a
        // ReservedConfig event. 161 saves the clip only on a full grant; any other code goes to
        // PermissionChecker with this fragment as the listener.
        if (requestCode == 106) {
            if (!PermissionUtils.shouldShowRationale(host, StringDecoder2.decode("", ""))) {
                if (!PermissionHelper.allGranted(grantResults)) {
                    PermissionHelper.showSettingsDialog(host, null, true, 4, null);
                } else {
                    presenter.pausePlayer2();
                    EventBus.getDefault().post(new ReservedConfig());
                }
            }
        } else if (requestCode == 161) {
            if (PermissionHelper.allGranted(grantResults))
                presenter.saveClip();
        } else
            PermissionChecker.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        // Setup order matters: the lists and listeners dereference views bound by the two bind
        // steps.
        bindPanelViews(view);
        bindTopViews();
        loadDimensions();
        initLists();
        setupListeners(view);
        onPostSetup();
        slideUpWithRuler(panelView, timelinePanel, MediaFileUtils.dpToPx(context, 220.0F), MediaFileUtils.dpToPx(context, 132.0F));
        schedulePopup();
    }

    @Override
    public void onClipAttached(View view) {
        // Attaching a clip pauses playback for seeking before any move arrives.
        presenter.pauseForSeek();
    }

    @Override
    public void setPresence(boolean enabled, boolean force) {
        // Every tab button gets the same enabled state and tint.
        for (View button : tabViews) {
            setMenuEnabled(button, enabled);
        }
    }

    @Override
    public void onClipDetached(View view) {
        // Pauses before clearing the seek bar selection; the clear is skipped when timelineSeekBar
        // is null.
        presenter.pauseVideo();
        if (timelineSeekBar != null) {
            timelineSeekBar.clearSelection();
        }
    }

    @Override
    public void onClipTouch(View view, MotionEvent event, int index, long timeUs) {
    }

    @Override
    public void onTimeUpdated(View view, long timeUs) {
        // The presenter receives the raw time and applies its own clamping.
        presenter.seekClamped(timeUs);
    }

    @Override
    public void onClipProgress(View view, float scale) {
        // Pauses, ends dragging, then ends the scrub before applying the new zoom, so the zoom is
        // applied after the scrub has ended.
        presenter.pauseVideo();
        presenter.setDragging(false);
        if (timelineSeekBar != null) {
            timelineSeekBar.endScrub();
            timelineSeekBar.applyZoom(scale);
        }
    }

    @Override
    public PlaybackController getLayoutHolder() {
        // The seek bar's info object is stamped with the presenter's total duration; a null result
        // is returned as it is.
        PlaybackController trackPanelInfo = timelineSeekBar.getCurrentUsInfo();
        if (trackPanelInfo != null) {
            trackPanelInfo.totalDuration = presenter.getTotalDuration();
        }
        return trackPanelInfo;
    }

    @Override
    public void onClipScroll(View view, float x, float y, int index) {
    }
}
