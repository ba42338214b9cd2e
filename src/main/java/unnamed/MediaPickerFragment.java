/*
 * Runs a tabbed media picker inside the editing activity: a view pager of directory pages, a
 * search bar that filters every page, a collapsible directory list, and a horizontal strip of
 * selected items that can be dragged to reorder. It acts as the view for VideoListPresenter, which
 * handles selection, playback, loading and confirmation, and it receives callbacks from the pages,
 * the strip adapter, dialogs and the permission framework. onViewCreated binds views, reads
 * arguments and calls ensurePermissions, and the pager is built only once the required permissions
 * are held. On API 34+ the top spacer and a permission button handle partial media access.
 * selectedItems is created lazily on the first selection, shared with the strip adapter, and
 * cleared on a permission reset; pick mode hides the tabs, the bottom bar and the confirm button,
 * and routes taps through onTrackSelected instead of onTracksChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.appwall.DirectoryListLayout;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import com.milelia.screenrecorder.video.widget.GlitchClearEditText;
import com.milelia.screenrecorder.video.widget.NoScrollViewPager;

import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaPickerFragment extends BaseMvpFragment<MediaPickerView, VideoListPresenter> implements MediaPickerView, TabLayout.OnTabSelectedListener, TrackListener,
        PermissionCallbacks<MediaItem3>, WallActions, View.OnClickListener, SecondListener, DialogListener,
        View.OnTouchListener, TextWatcher, CardAdapter.Listener {
    /**
     * Page label passed to LogUtils in onResume; onViewCreated declares a local variable with the
     * same name.
     */
    private static final String pageName = StringDecoder2.decode("", "");
    TabLayout tabLayout;
    /**
     * Argument key read in onViewCreated to set pickMode.
     */
    public static final String argPickMode = StringDecoder2.decode("", "");
    /**
     * Argument key for an optional starting path; setupPager hands it to the pager adapter when it
     * is non-empty.
     */
    public static final String argInitialPath = StringDecoder2.decode("", "");
    private final String logTag = StringDecoder2.decode("", "");
    /*package*/ ProgressBar loadingBar;
    /*package*/ NoScrollViewPager viewPager;
    /*package*/ DirectoryListLayout directoryList;
    /*package*/ AppCompatTextView titleView;
    /*package*/ AppCompatImageView moreIcon;
    /*package*/ AppCompatImageView searchIcon;
    /*package*/ TextView hintView;
    /*package*/ FloatingActionButton confirmButton;
    /*package*/ TextView countLabel;
    /*package*/ RecyclerView recyclerView;
    /*package*/ TextView actionLabel;
    /*package*/ ImageView closeIcon;
    /*package*/ View titleBar;
    /*package*/ GlitchClearEditText searchInput;
    /*package*/ View bottomBar;
    /**
     * Permissions that ensurePermissions checks and, when any are missing, requests under code
     * 1001.
     */
    private final String[] permissions = PermissionHelper.getRequiredPermissions();
    /**
     * Set to true by getPermissionDialog once a dialog has been shown; nothing in this class sets
     * it back, so later calls get null.
     */
    private boolean permissionDialogPending;
    /**
     * Tab type from the arguments; the value 2 selects a different currentPage label.
     */
    private int tabType;
    private TimelineSeekBar timelineSeekBar;
    /**
     * Count of selected items whose mime type matches one specific value; updateCountLabel
     * recomputes it, and onTracksChanged and onItemRemoved adjust it step by step.
     */
    private int selectedCount;
    private int insetTop;
    /**
     * True when the arguments ask for pick mode; it switches tap handling from onTracksChanged to
     * onTrackSelected and hides the multi-select controls.
     */
    private boolean pickMode;
    /**
     * Full-screen argument; when true, setupPager forces statusBarInset to false before it creates
     * the adapter.
     */
    private boolean fullScreen;
    private ItemView graphicsItem;
    private HomePagerAdapter pagerAdapter;
    /**
     * Computed by updateTopSpacing and passed to HomePagerAdapter, so it only takes effect if
     * updateTopSpacing runs before setupPager.
     */
    private boolean statusBarInset;
    /**
     * Label used to tag LogUtils events from this screen; onViewCreated replaces it based on
     * tabType.
     */
    private String currentPage = StringDecoder2.decode("", "");
    /**
     * Current folder or search text; it is restored from saved state or the presenter's default
     * folder, turned into the title, and saved again in onSaveInstanceState.
     */
    private String searchText;
    /**
     * Tab index restored from state, applied by setupPager and updated on every page change.
     */
    private int currentTab;
    private View expandPanel;
    private TextView subtitleView;
    private TextView headerTitle;
    /**
     * The same list object the strip adapter shows; it stays null until onTracksChanged first
     * receives a list and becomes null again in resetAndRequestPermissions.
     */
    private List<MediaItem3> selectedItems;
    private CardAdapter gridAdapter;
    private View topSpacer;
    /**
     * True once filterFragments has reached at least one page, so clearing the search only sends a
     * null filter when one was applied.
     */
    private boolean searchApplied;
    private boolean pendingPermissionRequest;

    /**
     * Puts an up or down arrow at the end of the title text; bounds must be set by hand because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without them.
     */
    private void updateExpandIcon(View view, boolean expanded) {
        Resources resources = getResources();
        Drawable icon = resources.getDrawable(expanded ? DrawableIds4.ic_arrow_up : DrawableIds4.ic_arrow_down);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, icon, null);
    }

    /**
     * Opens the system picker for the tab at position: tab 0 uses request code 7, tabs 1 and 2 use
     * code 5, and any other position does nothing. The result comes back in onActivityResult. Taps
     * are ignored while loading.
     */
    private void startMediaPicker(int position) {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (position) {
            case 0:
                ImagePicker.openPicker(this, StringDecoder2.decode("", ""), 7);
                break;
            case 1:
                ImagePicker.openPicker(this, StringDecoder2.decode("", ""), 5);
                break;
            case 2:
                ImagePicker.openPicker(this, StringDecoder2.decode("", ""), 5);
                break;
        }
    }

    /**
     * Redraws the selection marks on a page that already exists; the pager adapter does not create
     * missing pages here, and nothing happens before a selection list exists.
     */
    private void refreshPage(int index) {
        Fragment fragment = pagerAdapter.getExistingFragment(index);
        if (fragment instanceof AbstractDirectoryFragment) {
            Logger3.debug(logTag, StringDecoder2.decode("", "") + (fragment instanceof PreviewPageFragment) + StringDecoder2.decode("", "") + index);
            RecyclerView.Adapter adapter = ((AbstractDirectoryFragment) fragment).getAdapter();
            if (adapter != null && selectedItems != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the selected flag on the page's own copy of the item, found by MediaItem3 equality,
     * then redraws the page even when no match was found.
     */
    private void deselectItemOnPage(int page, MediaItem3 item) {
        Fragment fragment = pagerAdapter.getExistingFragment(page);
        if (fragment instanceof AbstractDirectoryFragment) {
            Logger3.debug(logTag, StringDecoder2.decode("", "") + (fragment instanceof PreviewPageFragment) + StringDecoder2.decode("", "") + page);
            ItemAdapter adapter = ((AbstractDirectoryFragment) fragment).getAdapter();
            if (adapter != null && selectedItems != null) {
                List<MediaItem3> list = adapter.getItems();
                if (list != null && !list.isEmpty()) {
                    int index = list.indexOf(item);
                    if (index >= 0 && index < list.size()) {
                        list.get(index).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only runs on API 34+. It first checks two permissions, then drops the whole selection and
     * playback state so the pages can reload cleanly.
     */
    private void resetAndRequestPermissions(boolean b) {
        if (Build.VERSION.SDK_INT >= 34) {
            boolean permissionState = PermissionUtils.isPermissionGranted(host,
                    StringDecoder2.decode("", "")) &&
                    PermissionUtils.isPermissionGranted(host,
                            StringDecoder2.decode("", ""));
            if (selectedItems != null) {
                selectedItems.clear();
                selectedItems = null;
            }
            presenter.resetPlayback();
            updateSelectionUi();
            // When b is true (the permission button) and either permission is missing, the
            // settings popup is shown instead of a request. The event path passes false and always
            // requests.
            if (b) {
                pendingPermissionRequest = false;
                if (!permissionState) {
                    LogUtils.logTagged(currentPage, StringDecoder2.decode("", ""));
                    PermissionHelper.showSettingsPopup(this);
                    return;
                }
            }
            // Results for code 112 arrive in onPermissionsGranted and onPermissionsDenied. Denials
            // under 112 are ignored there.
            requestPermissions(PermissionList.MEDIA_PERMISSIONS, 112);
        }
    }

    /**
     * Bound to request code 1001. If every permission is already held, the pager is built now;
     * otherwise it is built later, when onPermissionsGranted receives 1001.
     */
    @OnPermissionsGranted(1001)
    private void ensurePermissions() {
        if (PermissionChecker.hasPermissions(context, permissions)) {
            reloadPages();
        } else {
            requestPermissionsWithRationale(permissions);
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Both dialog buttons trigger the same request under code 1001. When getPermissionDialog
     * returns null, no request is made at all.
     */
    private void requestPermissionsWithRationale(String[] perms) {
        ConfirmDialogFragment2 dialog = getPermissionDialog();
        if (dialog != null) {
            dialog.setListener(new ConfirmDialogFragment2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    requestPermissions(perms, 1001);
                }

                @Override
                public void onReject() {
                    requestPermissions(perms, 1001);
                }
            });
        }
    }

    /**
     * Builds the pager adapter with the current inset and pick mode. A non-empty initial path
     * enables reordering and passes the adapter a MediaItem3 holding that path.
     */
    private void setupPager() {
        BaseBundle args = getArguments();
        // A missing key yields null, which TextUtils.isEmpty treats the same as the empty default.
        String path = args != null ? args.getString(argInitialPath) : "";
        if (fullScreen) {
            statusBarInset = false;
        }
        pagerAdapter = new HomePagerAdapter(context,
                getChildFragmentManager(), statusBarInset, pickMode);
        if (!TextUtils.isEmpty(path)) {
            MediaItem3 item = new MediaItem3();
            item.setPath(path);
            pagerAdapter.setReorderingEnabled(true);
            pagerAdapter.setCallbacks(item);
        }
        viewPager.setAdapter(pagerAdapter);
        // The restored tab is selected before the page listener is attached, so this first
        // selection does not go through the refresh, search and tab-record steps below.
        selectTab(currentTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page being shown may have been created after the last search, so its
                // selection marks are refreshed and the visible search text is applied to it
                // again.
                handlePageSelected(MediaPickerFragment.this, position);
                if (searchInput.getVisibility() == View.VISIBLE) {
                    applySearch(MediaPickerFragment.this, searchInput.getText().toString());
                }
                setCurrentTab(MediaPickerFragment.this, position);
            }
        });
    }

    /**
     * Rebuilds the pager from scratch with a new adapter; it is called after permission grants and
     * on the API 34 settings result.
     */
    private void reloadPages() {
        setupPager();
    }

    /**
     * Returns null when a confirm dialog is already showing or one was shown before; otherwise it
     * marks one as shown and returns the dialog from ActivityCounter.
     */
    private ConfirmDialogFragment2 getPermissionDialog() {
        if (FragmentUtils.isFragmentShowing(host, ConfirmDialogFragment2.class)) {
            return null;
        }
        if (permissionDialogPending) {
            return null;
        }
        permissionDialogPending = true;
        return ActivityCounter.showPermissionDialog(host);
    }

    /**
     * With refresh false and a non-empty selection, selectedCount is recounted from scratch; with
     * refresh true the step-by-step count is kept. The label always shows the list size: for
     * example, 3 selected items with 2 matching give selectedCount 2 and a label of 3.
     */
    private void updateCountLabel(boolean refresh) {
        if (selectedItems != null && !selectedItems.isEmpty() && !refresh) {
            selectedCount = 0;
            for (MediaItem3 item : selectedItems) {
                if (item != null && StringDecoder2.decode("", "").equals(
                        item.getMimeType())) {
                    selectedCount++;
                }
            }
        }
        int total = (selectedItems != null && !selectedItems.isEmpty())
                ? selectedItems.size() : 0;
        countLabel.setText(getString(StringIds2.selected_count, String.valueOf(total)));
    }

    /**
     * Static accessors so the anonymous listeners above and below can reach private members
     * through the fragment reference.
     */
    static View getTopSpacer(MediaPickerFragment fragment) {
        return fragment.topSpacer;
    }

    static void setCurrentTab(MediaPickerFragment fragment, int position) {
        fragment.currentTab = position;
    }

    static void applySearch(MediaPickerFragment fragment, String query) {
        fragment.filterFragments(query);
    }

    static void handlePageSelected(MediaPickerFragment fragment, int position) {
        fragment.refreshPage(position);
    }

    /**
     * On API 34+, when both permission checks pass, the spacer is hidden and the pager starts at
     * the top with no inset. Otherwise the spacer is shown and, once it has been measured, the
     * pager is pushed down by the spacer's height.
     */
    private void updateTopSpacing() {
        if (Build.VERSION.SDK_INT >= 34) {
            boolean hasPermission = ResourceCompat.checkSelfPermission(AppContext.get(),
                    StringDecoder2.decode("", "")) == 0;
            boolean splitScreen = PermissionHelper.hasSplitPermissions(AppContext.get());
            topSpacer.setVisibility(hasPermission && splitScreen ? View.GONE : View.VISIBLE);
            if (hasPermission && splitScreen) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        viewPager.getLayoutParams();
                params.topMargin = 0;
                statusBarInset = false;
            } else {
                topSpacer.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself so the margin is set once per call
                                // rather than before every frame.
                                getTopSpacer(MediaPickerFragment.this).getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                int height = getTopSpacer(MediaPickerFragment.this).getHeight();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                        viewPager.getLayoutParams();
                                params.topMargin = height;
                                // Returning false cancels this draw pass, so the next frame is
                                // laid out with the new margin.
                                return false;
                            }
                        });
                statusBarInset = true;
            }
        } else {
            // Below API 34 there is no partial-access bar, so the spacer is hidden.
            statusBarInset = false;
            topSpacer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the query to every page the adapter has already created; a null query clears the
     * filter. Pages created later receive the query from the page-change listener.
     */
    private void filterFragments(String query) {
        if (pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getExistingFragment(i);
            if (fragment instanceof AbstractDirectoryFragment) {
                ((AbstractDirectoryFragment) fragment).filterByQuery(query);
                searchApplied = true;
            }
        }
    }

    /**
     * Replaces the title bar with the focused search field, opens the keyboard, and changes the
     * back button icon to a close icon.
     */
    private void showSearchBar() {
        searchIcon.setImageResource(DrawableIds4.ic_close_search);
        titleBar.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        DisplayUtils.setKeyboardVisible(searchInput, true);
    }

    /**
     * Returns true when it closed the search bar, so back and click handling stop there. The field
     * is hidden before setText(null), and afterTextChanged returns early for a hidden field, so
     * the filter has to be cleared here explicitly.
     */
    private boolean hideSearchBar() {
        if (searchInput.getVisibility() == View.VISIBLE) {
            searchIcon.setImageResource(DrawableIds4.ic_back);
            DisplayUtils.setKeyboardVisible(searchInput, false);
            searchInput.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            searchInput.setText(null);
            if (searchApplied) {
                filterFragments(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes a leftover permission dialog when the view is created again.
     * dismissAllowingStateLoss avoids a failure after state has been saved, and any exception is
     * logged rather than thrown.
     */
    private void dismissPermissionDialog() {
        Fragment permissionFragment = ActivityCounter.findFragment(host, ConfirmDialogFragment2.class);
        try {
            if (permissionFragment instanceof ConfirmDialogFragment2) {
                ((ConfirmDialogFragment2) permissionFragment).dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error(logTag, StringDecoder2.decode(
                    "", ""), e);
        }
    }

    /**
     * Called from onResume to remove at most one preview fragment, checking the video preview
     * first.
     */
    private void dismissPendingDialog() {
        if (getActivity() != null) {
            if (FragmentUtils.isFragmentShowing(host, VideoPreviewFragment.class)) {
                ActivityCounter.removeFragment(host, VideoPreviewFragment.class);
            } else if (FragmentUtils.isFragmentShowing(host, PhotoPreviewFragment.class)) {
                ActivityCounter.removeFragment(host, PhotoPreviewFragment.class);
            }
        }
    }

    /**
     * Defaults to the first tab when there is no saved state or no saved value.
     */
    private int restoreTab(Bundle state) {
        return state != null ? state.getInt(StringDecoder2.decode("", ""), 0) : 0;
    }

    /**
     * Maps the picker request codes (5, 7, 13) to a failure message; any other code returns an
     * empty string.
     */
    private String getResultMessage(int requestCode) {
        switch (requestCode) {
            case 13:
                return context.getResources().getString(StringIds2.file_open_failed);
            case 7:
                return context.getResources().getString(StringIds2.video_open_failed);
            case 5:
                return context.getResources().getString(StringIds2.file_open_failed);
            default:
                return "";
        }
    }

    /**
     * Returns the long argument, or 0 when there are no arguments or no such key.
     */
    private long getArgumentId() {
        return getArguments() != null ?
                getArguments().getLong(StringDecoder2.decode("", ""), 0L) : 0L;
    }

    /**
     * Falls back to the presenter's default folder both when there is no saved state and when the
     * key is missing.
     */
    private String restoreSearchText(Bundle state) {
        return state != null ? state.getString(StringDecoder2.decode("", ""),
                presenter.getDefaultFolder()) : presenter.getDefaultFolder();
    }

    @Override
    public void hideDirectoryList() {
        directoryList.collapse();
    }

    /**
     * Refreshes the strip, the count, the confirm button, the strip's visibility and the hint text
     * together, based on whether the selection is empty.
     */
    public void updateSelectionUi() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        updateCountLabel(false);
        boolean hasSelection = selectedItems != null && !selectedItems.isEmpty();
        confirmButton.setEnabled(hasSelection);
        DisplayUtils.setVisible(recyclerView, hasSelection);
        actionLabel.setText(getString(hasSelection
                ? StringIds2.drag_to_sort_hint : StringIds2.select_media_hint));
    }

    /**
     * Called after a drag in the strip: the current page is redrawn and the move positions are
     * passed to the presenter.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        refreshPage(viewPager.getCurrentItem());
        presenter.setScrollPosition(fromPosition, toPosition);
    }

    @Override
    protected VideoListPresenter createPresenter(MediaPickerView view) {
        return new VideoListPresenter(view);
    }

    /**
     * Posts to the instance from EventBusManager, not to EventBus.getDefault as the permission
     * paths do.
     */
    @Override
    public void postProgressEvent(int current, int total) {
        eventBus.post(new IntPair(current, total));
    }

    @Override
    public void onMediaPicked(Uri uri, long duration) {
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        viewPager.setEnableScroll(enabled);
    }

    /**
     * The controls are updated first; if the presenter's playItem returns false, the method stops
     * before any counts or flags change.
     */
    @Override
    public void onItemRemoved(MediaItem3 item) {
        boolean hasSelection = selectedItems != null && !selectedItems.isEmpty();
        confirmButton.setEnabled(hasSelection);
        actionLabel.setText(getString(hasSelection
                ? StringIds2.drag_to_sort_hint : StringIds2.select_media_hint));
        DisplayUtils.setVisible(recyclerView, hasSelection);
        if (!presenter.playItem(item)) {
            return;
        }
        // updateCountLabel(false) below recounts whenever the list is still non-empty, so this
        // decrement only has an effect once the list is empty.
        if (item.getMimeType().startsWith(StringDecoder2.decode(
                "", ""))) {
            selectedCount--;
        }
        updateCountLabel(false);
        if (item.isSelected()) {
            item.setSelected(false);
        }
        // Keeps the current page's checkmarks in step with removals from the strip.
        deselectItemOnPage(viewPager.getCurrentItem(), item);
    }

    /**
     * Only used in pick mode and only when not loading. An item with zero width or height shows
     * the empty prompt. An item whose shorter side is under 240 is rejected: 1280x200 gives min
     * 200 and a toast, while 320x240 is accepted.
     */
    @Override
    public void onTrackSelected(MediaItem3 item) {
        if (!pickMode) {
            return;
        }
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (item.getWidth() == 0 || item.getHeight() == 0) {
            showEmptyPrompt();
            return;
        }
        if (Math.min(item.getWidth(), item.getHeight()) < 240) {
            ToastUtils.show(
                    context, getString(StringIds2.resolution_too_low));
            return;
        }
        DisplayUtils.setKeyboardVisible(searchInput, false);
        DebugLog3.logQuiet(StringDecoder2.decode(
                "", "") + item.isSelected());
        presenter.playItem(item);
    }

    /**
     * Sets both activity header views when they are present. The host is cast to
     * VideoEditActivity, so it must be one.
     */
    @Override
    public void showTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
        if (subtitleView != null) {
            subtitleView.setText(title);
        }
        ((VideoEditActivity) host).updateLayoutWidth();
    }

    /**
     * The preview is added on top of this fragment rather than replacing it, under a named
     * back-stack entry, so back returns to the picker. A commit that allows state loss avoids
     * failing after onSaveInstanceState; failures are printed only.
     */
    @Override
    public void openVideoPreview(MediaItem3 item) {
        try {
            Bundle args = BundleBuilder.create()
                    .putParcelable(StringDecoder2.decode("", ""),
                            PathUtils.getFileUri(context, item.getPath()))
                    .putLong(StringDecoder2.decode("", ""),
                            getArgumentId())
                    .getBundle();
            host.getSupportFragmentManager()
                    .beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(context,
                            VideoPreviewFragment.class.getName(), args),
                            VideoPreviewFragment.class.getName())
                    .addToBackStack(VideoPreviewFragment.class.getName())
                    .commitAllowingStateLoss();
            DisplayUtils.setVisible(hintView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes the visibility when it differs. This bar's visibility is what makes clicks,
     * picker launches and track callbacks be ignored while loading.
     */
    @Override
    public void setLoading(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility != loadingBar.getVisibility()) {
            loadingBar.setVisibility(visibility);
        }
    }

    @Override
    public void onPositive(int requestCode, Bundle data) {
        // 4115 is the target request code set in showConfirmDialog, so only that dialog's positive
        // answer confirms the selection here.
        if (requestCode == 4115) {
            ((VideoListPresenter) presenter).reloadMedia(true, selectedItems, false);
        }
    }

    /**
     * Denials under 112 are ignored. For other codes, a permanent denial leads to app settings:
     * through the dialog when one can be shown, or directly when getPermissionDialog returns null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 112) {
            return;
        }
        if (PermissionChecker.somePermissionPermanentlyDenied(this, perms)) {
            ConfirmDialogFragment2 dialog = getPermissionDialog();
            if (dialog != null) {
                dialog.setListener(new ConfirmDialogFragment2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCounter.openAppSettings(host);
                    }

                    @Override
                    public void onReject() {
                        ActivityCounter.openAppSettings(host);
                    }
                });
            } else {
                ActivityCounter.openAppSettings(host);
            }
        }
        Logger3.debug(logTag, StringDecoder2.decode("", ""));
    }

    @Override
    public DirectoryListLayout getDirectoryList() {
        return directoryList;
    }

    /**
     * Only used outside pick mode and when not loading. The first list received becomes the
     * strip's data. It gets a horizontal layout, 16dp spacing with a 12dp value, and a drag
     * helper; the null check keeps this setup from repeating while the list exists.
     */
    @Override
    public void onTracksChanged(MediaItem3 item, List<MediaItem3> selected) {
        if (pickMode) {
            return;
        }
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (selected != null && selectedItems == null) {
            selectedItems = selected;
            recyclerView.setLayoutManager(new LinearLayoutManager(
                    AppContext.get(), LinearLayoutManager.HORIZONTAL, false));
            int spacing = DisplayUtils.dpToPxInt(context, 16.0f);
            recyclerView.addItemDecoration(new SpacingItemDecoration(spacing,
                    spacing, DisplayUtils.dpToPxInt(context, 12.0f)));
            gridAdapter = new CardAdapter(selectedItems, getActivity(),
                    this, this, this);
            recyclerView.setAdapter(gridAdapter);
            DragHelperCallback callback = new DragHelperCallback(gridAdapter);
            new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }
        // On pages after the first, the count flips by the item's selected state before the
        // presenter toggles it. The two branches set the mime type to different values depending
        // on the page.
        if (viewPager.getCurrentItem() > 0) {
            if (!item.isSelected()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            item.setMimeType(StringDecoder2.decode("", ""));
        } else {
            item.setMimeType(StringDecoder2.decode("", ""));
        }
        // When the presenter refuses the item, it is taken out of the shared list and the UI is
        // left unchanged.
        if (!presenter.playItem(item)) {
            if (selectedItems != null) {
                selectedItems.remove(item);
            }
            return;
        }
        // true keeps the step-by-step selectedCount instead of recounting it.
        updateCountLabel(true);
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        boolean hasSelection = selectedItems != null && !selectedItems.isEmpty();
        confirmButton.setEnabled(hasSelection);
        DisplayUtils.setVisible(recyclerView, hasSelection);
        actionLabel.setText(getString(hasSelection
                ? StringIds2.drag_to_sort_hint : StringIds2.select_media_hint));
        // Keeps the newest item in view once the strip has more than 3 items: with 5 items it
        // scrolls to index 4.
        if (gridAdapter != null && gridAdapter.getItemCount() > 3) {
            recyclerView.scrollToPosition(gridAdapter.getItemCount() - 1);
        }
    }

    /**
     * With the second pick flag set, the dialog is skipped and the media reloads at once.
     * Otherwise the dialog is shown only if none is already showing. The target request code 4115
     * sends its answer to onPositive or onDialogCancelled.
     */
    @Override
    public void showConfirmDialog(int requestCode) {
        if (isPickModeArg()) {
            presenter.reloadMedia(true, null, false);
            return;
        }
        if (FragmentUtils.isFragmentShowing(host, ConfirmDialog2.class)) {
            return;
        }
        try {
            Bundle args = BundleBuilder.create()
                    .putInt(StringDecoder2.decode("", ""), requestCode)
                    .getBundle();
            ConfirmDialog2 dialog = (ConfirmDialog2) Fragment.instantiate(
                    context, ConfirmDialog2.class.getName(), args);
            dialog.setTargetFragment(this, 4115);
            dialog.show(
                    host.getSupportFragmentManager(),
                    ConfirmDialog2.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error(logTag, StringDecoder2.decode(
                    "", ""), e);
        }
    }

    /**
     * Back is handled in this order: close the expand panel, close the search bar, collapse the
     * directory list, or else let the presenter check the selection. It always reports the event
     * as handled.
     */
    @Override
    public boolean isBackHandled() {
        if (expandPanel != null && expandPanel.getVisibility() == View.VISIBLE) {
            expandPanel.setVisibility(View.GONE);
            return true;
        }
        if (hideSearchBar()) {
            return true;
        }
        if (directoryList.getVisibility() == View.VISIBLE) {
            directoryList.collapse();
        } else {
            presenter.checkSelection();
        }
        return true;
    }

    /**
     * Ignores changes while the field is hidden, such as the setText(null) in hideSearchBar. Empty
     * text clears an applied filter once, and any other text filters every created page.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchInput.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            if (searchApplied) {
                filterFragments(null);
                searchApplied = false;
            }
        } else {
            DebugLog3.logQuiet(StringDecoder2.decode(
                    "", "") + s);
            filterFragments(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_media_picker;
    }

    /**
     * Does nothing when the index is already selected or getTabAt returns null for an out-of-range
     * index.
     */
    public void selectTab(int index) {
        if (tabLayout.getSelectedTabPosition() != index) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * The timeline bar stays null in landscape tablet layout, so timeline calls do nothing there.
     */
    @Override
    public void setTimelineIndex(int index) {
        if (timelineSeekBar != null) {
            timelineSeekBar.setSelectIndex(index);
        }
    }

    @Override
    public void updateTimeline(int index, long time) {
        if (timelineSeekBar != null) {
            timelineSeekBar.seekToTimeWithScroll(index, time);
        }
    }

    /**
     * For 1001 the pager is rebuilt. For 112 the spacing is recomputed first so the new adapter
     * gets the current inset, then the pager is rebuilt and two refresh events are posted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 1001) {
            reloadPages();
        } else if (requestCode == 112) {
            updateTopSpacing();
            reloadPages();
            EventBus.getDefault().post(new BooleanFlag());
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    public void onDialogCancelled(int requestCode) {
        // Cancelling the 4115 dialog reloads with no selection, like the pick-mode shortcut in
        // showConfirmDialog.
        if (requestCode == 4115) {
            presenter.reloadMedia(true, null, false);
        }
    }

    @Override
    public void loadThumbnail(MediaItem3 item, ImageView target, int width, int height) {
        presenter.bindView(item, target, width, height);
    }

    @Subscribe
    public void mediaStorageChange(StorageChangeEvent event) {
        throw null;
    }

    /**
     * Stops the loading bar first, then shows the result dialog only if it is not already present.
     * Confirming reloads with the given trimmed flag, and dismissing does nothing.
     */
    @Override
    public void showStorageDialog(boolean hasTrimmed) {
        Logger3.debug(logTag, StringDecoder2.decode(
                "", ""));
        setLoading(false);
        if (hasActivityOf(ResultDialogFragment.class)) {
            return;
        }
        try {
            ResultDialogFragment dialog = (ResultDialogFragment) Fragment.instantiate(
                    host, ResultDialogFragment.class.getName());
            dialog.setOnConfirmListener(new ResultCallback4<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    presenter.reloadMedia(false, null, hasTrimmed);
                }
            });
            dialog.setOnDismissListener(new ResultCallback4<Boolean>() {
                @Override
                public void accept(Boolean result) {
                }
            });
            dialog.show(
                    host.getSupportFragmentManager(),
                    ResultDialogFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like dismissPendingDialog, but passes the showing preview class to startActivityFor.
     */
    @Override
    public void removeEditors() {
        if (getActivity() != null) {
            if (FragmentUtils.isFragmentShowing(host, VideoPreviewFragment.class)) {
                startActivityFor(VideoPreviewFragment.class);
            } else if (FragmentUtils.isFragmentShowing(host, PhotoPreviewFragment.class)) {
                startActivityFor(PhotoPreviewFragment.class);
            }
        }
    }

    /**
     * Ignored when the fragment is detached. On API 34+, request 111 returning result 0
     * (RESULT_CANCELED) rebuilds the pager and posts the same events as a 112 grant.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.debug(logTag, StringDecoder2.decode(
                "", "") + resultCode);
        if (getActivity() == null) {
            Logger3.debug(logTag, StringDecoder2.decode(
                    "", ""));
            return;
        }
        if (Build.VERSION.SDK_INT >= 34 && resultCode == 0 && requestCode == 111) {
            reloadPages();
            EventBus.getDefault().post(new BooleanFlag());
            EventBus.getDefault().post(new RefreshEvent());
            return;
        }
        // Picker results: anything other than RESULT_OK is ignored. Without a data URI, the
        // code-specific failure toast is shown.
        if (requestCode == 5 || requestCode == 7 || requestCode == 13) {
            if (resultCode != Activity.RESULT_OK) {
                Logger3.debug(logTag, StringDecoder2.decode(
                        "", ""));
                return;
            }
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // If granting read access throws, the URI is passed through
                // MediaFileUtils.resolveUri, which may give null; that case is skipped.
                try {
                    getActivity().grantUriPermission(context.getPackageName(), uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = MediaFileUtils.resolveUri(uri);
                }
                if (uri != null) {
                    // The presenter's loading flag is set before openUri is called.
                    presenter.isLoading = true;
                    presenter.openUri(uri);
                }
                return;
            }
            ToastUtils.showWithDuration(
                    context, getResultMessage(requestCode), Toast.LENGTH_SHORT);
            Logger3.debug(logTag, StringDecoder2.decode(
                    "", ""));
        } else {
            Logger3.debug(logTag, StringDecoder2.decode(
                    "", "") + requestCode);
        }
    }

    /**
     * Every click is ignored while loading. Note that the back_button id belongs to the view in
     * searchIcon and the search_button id to the view in closeIcon.
     */
    @Override
    public void onClick(View v) {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.back_button) {
            if (hideSearchBar()) return;
            presenter.checkSelection();
        } else if (id == ViewIds.system_picker_button) {
            startMediaPicker(tabLayout.getSelectedTabPosition());
        } else if (id == ViewIds.title_text) {
            directoryList.toggle();
        } else if (id == ViewIds.confirm_button) {
            // Hands the current selection to the presenter, then sets a boolean extra on the host
            // activity's intent.
            LogUtils.logTagged(currentPage, StringDecoder2.decode("", ""));
            presenter.reloadMedia(false, selectedItems, false);
            Intent intent = host.getIntent();
            if (intent != null) {
                intent.putExtra(StringDecoder2.decode("", ""), true);
            }
        } else if (id == ViewIds.search_button) {
            if (directoryList != null && directoryList.getVisibility() == View.VISIBLE) {
                directoryList.collapse();
            }
            showSearchBar();
        } else if (id == ViewIds.permission_button) {
            LogUtils.logTagged(currentPage, StringDecoder2.decode("", ""));
            // true lets a user who has already denied be sent to the settings popup.
            resetAndRequestPermissions(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Permissions may have changed while the user was away, so spacing is recomputed and any
     * leftover preview is removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logPrefixed(pageName);
        updateTopSpacing();
        dismissPendingDialog();
    }

    /**
     * Saves pick mode, the search text and the selected tab; the last two are read back by
     * restoreSearchText and restoreTab.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StringDecoder2.decode("", ""), pickMode);
        outState.putString(StringDecoder2.decode("", ""), searchText);
        outState.putInt(StringDecoder2.decode("", ""),
                tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Stores the chosen tab position in AppPreferences.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger3.debug(logTag, StringDecoder2.decode("", "") +
                tab.getPosition());
        AppPreferences.setPinCount(context, tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Consumes every touch that reaches the root view, so touches do not fall through to the
     * host's views behind this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * updateTopSpacing runs before ensurePermissions so statusBarInset is already set when the
     * pager adapter is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);

        tabLayout = (TabLayout) view.findViewById(ViewIds.tab_layout);
        loadingBar = (ProgressBar) view.findViewById(ViewIds.progress_bar);
        viewPager = (NoScrollViewPager) view.findViewById(ViewIds.view_pager);
        directoryList = (DirectoryListLayout) view.findViewById(ViewIds.directory_list);
        titleView = (AppCompatTextView) view.findViewById(ViewIds.title_text);
        moreIcon = (AppCompatImageView) view.findViewById(ViewIds.system_picker_button);
        searchIcon = (AppCompatImageView) view.findViewById(ViewIds.back_button);
        hintView = (TextView) view.findViewById(ViewIds.hint_text);
        confirmButton = (FloatingActionButton) view.findViewById(ViewIds.confirm_button);
        countLabel = (TextView) view.findViewById(ViewIds.count_text);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.selected_list);
        actionLabel = (TextView) view.findViewById(ViewIds.action_text);
        closeIcon = (ImageView) view.findViewById(ViewIds.search_button);
        titleBar = view.findViewById(ViewIds.title_bar);
        searchInput = (GlitchClearEditText) view.findViewById(ViewIds.search_edit);
        bottomBar = view.findViewById(ViewIds.bottom_bar);
        topSpacer = view.findViewById(ViewIds.top_spacer);

        view.findViewById(ViewIds.permission_button).setOnClickListener(this);
        updateTopSpacing();

        BaseBundle args = getArguments();
        if (args != null) {
            tabType = args.getInt(StringDecoder2.decode("", ""), 0);
            if (tabType == 2) {
                currentPage = StringDecoder2.decode("", "");
            } else {
                currentPage = StringDecoder2.decode("", "");
            }
        }
        // Logging uses a different page name when the host intent carries a specific boolean
        // extra.
        String pageName = currentPage;
        if (host != null && host.getIntent() != null &&
                host.getIntent().getBooleanExtra(
                        StringDecoder2.decode("", ""), false)) {
            pageName = StringDecoder2.decode("", "");
        }
        LogUtils.logTagged(pageName, StringDecoder2.decode(
                "", ""));
        pickMode = args != null && args.getBoolean(argPickMode);
        fullScreen = args != null && args.getBoolean(
                StringDecoder2.decode("", ""));
        dismissPermissionDialog();
        // These views belong to the host activity, not to this fragment's layout. The timeline is
        // left null when the presenter reports both landscape and tablet mode.
        graphicsItem = (ItemView) host.findViewById(ViewIds.item_view);
        headerTitle = (TextView) host.findViewById(ViewIds.tv_title);
        subtitleView = (TextView) host.findViewById(ViewIds.tv_total_time);
        if (!presenter.isLandscape() || !presenter.isTabletMode()) {
            timelineSeekBar = (TimelineSeekBar)
                    host.findViewById(ViewIds.timeline_seekbar);
        }
        // Tab and search text must be restored before ensurePermissions, because setupPager uses
        // currentTab and the title uses searchText.
        currentTab = restoreTab(savedInstanceState);
        searchText = restoreSearchText(savedInstanceState);
        eventBus = EventBusManager.getInstance();
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        searchIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        titleView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        titleView.setMaxWidth(ScreenUtils.getMaxTitleWidth(context));
        // Draws an opaque black shadow with a 6dp radius and no offset behind the hint text.
        hintView.setShadowLayer(MediaFileUtils.dpToPx(context, 6.0f), 0.0f, 0.0f, -16777216);
        final MediaPickerFragment fragment = this;
        directoryList.setOnExpandListener(
                (navView, expanded) -> fragment.updateExpandIcon(navView, expanded));
        // May build the pager right away or wait for the permission result.
        ensurePermissions();
        // The confirm button is shown only when neither pick flag is set.
        DisplayUtils.setVisible(confirmButton, !isPickModeArg() && !pickMode);
        DisplayUtils.setVisible(tabLayout, !pickMode);
        DisplayUtils.setVisible(bottomBar, !pickMode);
        titleView.setText(presenter.getPathTitle(searchText));
        updateCountLabel(false);
        boolean hasSelection = selectedItems != null && !selectedItems.isEmpty();
        confirmButton.setEnabled(hasSelection);
        DisplayUtils.setVisible(recyclerView, hasSelection);
        actionLabel.setText(getString(hasSelection
                ? StringIds2.drag_to_sort_hint : StringIds2.select_media_hint));
    }

    /**
     * After a restore, the permission check and pager setup run again.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            ensurePermissions();
            Logger3.debug(logTag, StringDecoder2.decode(
                    "", "") + (selectedItems == null));
        }
    }

    @Override
    public void onUriReady(Uri uri, int count, boolean isVideo) {
    }

    /**
     * Same pattern as openVideoPreview, passing the preview mode constant and the file path
     * instead of a URI.
     */
    @Override
    public void openImageDetail(MediaItem3 item) {
        try {
            Bundle args = BundleBuilder.create()
                    .putInt(StringDecoder2.decode("", ""),
                            Constants2.previewMode)
                    .putString(StringDecoder2.decode("", ""),
                            item.getPath())
                    .getBundle();
            host.getSupportFragmentManager()
                    .beginTransaction()
                    .add(ViewIds.layout_fragment, Fragment.instantiate(context,
                            PhotoPreviewFragment.class.getName(), args),
                            PhotoPreviewFragment.class.getName())
                    .addToBackStack(PhotoPreviewFragment.class.getName())
                    .commitAllowingStateLoss();
            DisplayUtils.setVisible(hintView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Only acts in pick mode; request code 1 goes through showConfirmDialog, which may reload at
     * once instead of showing the dialog.
     */
    @Override
    public void showEmptyPrompt() {
        if (pickMode) {
            showConfirmDialog(1);
            ToastUtils.show(context, StringDecoder2.decode("", ""));
        }
    }

    /**
     * The event path passes false, so it always requests permissions and never shows the settings
     * popup.
     */
    @Subscribe
    public void requestPms(ClickEvent event) {
        LogUtils.logTagged(currentPage, StringDecoder2.decode("", ""));
        resetAndRequestPermissions(false);
    }

    /**
     * Applies notch padding to the root view and records the largest notch height.
     */
    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        super.onResult(notchInfo);
        NotchViewHelper.applyNotch(getView(), notchInfo);
        insetTop = notchInfo.maxNotchHeight();
    }

    /**
     * On failure, the selected items are deleted through the presenter. When the host is
     * VideoEditActivity and not in pick mode, its track and layout views are refreshed if anything
     * is selected, and its timeline is refreshed only when it is not yet initialized.
     */
    @Override
    public void onEditorClosed(boolean success) {
        try {
            if (!success) {
                presenter.deleteItems(selectedItems);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof VideoEditActivity) {
                    if (!pickMode) {
                        ((VideoEditActivity) activity).markTrimmed(success);
                        if (selectedItems != null && selectedItems.size() > 0) {
                            ((VideoEditActivity) activity).updateLayoutWidth();
                            ((VideoEditActivity) activity).refreshTrackViews();
                            if (!((VideoEditActivity) activity).hasInitialized) {
                                ((VideoEditActivity) activity).refreshTimeline(false);
                            }
                        }
                    }
                    ((VideoEditActivity) activity).onPickerClosed();
                    ((VideoEditActivity) activity).restorePlayback();
                }
                // Pops the top back-stack entry whether or not the edit succeeded; any exception
                // on this path is logged.
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error(logTag, StringDecoder2.decode(
                    "", ""), e);
        }
    }

    /**
     * A second pick flag, separate from argPickMode; it is false when there are no arguments.
     */
    public boolean isPickModeArg() {
        return getArguments() != null &&
                getArguments().getBoolean(
                        StringDecoder2.decode("", ""),
                        false);
    }
}
