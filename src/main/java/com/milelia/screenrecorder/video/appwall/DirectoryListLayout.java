/*
 * Shows a list of media directory groups in an overlay that fades in and out. Item clicks go
 * through onItemClicked, which tells every registered SearchListener the group's key and then
 * forwards the click to the listener passed to setOnItemClickListener. setAdapter must be called
 * before that method, or it throws. setOnExpandListener also makes taps on the overlay toggle it,
 * and toggle picks collapse or expand from the current visibility. Visibility itself changes
 * inside the animator listeners, not in expand or collapse.
 */
package com.milelia.screenrecorder.video.appwall;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.base.widget.FixedLinearLayoutManager;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutIds;
import unnamed.SearchListener;
import unnamed.StringDecoder2;
import unnamed.MediaItem3;
import unnamed.ViewIds;
import unnamed.Logger3;
import unnamed.ItemGroup2;
import unnamed.MediaFileUtils;

/**
 * Expandable list of media directories
 */
public class DirectoryListLayout extends FrameLayout  {
    private final String tag = StringDecoder2.decode("", "");

    /**
     * Registration order is kept; the same listener added twice is called twice.
     */
    private final List<SearchListener> listeners = new ArrayList<>();
    private AnimatorSet expandAnimator, collapseAnimator;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private XBaseAdapter<ItemGroup2<MediaItem3>> adapter;
    private ExpandListener expandListener;
    private RecyclerView recyclerView;

    private float maxHeight;
    private float horizontalPadding;
    private float bottomOffset;

    public DirectoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Plays a fade of this whole layout and a vertical slide of the list together over 300 ms with
     * ease-in-out timing.
     */
    private AnimatorSet createAnimator(Animator.AnimatorListener listener, float fromAlpha, float toAlpha, float fromTrans, float toTrans) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, View.ALPHA, fromAlpha, toAlpha);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_Y, fromTrans, toTrans);
        set.playTogether(alpha, translationY);
        set.setDuration(300L).addListener(listener);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }
    private void dispatchSelected(String itemKey) {
        // Walks from the end so a listener that removes itself during its callback does not make
        // the loop skip another; null entries are passed over.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            SearchListener listener = listeners.get(i);
            if (listener != null) {
                listener.onDirectorySelected(itemKey);
            }
        }
        Logger3.log(tag, StringDecoder2.decode("", "") + itemKey);
    }
    private boolean hasItems() {
        return recyclerView.getAdapter() != null &&
                recyclerView.getAdapter().getItemCount() > 0;
    }
    private void init(Context context) {
        View content = LayoutInflater.from(context).inflate(LayoutIds.layout_directory_list, this, false);
        addView(content);
        // Setting a null click listener still makes the container clickable, so taps on the list
        // area are consumed there and do not reach the overlay's toggle handler.
        findViewById(ViewIds.directory_list_container).setOnClickListener(null);
        recyclerView = content.findViewById(ViewIds.directory_list);

        maxHeight = MediaFileUtils.dpToPxFloat(getContext(), 378);
        horizontalPadding = MediaFileUtils.dpToPxFloat(getContext(), 12);
        bottomOffset = MediaFileUtils.dpToPxFloat(getContext(), 60);

        recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));

        // Both slides run from 0 to 0, so only the alpha change shows. The listener fields are
        // already set here because field initializers run before the constructor body calls init.
        expandAnimator  = createAnimator(showListener, 0f, 1f, 0, 0);
        collapseAnimator = createAnimator(hideListener, 1f, 0f, 0, 0);
    }

    private final Animator.AnimatorListener showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Made visible when the animation starts so the fade-in can be seen.
            setVisibility(VISIBLE);
        }
    };
    private final Animator.AnimatorListener hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Hidden only at the end so the fade-out plays first; toggle later reads this state to
            // choose expand.
            setVisibility(GONE);
        }
    };

    private void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        ItemGroup2<MediaItem3> item = adapter.getItem(position);
        // Without an external click listener, or for a missing item, neither the directory
        // listeners nor the forwarded click fire.
        if(itemClickListener != null && item != null) {
            dispatchSelected(item.getKey());
            itemClickListener.onItemClick(baseQuickAdapter, view, position);
        }
    }
    private void onOverlayClick(View view) {
        toggle();
    }

    public void addListener2(SearchListener listener) {
        listeners.add(listener);
    }
    public void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    /**
     * The expand listener is told at once, not when the animation finishes; collapse does the
     * same.
     */
    public void expand() {
        expandAnimator.start();
        if(expandListener != null) {
            expandListener.onExpandChanged(this, true);
        }
    }
    public void collapse() {
        collapseAnimator.start();
        if(expandListener != null) {
            expandListener.onExpandChanged(this, false);
        }
    }
    public void toggle() {
        // With no adapter or zero items, toggle does nothing.
        if (!hasItems()) {
            return ;
        }
        if(getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    public void setAdapter(XBaseAdapter<ItemGroup2<MediaItem3>> adapter) {
        this.recyclerView.setAdapter(this.adapter = adapter);
    }
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        // The adapter must already be set, since the internal click handler is installed on it.
        if(adapter == null) {
            throw new IllegalArgumentException(StringDecoder2.decode("", ""));
        }
        this.itemClickListener = listener;
        adapter.setOnItemClickListener(this::onItemClicked);
    }
    public void setOnExpandListener(ExpandListener listener) {
        expandListener = listener;
        // Installing the overlay click handler here is what lets taps outside the list collapse or
        // expand it.
        setOnClickListener(this::onOverlayClick);
    }

    public interface ExpandListener {
        void onExpandChanged(View view, boolean isExpanded);
    }

    public void setListHeight(int height) {}
}
