/*
 * Runs the sticker picker panel of the video editor: a tab strip and a ViewPager with one
 * StickerFragment page per sticker group, plus the preview item view, drag layout and progress bar
 * that live on the host activity. onViewCreated binds views, registers on the event bus, builds an
 * empty pager, reads the saved tab from the host and fills one default tab. onStickersLoaded later
 * replaces that tab set with the filtered list from the presenter. Event-bus events and item-view
 * callbacks are forwarded to the presenter, which does the editing. onDestroyView undoes the
 * registrations and writes the current page back to the host.
 */
package com.milelia.screenrecorder.video.fragment.video;

import com.milelia.screenrecorder.video.loaddata.LoadManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.sticker.StickerServerData;
import com.milelia.screenrecorder.video.widget.HorizontalTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DragBoundsHelper;
import unnamed.DrawableIds4;
import unnamed.EmptyItemListener;
import unnamed.FragmentProvidingAdapter;
import unnamed.ItemSource;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.StickerApplyEvent;
import unnamed.StickerFragment;
import unnamed.StickerView;
import unnamed.TabRefreshEvent;
import unnamed.TextReplacer;
import unnamed.UriHolder;
import unnamed.VideoEditorPresenter;
import unnamed.ViewIds;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.Subscribe;

public class StickerPagerFragment extends TimelineEditFragment<StickerView, VideoEditorPresenter>
                          implements StickerView, HorizontalTabPageIndicator.OnTabActionListener {
    private final String TAG = StringDecoder2.decode("", "");
    /**
     * Tab to select after tabs are filled; loaded from the host in onViewCreated and written back
     * in onDestroyView, so the choice survives the view being recreated.
     */
    public int currentTab;

    ViewPager viewPager;
    HorizontalTabPageIndicator tabIndicator;
    ImageButton backButton;
    ViewGroup toolContainer;

    /**
     * These four views are found on the host activity, not in this fragment's layout.
     */
    private ViewGroup stickerContainer;
    private ItemView stickerView;
    private DragFrameLayout dragLayout;
    private ProgressBar progressBar;

    @Override
    protected boolean shouldShowBackButton() {
        // The back button is shown only while the presenter's isSelectionEmpty returns true.
        return presenter.isSelectionEmpty();
    }

    private void dismissPanel() {
        presenter.resetPreviewState();
    }

    /**
     * Attached to the shared item view in onViewCreated and removed in onDestroyView. Each
     * override runs the base handler first, then passes the item to the presenter method it calls;
     * onItemsSwapped adds nothing to the base.
     */
    private final EmptyItemListener itemCallback = new EmptyItemListener() {
        @Override
        public void onItemDoubleTapped(View view, GraphicItem item) {
            super.onItemDoubleTapped(view, item);
            presenter.onItemRemoved(item);
        }

        @Override
        public void onItemMoveStarted(View view, GraphicItem item) {
            super.onItemMoveStarted(view, item);
            presenter.reportItemType(item);
        }

        @Override
        public void onItemCopied(View view, GraphicItem item) {
            super.onItemCopied(view, item);
            presenter.onItemTouched(item);
        }

        @Override
        public void onItemLocked(View view, GraphicItem item) {
            super.onItemLocked(view, item);
            presenter.onItemClicked(item);
        }

        @Override
        public void onItemsSwapped(View view, GraphicItem item, GraphicItem otherItem) {
            super.onItemsSwapped(view, item, otherItem);
        }
    };

    /**
     * The getters read the fields at call time, so stickerContainer and stickerView, assigned
     * after setDragCallback in bindViews, are still seen.
     */
    private DragFrameLayout.DragCallback createDragCallback () {
        return new DragBoundsHelper(context) {
            @Override
            public View getFooterView() {
                return StickerPagerFragment.this.getView();
            }

            @Override
            public View getContainerView() {
                return stickerContainer;
            }

            @Override
            public ItemView getItemView() {
                return stickerView;
            }
        };
    }

    // Consumes every touch on the panel.
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Subscribe
    public void onEvent(TabRefreshEvent instanceEvent) {
        tabIndicator.refreshLockedTabs();
    }

    @Subscribe
    public void onEvent(UriHolder uriHolder) {
        // Events with a null uri are ignored.
        if (uriHolder.uri != null) {
            presenter.loadMedia(uriHolder.uri);
        }
    }

    @Subscribe
    public void onEvent(StickerApplyEvent applyEvent) {
        // Events already marked handled are skipped, and so are those without a uri; otherwise
        // type, uri, extra and source go to the presenter.
        if (applyEvent.handled) {
            return;
        }
        if (applyEvent.uri != null) {
            presenter.addSticker(applyEvent.type, applyEvent.uri, applyEvent.extra, applyEvent.source);
        }
    }

    private void bindViews() {
        // Each lookup runs on the host, so the host layout must have these ids; dragLayout is used
        // straight away and would throw if absent.
        stickerView = host.findViewById(ViewIds.item_view);
        dragLayout = host.findViewById(ViewIds.layout_drag);
        dragLayout.setDragCallback(createDragCallback());
        stickerContainer = host.findViewById(ViewIds.layout_preview);
        progressBar = host.findViewById(ViewIds.progress_bar);
    }

    private void onBackClick(View view) {
        dismissPanel();
    }

    private List<StickerServerData> stickerList;
    private List<Fragment> pageFragments;
    private StickerPagerAdapter pagerAdapter;

    /**
     * The adapter reads stickerList and pageFragments by reference, so the tab set is later
     * changed by clearing and refilling these lists and then notifying.
     */
    public void initViewPager() {
        stickerList = new ArrayList<>();
        // Capacity is taken from a list just created, so it is zero.
        pageFragments = new ArrayList<>(stickerList.size());
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        tabIndicator.setOnTabReselectedListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // Keeps the tab strip in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                tabIndicator.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void onStickersLoaded(List<StickerServerData> stickers) {
        // A null or empty list leaves the current tabs, such as the default tab, in place.
        if (stickers == null || stickers.isEmpty()) {
            return;
        }

        stickerList.clear();
        pageFragments.clear();
        for (StickerServerData data : stickers) {
            if (data == null) {
                continue;
            }
            String itemType = data.getItemType();
            // Entries whose type equals either of these two constants get no tab.
            if (StringDecoder2.decode("", "").equals(itemType) || StringDecoder2.decode("", "").equals(itemType)) continue;
            // Both lists grow together, so index i in each names the same group; the adapter
            // counts from pageFragments and reads icons and VIP state from stickerList.
            stickerList.add(data);
            Fragment fragment = StickerFragment.newInstance(data.getSticker(), itemType, data.getIsPro());
            pageFragments.add(fragment);
        }

        // The adapter is notified before populateTabs so the strip reads the new count.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.populateTabs();
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setCurrentItem(currentTab);
    }

    /**
     * Replaces the tabs with a single entry whose type is set from a constant and whose pro flag
     * is 0, so isVip reports false for it.
     */
    private void setupDefaultTab() {
        stickerList.clear();
        pageFragments.clear();
        StickerServerData data = new StickerServerData();
        data.setItemType(StringDecoder2.decode("", ""));
        data.setIsPro(0);
        stickerList.add(data);
        Fragment fragment = StickerFragment.newInstance(data.getSticker(), data.getItemType(), data.getIsPro());
        pageFragments.add(fragment);
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.populateTabs();
        tabIndicator.setCurrentItem(currentTab);
    }

    @Override
    public void showProgress(boolean show) {
        // Guarded because the bar is looked up on the host and may be missing.
        if (progressBar != null) {
            progressBar.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTimelineEdit(Bundle bundle) {
        // Adds TimelineEditFragment2 into layout_fragment under its class name as tag and
        // back-stack name, so popping the back stack removes it. Any exception is printed and
        // swallowed, leaving nothing shown.
        try {
            FragmentManager fragmentManager = host.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(context, TimelineEditFragment2.class.getName(), bundle);
            String fragmentTag = TimelineEditFragment2.class.getName();
            transaction.add(ViewIds.layout_fragment, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves pages and tab data for the indicator; positions index both lists, so an out-of-range
     * position throws.
     */
    class StickerPagerAdapter extends FragmentProvidingAdapter implements ItemSource {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public boolean isVip(int position) {
            StickerServerData itemData = stickerList.get(position);
            // Only a pro value of exactly 1 counts as VIP.
            return itemData.getIsPro() == 1;
        }

        @Override
        public boolean isLocked(int index) {
            return false;
        }

        @Override
        public Object getIcon(int item) {
            StickerServerData itemData = stickerList.get(item);
            // A null entry or one of three known types yields a drawable id; any other type yields
            // a String built from a sanitized prefix and the icon URL, which is why the return
            // type is Object.
            if (itemData == null) {
                return DrawableIds4.defaultTabIcon;
            } else if (StringDecoder2.decode("", "").equals(itemData.getItemType()))
                return DrawableIds4.defaultTabIcon;
            else if (StringDecoder2.decode("", "").equals(itemData.getItemType()))
                return DrawableIds4.extraTabIcon;
            else if (StringDecoder2.decode("", "").equals(itemData.getItemType()))
                return DrawableIds4.specialTabIcon;
            return TextReplacer.sanitize(StringDecoder2.decode("", "")) + itemData.getIconURL();
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getFragment(int position) {
            return pageFragments.get(position);
        }
    }


    @Override
    public void refresh() {
        LoadManager.getInstance().refresh();
    }

    @Override
    public void updateProgress(long position, int meta, long time) {
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentStickerPager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 is only logged; the handling below runs for every request code.
        if (requestCode == 12) {
            Logger.log(TAG, StringDecoder2.decode("", "") + requestCode);
        }
        // Any result other than -1 (Activity.RESULT_OK) is dropped, as are a null Intent or an
        // Intent without a data uri.
        if (resultCode != -1) {
            return;
        }
        if (data == null) {
            Logger.log(TAG, StringDecoder2.decode("", ""));
            return;
        }
        if (data.getData() == null) {
            Logger.log(TAG, StringDecoder2.decode("", ""));
            return;
        }
        presenter.loadMedia(data.getData());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(ViewIds.btnClose);
        viewPager = view.findViewById(ViewIds.viewPager);
        tabIndicator = view.findViewById(ViewIds.tabIndicator);
        toolContainer = view.findViewById(ViewIds.toolContainer);
        // Attached to the whole root so touches stop at the panel.
        view.setOnTouchListener((view1, motionEvent) -> consumeTouch(view1, motionEvent));

        // Registered before the views are wired; onDestroyView unregisters.
        eventBus.register(this);
        bindViews();
        initViewPager();
        // Read before setupDefaultTab so the default tab set selects the saved tab.
        if (host instanceof VideoEditActivity) {
            currentTab = ((VideoEditActivity) host).getSelectedTab();
        }
        // Needs pagerAdapter, so it must come after initViewPager.
        setupDefaultTab();

        stickerView.addItemListener(itemCallback);

        backButton.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
        // Clearing the callback drops the host's drag layout link to this fragment's views.
        dragLayout.setDragCallback(null);
        if (host != null && host instanceof VideoEditActivity) {
            // Saved to the host and read back in the next onViewCreated.
            currentTab = viewPager.getCurrentItem();
            ((VideoEditActivity) host).setSelectedTab(currentTab);
        }
        if (stickerView != null) {
            stickerView.removeItemListener(itemCallback);
        }
    }

    @Override
    public boolean isBackHandled() {
        // Resets the preview through the presenter and always reports the back press as handled.
        dismissPanel();
        return true;
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onLockedTabClicked(int position) {
    }

    @Override
    protected VideoEditorPresenter createPresenter(StickerView view) {
        return new VideoEditorPresenter(view);
    }

}
