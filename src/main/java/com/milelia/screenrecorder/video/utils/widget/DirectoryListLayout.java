/*
 * A FrameLayout that hosts a RecyclerView of directory entries and shows or hides itself with a
 * 300 ms fade. Tapping the layout toggles it, but only after setOnExpandListener installs that
 * click handler, and only while the adapter has items. An item tap first sends the item's path to
 * the registered KeywordListeners, then reaches the external item listener. setAdapter must be
 * called before setOnItemClickListener, which wraps the adapter's own click callback.
 */
package com.milelia.screenrecorder.video.utils.widget;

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

import unnamed.AppLog;
import unnamed.DirectoryInfo;
import unnamed.DirectoryItem;
import unnamed.KeywordListener;
import unnamed.LayoutIds;
import unnamed.ScreenUtils;
import unnamed.SimpleAnimatorListener;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

public class DirectoryListLayout extends FrameLayout {

    public interface OnExpandListener {

        void onExpandChanged(View view, boolean expand);
    }

    private final String logTag= StringDecoder2.decode("","");
    private OnExpandListener expandListener;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    private RecyclerView recyclerView;
    private XBaseAdapter<DirectoryItem<DirectoryInfo>> adapter;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private float topMargin;
    private float expandedHeight;
    private float collapsedHeight;

    /**
     * Notified by dispatchKeyword in reverse order of addition; null entries are skipped.
     */
    private final List<KeywordListener> callbacks = new ArrayList<>();

    public DirectoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Fades this whole layout while moving only the list along Y, both for 300 ms. Both shown
     * callers pass 0 to 0 for Y, so in practice only alpha changes, for example 0 to 1 on show.
     */
    private AnimatorSet createTransitionAnimator(Animator.AnimatorListener listener, float alphaFrom, float alphaTo, float yFrom, float yTo) {
        AnimatorSet as = new AnimatorSet();
        Animator alpha = ObjectAnimator.ofFloat(this, View.ALPHA, alphaFrom, alphaTo);
        Animator y = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_Y, yFrom, yTo);
        as.playTogether(alpha, y);
        as.setDuration(300).addListener(listener);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        return as;
    }

    private void dispatchKeyword(String keyword) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            KeywordListener callback = callbacks.get(i);
            if (null != callback)
                callback.onKeyword(keyword);
        }
        AppLog.log(logTag, StringDecoder2.decode("","") + keyword);
    }

    /**
     * Makes the layout visible as the fade-in starts, because a GONE view would not show its own
     * alpha animation.
     */
    private final Animator.AnimatorListener showListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides the layout only after the fade-out ends, so the fade stays visible while it runs.
     */
    private final Animator.AnimatorListener hideListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(View.GONE);
        }
    };

    /**
     * Guards toggle: with no adapter or zero items, a tap neither shows nor hides the list.
     */
    private boolean hasAdapterItems() {
        return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.directoryList, this);
        // setOnClickListener marks the overlay clickable even with a null listener, so the overlay
        // consumes its own taps and they do not reach this layout's toggle handler.
        findViewById(ViewIds.overlay).setOnClickListener(null);
        recyclerView = findViewById(ViewIds.recyclerView);
        expandedHeight = ScreenUtils.dpToPx(getContext(), 378.0F);
        topMargin = ScreenUtils.dpToPx(getContext(), 12.0F);
        collapsedHeight = ScreenUtils.dpToPx(getContext(), 60.0F);

        recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        // Must run after recyclerView is assigned, since the animator targets it; both sets are
        // built once and reused on every show and hide.
        showAnimator = createTransitionAnimator(showListener, 0f, 1f, 0f, 0f);
        hideAnimator = createTransitionAnimator(hideListener, 1f, 0f,0f, 0f);
    }

    private void onLayoutClick(View v) {
        toggle();
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the stored adapter, while the adapter passed in is what gets
        // forwarded; nothing happens unless a listener is set and the position yields an item.
        DirectoryItem<DirectoryInfo> item = this.adapter.getItem(position);
        if (null != itemClickListener && null != item) {
            dispatchKeyword(item.getPath());
            itemClickListener.onItemClick(adapter, view, position);
        }
    }

    public void collapse() {
        // The expand listener is told at once, before the fade finishes.
        hideAnimator.start();
        if (null != expandListener) {
            expandListener.onExpandChanged(this, false);
        }
    }

    public void expand() {
        showAnimator.start();
        if (null != expandListener) {
            expandListener.onExpandChanged(this, true);
        }
    }

    public void setListHeight(int height) {
    }

    public void setOnExpandListener(OnExpandListener l) {
        this.expandListener = l;
        // Tapping the layout only starts toggling once this is called.
        setOnClickListener(this::onLayoutClick);
    }

    public void toggle() {
        if (hasAdapterItems()) {
            int v = getVisibility();
            // While a fade-out runs the view is still VISIBLE, so a tap in that window calls
            // collapse again; INVISIBLE or GONE leads to expand.
            if (v == View.VISIBLE) {
                collapse();
            } else {
                expand();
            }
        }
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
        // Throws unless setAdapter ran first; an adapter set later does not get this wrapper.
        if (null == this.adapter) {
            throw new IllegalArgumentException(StringDecoder2.decode("",""));
        }
        this.itemClickListener = itemClickListener;
        adapter.setOnItemClickListener(this::onAdapterItemClick);
    }

    public void setAdapter(XBaseAdapter<DirectoryItem<DirectoryInfo>> dxBaseAdapter) {
        this.adapter = dxBaseAdapter;
        recyclerView.setAdapter(this.adapter);
    }
}
