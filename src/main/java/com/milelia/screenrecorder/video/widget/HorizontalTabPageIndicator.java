/*
 * Shows a horizontally scrolling strip of icon tabs bound to a ViewPager. setViewPager registers
 * this view as the pager's page listener and populateTabs builds one TabView per adapter page,
 * with icon, lock and badge taken from the adapter when it implements ItemSource. A page
 * selection, whether from a swipe or a tab click, marks the matching tab selected and posts a
 * smooth scroll that centres it, then forwards the event to an optional listener. onMeasure sets a
 * per-tab width cap that each TabView applies when it measures itself. setViewPager must be called
 * before populateTabs or setCurrentItem.
 */
package com.milelia.screenrecorder.video.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingManager;
import unnamed.CacheStrategy;
import unnamed.ImageLoader;
import unnamed.ItemSource;
import unnamed.LayoutIds;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import unnamed.ViewUtils2;

public class HorizontalTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final String stringConstant = StringDecoder2.decode("", "");
    /**
     * Children are added in page order, so a child's index equals its page position.
     */
    private final TabStripLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedIndex;
    /**
     * Written by onMeasure and read by TabView.onMeasure; -1 means tabs are not capped.
     */
    private int maxTabWidth;
    /**
     * Latest posted scroll. It is cleared when it runs, removed on detach and posted again on
     * attach.
     */
    private Runnable pendingScroll;
    private OnTabActionListener reselectListener;
    /**
     * Tabs created with a lock, kept so refreshLockedTabs can recompute their lock icon, which
     * also depends on the subscription state.
     */
    private List<TabView> fixedTabs;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView clickedTab = (TabView) v;
            // The current page is read before any change, so a tap on the tab already shown counts
            // as a reselect: on page 2, tapping tab 2 calls setCurrentItem(2) and then
            // onTabReselected(2).
            int currentItem = viewPager.getCurrentItem();
            int tabIndex = clickedTab.getPosition();

            if (clickedTab.fixed) {
                if (reselectListener != null) {
                    reselectListener.onLockedTabClicked(tabIndex);
                }
            } else {
                viewPager.setCurrentItem(tabIndex);
            }

            if (currentItem == tabIndex) {
                if (reselectListener != null) {
                    reselectListener.onTabReselected(tabIndex);
                }
            }
        }
    };

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fixedTabs = new ArrayList<TabView>();
        setHorizontalScrollBarEnabled(false);
        tabContainer = new TabStripLayout(context);
        addView(tabContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * isNew sets the fixed flag. A locked tab shows its lock only for non-subscribers and is also
     * remembered in fixedTabs.
     */
    private void addTab(int index, int totalCount, CharSequence title, Object source,
            boolean isVip, boolean isLocked, boolean isNew) {
        TabView tabView = new TabView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.fixed = isNew;
        tabView.loadIcon(source);
        tabView.setBadgeVisibility(isVip ? VISIBLE : GONE);
        tabView.setLockVisible(isLocked);
        tabView.setContentGravity(Gravity.CENTER);
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (isLocked) {
            fixedTabs.add(tabView);
        }
    }

    /**
     * A scroll already queued is cancelled, so only the latest selection moves the strip. Posting
     * defers the scroll until after the current message, by which time layout may have placed the
     * tab.
     */
    private void postScrollToTab(final int index) {
        final View target = tabContainer.getChildAt(index);
        if (target == null) {
            return;
        }
        Runnable oldTask = pendingScroll;
        if (oldTask != null) {
            removeCallbacks(oldTask);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                scrollToTab(target);
            }
        };
        post(pendingScroll);
    }

    /**
     * Centres the tab: a 400-wide strip with a 100-wide tab at left 500 scrolls to 500 - 150 =
     * 350, and smoothScrollTo clamps to the scrollable range. Clearing pendingScroll keeps
     * onAttachedToWindow from posting a scroll that has already run.
     */
    private void scrollToTab(View target) {
        if (target instanceof TabView && ((TabView) target).fixed) {
            return;
        }
        int width = getWidth();
        int targetWidth = target.getWidth();
        int offset = target.getLeft() - ((width - targetWidth) / 2);
        smoothScrollTo(offset, 0);
        pendingScroll = null;
    }

    /**
     * Needs a ViewPager with an adapter. Without ItemSource, every tab gets no icon, lock or
     * badge. After rebuilding, the stored index is applied again so the selection and scroll match
     * the new tabs.
     */
    public void populateTabs() {
        tabContainer.clearFocus();
        tabContainer.removeAllViews();
        fixedTabs.clear();

        PagerAdapter adapter = viewPager.getAdapter();
        ItemSource itemSource = adapter instanceof ItemSource ? (ItemSource) adapter : null;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = "";
            }

            Object source = null;
            boolean isVip = false;
            boolean isLocked = false;
            if (itemSource != null) {
                source = itemSource.getIcon(i);
                isLocked = itemSource.isLocked(i);
                isVip = itemSource.isVip(i);
            }

            addTab(i, count, title, source, isVip, isLocked, false);
        }

        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * Lock visibility is checked against the subscription state again, so a tab's lock hides once
     * the user is subscribed.
     */
    public void refreshLockedTabs() {
        for (TabView tab : fixedTabs) {
            tab.setLockVisible(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a scroll that onDetachedFromWindow removed from the queue.
        Runnable task = pendingScroll;
        if (task != null) {
            post(task);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Runnable task = pendingScroll;
        if (task != null) {
            removeCallbacks(task);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // The content is stretched to fill the viewport only when the width is exact.
        setFillViewport(specMode == MeasureSpec.EXACTLY);

        int childCount = tabContainer.getChildCount();
        boolean isHorizontal = childCount > 1 &&
                (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST);

        // More than two tabs caps each at 40% of the width, two tabs at half; a width of 1000
        // gives 400 or 500. A single tab, or an unspecified width, removes the cap.
        if (isHorizontal) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            maxTabWidth = childCount > 2 ? (int) (size * 0.4f) : size / 2;
        } else {
            maxTabWidth = -1;
        }

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // When an exact width changes, the selection is applied again so the selected tab is
        // centred for the new width.
        if (specMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
            setCurrentItem(selectedIndex);
        }
    }

    /**
     * Scroll-state changes are only forwarded; the tabs do not react to them.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        ViewPager.OnPageChangeListener listener = pageChangeListener;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        ViewPager.OnPageChangeListener listener = pageChangeListener;
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab strip is updated before the outside listener hears about the page.
        setCurrentItem(position);
        ViewPager.OnPageChangeListener listener = pageChangeListener;
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An IllegalArgumentException from the superclass is discarded, so a size change never
        // fails here.
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (IllegalArgumentException e) {
            // ignored
        }
    }

    public void setCurrentItem(int index) {
        if (viewPager == null) {
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        }
        selectedIndex = index;
        // The pager moves without animation. Tabs with fixed set keep their selected state and
        // never start a scroll; any other child is selected only at the given index.
        viewPager.setCurrentItem(index, false);

        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isTab = child instanceof TabView;
            if (!isTab || !((TabView) child).fixed) {
                boolean isSelected = (i == index);
                child.setSelected(isSelected);
                if (isSelected) {
                    postScrollToTab(index);
                }
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabActionListener listener) {
        reselectListener = listener;
    }

    /**
     * Only stores the index; it takes effect on the next populateTabs, or when an exact width
     * changes.
     */
    public void setSelectedTabIndex(int index) {
        selectedIndex = index;
    }

    public void setViewPager(ViewPager pager) {
        ViewPager currentPager = viewPager;
        // Passing the pager already set returns at once, without rebuilding the tabs.
        if (currentPager == pager) {
            return;
        }
        if (currentPager != null) {
            // The old pager's listener is removed first, so it stops driving this indicator.
            currentPager.setOnPageChangeListener(null);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        }
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Callbacks for taps on tabs with fixed set and for taps on the tab of the current page.
     */
    public interface OnTabActionListener {
        void onLockedTabClicked(int position);
        void onTabReselected(int position);
    }

    /**
     * Inflates the tab layout into itself and keeps its icon, badge, lock and container views.
     */
    private class TabView extends FrameLayout {
        private ImageView iconView;
        private FrameLayout iconContainer;
        private ImageView badgeView;
        private View lockIcon;
        private View tabBackground;
        private int position;
        public boolean fixed;

        public TabView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    LayoutInflater.class);
            inflater.inflate(com.milelia.screenrecorder.R.layout.edit_sticker_tab, this);
            iconView = findViewById(ViewIds.tab_icon);
            badgeView = findViewById(ViewIds.tab_badge);
            iconContainer = findViewById(ViewIds.tab_icon_container);
            lockIcon = findViewById(ViewIds.tab_lock);
            tabBackground = findViewById(ViewIds.tab_background);
        }

        public int getPosition() {
            return position;
        }

        public void setLockVisible(boolean visible) {
            ViewUtils2.setVisible(lockIcon, visible && !BillingManager.getInstance().getState().isSubscribed());
        }

        public void setContentGravity(int gravity) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
            params.gravity = gravity;
            iconContainer.setLayoutParams(params);
        }

        public void setBadgeVisibility(int visibility) {
            if (badgeView != null) {
                badgeView.setVisibility(visibility);
            }
        }

        /**
         * Nothing loads while the hosting activity is finishing. An Integer source is a drawable
         * resource id; any other source goes through ImageLoader, which skips the memory cache. A
         * null source clears the icon.
         */
        public void loadIcon(Object source) {
            if (iconView == null || getContext() == null) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            if (source != null) {
                if (source instanceof Integer) {
                    iconView.setImageResource((Integer) source);
                } else {
                    ImageLoader.with(getContext()).load(source).asBitmap().skipMemoryCache(true)
                            .diskCacheStrategy(CacheStrategy.SOURCE).dontAnimate().into(iconView);
                }
            } else {
                iconView.setImageBitmap(null);
            }
        }

        @Override
        public void onMeasure(int widthSpec, int heightSpec) {
            // The tab is measured at its natural width first, then measured again at exactly the
            // cap if wider: a 520 natural width with a 400 cap becomes 400, while 300 stays 300.
            super.onMeasure(widthSpec, heightSpec);
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                int widthSpecLimited = MeasureSpec.makeMeasureSpec(
                        maxTabWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthSpecLimited, heightSpec);
            }
        }
    }
}
