/*
 * Adapter for a list of recordings. A tap on a row plays it, the more button opens a share, rename
 * or delete menu, and a long press enters multi-select mode. Selection state lives in
 * selectedPaths plus the running selectedSize, and changes are reported through SelectionListener.
 * Deletes and renames run through MediaDeleter and RenameTask, held in pendingDelete and
 * pendingRename. When either needs user permission, the host must pass its activity result to
 * handleResult, which gives it back to the pending task. Callbacks check isAttached before
 * touching the UI, because they can arrive after the activity is finishing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;
import com.milelia.screenrecorder.home.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordingListAdapter2 extends BaseItemAdapter<RecyclerView.ViewHolder, Void, MediaFileInfo, Void>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    private FragmentActivity activity;
    private boolean selectionMode;
    /**
     * Keyed by source path. Because it is a set, add and remove report whether anything changed,
     * and only then is selectedSize adjusted, so the total never counts an item twice.
     */
    private final Set<String> selectedPaths = new HashSet<>();
    /**
     * Sum of item.size over the selected items, kept up to date step by step rather than
     * recomputed.
     */
    private long selectedSize;
    private int totalCount;
    private MainActivity mainActivity;

    /**
     * Set while a delete is running. DeleteTaskCallback clears it on success or failure but keeps
     * it during a permission request so handleResult can resume it.
     */
    private MediaDeleter pendingDelete;
    private RenameTask pendingRename;

    private SelectionListener selectionListener;

    public RecordingListAdapter2(FragmentActivity activity) {
        this.activity = activity;
        // The activity must be a MainActivity; any other FragmentActivity makes this cast throw
        // ClassCastException.
        this.mainActivity = (MainActivity) activity;
        setHasStableIds(true);
    }

    // Static accessors for callbacks living outside this class.
    static MainActivity getMainActivity(RecordingListAdapter2 adapter) {
        return adapter.mainActivity;
    }

    static MediaDeleter getDeleteTask(RecordingListAdapter2 adapter) {
        return adapter.pendingDelete;
    }

    static RenameTask getRenameTask(RecordingListAdapter2 adapter) {
        return adapter.pendingRename;
    }

    static FragmentActivity getActivity(RecordingListAdapter2 adapter) {
        return adapter.activity;
    }

    static void setDeleteTask(RecordingListAdapter2 adapter, MediaDeleter deleter) {
        adapter.pendingDelete = deleter;
    }

    static void setRenameTask(RecordingListAdapter2 adapter, RenameTask dialog) {
        adapter.pendingRename = dialog;
    }

    static boolean isAlive(RecordingListAdapter2 adapter) {
        return adapter.isAttached();
    }

    /**
     * Looks up the row's views once per holder from the item_recording layout.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final TextView title;
        final TextView duration;
        final TextView size;
        final TextView lockIcon;
        final CheckBox checkBox;
        final View moreButton;

        ItemHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(ResourceIds9.content);
            this.title = (TextView) itemView.findViewById(ResourceIds9.title);
            this.duration = (TextView) itemView.findViewById(ResourceIds9.duration);
            this.size = (TextView) itemView.findViewById(ResourceIds9.size);
            this.lockIcon = (TextView) itemView.findViewById(ResourceIds9.lock_icon);
            this.checkBox = (CheckBox) itemView.findViewById(ResourceIds9.checkbox);
            this.moreButton = itemView.findViewById(ResourceIds9.more);
        }
    }

    /**
     * False once the activity is null or finishing; every UI callback returns early in that case.
     */
    private boolean isAttached() {
        return activity != null && !activity.isFinishing();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing.
        if (id == -1) {
            startDelete();
        }
    }

    private void startDelete() {
        if (!isAttached() || selectedPaths.isEmpty()) {
            return;
        }

        // Takes a snapshot, so later changes to the selection (for example exitSelectionMode
        // clearing it) do not change the paths being deleted.
        final List<String> paths = new ArrayList<>(selectedPaths);
        final Runnable callback = this::onDeleteFinished;
        TaskExecutor2.execute(() -> runDelete(paths, callback));
    }

    private void runDelete(List<String> paths, Runnable callback) {
        // Assigned before deleteAsync, so DeleteTaskCallback.onRequestPermission can find the task
        // through getDeleteTask.
        pendingDelete = new MediaDeleter(paths, new DeleteTaskCallback(this, callback));
        pendingDelete.deleteAsync(true);
    }

    private void onDeleteFinished() {
        if (!isAttached()) {
            return;
        }

        mainActivity.dismissProgress();
        exitSelectionMode();
        // Posts a ReservedConfig on the default EventBus after a successful delete.
        EventBus.getDefault().post(new ReservedConfig());
        ToastUtil.show(ResourceIds4.delete_success);
    }

    /**
     * When the activity is gone, the popup is only dismissed. Exceptions from dismiss are
     * swallowed in both places, so a failed dismiss never stops the action.
     */
    private void onPopupItemClicked(ActionPopup dialog, MediaFileInfo item, View actionView) {
        if (!isAttached()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            return;
        }

        int id = actionView.getId();
        if (id == ResourceIds9.share) {
            ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""), item.getSourcePath());
        } else if (id == ResourceIds9.rename) {
            renameRecord(item);
        } else if (id == ResourceIds9.delete) {
            // The menu's delete acts on this one item only: any earlier multi-selection is
            // replaced before confirmation.
            selectedPaths.clear();
            selectedPaths.add(item.getSourcePath());
            confirmDelete();
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void playRecording(MediaFileInfo item) {
        if (!isAttached()) {
            return;
        }

        // The cast to long comes before the multiply by 1000, so large values do not overflow int;
        // for example, 3,000,000 becomes 3,000,000,000.
        long duration = ((long) item.getMetadataDuration()) * 1000;
        RecordingLauncher.getInstance().playAudio(
                activity,
                item.getSourcePath(),
                item.getDisplayName(),
                duration,
                44998,
                !item.isEnabled());
    }

    private void renameRecord(MediaFileInfo item) {
        // onRenamed and onFailure clear pendingRename. onRenamedWithPermission keeps it and feeds
        // it -1 (RESULT_OK) with request code 44981, the same route that handleResult uses.
        pendingRename = new RenameTask(item.getSourcePath(), item, new RenameTask.RenameListener() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
                mainActivity.showProgress(ResourceIds4.renaming);
            }

            @Override
            public void onRenamed(String originalPath, String resultPath, Object data) {
                pendingRename = null;
                if (!isAttached()) {
                    return;
                }

                mainActivity.dismissProgress();
                // The listener's data is the MediaFileInfo passed to RenameTask. It is updated in
                // place with the new path and file name, and then the whole list is refreshed.
                MediaFileInfo updatedItem = (MediaFileInfo) data;
                if (updatedItem != null) {
                    updatedItem.setSourcePath(resultPath);
                    updatedItem.setDisplayName(new File(resultPath).getName());
                }
                notifyDataSetChanged();
            }

            @Override
            public void onRenamedWithPermission() {
                if (!isAttached()) {
                    return;
                }

                mainActivity.dismissProgress();
                if (pendingRename != null) {
                    pendingRename.onActivityResult(activity, -1, 44981);
                }
            }

            @Override
            public void onFailure() {
                pendingRename = null;
                if (!isAttached()) {
                    return;
                }
                mainActivity.dismissProgress();
                ToastUtil.show(ResourceIds4.rename_failed);
            }
        });
        pendingRename.setAlsoRenameCompanion(false);
        pendingRename.setSelection(false, getData());
        pendingRename.showRenameDialog(activity);
    }

    private void showItemMenu(MediaFileInfo item) {
        if (!isAttached()) {
            return;
        }

        ActionPopup menu = new ActionPopup(activity);
        // The lambda captures menu so that onPopupItemClicked can dismiss it after acting.
        menu.setOnItemClick(view -> onPopupItemClicked(menu, item, view));
        menu.show();
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Tags route clicks. In selection mode the row's tag is its CheckBox, so a tap toggles it,
        // and the checkbox's tag is the item. Otherwise the row and the more button both carry the
        // item, so a tap plays and more opens the menu.
        ItemHolder h = (ItemHolder) holder;
        MediaFileInfo item = getItem(position);

        h.title.setText(FileUtils7.getFileNameWithoutExtension(item.getDisplayName()));
        h.duration.setText(AppUtils2.formatTime(item.getMetadataDuration()));
        h.size.setText(ImageLoader3.formatSize(item.size));

        if (selectionMode) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            h.lockIcon.setVisibility(8);
            h.moreButton.setVisibility(8);
            h.checkBox.setVisibility(0);
            h.checkBox.setTag(item);
            // The listener is removed before setChecked so that rebinding does not fire
            // onCheckedChanged and change selectedSize or call notifyDataSetChanged again; it is
            // set back at the end of the method.
            h.checkBox.setOnCheckedChangeListener(null);
            h.checkBox.setChecked(selectedPaths.contains(item.getSourcePath()));
            h.contentView.setTag(h.checkBox);
            h.moreButton.setTag(null);
        } else {
            // The lock icon shows only for items whose isEnabled is false.
            h.lockIcon.setVisibility(item.isEnabled() ? 8 : 0);
            h.moreButton.setVisibility(0);
            h.checkBox.setVisibility(8);
            // With no tag, onCheckedChanged ignores this checkbox outside selection mode.
            h.checkBox.setTag(null);
            h.contentView.setTag(item);
            h.moreButton.setTag(item);
        }

        h.contentView.setOnLongClickListener(this);
        h.contentView.setOnClickListener(this);
        h.checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.item_recording, parent, false));
        // Set once per holder; the tag set in onBindItem decides which item a click refers to.
        holder.moreButton.setOnClickListener(this);
        return holder;
    }

    /**
     * Asks for confirmation before deleting the selected recordings.
     */
    public void confirmDelete() {
        if (!isAttached()) {
            return;
        }

        if (selectedPaths.isEmpty()) {
            return;
        }

        // The dialog's button choice goes to onDeleteConfirmed, which starts the delete only for
        // the positive button.
        ChoiceDialogs.showTwoButtonDialog(activity, (dialog, id) -> onDeleteConfirmed(dialog, id));
    }

    /**
     * Starts with only the given item selected, or nothing when it is null. For example, an item
     * of size 2048 gives one path and selectedSize 2048. When activity is null, the listener is
     * not told and the list is not refreshed.
     */
    public void enterSelectionMode(MediaFileInfo item) {
        selectionMode = true;
        selectedPaths.clear();
        selectedSize = 0L;
        if (item != null && selectedPaths.add(item.getSourcePath())) {
            selectedSize += item.size;
        }

        if (activity == null) {
            return;
        }

        if (selectionListener != null) {
            selectionListener.onCountChanged(4, selectedPaths.size());
            selectionListener.onSelectionChanged(4, selectedPaths.size() == getData().size());
        }
        notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        selectionMode = false;
        selectedPaths.clear();
        selectedSize = 0L;
        // totalCount is reset from the current data here as well as in setData.
        totalCount = getData().size();

        if (activity == null) {
            return;
        }

        if (selectionListener != null) {
            // Reports -1 in place of a count when leaving selection mode.
            selectionListener.onCountChanged(4, -1);
        }
        notifyDataSetChanged();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    /**
     * Returns true for 52132 and 44981 even when no task is pending, and false for any other code
     * so the caller can handle it.
     */
    public boolean handleResult(int requestCode, int resultCode) {
        if (requestCode == 52132) {
            if (pendingDelete != null) {
                pendingDelete.onActivityResult(resultCode);
            }
            return true;
        }

        if (requestCode == 44981) {
            if (pendingRename != null) {
                pendingRename.onActivityResult(activity, resultCode, 44981);
            }
            return true;
        }

        return false;
    }

    /**
     * Whether selection mode is currently active.
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Return the underlying list of items.
     */
    public List<MediaFileInfo> getData() {
        return getItems();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selecting all resets selectedSize and sums every item again. Items already selected are
     * therefore counted once: two items of 100 and 300, one already selected, give 400. Only
     * onCountChanged is reported here, not onSelectionChanged.
     */
    public void selectAll(boolean select) {
        if (select) {
            selectedSize = 0L;
            if (hasItems()) {
                for (MediaFileInfo item : getItems()) {
                    selectedPaths.add(item.getSourcePath());
                    selectedSize += item.size;
                }
            }
        } else {
            selectedPaths.clear();
            selectedSize = 0L;
        }

        if (selectionListener != null) {
            selectionListener.onCountChanged(4, selectedPaths.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Replace the adapter data with a new list.
     */
    public void setData(List<MediaFileInfo> items) {
        // A null list leaves totalCount as it was.
        if (items != null) {
            totalCount = items.size();
        }
        replaceItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isAttached()) {
            return;
        }

        // Only checkboxes tagged with an item, which happens only in selection mode, change the
        // selection.
        if (!(buttonView.getTag() instanceof MediaFileInfo)) {
            return;
        }
        MediaFileInfo item = (MediaFileInfo) buttonView.getTag();
        String path = item.getSourcePath();
        if (isChecked) {
            // The size moves only when the set changes: checking a 500-byte item twice still adds
            // 500.
            if (selectedPaths.add(path)) {
                selectedSize += item.size;
            }
        } else if (selectedPaths.remove(path)) {
            selectedSize -= item.size;
        }

        if (selectionListener != null) {
            selectionListener.onCountChanged(4, selectedPaths.size());
            // The second argument is true when every row is selected.
            selectionListener.onSelectionChanged(4, selectedPaths.size() == getData().size());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (!isAttached()) {
            return;
        }

        // Routes by tag: an item tag plays the recording, or opens the menu when the view is the
        // more button; a CheckBox tag flips that checkbox, which then goes through
        // onCheckedChanged.
        if (view.getTag() instanceof MediaFileInfo) {
            MediaFileInfo item = (MediaFileInfo) view.getTag();
            if (view.getId() == ResourceIds9.more) {
                showItemMenu(item);
            } else {
                playRecording(item);
            }
        } else if (view.getTag() instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view.getTag();
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (!isAttached()) {
            return false;
        }

        // Acts only outside selection mode on a row tagged with an item. Returning true consumes
        // the long press, so no click follows it.
        if (!selectionMode && view.getTag() instanceof MediaFileInfo) {
            enterSelectionMode((MediaFileInfo) view.getTag());
            return true;
        }
        return false;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void shareSelected() {
        if (!isAttached()) {
            return;
        }

        if (selectedPaths.isEmpty()) {
            return;
        }

        // One path is shared with shareContent; two or more are shared together through
        // shareContentList.
        if (selectedPaths.size() == 1) {
            ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""), selectedPaths.iterator().next());
        } else {
            ShareHelper2.shareContentList(activity, StringDecoder2.decode("", ""), selectedPaths);
        }
    }

}
