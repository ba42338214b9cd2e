/*
 * Base class for editing panels that sit over the video editor's timeline and work with a
 * VideoPlayerPresenter3. onViewCreated registers the presenter's listeners, looks up the playback
 * buttons, time labels, item view and timeline views from the host activity, sets the edit lock
 * from the arguments, asks the presenter to update the player state and turns off timeline
 * selection. onDestroyView allows selection again, clears the lock and posts an EmptyHolder3
 * event. The BaseView3 callbacks forward clip positions, times and play state to those views, and
 * the slide helpers run 200 ms translation animations, joined by the activity's panel animator
 * when the host is a VideoEditActivity.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.track.layouts.TimelinePanel;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import com.milelia.screenrecorder.video.widget.TimeRulerView;

import unnamed.BaseView3;
import unnamed.BooleanHolder;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogFragment;
import unnamed.DialogText;
import unnamed.EmptyHolder3;
import unnamed.DrawableIds4;
import unnamed.Formatter2;
import unnamed.MediaFileUtils;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ToolbarHost;
import unnamed.VideoPlayerPresenter3;
import unnamed.ViewIds;
import unnamed.ViewUtils2;

public abstract class TimelineEditFragment<V extends BaseView3, P extends VideoPlayerPresenter3<V>> extends BaseVideoFragment<V, P> implements BaseView3, View.OnClickListener {
    private static final String logTag = StringDecoder2.get("", "");
    /**
     * These views belong to the host activity's layout, not the panel's own, so every subclass
     * works on the same timeline and controls.
     */
    protected ImageView playButton;
    protected TimelineSeekBar timelineSeekBar;
    protected TimelinePanel timelinePanel;
    protected TimelinePanel secondTimelinePanel;
    protected TimeRulerView timeRulerView;
    protected View leftButton;
    protected ImageView rightButton;
    protected TextView totalTimeView;
    protected TextView currentTimeView;
    protected View leftImage;
    protected TextView totalTimeLabel;
    protected ItemView itemView;
    private TextView currentTimeLabel;

    // Reads the boolean flag passed in the fragment arguments
    private boolean hasFlagArgument() {
        // Missing arguments or a missing key both give false.
        Bundle intent = getArguments();
        return intent != null && intent.getBoolean(StringDecoder2.get("", ""), false);
    }

    @Override
    public void showErrorDialog(int type, int code, String str) {
        // type becomes the dialog's request code and str its message; the title and button text
        // come from string resources.
        ConfirmDialogFragment.newBuilder(context, host.getSupportFragmentManager()).setRequestCode(type)
                .setTitle(DialogText.title(getResources().getString(StringIds2.error_dialog_title))).setMessage(str)
                .setButtonText(DialogText.button(getResources().getString(StringIds2.error_dialog_button))).show();
    }

    @Override
    public void setClipPosition(int clipIndex, long playTime) {
        // The null checks here and in the other forwarders cover callbacks that arrive before
        // onViewCreated has found the timeline.
        if (timelineSeekBar != null) {
            timelineSeekBar.seekToTime(clipIndex, playTime);
        }
    }

    @Override
    public void setClipPositionDisabled(boolean state) {
    }

    public void setItemExist(boolean isExist) {
    }

    @Override
    public void animateClipPosition(int clipIndex, long scrollOffset, Animator.AnimatorListener animatorListener) {
        if (timelineSeekBar != null) {
            timelineSeekBar.animateSeekTo(clipIndex, scrollOffset, animatorListener);
        }
    }

    @Override
    public void updateCurrentTime(long time) {
        // The same formatted text goes to both current-time fields through setTextIfNotEmpty.
        String text = Formatter2.formatTime(time);
        ViewUtils2.setTextIfNotEmpty(currentTimeLabel, text);
        ViewUtils2.setTextIfNotEmpty(currentTimeView, text);
    }

    @Override
    public int getSelectClipIndex() {
        if (timelineSeekBar != null) {
            return timelineSeekBar.getSelectClipIndex();
        }
        // Falls back to 0 when no timeline seek bar has been found.
        return 0;
    }

    @Override
    public void invalidateItemView() {
        if (itemView != null) {
            itemView.postInvalidateOnAnimation();
        }
    }

    @Override
    public void updatePlayState(int state) {
        // State 3 shows the playing icon, states 2 and 4 the idle icon, and any other value leaves
        // the icon as it is.
        if (state == 3) {
            rightButton.setImageResource(DrawableIds4.ic_playing_state);
        } else if (state == 2) {
            rightButton.setImageResource(DrawableIds4.ic_idle_state);
        } else if (state == 4) {
            rightButton.setImageResource(DrawableIds4.ic_idle_state);
        }
    }

    @Override
    public void setTotalTime(long totalTime) {
        String text = Formatter2.formatTime(totalTime);
        // The ruler gets the raw duration while the two labels get the formatted text.
        timeRulerView.setTotalTime(totalTime);
        ViewUtils2.setTextIfNotEmpty(totalTimeLabel, text);
        ViewUtils2.setTextIfNotEmpty(totalTimeView, text);
    }

    @Override
    public void postPlayEvent(boolean state) {
        // Published as a BooleanHolder for event-bus subscribers.
        eventBus.post(new BooleanHolder(state));
    }

    @Override
    public void updateClip(int clipIndex, long clipWidth) {
        if (timelineSeekBar != null) {
            timelineSeekBar.updateClipPosition(clipIndex, clipWidth);
        }
    }

    @Override
    public void setButtonsClickable(boolean state) {
        if (rightButton != null) {
            rightButton.setClickable(state);
        }
        if (leftButton != null) {
            leftButton.setClickable(state);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onViewCreated in reverse: selection allowed again, edit lock cleared,
        // EmptyHolder3 posted. timelineSeekBar is not null-checked here, so this relies on
        // onViewCreated having found it.
        timelineSeekBar.setAllowSelected(true);
        setArgumentFlag(false);
        eventBus.post(new EmptyHolder3());
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After super, the presenter's listeners are registered before any lookup, and
        // updatePlayerState runs only once every field is set so anything it triggers finds the
        // views.
        super.onViewCreated(view, savedInstanceState);
        ((VideoPlayerPresenter3) presenter).registerListeners();
        playButton = host.findViewById(ViewIds.btn_play);
        leftButton = host.findViewById(ViewIds.btn_previous);
        // rightButton uses the same id as playButton, so updatePlayState sets the icon on the play
        // button; totalTimeView/totalTimeLabel and currentTimeView/currentTimeLabel also share
        // ids.
        rightButton = host.findViewById(ViewIds.btn_play);
        leftImage = host.findViewById(ViewIds.btn_next);
        itemView = host.findViewById(ViewIds.item_view);
        timelineSeekBar = host.findViewById(ViewIds.timeline_seekbar);
        timelinePanel = host.findViewById(ViewIds.timeline_panel);
        secondTimelinePanel = host.findViewById(ViewIds.second_timeline_panel);
        timeRulerView = host.findViewById(ViewIds.time_ruler);
        totalTimeView = host.findViewById(ViewIds.tv_total_time);
        currentTimeView = host.findViewById(ViewIds.tv_current_time);
        totalTimeLabel = host.findViewById(ViewIds.tv_total_time);
        currentTimeLabel = host.findViewById(ViewIds.tv_current_time);
        // The lock is on only when the argument flag is true.
        setArgumentFlag(hasFlagArgument());
        ((VideoPlayerPresenter3) presenter).updatePlayerState();
        // Timeline selection stays off while the panel is shown.
        timelineSeekBar.setAllowSelected(false);
    }

    /**
     * Moves view from translationY height to 0 over 200 ms with deceleration; with a
     * VideoEditActivity host, createPanelAnimator(true, false) plays in the same set so both start
     * together.
     */
    protected void slideUp(View view, float height) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (host instanceof VideoEditActivity) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{height, 0.0f}), ((VideoEditActivity) host).createPanelAnimator(true, false));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{height, 0.0f}));
        }
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
        });
        animatorSet.start();
    }

    @Override
    public int getCurrentClipIndex() {
        if (timelineSeekBar != null) {
            return timelineSeekBar.getCurrentClipIndex();
        }
        return 0;
    }

    /**
     * Like slideUp, but toastView also moves, starting at toastHei minus dpToPx(context, 58). If
     * dpToPx returns 116 and toastHei is 200, toastView goes from 84 to 0 while view goes from
     * viewHeight to 0; the host animator is created with (true, true).
     */
    protected void slideUpWithRuler(View view, View toastView, float viewHeight, float toastHei) {
        AnimatorSet animatorSet = new AnimatorSet();
        Property<View, Float> translationYView = View.TRANSLATION_Y;
        if (host instanceof VideoEditActivity) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, translationYView, new float[]{viewHeight, 0.0f}), ObjectAnimator.ofFloat(toastView, translationYView, new float[]{toastHei - MediaFileUtils.dpToPx(context, 58.0f), 0.0f}), ((VideoEditActivity) host).createPanelAnimator(true, true));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, translationYView, new float[]{viewHeight, 0.0f}), ObjectAnimator.ofFloat(toastView, translationYView, new float[]{toastHei - MediaFileUtils.dpToPx(context, 58.0f), 0.0f}));
        }
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
        });
        animatorSet.start();
    }

    /**
     * Reverse of slideUp, from 0 to height with acceleration over 200 ms; animatorAdapter is the
     * only listener, so callers remove the fragment in its onAnimationEnd once the panel is out of
     * view.
     */
    protected void slideDown(View view, float height, AnimatorListenerAdapter animatorAdapter) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (host instanceof VideoEditActivity) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, height), ((VideoEditActivity) host).createPanelAnimator(false, false));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, height));
        }
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(animatorAdapter);
        animatorSet.start();
    }

    /**
     * Reverse of slideUpWithRuler: toastView ends at toastHei minus dpToPx(context, 58), and the
     * host animator is created with (false, true).
     */
    protected void slideDownWithRuler(View view, View toastView, float viewHeight, float toastHei, AnimatorListenerAdapter animatorAdapter) {
        AnimatorSet animatorSet = new AnimatorSet();
        Property<View, Float> translationYView = View.TRANSLATION_Y;
        if (host instanceof VideoEditActivity) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, translationYView, 0.0f, viewHeight), ObjectAnimator.ofFloat(toastView, translationYView, 0.0f, toastHei - MediaFileUtils.dpToPx(context, 58.0f)), ((VideoEditActivity) host).createPanelAnimator(false, true));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, translationYView, 0.0f, viewHeight), ObjectAnimator.ofFloat(toastView, translationYView, 0.0f, toastHei - MediaFileUtils.dpToPx(context, 58.0f)));
        }
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(animatorAdapter);
        animatorSet.start();
    }

    /**
     * getContext returns null once the fragment is detached; the stored context field then
     * supplies the resources.
     */
    public Resources getResourceContext() {
        Context context = getContext();
        if (context == null) {
            context = this.context;
        }
        return context.getResources();
    }

    /**
     * Passes 8 to a ToolbarHost activity and leaves any other activity alone; unlockOrientation
     * passes 0, and subclasses call the two in onViewCreated and onDestroyView.
     */
    protected void lockOrientation() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarHost) {
            ((ToolbarHost) activity).setToolbarVisibility(8);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // No dialog is shown once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ConfirmDialog.show(getActivity(), true, getString(StringIds2.error_message), errorCode, createClickWrapper());
        }
    }

    protected void unlockOrientation() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarHost) {
            ((ToolbarHost) activity).setToolbarVisibility(0);
        }
    }

    /** A panel opened with the lock argument keeps the preview's items from being touched while it is shown. */
    private void setArgumentFlag(boolean locked) {
        // Does nothing while viewModel is null.
        if (viewModel != null) {
            viewModel.setEditLocked(locked);
        }
    }
}
