/*
 * A RecyclerView adapter for a media grid with header rows (items that have a file path) and
 * thumbnail rows, plus a selection mode keyed by source path. A long click starts selection.
 * Checkbox changes then update selectedPaths and selectedSize and report counts to the
 * SelectionListener, and confirmDelete and shareSelected act on the selected paths. Deletion runs
 * a MediaDeleter through TaskExecutor2. If the deleter asks for permission, the activity result
 * for request code 52132 must be passed back through handleTaskResult. A plain click opens a
 * viewer through Notifier, using the paths of the type-2 items and the index of the clicked item.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.UniversalImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;
import com.milelia.screenrecorder.home.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

public class MediaSelectAdapter extends BaseItemAdapter<RecyclerView.ViewHolder, Void, MediaFileInfo,
        Void> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        View.OnLongClickListener {
    private static final int VIEW_TYPE_HEADER = -2;
    private static final int VIEW_TYPE_FOOTER = -3;

    /**
     * Only the value 2 makes onCreateItemHolder inflate any layout.
     */
    private int layoutMode;
    /**
     * Holds the source paths of checked items. Because it is a set, adding a path again does not
     * change selectedSize.
     */
    private Set<String> selectedPaths;
    private boolean inSelectionMode;
    /**
     * The number of items without a file path. It is compared with selectedPaths.size() to report
     * "all selected", increased in startSelection and reset to 0 in clearSelection.
     */
    private int selectableCount;
    /**
     * The sum of size over the selected items, changed only when the set actually changes.
     */
    private long selectedSize;
    /**
     * The number of non-header items, recomputed in setData and clearSelection.
     */
    private int validCount;
    private Context context;

    /**
     * Read when each ItemHolder is built, so setThumbSize must be called before holders are
     * created.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * The current deleter, kept so that a permission result can be forwarded to it; cleared in
     * onDeleted and onFailed.
     */
    private MediaDeleter deleteTask;
    private MainActivity activity;
    private SelectionListener selectionListener;

    public MediaSelectAdapter(Context context, int layoutMode) {
        selectedPaths = new HashSet<>();
        this.context = context;
        // The context is cast, so it must be a MainActivity or construction throws
        // ClassCastException.
        activity = (MainActivity) context;
        this.layoutMode = layoutMode;
    }

    private void startDeleteTask() {
        if (!isActivityAlive()) return;
        List<MediaFileInfo> allItems = getItems();
        if (allItems == null || selectedPaths.isEmpty()) return;

        // The selected paths are copied, so later changes to the selection do not alter this
        // batch.
        final List<String> paths = new ArrayList<>(selectedPaths);
        // Runs on success: it ends selection mode, hides progress, posts a RefreshEvent so
        // listeners reload, and shows the success toast.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) return;
                clearSelection();
                activity.dismissProgress();
                EventBus.getDefault().post(new RefreshEvent());
                ToastUtil.show(ResourceIds4.delete_success);
            }
        };
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                MediaDeleter.DeleteCallback callback = new MediaDeleter.DeleteCallback() {
                    @Override
                    public void onRequestPermission() {
                        if (!isActivityAlive()) return;
                        activity.dismissProgress();
                        if (deleteTask != null) {
                            // Hands the activity and request code 52132 to the deleter; the
                            // outcome comes back through handleTaskResult, which forwards the
                            // result code.
                            deleteTask.requestDelete(activity, 52132);
                        }
                    }

                    @Override
                    public void onDeleted() {
                        deleteTask = null;
                        finish.run();
                    }

                    @Override
                    public void onFailed() {
                        deleteTask = null;
                        if (!isActivityAlive()) return;
                        activity.dismissProgress();
                        // On failure the selection is also cleared, but no RefreshEvent is posted.
                        clearSelection();
                        ToastUtil.show(ResourceIds4.delete_failed);
                    }
                };
                deleteTask = new MediaDeleter(paths, callback);
                deleteTask.deleteAsync(true);
            }
        });
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Returns false as soon as any item before endExclusive has a file path (a header item); null
     * items are skipped and a null list returns true. Example: for items [thumb, header, thumb]
     * and endExclusive 2, index 1 returns false.
     */
    private boolean isRangeUnselected(int endExclusive) {
        List<MediaFileInfo> items = getItems();
        if (items == null) {
            return true;
        }
        for (int i = 0; i < endExclusive && i < items.size(); i++) {
            MediaFileInfo item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.hasFilePath()) {
                return false;
            }
        }
        return true;
    }

    private void onConfirmClick(DialogInterface unusedDi, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startDeleteTask();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        if (!hasItems()) return;
        MediaFileInfo item = getItem(position);
        // The holder type follows getItemViewType: in layoutMode 2, items with a file path get a
        // TextHolder.
        if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.titleView.setText(item.getFilePath());
            // Only the first header, which has no earlier header, gets the 22dp top padding; later
            // headers get 8dp.
            textHolder.applyTopPadding(isRangeUnselected(position));
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            // 先移除监听，避免 setChecked 触发回调
            if (inSelectionMode) {
                itemHolder.checkBox.setOnCheckedChangeListener(null);
                itemHolder.checkBox.setChecked(selectedPaths.contains(item.getSourcePath()));
                itemHolder.checkBox.setOnCheckedChangeListener(this);
                // onCheckedChanged reads this tag to find the item. The row's tag becomes the
                // checkbox, so onClick toggles it instead of opening the viewer.
                itemHolder.checkBox.setTag(item);
                itemHolder.selectionOverlay.setVisibility(itemHolder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                itemHolder.badgeView.setVisibility(View.GONE);
                itemHolder.itemView.setTag(itemHolder.checkBox);
            } else {
                if (itemHolder.checkBox != null) {
                    itemHolder.checkBox.setVisibility(View.GONE);
                }
                itemHolder.selectionOverlay.setVisibility(View.GONE);
                // Outside selection mode the item itself is the row tag, which onClick reads to
                // open the viewer and onLongClick reads to preselect it.
                itemHolder.itemView.setTag(item);
                if (item.isEnabled()) {
                    itemHolder.badgeView.setVisibility(View.GONE);
                } else {
                    itemHolder.badgeView.setVisibility(View.VISIBLE);
                }
            }

            // The duration indicator shows only for source paths that end with a decoded suffix.
            if (item.getSourcePath().endsWith(StringDecoder2.decode("", ""))) {
                itemHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.durationView.setVisibility(View.GONE);
            }

            // The load is skipped when the tag stored under the view's id already holds this path,
            // so rebinds from notifyDataSetChanged do not reload the same thumbnail.
            if (!item.getSourcePath().equals(itemHolder.thumbnailView.getTag(itemHolder.thumbnailView.getId()))) {
                itemHolder.thumbnailView.setTag(itemHolder.thumbnailView.getId(), item.getSourcePath());
                ImageLoader.with(context)
                        .load(item.getSourcePath())
                        .centerCrop()
                        .dontAnimate()
                        .into(itemHolder.thumbnailView);
                // The transition name equals the source path; onClick passes it to the
                // shared-element animation.
                itemHolder.thumbnailView.setTransitionName(item.getSourcePath());
            }
            itemHolder.itemView.setOnLongClickListener(this);
            itemHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        
        if (layoutMode == 2) {
            // viewType 2 marks items with a file path and gets the header layout; every other type
            // gets the thumbnail layout.
            if (viewType == 2) {
                view = inflater.inflate(ResourceIds2.item_media_header, parent, false);
                return new TextHolder(view);
            }

            int layoutResId = ResourceIds2.item_media_thumb;
            view = inflater.inflate(layoutResId, parent, false);
        }
        return new ItemHolder(view);
    }

    /**
     * 确认删除
     */
    public void confirmDelete() {
        if (!isActivityAlive()) return;
        if (selectedPaths.isEmpty()) {
            return;
        }
        // Deletion starts only when the dialog reports BUTTON_POSITIVE to onConfirmClick.
        ChoiceDialogs.showTwoButtonDialog(context, this::onConfirmClick);
    }

    public void startSelection(MediaFileInfo defaultSelected) {
        inSelectionMode = true;
        selectedPaths.clear();
        selectedSize = 0L;
        // The preselected item's size is counted only if its path was newly added to the set.
        if (defaultSelected != null && selectedPaths.add(defaultSelected.getSourcePath())) {
            selectedSize += defaultSelected.size;
        }

        // With a null context, selection mode is already on, but the listener and the redraw are
        // skipped.
        if (context == null) return;

        // Adds one for each non-null item without a file path; the count is added to the existing
        // value, which clearSelection resets.
        for (MediaFileInfo item : getData()) {
            if (item != null && !item.hasFilePath()) {
                selectableCount++;
            }
        }

        if (selectionListener != null) {
            selectionListener.onCountChanged(3, selectedPaths.size());
            // Reports true when the selected count equals selectableCount. For example, one
            // preselected item among one selectable item gives true.
            selectionListener.onSelectionChanged(3, selectedPaths.size() == selectableCount);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        inSelectionMode = false;
        validCount = countValid(getItems());
        selectedPaths.clear();
        selectedSize = 0L;
        selectableCount = 0;
        if (activity == null) return;

        if (selectionListener != null) {
            // -1 is sent as the count when leaving selection mode, while real set sizes are sent
            // elsewhere.
            selectionListener.onCountChanged(3, -1);
        }

        notifyDataSetChanged();
    }

    public int getValidCount() {
        return validCount;
    }

    /**
     * Counts items without a file path. The list and its entries must not be null.
     */
    public int countValid(List<MediaFileInfo> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            MediaFileInfo item = items.get(i);
            if (!item.hasFilePath()) {
                count++;
            }
        }
        return count;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public boolean handleTaskResult(int requestCode, int resultCode) {
        // Returns true for code 52132 even when no deleter is pending, so the request is still
        // claimed.
        if (requestCode == 52132) {
            if (deleteTask != null) {
                deleteTask.onActivityResult(resultCode);
            }
            return true;
        }
        return false;
    }

    public boolean isItemHidden(int position) {
        MediaFileInfo item = getItem(position);
        return item.hasFilePath();
    }

    public boolean isSelectionMode() {
        return inSelectionMode;
    }

    public List<MediaFileInfo> getData() {
        return getItems();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer positions from the base class are checked first. Other items get type
        // 2 if they have a file path and -1 if not.
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        } else if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        } else {
            MediaFileInfo item = getItem(position);
            if (item.hasFilePath()) {
                return 2;
            } else {
                return -1;
            }
        }
    }

    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            // selectedSize is reset and then summed over every item, header items included, so
            // paths that were already selected are not counted twice. Only onCountChanged is
            // reported here.
            selectedSize = 0L;
            if (hasItems()) {
                List<MediaFileInfo> allItems = getItems();
                for(int index = 0; index < allItems.size(); index++) {
                    MediaFileInfo mediaFileInfo = allItems.get(index);
                    selectedPaths.add(mediaFileInfo.getSourcePath());
                    selectedSize += mediaFileInfo.size;
                }
            }
        } else {
            selectedPaths.clear();
            selectedSize = 0L;
        }

        if (selectionListener != null) {
            selectionListener.onCountChanged(3, selectedPaths.size());
        }
        notifyDataSetChanged();
    }

    public void setData(List<MediaFileInfo> data) {
        // Null becomes an empty list, so countValid and setItems receive a list.
        if (data == null) {
            data = new ArrayList<>();
        }
        validCount = countValid(data);
        setItems(data);
        notifyDataSetChanged();
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void shareSelected() {
        if (!isActivityAlive()) return;
        if (selectedPaths.isEmpty()) return;
        // A single path goes to the single-item share; several paths pass the whole set.
        if (selectedPaths.size() == 1) {
            String uri = selectedPaths.iterator().next();
            ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""), uri);
        } else {
            ShareHelper2.shareContentList(activity, StringDecoder2.decode("", ""), selectedPaths);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isActivityAlive()) return;
        // Only checkboxes that onBindItem tagged with a MediaFileInfo are handled.
        if (!(buttonView.getTag() instanceof MediaFileInfo)) return;
        MediaFileInfo item = (MediaFileInfo) buttonView.getTag();
        String path = item.getSourcePath();
        if (isChecked) {
            // The size changes only when the set changes, so a repeated event for the same state
            // leaves selectedSize unchanged.
            if (selectedPaths.add(path)) {
                selectedSize += item.size;
            }
        } else {
            if (selectedPaths.remove(path)) {
                selectedSize -= item.size;
            }
        }
        if (selectionListener != null) {
            selectionListener.onCountChanged(3, selectedPaths.size());
            selectionListener.onSelectionChanged(3, selectedPaths.size() == selectableCount);
        }
        // A full rebind refreshes the overlay and the checkbox state of every visible row.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (!isActivityAlive()) return;
        // In selection mode the row tag is the checkbox, so a click toggles it and
        // onCheckedChanged does the bookkeeping.
        if (v.getTag() instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v.getTag();
            boolean checked = checkBox.isChecked();
            checkBox.setChecked(!checked);
        } else if (v.getTag() instanceof MediaFileInfo) {
            MediaFileInfo mediaFileInfo = (MediaFileInfo) v.getTag();
            List<MediaFileInfo> dataList = getItems();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            ArrayList<String> videoList = new ArrayList<>(dataList.size());
            int selectedVideoIndex = 0;
            // Only type-2 items enter the viewer list, and the index is the clicked item's
            // position in that filtered list, matched by identity. Example: types [2,1,2,2] with
            // the last item clicked give 3 paths and index 2. A clicked item that is not type 2
            // leaves the index at 0.
            for(MediaFileInfo mediaFileInfo0 : dataList) {
                if(mediaFileInfo0.getType() == 2) {
                    videoList.add(mediaFileInfo0.getSourcePath());
                    if(mediaFileInfo0 == mediaFileInfo) {
                        selectedVideoIndex = videoList.size() - 1;
                    }
                }
            }
            MainActivity.Companion.setCurrentPosition(selectedVideoIndex);
            // The thumbnail view and its transition name (the source path) set up the
            // shared-element animation into the viewer.
            View transition_view = v.findViewById(ResourceIds9.iv_thumbnail);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transition_view, transition_view.getTransitionName());
            // The extras carry the index, the path list, the constant 1, and whether the clicked
            // item is disabled (the inverse of isEnabled).
            Notifier.getInstance().build(StringDecoder2.decode("", ""))
                    .withInt(StringDecoder2.decode("", ""), selectedVideoIndex)
                    .withStringList(StringDecoder2.decode("", ""), videoList)
                    .withInt(StringDecoder2.decode("", ""), 1)
                    .withBoolean(StringDecoder2.decode("", ""), !mediaFileInfo.isEnabled())
                    .withOptions(options)
                    .navigate(activity);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isActivityAlive()) return false;
        // When selection mode is not yet on, the tagged item, if there is one, is preselected and
        // the event is consumed. Otherwise false is returned.
        if (!inSelectionMode) {
            MediaFileInfo mediaFileInfo = v.getTag() instanceof MediaFileInfo
                    ? (MediaFileInfo) v.getTag()
                    : null;
            startSelection(mediaFileInfo);
            return true;
        }
        return false;
    }

    private class TextHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final int expandedTopPadding;
        final int collapsedTopPadding;
        final int bottomPadding;

        TextHolder(View view) {
            super(view);
            titleView = view.findViewById(ResourceIds9.tv_title);
            expandedTopPadding = DisplayUtils.dpToPx(view.getContext(), 22.0F);
            collapsedTopPadding = DisplayUtils.dpToPx(view.getContext(), 8.0F);
            bottomPadding = DisplayUtils.dpToPx(view.getContext(), 4.0F);
        }

        void applyTopPadding(boolean collapsed) {
            // true gives the 22dp top padding and false gives 8dp; the bottom padding is always
            // 4dp and left and right are kept.
            int topPadding = collapsed ? expandedTopPadding : collapsedTopPadding;
            titleView.setPadding(
                    titleView.getPaddingLeft(),
                    topPadding,
                    titleView.getPaddingRight(),
                    bottomPadding
            );
        }
    }
    /**
     * 缩略图列表项
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        final UniversalImageView thumbnailView;
        final View badgeView;
        final CheckBox checkBox;
        final View selectionOverlay;
        final View durationView;

         ItemHolder(View view) {
            super(view);
            thumbnailView = (UniversalImageView) view.findViewById(ResourceIds9.iv_thumbnail);
            badgeView = view.findViewById(ResourceIds9.iv_badge);
            checkBox = (CheckBox) view.findViewById(ResourceIds9.cb_select);
            selectionOverlay = view.findViewById(ResourceIds9.v_selected_mask);
            durationView = view.findViewById(ResourceIds9.v_duration);

            ViewGroup.LayoutParams thumbParams = thumbnailView.getLayoutParams();
            ViewGroup.LayoutParams maskParams = selectionOverlay.getLayoutParams();
            // The thumbnail and the mask use the size held when the holder is built, so a later
            // setThumbSize call does not resize existing holders.
            thumbParams.width = thumbWidth;
            thumbParams.height = thumbHeight;
            maskParams.width = thumbWidth;
            maskParams.height = thumbHeight;
            thumbnailView.setLayoutParams(thumbParams);
            selectionOverlay.setLayoutParams(maskParams);
        }
    }

}
