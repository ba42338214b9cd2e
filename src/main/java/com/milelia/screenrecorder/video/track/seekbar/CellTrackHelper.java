/*
 * Pushes display flags into the ClipTrackAdapter behind a RecyclerView and refreshes the items
 * around the visible range. The adapter is looked up from the RecyclerView on first use and then
 * cached. Each setter forwards its flag to the adapter and then notifies up to five positions
 * before and after the on-screen items; updateItemDimming also tints the on-screen cells directly.
 * getConvertedTimestampUs turns the summed clip widths, minus two EditorDimens values, into
 * microseconds using CellItemHelper's current pixels-per-second scale.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ClipTrackAdapter;
import unnamed.DensityUtils;
import unnamed.DrawableIds4;
import unnamed.EditorDimens;
import unnamed.ResourceCompat;
import unnamed.SizedDrawable;
import unnamed.TextItem3;
import unnamed.ViewIds;

/**
 * Coordinates the visual state of the cell track RecyclerView's items.
 */
class CellTrackHelper {
    private SizedDrawable activeIcon;
    /**
     * Cached from the RecyclerView by ensureAdapter; stays null while the RecyclerView holds no
     * ClipTrackAdapter.
     */
    private ClipTrackAdapter adapter;
    private SizedDrawable normalIcon;
    private SizedDrawable inactiveIcon;
    private RecyclerView recyclerView;

    CellTrackHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.normalIcon = new SizedDrawable(ResourceCompat.getDrawable(context, DrawableIds4.icon_normal), DensityUtils.dp2px(context, 2.0F));
        this.activeIcon = new SizedDrawable(ResourceCompat.getDrawable(context, DrawableIds4.icon_active), DensityUtils.dp2px(context, 2.0F));
        this.inactiveIcon = new SizedDrawable(ResourceCompat.getDrawable(context, DrawableIds4.icon_inactive), DensityUtils.dp2px(context, 2.0F));
    }

    @NonNull
    private List<View> getChildViews() {
        // Snapshot of the currently attached children, so the dimming loop works over a fixed
        // list.
        ArrayList<View> list = new ArrayList<>();
        int childCount = this.recyclerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            list.add(this.recyclerView.getChildAt(i));
        }

        return list;
    }

    private int getTotalCellCount() {
        this.ensureAdapter();
        int totalCellCount = 0;

        Iterator<TextItem3> clipIterator = adapter.getClips().iterator();

        while (clipIterator.hasNext()) {
            TextItem3 clip = clipIterator.next();
            // Clip widths are summed as ints; an empty clip list gives 0.
            totalCellCount += clip.width;
        }

        return totalCellCount;
    }

    // Notifies up to five items on each side of the visible range.
    private void refreshVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = this.adapter.getItemCount();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int bufferCount = 5;
        // Skipped when the first item is already on screen. For example, a first visible position
        // of 3 gives start -2, so the count drops to 3 and positions 0 to 2 are notified; a first
        // visible position of 12 notifies 7 to 11.
        if (firstVisiblePosition != 0) {
            int startPosition = firstVisiblePosition - bufferCount;

            if (startPosition < 0) {
                bufferCount = firstVisiblePosition;
            }
            startPosition = Math.max(startPosition, 0);

            this.adapter.notifyItemRangeChanged(startPosition, bufferCount);
        }

        if (lastVisiblePosition != itemCount - 1) {
            // Starts just after the last visible item; with 23 items and the last visible at 20,
            // only positions 21 and 22 remain, so the count drops to 2.
            int startPosition = lastVisiblePosition + 1;

            startPosition = Math.min(startPosition, itemCount - 1);
            bufferCount = 5;
            int remainingCount = itemCount - startPosition;
            if (remainingCount < 5) {
                bufferCount = remainingCount;
            }

            this.adapter.notifyItemRangeChanged(startPosition, bufferCount);
        }
    }

    private void ensureAdapter() {
        if (this.adapter != null) {
            return;
        }
        // Left unset for any other adapter type and retried on the next call.
        if (this.recyclerView.getAdapter() instanceof ClipTrackAdapter) {
            this.adapter = (ClipTrackAdapter) this.recyclerView.getAdapter();
        }

    }

    long getConvertedTimestampUs() {
        int totalCellCount = this.getTotalCellCount();
        // Both dimension values are subtracted in pixels before conversion; for example, a total
        // of 1000 minus 100 and 50 leaves 850 px, which at 100 px per second is 8,500,000 µs.
        float centerX = EditorDimens.getCenterY();
        float fixedSpace = EditorDimens.getCenterX();
        return CellItemHelper.offsetConvertTimestampUs(totalCellCount - centerX - fixedSpace);
    }

    void updateItemDimming(boolean exporting) {
        this.ensureAdapter();
        List<View> childViews = this.getChildViews();
        adapter.setEditable(exporting);
        Iterator<View> iterator = childViews.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();

            ImageView imageView = view.findViewById(ViewIds.cell_image);
            if (imageView != null) {
                int position = this.recyclerView.getChildAdapterPosition(view);

                TextItem3 clip = adapter.getClip(position);
                // Only cells whose clip has no text are darkened, and only while the flag is true;
                // every other cell has its filter cleared, so a false call undoes earlier dimming.
                if (clip != null && exporting && !clip.hasText()) {
                    // Alpha 128 gives roughly half-strength black in DARKEN mode.
                    imageView.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.DARKEN);
                } else {
                    imageView.setColorFilter(null);
                }
            }
        }

        // On-screen cells were tinted above; this rebinds the neighbouring positions so they pick
        // up the adapter's new editable state.
        refreshVisibleItems();
    }

    void setEditMode(boolean editMode) {
        this.ensureAdapter();
        adapter.setShowThumbnails(editMode);
        this.refreshVisibleItems();
    }

    void setLocked(boolean locked) {
        this.ensureAdapter();
        adapter.setShowLabels(locked);
        this.refreshVisibleItems();
    }
}
