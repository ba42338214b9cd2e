/*
 * Shows the media of one folder in a three-column grid and lets the user switch folders, search by
 * file name and pick items. onGroupsLoaded fills the folder list and chooses a starting folder,
 * and showGroup sends that folder's items through filterAccessible and applyItems to the grid
 * adapter. Taps in the folder list and onDirectorySelected go through the same steps. Picks are
 * kept twice, in the selectedItems list and in each item's selected flag, and every change is
 * reported to selectionListener. A long press opens a preview that closes when the touch ends.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.appwall.DirectoryListLayout;
import com.milelia.screenrecorder.video.appwall.adapter.DirectoryWallAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the grid adapter through createAdapter. The host must provide WallActions,
 * PermissionCallbacks and TrackListener, which onAttach resolves with findTarget. presenter is
 * cast to BaseEventActivity wherever titles, group lookup or playability are needed.
 */
public abstract class AbstractDirectoryFragment<V extends MediaWallView, P extends BaseEventActivity<V>> extends BaseMvpFragment<V, P> implements MediaWallView<P>, SearchListener {

    /**
     * Set in onViewCreated from a boolean argument; false when the fragment has no arguments.
     */
    protected boolean showPicker;

    PermissionCallbacks wallConfig;
    RecyclerView recyclerView;
    AppCompatTextView emptyView;
    AppCompatImageView emptyIcon;
    ItemAdapter adapter;
    XBaseAdapter<ItemGroup2<MediaItem3>> wallAdapter;
    WallActions presenter2;
    TrackListener selectionListener;
    private GridLayoutManager gridLayoutManager;
    AdapterAttachTask pendingTask;
    DirectoryListLayout directoryLayout;
    private Runnable pendingRunnable;
    public boolean selectionEnabled;
    /**
     * Shared list of picked items. Taps and applyItems change it. In single-select mode,
     * applyItems treats index 0 as the item to keep.
     */
    List<MediaItem3> selectedItems;
    /**
     * First item of the initial selection. refreshSelection uses its path to set the selected flag
     * again on the matching entry.
     */
    private MediaItem3 selectedItem;
    /**
     * Copy of the accessible items in the current folder, used as the base list for filterByQuery.
     * It is empty when the folder is missing or has no items.
     */
    private List<MediaItem3> filteredItems;
    private boolean singleSelect;
    /**
     * True from onViewCreated until showGroup first submits a non-empty list. That first submit
     * clears any selected flags left on the items.
     */
    private boolean firstLoad;

    /**
     * markShown sets this once, when the fragment is visible to the user and onActivityCreated has
     * run.
     */
    boolean shown = false;
    boolean activityCreated = false;

