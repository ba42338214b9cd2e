/*
 * Binds a strip of VideoClip rows. Each row has a thumbnail, a duration label marked as image or
 * video, a selection border, and a delete button shown only while more than one clip exists.
 * selectedPosition holds the current selection and previousPosition the one before it. selectItem
 * moves the border directly on bound views and falls back to notifyItemChanged for rows not bound.
 * setDataWithSelection diffs a new list and forces the old and new selected rows to rebind, and
 * swapItems keeps the selection on the moved clip.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.Collections;
import java.util.List;

import unnamed.Formatter2;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.DrawableIds4;
import unnamed.StringDecoder2;
import unnamed.VideoClip;
import unnamed.VideoThumbnailLoader;
import unnamed.ViewIds;

public class VideoSelectAdapter extends XBaseAdapter<VideoClip> {
    private final String placeholder = StringDecoder2.decode("", "");

    /**
     * -1 until the first selection change; afterwards it is the row that held the selection last,
     * used to clear its border and to force its rebind in the diff.
     */
    private int previousPosition = -1;
    /**
     * Starts at 0, so the first clip shows the border on its first bind.
     */
    private int selectedPosition = 0;
    /**
     * 63 dp converted to pixels once and used as both the width and the height of thumbnail
     * requests.
     */
    private int thumbSize;

    public VideoSelectAdapter(Context context) {
        super(context);
        this.thumbSize = MediaFileUtils.dpToPx(mContext, 63.0F);
    }

    /**
     * Applies visibility to a row's border view when that row is bound. If the view is null, the
     * row is marked changed instead, and convert redraws it when it is shown. With exactly one
     * item, the passed delete button is also hidden.
     */
    private void updateItemVisibility(View currentSelected, View previousDeleteIcon, int visibility, int previousPosition) {
        if (currentSelected != null) {
            currentSelected.setVisibility(visibility);
            // With a single clip the delete button stays hidden, the same rule convert applies.
            if (previousDeleteIcon.getId() == ViewIds.btnDelete && getItemCount() == 1) {
                previousDeleteIcon.setVisibility(View.GONE);
            }
        } else {
            notifyItemChanged(previousPosition);
        }
    }

    private boolean inRange(int position) {
        // For example, a list of size 3 accepts only positions 0 to 2.
        return position >= 0 && position < mData.size();
    }

    private void updateSelection(int position) {
        // The old selection must be saved before it is overwritten.
        previousPosition = selectedPosition;
        selectedPosition = position;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemVideoSelect;
    }

    @Override
    protected void convert(XBaseViewHolder helper, VideoClip item) {
        // The border follows the adapter position rather than the clip object.
        int position = helper.getAdapterPosition();
        boolean selected = selectedPosition == position;

        helper.setVisible(ViewIds.viewSelectedBorder, selected);
        helper.setVisible(ViewIds.btnDelete, getItemCount() > 1);  // Only show delete button if more than one item exists
        TextView tvTime = (TextView) helper.getView(ViewIds.tvDuration);
        // Places an image or a video icon to the left of the duration text, depending on the clip
        // kind.
        tvTime.setCompoundDrawablesWithIntrinsicBounds(tvTime.getContext().getResources().getDrawable(item.isImage() ? DrawableIds4.icImage : DrawableIds4.icVideo), null, null, null);
        tvTime.setText(Formatter2.formatDuration(item.getTimelineDuration()));

        // Clips whose isVisible returns true get the fixed placeholder image; the others load a
        // frame of thumbSize by thumbSize pixels.
        if (item.isVisible()) {
            helper.setImageResource(ViewIds.ivThumbnail, DrawableIds4.icClipPlaceholder);
        } else {
            VideoThumbnailLoader.getInstance().loadImage(item, (ImageView) helper.getView(ViewIds.ivThumbnail), thumbSize, thumbSize);
        }

        // Register click listeners for the view item and delete button
        helper.addOnClickListener(ViewIds.btnDelete);
        helper.addOnClickListener(ViewIds.layoutClip);
        helper.addOnClickListener(ViewIds.btnAdd);
        // Long presses on the clip body go to the library's child long-click listener.
        helper.addOnLongClickListener(ViewIds.layoutClip);
    }

    @Override
    protected void convertPayloads(XBaseViewHolder helper, VideoClip item, List<Object> payloads) {
        // Defers to the library default; no binding specific to payloads is done here.
        super.convertPayloads(helper, item, payloads);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Swap two items and update UI
    public void swapItems(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored without an error.
        if (!inRange(fromPosition) || !inRange(toPosition)) return;

        // Keeps the selection on the same clip. For example, with 2 selected, swap(2, 5) moves the
        // selection to 5, and swap(5, 2) also gives 5. A swap that does not touch the selection
        // leaves it alone.
        if (fromPosition == selectedPosition) {
            selectedPosition = toPosition;
        } else if (toPosition == selectedPosition) {
            selectedPosition = fromPosition;
        }

        Collections.swap(mData, fromPosition, toPosition);
        // The move is announced first, then both rows are marked changed, because the border in
        // convert depends on position.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
    }

    public void setDataWithSelection(List<VideoClip> newList, int newSelectedPosition) {
        // Selection is updated first so that the diff callback below compares against the new
        // positions when it forces rebinds.
        updateSelection(newSelectedPosition);
        // The second argument asks the diff to detect moves.
        setNewDiffData(new DiffCallback(newList), true);
    }

    public void selectItem(int newPosition) {
        updateSelection(newPosition);
        // getViewByPosition gives null for rows without a bound holder; updateItemVisibility
        // handles that case.
        View currentView = getViewByPosition(newPosition, ViewIds.viewSelectedBorder);
        View currentDelete = getViewByPosition(newPosition, ViewIds.btnDelete);
        View previousView = getViewByPosition(previousPosition, ViewIds.viewSelectedBorder);
        View previousDelete = getViewByPosition(previousPosition, ViewIds.btnDelete);

        // Hides the old border first and then shows the new one, so when both positions are equal
        // the border ends up visible.
        updateItemVisibility(previousView, previousDelete, View.GONE, previousPosition);
        updateItemVisibility(currentView, currentDelete, View.VISIBLE, selectedPosition);
    }

    private class DiffCallback extends BaseQuickDiffCallback<VideoClip> {
        DiffCallback(List<VideoClip> newData) {
            super(newData);
        }

        @Override
        protected boolean areContentsTheSame(VideoClip oldItem, VideoClip newItem) {
            // Contents count as equal when start times match, so a change in another field alone
            // does not rebind the row.
            return oldItem.getStartTime() == newItem.getStartTime();
        }

        @Override
        protected boolean areItemsTheSame(VideoClip oldItem, VideoClip newItem) {
            // Identity is the file path. Clips without file info never match anything, so the diff
            // treats them as removed and inserted.
            return oldItem.getFileInfo() != null && newItem.getFileInfo() != null &&
                    TextUtils.equals(oldItem.getFileInfo().getPath(), newItem.getFileInfo().getPath());
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            // Forces a rebind of the row that lost the selection and the row that gained it,
            // because the border depends on selectedPosition, which the item comparison cannot
            // see.
            if (oldPos == previousPosition || newPos == selectedPosition) {
                return false;
            }
            return super.areContentsTheSame(oldPos, newPos);
        }
    }
}
