/*
 * Shows a bottom panel with a horizontal list of aspect-ratio presets and hands each choice to a
 * ZoomPresenter, which calls back through the PresenterView methods here. The presets are built in
 * onAttach, so they exist before onViewCreated binds the views, fills the list and slides the
 * panel up by 364 dp. List taps, user moves of a seek bar reported to this listener, and event-bus
 * messages (scalar values, offsets, play/pause, refresh) all go straight to the presenter.
 * closeWithAnimation slides the panel back down and removes the fragment only when that animation
 * ends.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.videoadapter.VideoRatioAdapter;
import com.milelia.screenrecorder.video.utils.widget.SeekBarWithTextView;

import java.util.List;

import unnamed.ActivityCounter;
import unnamed.AspectRatioItem;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.Offset;
import unnamed.PlayPauseEvent;
import unnamed.PresenterView;
import unnamed.RecyclerItemTouchListener;
import unnamed.RefreshEvent;
import unnamed.ScalarValue;
import unnamed.SpaceItemDecoration;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import unnamed.ViewUtils2;
import unnamed.ZoomPresenter;
import unnamed.ZoomScaleMapper;
import org.greenrobot.eventbus.Subscribe;

public class RatioFragment extends TimelineEditFragment<PresenterView, ZoomPresenter>
        implements PresenterView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, SeekBarWithTextView.TextFormatter {
    public final String logTag4 = StringDecoder2.get("", "");
    private VideoRatioAdapter ratioAdapter;
    private ViewGroup ratioContainer;
    private RecyclerView ratioList;
    private LinearLayoutManager layoutManager;
    private ImageButton closeButton;
    private ImageView confirmButton;
    /**
     * Created in onAttach and shared by the adapter, findRatioIndex and the tap handler, which all
     * read items by position.
     */
    private List<AspectRatioItem> ratioItems;
    /**
     * Nothing in this class changes it, so setupRatioList passes -1 to the presenter.
     */
    private int selectedIndex = -1;

    /**
     * Must run before setupRatioList and slideUp, which use ratioList and ratioContainer;
     * closeButton is found under the apply_button id and confirmButton under confirm_button.
     */
    private void bindRatioViews(View rootView) {
        ratioContainer = rootView.findViewById(ViewIds.panel_container);
        closeButton = rootView.findViewById(ViewIds.apply_button);
        ratioList = rootView.findViewById(ViewIds.ratio_list);
        confirmButton = rootView.findViewById(ViewIds.confirm_button);
    }

    /**
     * Returns the first index whose ratio equals the argument exactly (float ==), or 0 when
     * nothing matches or the list is null or empty. For presets [a, b, c] with b's ratio 1.5f,
     * findRatioIndex(1.5f) gives 1 but 1.49f gives 0, so an unknown ratio maps to the first
     * preset.
     */
    private int findRatioIndex(float ratio) {
        List<AspectRatioItem> list = ratioItems;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < ratioItems.size(); i++) {
                if (ratioItems.get(i).getRatio() == ratio) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    private void setupRatioList() {
        // Sent before the adapter exists, so the presenter has the selection from the start; here
        // that value is the initial -1.
        presenter.setTrackIndex(selectedIndex);
        ratioList.addItemDecoration(new SpaceItemDecoration(context));
        VideoRatioAdapter videoRatioAdapter = new VideoRatioAdapter(ratioItems);
        ratioAdapter = videoRatioAdapter;
        ratioList.setAdapter(videoRatioAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager = linearLayoutManager;
        ratioList.setLayoutManager(linearLayoutManager);
        // The touch listener is built on ratioList and not kept in a field.
        new RecyclerItemTouchListener(ratioList) {
            @Override
            public void onItemSingleTap(MotionEvent motionEvent, RecyclerView.ViewHolder viewHolder, int i) {
                // A tap that hits no item arrives with a null holder or position -1 and is
                // ignored, as is a null preset.
                if (viewHolder != null && i != -1) {
                    AspectRatioItem aspectRatioItem = ratioItems.get(i);
                    if (aspectRatioItem == null) {
                        return;
                    }
                    // The tapped position goes along with the ratio; setSelectedRatio treats any
                    // position other than -1 as the index to highlight.
                    presenter.applyZoomAndRefresh(aspectRatioItem.getRatio(), i);
                }
            }
        };
    }

    private void setupClickListeners() {
        ViewUtils2.setClickListener(closeButton, this);
        ViewUtils2.setClickListener(confirmButton, this);
    }

    /**
     * Only the current-time labels follow playback; the index and position arguments are not used
     * here.
     */
    @Override
    public void onTimeChanged(long time, int index, long position) {
        updateCurrentTime(time);
    }

    @Override
    protected ZoomPresenter createPresenter(PresenterView presenterView) {
        return new ZoomPresenter(presenterView);
    }

    /**
     * These PresenterView callbacks leave the panel unchanged.
     */
    @Override
    public void setLabelText(String text) {
    }

    @Override
    public void setControlsEnabled(boolean state) {
    }

    @Override
    public void setSeekProgress(int value) {
    }

    @Override
    public void setSeekBarVisible(boolean state) {
    }

    @Override
    protected String getLogTag() {
        return logTag4;
    }

    /**
     * Hands the back press to the presenter and always reports it as consumed.
     */
    @Override
    public boolean isBackHandled() {
        presenter.isGestureEnabled();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_ratio;
    }

    @Override
    public void closeWithAnimation() {
        // Slides 364 dp down, the same distance slideUp used in onViewCreated; removal happens
        // only in onAnimationEnd, so the fragment stays attached while the panel moves.
        slideDown(ratioContainer, MediaFileUtils.dpToPx(context, 364.0f), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityCounter.removeFragment(host, RatioFragment.class);
            }
        });
    }

    @Override
    public void setSeekMax(int value) {
    }

    @Override
    public void setSeekMin(int value) {
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void setSelectedItem(int value) {
    }

    @Override
    public void showGuides(boolean primary, boolean secondary) {
        itemView.setGuidesVisible(primary, secondary);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read after super.onAttach, so the presets are ready before onViewCreated builds the
        // adapter from them.
        ratioItems = AspectRatioItem.createPresets(this.context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both buttons lead to the same presenter call.
        if (id == ViewIds.apply_button) {
            presenter.isGestureEnabled();
        } else if (id == ViewIds.confirm_button) {
            presenter.isGestureEnabled();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with lockOrientation in onViewCreated and turns off both preview guides that
        // showGuides may have shown.
        unlockOrientation();
        itemView.setGuidesVisible(false, false);
    }

    @Subscribe
    public void onEvent(ScalarValue event) {
        // Values arriving on the event bus are passed to the presenter unchanged.
        presenter.setZoom2(event.value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are forwarded, after ZoomScaleMapper.toOffset maps the
        // progress value.
        if (fromUser) {
            presenter.seekToPosition(ZoomScaleMapper.toOffset(progress));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The presenter refreshes once when the drag ends rather than on every progress step.
        presenter.refreshView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: views are bound before setupRatioList and slideUp use them, and the panel
        // starts 364 dp below its place and slides to zero.
        lockOrientation();
        bindRatioViews(view);
        setupRatioList();
        setupClickListeners();
        slideUp(ratioContainer, MediaFileUtils.dpToPx(context, 364.0f));
    }

    @Override
    public void setSelectedRatio(float ratio, int position) {
        int index;
        // -1 means the caller gave only a ratio, so the index is looked up by value; any other
        // position is used as given. The adapter can still be null if this arrives before
        // setupRatioList.
        if (position == -1) {
            index = findRatioIndex(ratio);
        } else {
            index = position;
        }
        VideoRatioAdapter videoRatioAdapter = ratioAdapter;
        if (videoRatioAdapter != null) {
            videoRatioAdapter.setRatio(ratio, index);
        }
    }

    @Override
    public String formatProgress(int progress) {
        return presenter.formatValue(progress);
    }

    @Subscribe
    public void onEvent(PlayPauseEvent playPauseEvent) {
        presenter.togglePlayPause();
    }

    @Subscribe
    public void onEvent(RefreshEvent refreshEvent) {
        presenter.refreshState();
    }

    @Subscribe
    public void onEvent(Offset offset) {
        // An enabled offset resets the transform and ignores offsetX/offsetY; otherwise the
        // preview is dragged by those amounts.
        if (offset.enabled) {
            presenter.resetTransform();
        } else {
            presenter.dragBy(offset.offsetX, offset.offsetY);
        }
    }
}