    /**
     * Runs on the main looper. onItemChanged uses it to move adapter notifications from other
     * threads, and onDestroyView clears its queue.
     */
    private final Handler bgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Handles taps in the folder list: swaps the grid items, the search base, the search text and
     * the title to the tapped group, then saves its key.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override        
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ItemGroup2<MediaItem3> group = wallAdapter.getItem(position);
            // With no group at this position, the list closes and the grid stays as it is.
            if (group == null) {
                presenter2.hideDirectoryList();
                return;
            } else {
                // filterAccessible returns null only when the group's own list is null; the list
                // then stays open.
                List<MediaItem3> items = filterAccessible(group.getItems());
                if (items == null)
                    return;
                AbstractDirectoryFragment.this.adapter.setItems(items);
                AbstractDirectoryFragment.this.adapter.notifyDataSetChanged();
                // A separate copy, so the search base does not share a list object with the
                // adapter.
                filteredItems = new ArrayList<>(items);
                presenter2.setSearchText(group.getKey());
                presenter2.setTitleText(((BaseEventActivity) presenter).getItemTitle(group));
            }
            SharedPref.setFolderName(context, group.getKey());
            presenter2.hideDirectoryList();
        }
    };

    TouchListener touchListener = new TouchListener() {
        // set while a long-press preview is shown, run when the touch ends
        private Runnable pendingAction;
        private final String tag = StringDecoder2.decode("", "");

        @Override
        public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getAction();

            // A new press clears any resume action left from the last gesture. Press or release on
            // a visible preview overlay returns false, so the overlay's own click listener handles
            // the touch.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {

                if (action == MotionEvent.ACTION_DOWN) {
                    pendingAction = null;
                }

                if (hitsOverlay(rv, e, e.getX(), e.getY()))
                    return false;

            }

            // When a gesture ends, the pending ResumeTask runs: it removes the editors and turns
            // scrolling back on.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                runAndClear(StringDecoder2.decode("", ""));
            }

            // While a preview is open, intercepting keeps the rest of the gesture in this listener
            // rather than passing it to child views.
            return pendingAction != null || super.onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            super.onTouchEvent(rv, e);
            int action = e.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                runAndClear(StringDecoder2.decode("", ""));
            }
        }

        // Runs the pending action at most once per long press, because it is cleared right after
        // it runs.
        private void runAndClear(String reason) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        // Finds the cell under the touch and its preview view, then turns the touch into cell
        // coordinates. For example, x 250 over a cell whose left is 200 gives 50, which is checked
        // against the preview's left and right.
        private boolean hitsOverlay(RecyclerView rv, MotionEvent e, float x, float y) {

            // overlay behavior
            View child = null;
            View container = null;

            if (adapter == null) return false;

            child = rv.findChildViewUnder(e.getX(), e.getY());

            if (child != null)
                container = child.findViewById(ViewIds.iv_preview);

            if (child != null && container != null) {

                float relativeX = x - child.getLeft();
                float relativeY = y - child.getTop();

                final int childPosition = rv.getChildAdapterPosition(child);


                // The listener is set again on each press and release, so it holds the position of
                // the cell touched last. A click on it resolves the item's path and passes it to
                // onUriReady.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View overlayView) {
                        if (adapter == null)
                            return;
                        MediaItem3 item = adapter.getItemAt(childPosition);
                        if (item != null) {
                            if (FileUtils2.isValidPath(item.getPath())) {
                                presenter2.onUriReady(PathUtils.resolvePath(context, item.getPath()), -1, false);
                            }
                        }
                    }
                });

                return container.getVisibility() == View.VISIBLE
                        && relativeX >= container.getLeft() && relativeX <= container.getRight()
                        && relativeY >= container.getTop() && relativeY <= container.getBottom();
            }

            return false;
        }

        // Skips the placeholder item and hidden files. Otherwise it stores a ResumeTask, stops
        // scrolling, and opens a video preview or image detail depending on isPlayableItem.
        @Override
        public void onItemLongClick(RecyclerView.Adapter recyclerAdapter, View v, int position) {
            super.onItemLongClick(recyclerAdapter, v, position);

            MediaItem3 item = adapter.getItemAt(position);

            if (item instanceof DefaultEmptyView) return;

            if (item != null && presenter2 != null) {
                if (HiddenFileChecker.isHidden(item.getPath())) return;
                pendingAction = new ResumeTask();
                presenter2.setScrollEnabled(false);

                if (((BaseEventActivity) presenter).isPlayableItem(item)) {
                    presenter2.openVideoPreview(item);
                } else {
                    presenter2.openImageDetail(item);

                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemClick(RecyclerView.Adapter recyclerAdapter, View v, int position) {
            if (adapter == null) return;

            MediaItem3 item = adapter.getItemAt(position);
            if (item instanceof DefaultEmptyView) {
                EventBus.getDefault().post(new ClickEvent());
                return;
            }

            if (item != null && selectionListener != null) {

                // onTrackSelected runs before the list changes, and the branches below read
                // item.isSelected() after that call.
                selectionListener.onTrackSelected(item);

                if (selectedItems!=null){
                    // With 100 or more picks, an item whose flag is not set is not added. In that
                    // case neither onTracksChanged nor a refresh happens.
                    if (selectedItems.size() >= 100 && !item.isSelected()) {
                        selectedItems.remove(item);
                    } else {
                        // In the list with the flag set: removed. In the list without it: kept.
                        // Not in the list and flag not set: added. Not in the list with the flag
                        // set: left out. The flag itself is not changed here.
                        if (!selectedItems.isEmpty() && selectedItems.contains(item)) {
                            if (selectedItems.contains(item) && item.isSelected())
                                selectedItems.remove(item);
                        } else {
                            if (!item.isSelected())
                                selectedItems.add(item);
                        }
                        selectionListener.onTracksChanged(item, selectedItems);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    /**
     * Called from onDestroyView. It only clears each item's selected flag; the list keeps its
     * entries.
     */
    private void clearSelectionFlags() {
        if (selectedItems == null || selectedItems.isEmpty()) return;

        for (MediaItem3 item : selectedItems) {
            item.setSelected(false);
        }
    }

    private void setEmptyViewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * Removes a leading DefaultEmptyView from the given list itself, then submits it. A null or
     * empty list is still submitted, which empties the grid.
     */
    private void applyItems(List<MediaItem3> applyItems, boolean animate) {
        if (adapter == null) return;

        if (applyItems != null && applyItems.size() > 0) {
            if (applyItems.get(0) instanceof DefaultEmptyView) {
                applyItems.remove(0);
            }

            // In single-select mode, the pick is matched by path to the object in the new list.
            // For example, if an old /a.mp4 was picked and the new list has /a.mp4 at index 5,
            // that object gets the flag and becomes the only entry.
            if (singleSelect && selectedItems != null && selectedItems.size() > 0) {
                MediaItem3 selectedItem = selectedItems.get(0);

                for (int index = 0; index < applyItems.size(); index++) {
                    MediaItem3 item = applyItems.get(index);
                    if (item == null || TextUtils.isEmpty(item.getPath())) continue;

                    if (item.getPath().equals(selectedItem.getPath())) {
                        item.setSelected(true);
                        selectedItems.clear();
                        selectedItems.add(item);

                        if (selectionListener != null) {
                            selectionListener.onTrackSelected(item);
                            selectionListener.onTracksChanged(item, selectedItems);
                        }
                        break;
                    }
                }
            }
        }

        adapter.submit(applyItems, animate);
    }

    /**
     * Without selectedItem, entries whose flag was cleared are dropped. With it, only the entry
     * with the same path gets the flag again. A MediaPickerFragment parent is then asked to update
     * its selection UI.
     */
    private void refreshSelection() {
        if (selectedItems == null || selectedItems.isEmpty()) return;

        for (Iterator<MediaItem3> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            MediaItem3 selected = iterator.next();
            if (selectedItem == null) {
                if (!selected.isSelected())
                    iterator.remove();
                continue;
            }
            if (selectedItem.getPath().equals(selected.getPath()))
                selected.setSelected(true);
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MediaPickerFragment) {
            ((MediaPickerFragment) parentFragment).updateSelectionUi();
        }
    }


    /**
     * True for a null group or a count of zero or less; the empty message is shown in that case.
     */
    private boolean isEmptyGroup(ItemGroup2<MediaItem3> group) {
        if (group == null || group.getItemCount() <= 0)
            return true;
        return false;
    }


    /**
     * Runs the stored runnable once, then clears it.
     */
    private void runPendingTask() {
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    /**
     * Finds the group by key and sets the title from that key. It rebuilds filteredItems and sets
     * the flag on items already in selectedItems (matched with contains), then submits the list.
     * On the first non-empty load the flags are cleared before submitting.
     */
    private void showGroup(List<ItemGroup2<MediaItem3>> groups, String tabName, boolean animate) {
        ItemGroup2 targetGroup = ((BaseEventActivity) presenter).findItem(groups, tabName);
        presenter2.setTitleText(((BaseEventActivity) presenter).getTitleText(tabName));

        List<MediaItem3> applyItems = null;
        if (targetGroup != null) {
            applyItems = targetGroup.getItems();
            applyItems = filterAccessible(applyItems);

            if (applyItems == null || applyItems.isEmpty())
                filteredItems = new ArrayList<>();
            else {
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    for (int i = 0; i < applyItems.size(); i++) {
                        MediaItem3 v = applyItems.get(i);

                        if (selectedItems.contains(v)) {
                            v.setSelected(true);
                        }
                    }
                }

                filteredItems = new ArrayList<>(applyItems);
            }

        } else {
            filteredItems = new ArrayList<>();
        }

        // Filters the group again for the list that is submitted; the adapter receives this list
        // and filteredItems keeps its own copy.
        if (targetGroup != null) {
            applyItems = targetGroup.getItems();
            applyItems = filterAccessible(applyItems);
            if (applyItems != null && !applyItems.isEmpty() && firstLoad) {
                for (MediaItem3 item : applyItems) {
                    if (item != null)
                        item.setSelected(false);
                }
                firstLoad = false;
                applyItems(applyItems, animate);
            } else
                applyItems(applyItems, animate);
        } else {
            applyItems(null, animate);
        }

        setEmptyViewVisible(isEmptyGroup(targetGroup));
    }

    /**
     * Returns the source list itself unless the activity intent has the picker boolean extra. In
     * that case it returns a new list of the items MediaFilter accepts. A null or empty source is
     * returned as it is.
     */
    private List<MediaItem3> filterAccessible(List<MediaItem3> source) {
        if (source == null || source.isEmpty())
            return source;

        boolean isPickerIntent = hasPickerIntent();

        if (!isPickerIntent)
            return source;

        List<MediaItem3> accessibleItems = new ArrayList<>();
        for (MediaItem3 item : source) {
            if (MediaFilter.accept(item))
                accessibleItems.add(item);
        }

        return accessibleItems;
    }

    /**
     * Each getter is checked for null, so this is false when the fragment has no activity or
     * intent.
     */
    private boolean hasPickerIntent() {
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private void notifyItemAt(final int position, boolean refreshSelection) {
        adapter.notifyItemChanged(position);
        if (refreshSelection) refreshSelection();
    }

    /**
     * Notifies at once on the main thread; from any other thread the same work is posted to the
     * main-looper handler.
     */
    @Override
    public void onItemChanged(final int position, final boolean refreshSelection) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adapter.notifyItemChanged(position);
            if (refreshSelection) refreshSelection();
        } else {
            bgHandler.post(() -> notifyItemAt(position, refreshSelection));
        }
    }

    /**
     * Only the first call has an effect, and the given list object itself becomes selectedItems.
     * items must not be null, since isEmpty is called on it.
     */
    public void setInitialSelection(List<MediaItem3> items) {
        if (selectedItems == null) {
            selectedItems = items;
            if (!selectedItems.isEmpty())
                selectedItem = selectedItems.get(0);
        }
    }

    /**
     * Loads the folder list and runs any waiting runnable. It then decides whether the default
     * folder is shown or the recent path is used instead.
     */
    @Override
    public void onGroupsLoaded(List<ItemGroup2<MediaItem3>> groups, boolean animate) {
        wallAdapter.setNewData(groups);
        runPendingTask();
        String groupTag = FileUtils2.getDefaultFolder();

        boolean showGroups = false;

        // On Android 14 and later without full media access, showGroups stays false, so a picker
        // opens the recent path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !PermissionHelper.hasMediaAccess(context)) {

            showGroups = false;

        } else {

            // Traced case by case, this loop sets showGroups true only when a non-empty group has
            // exactly the default folder as its key. That group also passes the reset check below,
            // so the loop breaks there.
            for (ItemGroup2<MediaItem3> group : groups) {
                if (!TextUtils.isEmpty(group.getKey()) && groupTag.equals(group.getKey())) {
                    if (group.getItemCount() != 0)
                        showGroups = true;
                }

                if (!TextUtils.equals(groupTag, MediaLoaderManager.getInstance(FileUtils2.appContext).getRecentPath())
                        && !FileUtils2.getDefaultFolder().equalsIgnoreCase(group.getKey()))
                    showGroups = false;

                if (showGroups)
                    break;
            }

        }

        // Picker fragments store their choice in the static Bounds.useRecentFolder. Non-picker
        // fragments read it below, so what they open depends on the last picker load.
        if (this instanceof PickerFragmentMarker) {
            Bounds.useRecentFolder = !showGroups;
        }

        if (this instanceof PickerFragmentMarker) {

            if (showGroups)
                showGroup(groups, groupTag, animate);

            else
                showGroup(groups, MediaLoaderManager.getInstance(FileUtils2.appContext).getRecentPath(), animate);

        } else {

            if (Bounds.useRecentFolder)
                showGroup(groups, MediaLoaderManager.getInstance(FileUtils2.appContext).getRecentPath(), animate);
            else {
                // A non-picker fragment uses the last folder key when the last folder path is not
                // blank, and otherwise the default folder.
                String ext = !FileUtils2.isBlank(FileUtils2.getLastFolderPath()) ? FileUtils2.getLastFolderKey() : groupTag;
                showGroup(groups, ext, animate);
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activityCreated = true;
        markShown();
    }

    /**
     * Host callbacks are resolved here. onViewCreated needs presenter2 and wallConfig, so they
     * must be found before it runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        presenter2 = findTarget(WallActions.class);
        wallConfig = findTarget(PermissionCallbacks.class);
        selectionListener = findTarget(TrackListener.class);
    }

    /**
     * Removes the folder listener, drops queued notifications and clears the flags on picked
     * items.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (directoryLayout != null) {
            directoryLayout.removeListener(AbstractDirectoryFragment.this);
        }

        bgHandler.removeCallbacksAndMessages(null);

        clearSelectionFlags();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extra = getArguments();
        showPicker = extra != null && extra.getBoolean(StringDecoder2.decode("", ""));

        // Reset each time the view is created, so the next first load clears stale flags again.
        firstLoad = true;

        wallAdapter = new DirectoryWallAdapter(this.context, wallConfig);

        // presenter2 must be non-null here, because its folder list is fetched and listened to
        // right away.
        directoryLayout = presenter2.getDirectoryList();
        directoryLayout.addListener2(AbstractDirectoryFragment.this);

        // Runs the attach step put off by setUserVisibleHint. It needs directoryLayout and
        // wallAdapter, both set just above.
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }

        emptyView = view.findViewById(ViewIds.tv_empty_message);

        recyclerView = view.findViewById(ViewIds.wallpaper_library);

        emptyIcon = view.findViewById(ViewIds.iv_empty_state);

        adapter = createAdapter(wallConfig);
        adapter.setListener(new ScreenGridAdapter(context)); // its row kinds, as the image picker's grid has them
        adapter.setListener(new HeaderAdapter(context, wallConfig, null));

        // 3 dp spacing for a span count of 3, the same as the grid layout manager below.
        int spacing = DisplayUtils.dpToPx(this.context, 3.0f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 3));

        gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(touchListener);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    /**
     * Called once per onViewCreated with the host's PermissionCallbacks.
     */
    abstract ItemAdapter createAdapter(PermissionCallbacks config);

    /**
     * Case-insensitive substring match on file names, using English lowercasing so the result does
     * not depend on the device locale. For example, "Clip" matches my_clip.mp4. An empty query
     * brings back the whole list, and nothing happens when there is no base list.
     */
    public void filterByQuery(String query) {
        if (adapter == null)
            return;
        List<MediaItem3> sourceItems = filteredItems;
        if (sourceItems == null || sourceItems.isEmpty())
            return;

        if (TextUtils.isEmpty(query)) {
            // The adapter gets the filteredItems object itself, not a copy.
            adapter.setItems(filteredItems);
            DebugLog3.logQuietPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + filteredItems.size());
        } else {

            List<MediaItem3> querySource = new ArrayList<>(filteredItems);
            if (querySource.isEmpty()) return;

            DebugLog3.logQuietPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + querySource.size());

            String lowerCaseQuery = query.toLowerCase(Locale.ENGLISH);
            List<MediaItem3> result = new ArrayList<>();
            for (MediaItem3 item : querySource) {
                String fileName = AppUtils2.getFileName(item.getPath());
                if (fileName.toLowerCase(Locale.ENGLISH).contains(lowerCaseQuery)) {
                    result.add(item);
                }
            }

            DebugLog3.logQuietPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + result.size());

            adapter.setItems(result);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When the fragment becomes visible, the folder list is attached now if the fragment is added;
     * otherwise attaching waits until onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        markShown();

        if (isVisibleToUser) {
            if (isAdded()) {
                new AdapterAttachTask().run();
            } else {
                pendingTask = new AdapterAttachTask();
            }
        }
    }

    /**
     * Does nothing until both conditions hold, and after shown is first set.
     */
    private void markShown() {
        if (!getUserVisibleHint() || !activityCreated) return;

        if (shown) return;

        shown = true;

    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    public void setSelectingMode(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Shows the chosen key's group from the folder adapter's data, without animation.
     */
    @Override
    public void onDirectorySelected(String query) {
        if (wallAdapter != null)
            showGroup(wallAdapter.getData(), query, false);
    }

    /**
     * Runs when a long-press gesture ends: it removes the preview editors and turns scrolling back
     * on.
     */
    class ResumeTask implements Runnable {
        @Override
        public void run() {
            if (presenter2 != null) {
                presenter2.removeEditors();
                presenter2.setScrollEnabled(true);
            }
        }
    }

    /**
     * Connects the folder list to its adapter and click handler. directoryLayout must already be
     * set.
     */
    class AdapterAttachTask implements Runnable {
        @Override
        public void run() {
            directoryLayout.setAdapter(wallAdapter);
            directoryLayout.setOnItemClickListener(itemClickListener);
        }
    }

}
