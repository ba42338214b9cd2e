/*
 * Binds a list of recording files to RecyclerView rows and turns taps on those rows into playback,
 * sharing, editing, saving, renaming, deletion or paid processing actions. Each row is drawn in
 * one of two layouts chosen by selectionMode. In normal mode every button is tagged with its
 * MediaFileInfo so onClick can recover the item. In selection mode the row area is tagged with its
 * CheckBox, so a tap toggles the check instead. The selection is kept as a set of paths plus a
 * running byte total, which onCheckedChanged, selectAll, enterSelectionMode and exitSelectionMode
 * update and report to the SelectionListener. Rename and delete run through RenameTask and
 * MediaDeleter, whose permission round trips return through handleActivityResult, so the host must
 * forward its activity results there while a task is held.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;
import com.milelia.screenrecorder.common.beans.MetadataInfo;
import com.milelia.screenrecorder.common.player.RecorderVideoPlayer;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity;
import com.milelia.screenrecorder.home.service.NoiseProcessService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the list of recordings
 */
public class RecordingListAdapter
        extends BaseItemAdapter<RecyclerView.ViewHolder, Void, MediaFileInfo, Void>
        implements View.OnClickListener, CheckBox.OnCheckedChangeListener, View.OnLongClickListener {

    /** Told when a recording's processing offer is picked: (MediaFileInfo, Integer index). */
    public interface OnItemClickListener {
        /**
         * Called only from selectItem, with the tapped item and its index from indexOf on the
         * current data, which is -1 when the item is not in the list.
         */
        void onItemClick(Object item, Object position);
    }

    // Request codes handled in handleActivityResult
    private static final int REQUEST_DELETE_FILES = 52132;
    /**
     * Both codes are handed to the tasks that start permission requests, and handleActivityResult
     * matches the returned requestCode against them. A result carrying either value is consumed
     * here, so the host must not reuse these numbers for its own requests.
     */
    private static final int REQUEST_RENAME = 44981;

    // Paths of the selected recordings
    private Set<String> selectedPaths = new HashSet<>();

    /**
     * Same object as activity, cast once in the constructor; building the adapter with any
     * FragmentActivity that is not a MainActivity throws ClassCastException there.
     */
    private MainActivity mainActivity;
    /**
     * Optional; every call to it is skipped while it is null.
     */
    private SelectionListener selectionBar;
    /**
     * Held while a deletion runs so handleActivityResult can pass the permission result back to
     * it; set to null again in onDeleted and onFailed.
     */
    private MediaDeleter mergeTask; // Task deleting the selected files
    /**
     * Held from startRename until onRenamed or onFailure, so a permission result arriving through
     * handleActivityResult or onRenamedWithPermission reaches the same task.
     */
    private RenameTask renameTask;
    private OnItemClickListener itemListener; // selected item change with index
    /**
     * Set only by selectItem and cleared by clearCurrentItem; findPlayingIndex and startMerge
     * compare it to other items by path, not by object identity.
     */
    private MediaFileInfo currentItem; // The selected recording File info
    private FragmentActivity activity;
    /**
     * Created lazily on the first tap of a video row and then reused for later taps.
     */
    private FileActionDialog actionDialog; // Dialog shown for video items
    /**
     * Decides which row layout onBindItem draws and whether a long press starts a selection.
     */
    private boolean selectionMode; // Selection mode View or not
    private boolean gridMode;
    private byte sortMode;
    /**
     * Refreshed only by setData with non-null data and by exitSelectionMode, not on every change
     * to the list.
     */
    private int dataCount; // no of data

    private IndexListener<Integer> indexListener;

    /**
     * Sum of the size of every file whose path is in selectedPaths. Sizes are added only when
     * Set.add returns true and subtracted only when remove returns true, so repeated check events
     * never count a file twice. Example: checking files of 10 and 25 bytes gives 35, and
     * unchecking the first gives 25.
     */
    public long selectedSize; // total size of the recordings selected

    /**
     * --------------------------------------
     * Data Colors
     * --------------------------------------
     **/
    private final int primaryTextColor, secondaryTextColor, disabledTextColor;

    /**
     * -1 means no position is recorded. getItemViewType fills it once, and only
     * resetHeaderPosition clears it.
     */
    private int mergeHeaderPosition = -1;

    /**
     * The argument must be a MainActivity, because it is also stored under that type for the
     * progress calls made by delete and rename.
     */
    public RecordingListAdapter(FragmentActivity mainActivity,
                                boolean gridMode,
                                byte sortMode) {
        this.activity = mainActivity;
        this.mainActivity = ((MainActivity) mainActivity);
        this.gridMode = gridMode;
        this.sortMode = sortMode;
        // The ids reported here are the positions that getItemId returns.
        setHasStableIds(true);

        // Initializing Data Colors
        primaryTextColor = mainActivity.getResources().getColor(ColorRes.primaryTextColor);
        secondaryTextColor = mainActivity.getResources().getColor(ColorRes.secondaryTextColor);
        disabledTextColor = mainActivity.getResources().getColor(ColorRes.disabledTextColor);
    }

    /**
     * Full bind of one row. Rows are recycled, so every branch sets visibility, text colour and
     * tags explicitly; otherwise state left by the item that used the row before would stay on
     * screen.
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        RecordingViewHolder viewHolder = (RecordingViewHolder) holder;
        final MediaFileInfo fileInfo = getItem(position);

        // Binding the Default Data
        ImageLoader.with(activity)
                .load(fileInfo.getPath())
                .centerCrop()
                .dontAnimate()
                .placeholder(ImageOptions.thumbnailPlaceholder)
                .into(viewHolder.thumbnail);

        // The file name is shown without its extension, and it goes into dateText.
        StorageFormatter.Companion.getInstance()
                .setFileName(viewHolder.dateText,
                        FileUtils7.getFileNameWithoutExtension(fileInfo.getDisplayName()));
        // Keyed tag, kept apart from the plain tag that onClick and onLongClick read.
        viewHolder.selectionArea.setTag(ViewIds2.positionTag, position);
        viewHolder.titleText.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(FormatUtils.formatSize(fileInfo.size));
        // The badge is hidden when metadata is missing or its width is zero or less. Otherwise it
        // shows getShortSide() with a portrait label when width is less than height and a
        // landscape label when not. Example: 1080 by 1920 gives the portrait label, and 1920 by
        // 1080 gives the landscape label.
        if (fileInfo.getMetadata() == null || fileInfo.getMetadata().getWidth() <= 0) {
            viewHolder.durationBadge.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.durationBadge.setVisibility(View.VISIBLE);
            viewHolder.durationBadge.setText(
                    fileInfo.getShortSide()
                            + StringDecoder2.decode("", "")
                            + (fileInfo.getMetadata().getWidth() < fileInfo.getMetadata().getHeight()
                            ? activity.getString(ResourceIds4.labelPortrait)
                            : activity.getString(ResourceIds4.labelLandscape))
                            + StringDecoder2.decode("", "")
            );
        }
        viewHolder.sizeText.setVisibility(View.VISIBLE);
        // sizeText shows the formatted duration, while titleText above shows the formatted file
        // size.
        viewHolder.sizeText.setText(TimeFormatter.formatTime(fileInfo.getMetadataDuration()));
        // Selection layout: every action button is hidden and only the check box is shown.
        if (selectionMode) {
            viewHolder.moreButton.setVisibility(View.GONE);
            viewHolder.uploadButton.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.exportButton.setVisibility(View.GONE);
            viewHolder.uploadButton.setVisibility(View.GONE);
            viewHolder.newBadge.setVisibility(View.GONE);
            viewHolder.titleText.setPaintFlags(viewHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.previewButton.setVisibility(View.GONE);

            viewHolder.checkBox.setTag(fileInfo);
            // The listener is detached before setChecked, so restoring the checked state from
            // selectedPaths does not call onCheckedChanged and change the selection during a bind.
            // It is attached again at the end of this method.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selectedPaths.contains(fileInfo.getPath()));
            // With the CheckBox as its tag, a tap on the row area reaches the CheckBox branch of
            // onClick and toggles the box instead of opening the file.
            viewHolder.selectionArea.setTag(viewHolder.checkBox);
            // Null tags make onClick ignore these buttons while selection mode is on.
            viewHolder.moreButton.setTag(null);
            viewHolder.uploadButton.setTag(null);
            viewHolder.exportButton.setTag(null);
        } else {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.uploadButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            // Rows still flagged as video show only the export button and dimmed text.
            // saveToGallery clears the flag when a copy starts, so on its next bind the row
            // switches to the other branch.
            if (fileInfo.isVideo()) {
                viewHolder.titleText.setPaintFlags(viewHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.previewButton.setVisibility(View.GONE);
                viewHolder.exportButton.setVisibility(View.VISIBLE);
                viewHolder.uploadButton.setVisibility(View.GONE);
                viewHolder.durationBadge.setVisibility(View.INVISIBLE);
                viewHolder.titleText.setTextColor(disabledTextColor);
                viewHolder.dateText.setTextColor(disabledTextColor);
            } else {
                // isSelected is set by the markItemChecked methods and cleared by
                // markItemUnchecked; while it is true the progress bar replaces badgeIcon.
                final boolean inProgress = fileInfo.isSelected();
                // The subtitle and preview button appear only when the title is non-empty and
                // isAvailable is false.
                if (!TextUtils.isEmpty(fileInfo.getTitle()) && !fileInfo.isAvailable()) {
                    viewHolder.titleText.setPaintFlags(viewHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.subtitleText.setText(fileInfo.getTitle());
                    viewHolder.previewButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.titleText.setPaintFlags(viewHolder.titleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.previewButton.setVisibility(View.GONE);
                }
                viewHolder.progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                viewHolder.badgeIcon.setVisibility(inProgress ? View.GONE : View.VISIBLE);
                viewHolder.exportButton.setVisibility(View.GONE);
                viewHolder.uploadButton.setVisibility(View.VISIBLE);
                viewHolder.dateText.setTextColor(primaryTextColor);
                viewHolder.titleText.setTextColor(secondaryTextColor);
            }
            // newBadge is shown exactly when isEnabled is false.
            viewHolder.newBadge.setVisibility(fileInfo.isEnabled() ? View.GONE : View.VISIBLE);
            viewHolder.checkBox.setTag(null);
            // The row area carries the item itself, so a plain tap reaches the final branch of
            // onClick, which opens the dialog or plays the file.
            viewHolder.selectionArea.setTag(fileInfo);
            viewHolder.moreButton.setTag(fileInfo);
            viewHolder.uploadButton.setTag(fileInfo);
            viewHolder.exportButton.setTag(fileInfo);
            viewHolder.previewButton.setTag(fileInfo);
            // The position is stored under its own tag key, so the plain MediaFileInfo tag that
            // onClick reads is kept.
            viewHolder.previewButton.setTag(ViewIds2.positionTag, position);
            viewHolder.moreButton.setTag(ViewIds2.positionTag, position);
        }

        // setTooltipText exists only from API 26, and tooltips are also limited to the case where
        // the isHideStatusBar setting is on.
        if (RecorderSettings.getInstance().isHideStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewHolder.uploadButton.setTooltipText(activity.getString(ResourceIds4.tooltipEdit));
            viewHolder.moreButton.setTooltipText(activity.getString(ResourceIds4.tooltipMore));
        }

        // These listeners are set again on every bind. moreButton gets its listener once, in
        // onCreateItemHolder.
        viewHolder.selectionArea.setOnLongClickListener(this);
        viewHolder.selectionArea.setOnClickListener(this);
        viewHolder.uploadButton.setOnClickListener(this);
        // Attached only after the checked state has been restored above.
        viewHolder.checkBox.setOnCheckedChangeListener(this);
        viewHolder.exportButton.setOnClickListener(this);
        viewHolder.previewButton.setOnClickListener(this);
    }

    /**
     * Search the index of the current item
     *
     * @return index, or -1 if not found
     */
    public int findPlayingIndex() {
        // Linear scan that matches by path, so a reloaded object for the same file still matches.
        // Returns -1 when currentItem is null or no item has its path.
        int index = -1;

        if (currentItem != null) {
            List<MediaFileInfo> list = getData();
            for (int i = 0; i < list.size(); i++) {
                MediaFileInfo info = list.get(i);
                if (currentItem.getPath().equals(info.getPath())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Binding the Data to View Holder with Payloads
     *
     * @param holder   View holder
     * @param position Adapter position in the List
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindItem(holder, position, payloads);
        } else {
            RecordingViewHolder viewHolder = (RecordingViewHolder) holder;
            final MediaFileInfo fileInfo = getItem(position);
            final boolean inProgress = fileInfo.isSelected();
            // Progress is read back from the orientation field, where markItemCheckedWithProgress
            // stored it.
            final int progress = fileInfo.getOrientation();
            // Only a positive progress on an item in progress changes the subtitle. Example: 40
            // shows "40" followed by the decoded suffix, while 0 leaves the row as it was.
            if (inProgress && progress > 0) {
                viewHolder.subtitleText.setText(progress + StringDecoder2.decode("", ""));
            }
        }
    }

    /**
     * Creation of the ViewHolder
     *
     * @return RecordingViewHolder
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout.
        RecordingViewHolder holder = new RecordingViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recordingItem, parent, false));
        // Set once per holder here, not in onBindItem like the other listeners.
        holder.moreButton.setOnClickListener(this);
        return holder;
    }

    /**
     * Clears the current item
     */
    public void clearCurrentItem() {
        currentItem = null;
    }

    /**
     * Asks for confirmation to delete the selected files
     */
    public void confirmDelete() {
        // Does nothing while the activity is finishing or nothing is selected. The dialog's
        // callback is onMergeConfirmed, which starts the deletion only for the positive button.
        if (!isActivityAlive()) return;

        if (!selectedPaths.isEmpty()) {
            ChoiceDialogs.showTwoButtonDialog(activity, this::onMergeConfirmed);
        }
    }

    public int getDataCount() {
        return dataCount;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    /**
     * Returns getItems() directly; every index lookup in this adapter runs against it.
     */
    public List<MediaFileInfo> getData() {
        return getItems();
    }

    private void onMergeConfirmed(DialogInterface dialog, int which) {
        // Any other button, or a dismissal, leaves the selection and selection mode unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startMerge();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    /**
     * Headers give -2, footers -3 and ordinary items -1. A muted item with getFrameRate above 1
     * and getLastPosition at least 1 gives 3 when getLastPosition is 1, 2 when it equals
     * getFrameRate, and 4 for any other value. Example with a frame rate of 3: values 1, 2 and 3
     * give types 3, 4 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return -2;
        } else if (isFooter(position)) {
            return -3;
        } else {
            final MediaFileInfo fileInfo = getItem(position);
            final int fabmode = fileInfo.getLastPosition();
            final int frameRate = fileInfo.getFrameRate();

            if (fileInfo.isMuted() && frameRate > 1 && fabmode >= 1) {
                if (fabmode == 1) {
                    return 3;
                } else if (fabmode == frameRate) {
                    // Remember the first such position while the preference is on
                    if (mergeHeaderPosition == -1
                            && PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), true)) {
                        mergeHeaderPosition = position;
                    }
                    return 2;
                }
                return 4;
            }

            return -1;
        }
    }

    /**
     * Handle Activity results for delete and rename
     *
     * @return denotes any task handled by adapter
     */
    public boolean handleActivityResult(int requestCode, int resultCode) {
        // Returns true for either known code even when the matching task is already null, so the
        // caller treats the result as consumed.
        if (requestCode == REQUEST_DELETE_FILES) { // delete clip response
            if (mergeTask != null) {
                mergeTask.onActivityResult(resultCode);
            }
            return true;
        } else if (requestCode == REQUEST_RENAME) {
            if (renameTask != null) {
                renameTask.onActivityResult(activity, resultCode, REQUEST_RENAME);
            }
            return true;
        }

        return false;
    }

    /**
     * Whether the adapter is in selection mode
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Checked Change Listener
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only boxes tagged with a MediaFileInfo count. In normal mode the tag is null and the
        // event is ignored.
        if (!isActivityAlive()) return;

        if (button.getTag() instanceof MediaFileInfo) {
            MediaFileInfo info = (MediaFileInfo) button.getTag();
            String path = info.getPath();

            if (isChecked) {
                if (selectedPaths.add(path)) {
                    selectedSize += info.size;
                }
            } else {
                if (selectedPaths.remove(path)) {
                    selectedSize -= info.size;
                }
            }

            // The second report is true when the selection size equals the data size. Example:
            // with 5 items, checking the fifth sends 5 and true.
            if (selectionBar != null) {
                selectionBar.onCountChanged(2, selectedPaths.size());
                selectionBar.onSelectionChanged(
                        2,
                        selectedPaths.size() == getData().size());
            }

            // Rebinds every row; the listener detach in onBindItem keeps this rebind from calling
            // back into this method.
            notifyDataSetChanged();
        }
    }

    /**
     * Show popup menu with various options
     */
    private void showPopupMenu(MediaFileInfo fileInfo) {
        if (!isActivityAlive()) return;

        // The click lambda captures both the popup and the file, so onPopupItemClicked can dismiss
        // the right popup and act on the right item.
        ActionPopup popup = new ActionPopup(activity);
        popup.setOnItemClick(view -> onPopupItemClicked(popup, fileInfo, view));
        popup.show();
    }

    @Override
    public void onClick(View view) {
        // The view's plain tag decides the path: a MediaFileInfo runs an action chosen by view id,
        // a CheckBox is toggled, and any other tag is ignored.
        if (!isActivityAlive()) return;

        if (view.getTag() instanceof MediaFileInfo) {
            final MediaFileInfo fileInfo = (MediaFileInfo) view.getTag();
            if (view.getId() == ViewIds2.moreButton) {
                showPopupMenu(fileInfo);
                MoreMenuTracker.track(activity);
                MoreMenuLogger.log(activity);
            } else if (view.getId() == ViewIds2.shareButton) {
                Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""),
                        fileInfo.getPath());
                ShareTracker.track(activity);
                ShareLogger.log(activity);
            } else if (view.getId() == ViewIds2.exportButton) {
                // Copies the file through saveToGallery; this has an effect only while the item is
                // still flagged as video.
                saveToGallery(fileInfo);
                DeleteTracker.track(activity);
                DeleteLogger.log(activity);
            } else if (view.getId() == ViewIds2.previewButton) {
                Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                // Hands the item to itemListener and records it as currentItem.
                selectItem(fileInfo);
                RenameTracker.track(activity);
                RenameLogger.log(activity);
            } else if (view.getId() == ViewIds2.uploadButton) {
                Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                RecordingLauncher
                        .getInstance()
                        .openVideoEditor(activity, fileInfo.getPath(), false, false);
                EditTracker.track(activity);
                EditLogger.log(activity);
            } else {
                if (fileInfo.isVideo()) {
                    if (actionDialog == null) {
                        actionDialog = new FileActionDialog(activity, fileInfo);
                    } else if (!actionDialog.isShowing()) {
                        actionDialog.setFileInfo(fileInfo);
                    }
                    actionDialog.show();
                } else {
                    playVideo(fileInfo);
                }
                PlayTracker.track(activity);
                PlayLogger.log(activity);
            }
        } else if (view.getTag() instanceof CheckBox) {
            // Toggling the box calls onCheckedChanged, which updates the selection.
            CompoundButton checkBox = (CompoundButton) view.getTag();
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Long Click Listener
     */
    @Override
    public boolean onLongClick(View view) {
        // Outside selection mode the long press starts selection with the pressed item and is
        // consumed even when the tag is not a MediaFileInfo. In selection mode it returns false
        // and is not consumed.
        if (!isActivityAlive()) return false;
        if (!selectionMode) {
            // Check if the view's tag is a MediaFileInfo
            if (view.getTag() instanceof MediaFileInfo) {
                final MediaFileInfo fileInfo = (MediaFileInfo) view.getTag();
                enterSelectionMode(fileInfo); // Enter selection mode
            }
            // Return true to indicate the long click has been handled
            return true;
        }

        // If already in selection mode, return false
        return false;
    }

    /**
     * When the activity is finishing the popup is only dismissed; any failure while dismissing is
     * swallowed here and after every action.
     */
    private void onPopupItemClicked(ActionPopup popup, MediaFileInfo fileInfo, View item) {
        if (!isActivityAlive()) {
            try {
                popup.dismiss();
            } catch (Exception ignored) {
            }
            return;
        }

        final int id = item.getId();
        if (id == ViewIds2.menuShare) {
            Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""),
                    fileInfo.getPath());
        } else if (id == ViewIds2.menuOpen) {
            Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            RecordingLauncher
                    .getInstance()
                    .openVideoFromPath(activity, fileInfo.getPath(), false);
        } else if (id == ViewIds2.menuEdit) {
            Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            RecordingLauncher.getInstance()
                    .openVideoEditor(activity, fileInfo.getPath(), false, true);
        } else if (id == ViewIds2.menuRename) {
            Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            startRename(fileInfo);
        } else if (id == ViewIds2.menuDelete) {
            Analytics.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            // Delete from the popup replaces the whole selection with this single path, so
            // confirmDelete and startMerge act on exactly this file.
            selectedPaths.clear();
            selectedPaths.add(fileInfo.getPath());
            confirmDelete();
        } else if (id == ViewIds2.menuSendToCloud) {
            sendToCloud(fileInfo);
        } else if (id == ViewIds2.menuSaveToCloud) {
            saveToCloud(fileInfo);
        } else if (id == ViewIds2.menuNoiseSuppression) {
            Analytics.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            startNoiseSuppression(fileInfo);
        }

        // Reached after every branch, including ids that match no action.
        try {
            popup.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Play Video in Player
     */
    private void playVideo(MediaFileInfo fileInfo) {
        if (!isActivityAlive()) return;
        // The inverse of isEnabled is the same flag that shows newBadge in onBindItem.
        RecorderVideoPlayer.play(fileInfo.getPath(), "",
                fileInfo.getDisplayName(), -1, true, false,
                !fileInfo.isEnabled(), fileInfo.getDuration());
    }

    /**
     * Execute a Rename Operation
     *
     * @param fileInfo
     */
    private void startRename(MediaFileInfo fileInfo) {
        // The listener refers to renameTask, so that field must hold this task until onRenamed or
        // onFailure runs.
        renameTask = new RenameTask(fileInfo.getPath(), fileInfo, new RenameTask.RenameListener() {
            @Override
            public void onStart() {
                if (!isActivityAlive()) return;

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showProgress(ResourceIds4.renaming);
                }
            }

            @Override
            public void onRenamed(String oldPath, String newPath, Object data) {
                // Cleared before the liveness check, so a finishing activity does not keep the
                // finished task.
                renameTask = null;
                if (!isActivityAlive()) return;
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgress();
                }

                MediaFileInfo info = (MediaFileInfo) data;
                // Source path and display name change only for items that are not muted, while the
                // metadata store is re-keyed from the old path to the new one for every non-null
                // item.
                if (info != null && !info.isMuted()) {
                    info.setSourcePath(newPath);
                    info.setDisplayName(new File(newPath).getName());
                }

                if (info != null) {
                    MetadataStore.instance.getInstance().update(oldPath, newPath, MetadataInfo.toJson(info.getMetadata()));
                }

                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isActivityAlive()) return;

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgress();
                }
                ToastUtil.show(ResourceIds4.renameFailed);
            }

            @Override
            public void onRenamedWithPermission() {
                if (!isActivityAlive()) return;
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgress();
                }
                if (renameTask != null) {
                    renameTask.onActivityResult(activity, Activity.RESULT_OK, REQUEST_RENAME);
                }
            }
        });
        // The companion rename is turned on only for video items.
        renameTask.setAlsoRenameCompanion(fileInfo.isVideo());
        renameTask.setSelection(fileInfo.isMuted(), getData());
        // Called after both setters, so the dialog starts with the task already set up.
        renameTask.showRenameDialog(activity);
    }

    /**
     * Copies the recording to its target path, showing the progress
     *
     * @param fileInfo
     */
    private void saveToGallery(MediaFileInfo fileInfo) {
        if (!isActivityAlive()) return;

        // Non-video items are ignored.
        if (!fileInfo.isVideo()) return;

        // The flag is cleared before the copy starts, so a second tap returns above instead of
        // starting a second copy.
        fileInfo.setVideo(false);
        // Determinate horizontal dialog that cannot be cancelled, so it stays until onSuccess or
        // onError dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(ResourceIds4.saving)
                + StringDecoder2.decode("", ""));
        progressDialog.setMessage(null);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // The dialog is never touched from inside these callbacks; each change is posted through
        // MainThreadExecutor, and each callback skips it once the activity is finishing.
        FileDownloader.download(
                fileInfo.getPath(),
                FileDownloader.getTargetPath(fileInfo.getPath()),
                true,
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (activity.isFinishing()) return;
                        MainThreadExecutor.getInstance().post(() -> updateProgress(progressDialog, progress));
                    }

                    @Override
                    public void onSuccess(String srcPath, String dstPath) {
                        Analytics.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        if (activity.isFinishing()) return;
                        // startMerge posts the same event after a deletion.
                        EventBus.getDefault().post(new BooleanFlag());
                        MainThreadExecutor.getInstance().post(progressDialog::dismiss);
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (activity.isFinishing()) return;
                        MainThreadExecutor.getInstance().post(progressDialog::dismiss);
                    }
                });

        // Logged as soon as the copy starts, before any callback arrives.
        Analytics.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    private static void updateProgress(ProgressDialog progressDialog,
                                       int progress) {
        // Progress that arrives after the dialog is dismissed is dropped.
        if (progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Negative positions and an empty list are ignored. Any other position must be below the data
     * size, since the get call here is not wrapped in a try.
     */
    public void markItemChecked(int position) {
        if (position >= 0) {
            final List<MediaFileInfo> fileInfoList = getData();
            if (fileInfoList.isEmpty()) return;
            final MediaFileInfo fileInfo = fileInfoList.get(position);
            fileInfo.setSelected(true);
            notifyItemChanged(position);
        }
    }

    /**
     * Mark item at that position as checked with a progress value
     *
     * @param position toggle item
     */
    public int markItemCheckedWithProgress(int position, int progress) {
        // Returns 0 on success and -1 for a negative position, empty data or any exception, such
        // as a position past the end. Example: (3, 40) marks item 3, stores 40 as its orientation
        // and sends 40 as the payload, so only its subtitle is redrawn.
        if (position >= 0) {
            final List<MediaFileInfo> fileInfoList = getData();
            if (fileInfoList.isEmpty()) return -1;
            try {
                final MediaFileInfo fileInfo = fileInfoList.get(position);
                fileInfo.setSelected(true);
                fileInfo.setOrientation(progress);
                notifyItemChanged(position, progress);
                return 0;
            } catch (Exception ignored) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Mark item at that position as unchecked
     *
     * @param position toggle item
     */
    public void markItemUnchecked(int position) {
        if (position >= 0) {
            final List<MediaFileInfo> fileInfoList = getData();
            if (fileInfoList.isEmpty()) return;
            // If the lookup or the notify fails, a full refresh is done instead.
            try {
                final MediaFileInfo fileInfo = fileInfoList.get(position);
                fileInfo.setSelected(false);
                notifyItemChanged(position);
            } catch (Exception ignored) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Enters selection mode with the given item selected
     */
    public void enterSelectionMode(MediaFileInfo fileInfo) {
        // The selection is rebuilt from scratch around the given item; null gives an empty
        // selection but still turns on selection mode.
        selectionMode = true;
        selectedPaths.clear();
        selectedSize = 0;

        if (fileInfo != null && selectedPaths.add(fileInfo.getPath())) {
            selectedSize += fileInfo.size;
        }

        // The mode and selection have already changed when this returns, so a null activity skips
        // only the notifications.
        if (activity == null) return;

        if (selectionBar != null) {
            selectionBar.onCountChanged(2, selectedPaths.size());
            selectionBar.onSelectionChanged(
                    2,
                    selectedPaths.size() == getData().size());
        }

        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode
     */
    public void exitSelectionMode() {
        selectionMode = false;
        selectedPaths.clear();
        selectedSize = 0;
        // Refreshes the count from the current list.
        dataCount = getData().size();

        if (activity == null) return;

        if (selectionBar != null) {
            // -1 is sent as the count when leaving selection.
            selectionBar.onCountChanged(2, -1);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets the remembered merge header position
     */
    public void resetHeaderPosition() {
        // Allows getItemViewType to record a new position during the next layout.
        mergeHeaderPosition = -1;
    }

    /**
     * Select All Check boxes Programmatically
     *
     * @param select whether to Select or Deselect
     */
    public void selectAll(boolean select) {
        // Selecting recomputes the total from zero over every item, so items that were already
        // selected are counted once. Only onCountChanged is reported here, not onSelectionChanged.
        if (select) {
            selectedSize = 0;
            if (hasItems()) {
                for (MediaFileInfo item : getItems()) {
                    selectedPaths.add(item.getPath());
                    selectedSize += item.size;
                }
            }
        } else {
            selectedPaths.clear();
            selectedSize = 0;
        }

        if (selectionBar != null) {
            selectionBar.onCountChanged(2, selectedPaths.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Set the Data in the Adapter
     * @param data
     */
    public void setData(List<MediaFileInfo> data) {
        // Null data leaves dataCount unchanged, but it is still passed to setItems.
        if (null != data) {
            dataCount = data.size();
        }
        setItems(data);
        notifyDataSetChanged();
    }

    /**
     * Item Listener Interface to be set.
     *
     * @param itemListener Listener Interface
     */
    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Index Listener Interface to be set.
     *
     * @param indexListener Listener Interface
     */
    public void setIndexListener(IndexListener<Integer> indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Sets the Selection Bar View for List adapter
     *
     * @param selectionBar Selection Bar
     */
    public void setSelectionListener(SelectionListener selectionBar) {
        this.selectionBar = selectionBar;
    }

    /**
     * Selects the File
     */
    private void selectItem(MediaFileInfo fileInfo) {
        // Without a listener nothing happens, and currentItem keeps its old value.
        if (itemListener != null) {
            currentItem = fileInfo;
            final int index = getData().indexOf(fileInfo);
            itemListener.onItemClick(fileInfo, index);
        }
    }

    /**
     * Shares all the selected recordings
     */
    public void shareSelected() {
        if (!isActivityAlive()) return;

        if (!selectedPaths.isEmpty()) {
            // A single path is shared on its own, and several are shared as the set, in HashSet
            // iteration order.
            if (selectedPaths.size() == 1) {
                ShareHelper2.shareContent(activity,
                        StringDecoder2.decode("", ""),
                        selectedPaths.iterator().next());
            } else {
                ShareHelper2.shareContentList(activity,
                        StringDecoder2.decode("", ""), selectedPaths);
            }
        }
    }

    private boolean isActivityAlive() {
        // Guards most entry points and callbacks, so UI work stops once the activity is finishing.
        return activity != null && !activity.isFinishing();
    }

    /**
     * Deletes the selected files in the background
     */
    private void startMerge() {
        if (!isActivityAlive()) return;

        if (getData() == null) {
            return;
        }
        if (selectedPaths.isEmpty()) {
            return;
        }

        // Worked out before deleting, so the event below can still tell whether the current
        // recording was among the deleted files.
        final boolean selectedRecording = currentItem != null ?
                selectedPaths.contains(currentItem.getPath()) : false;
        // Copied so that later selection changes, such as exitSelectionMode clearing the set, do
        // not affect the running deletion.
        final List<String> selectedFiles = new ArrayList<>(selectedPaths);
        // Runs only from onDeleted; it leaves selection mode and posts the list-change event after
        // the files are gone.
        final Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) return;
                mainActivity.dismissProgress();
                if (selectedRecording) {
                    EventBus.getDefault().post(new EmptyHolder4());
                }
                exitSelectionMode(); // task done
                EventBus.getDefault().post(new BooleanFlag());
                ToastUtil.show(ResourceIds4.deleteSucceeded);
            }
        };
        TaskRunner.execute(
                new Runnable() {
                    public void run() {
                        // mergeTask is assigned before deleteNow is called, so the callbacks and
                        // handleActivityResult can already find it.
                        mergeTask = new MediaDeleter(selectedFiles,
                                new MediaDeleter.DeleteCallback() {

                                    @Override
                                    public void onRequestPermission() {
                                        // The task stays held, because the system result comes
                                        // back through handleActivityResult with
                                        // REQUEST_DELETE_FILES and is passed on to mergeTask.
                                        if (!isActivityAlive()) return;
                                        mainActivity.dismissProgress();
                                        if(mergeTask != null) {
                                            mergeTask.requestDelete(
                                                    activity, REQUEST_DELETE_FILES);
                                        }
                                    }

                                    @Override
                                    public void onDeleted() {
                                        mergeTask = null;
                                        finishTask.run();
                                    }

                                    @Override
                                    public void onFailed() {
                                        // Selection mode is left even when deletion fails, so the
                                        // user starts from an empty selection again.
                                        mergeTask = null;
                                        if (!isActivityAlive()) return;
                                        mainActivity.dismissProgress();
                                        exitSelectionMode(); // task done
                                        ToastUtil.show(ResourceIds4.deleteFailed);
                                    }
                                });
                        mergeTask.deleteNow(true);
                    }
                });
    }

    /**
     * Recording View Holder to hold the item view references
     */
    private class RecordingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks each view up once per holder; every cast must match the view types in the row
         * layout.
         */
        final ImageView thumbnail, uploadButton;
        final View exportButton, moreButton, previewButton, badgeIcon, selectionArea;
        final CheckBox checkBox;
        final ProgressBar progressBar;
        final TextView dateText, titleText, subtitleText, newBadge, sizeText, durationBadge;

        RecordingViewHolder(View v) {
            super(v);
            // Initialize all view references
            thumbnail = (ImageView) v.findViewById(ViewIds2.thumbnail);
            dateText = (TextView) v.findViewById(ViewIds2.dateText);
            uploadButton = (ImageView) v.findViewById(ViewIds2.uploadButton);
            titleText = (TextView) v.findViewById(ViewIds2.titleText);
            previewButton = v.findViewById(ViewIds2.previewButton);
            badgeIcon = v.findViewById(ViewIds2.badgeIcon);
            progressBar = (ProgressBar) v.findViewById(ViewIds2.progressBar);
            moreButton = v.findViewById(ViewIds2.moreButton);
            subtitleText = (TextView) v.findViewById(ViewIds2.subtitleText);
            checkBox = (CheckBox) v.findViewById(ViewIds2.checkBox);
            selectionArea = v.findViewById(ViewIds2.selectionArea);
            exportButton = v.findViewById(ViewIds2.exportButton);
            newBadge = (TextView) v.findViewById(ViewIds2.newBadge);
            sizeText = (TextView) v.findViewById(ViewIds2.sizeText);
            durationBadge = (TextView) v.findViewById(ViewIds2.durationBadge);
        }
    }

    /**
     * Runs on any dismissal of the confirm dialog. Each action goes ahead only if its setting is
     * on when the dialog closes: 7 starts noise processing, 8 calls startVideoEditWithPath and 9
     * calls openVideo, the same calls that subscribers reach directly.
     */
    private void onConfirmDialogDismissed(int action, String adId, DialogInterface d) {
        if (action == 7) {
            if (RecorderSettings.getInstance().isHideFloatingButton()) {
                NoiseProcessService.Companion.start(AppContext.getContext(), adId);
                NoiseSuppressionResultActivity.Launcher.start2(mainActivity, adId);
            }
        } else if (action == 8) {
            if (RecorderSettings.getInstance().isAdaptiveBitrate()) {
                RecordingLauncher.getInstance().startVideoEditWithPath(true, adId);
            }
        } else if (action == 9 && RecorderSettings.getInstance().isApplyFilters()) {
            RecordingLauncher.getInstance().openVideo(adId);
        }
    }

    /**
     * Start Noise Suppression processing
     */
    private void startNoiseSuppression(MediaFileInfo fileInfo) {
        // While a suppression job is running, the result screen opens for that job's source and
        // the tapped file is ignored. Otherwise the path must be non-empty and end with the
        // decoded suffix before subscribers start at once and others get confirm dialog 7. Any
        // exception becomes a failure toast.
        try {
            final MP4NoiseSuppression.Companion suppressor = MP4NoiseSuppression.Companion;
            if (suppressor.getInstance().isProcessing()) {
                // Open result activity
                NoiseSuppressionResultActivity.Launcher.start2(
                        mainActivity,
                        suppressor.getInstance().getSourcePath());
                return;
            }

            if (TextUtils.isEmpty(fileInfo.getPath())) {
                return;
            }

            // adId holds the file path and is passed along as is.
            final String adId = fileInfo.getPath();

            if (!fileInfo.getPath().endsWith(StringDecoder2.decode("", ""))) {
                ToastUtil.show(ResourceIds4.unsupportedFormat);
                return;
            }

            if (BillingManager.getInstance().getState().isSubscribed()) {
                NoiseProcessService.Companion.start(AppContext.getContext(), adId);
                NoiseSuppressionResultActivity.Launcher.start2(mainActivity, adId);
            } else {
                createConfirmDialog(
                        7,
                        adId).show();
            }
        } catch (Exception e) {
            ToastUtil.show(ResourceIds4.operationFailed);
        }
    }

    /**
     * The dismiss listener is bound to this action and path, which onConfirmDialogDismissed uses
     * to pick what runs.
     */
    private ConfirmDialog createConfirmDialog(
            int action,
            String adId) {
        ConfirmDialog dialog = new ConfirmDialog(
                activity,
                action,
                false);
        dialog.setAdId(adId);
        dialog.setOnDismissListener(d ->
                onConfirmDialogDismissed(action, adId, d));
        return dialog;
    }

    /**
     * Subscribers go straight to startVideoEditWithPath; others get dialog 8, whose dismissal
     * makes the same call when isAdaptiveBitrate is on.
     */
    private void sendToCloud(MediaFileInfo fileInfo) {
        try {
            if (TextUtils.isEmpty(fileInfo.getPath())) {
                return;
            }

            final String adId = fileInfo.getPath();
            if (BillingManager.getInstance().getState().isSubscribed()) {
                RecordingLauncher.getInstance().startVideoEditWithPath(true, adId);
            } else {
                createConfirmDialog(
                        8,
                        adId).show();
            }
        } catch (Exception e) {
            ToastUtil.show(ResourceIds4.operationFailed);
        }
    }

    /**
     * Subscribers open the file at once with openVideo; others get dialog 9, whose dismissal does
     * the same when isApplyFilters is on.
     */
    private void saveToCloud(MediaFileInfo fileInfo) {
        try {
            if (TextUtils.isEmpty(fileInfo.getPath())) {
                return;
            }

            final String adId = fileInfo.getPath();
            if (BillingManager.getInstance().getState().isSubscribed()) {
                RecordingLauncher.getInstance().openVideo(adId);
            } else {
                createConfirmDialog(
                        9,
                        adId).show();
            }
        } catch (Exception e) {
            ToastUtil.show(ResourceIds4.operationFailed);
        }
    }
}
