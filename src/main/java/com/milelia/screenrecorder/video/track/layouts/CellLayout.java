/*
 * Records which clip cell lies under a touch point on a two-level list, an outer RecyclerView of
 * rows each holding an inner track list, along with that cell's indices, rectangles and horizontal
 * distances to its neighbours. The constructor clamps the point, finds the outer row and the inner
 * track holder under it, and, when either view is missing, estimates the row from the cell height
 * instead. It then resolves the clip, builds drawRect from the best rectangle it has, and fills
 * the offset fields. refreshOffsets can be called again later to recompute the distances.
 */
package com.milelia.screenrecorder.video.track.layouts;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ClipInfo;
import unnamed.EditorDimens;
import unnamed.Logger3;
import unnamed.StringDecoder2;
import unnamed.TrackLayoutUtils;
import unnamed.ViewIds;

/**
 * 记录触摸点所在单元格的布局信息
 * <p>
 * 包括外层与内层 RecyclerView 的 ViewHolder、位置索引以及绘制区域
 */
class CellLayout {
    private static final String LOG_TAG = StringDecoder2.decode("", "");

    public RecyclerView recyclerView;
    public RecyclerView.ViewHolder firstHolder;
    public RecyclerView.ViewHolder secondHolder;

    public RectF itemRect;
    public RectF trackRect;
    public RectF drawRect;

    public int adapterIndex = -1;
    public int layoutIndex = -1;
    public int viewIndex = -1;
    public ClipInfo item;

    public float prevDistance = 0;
    public float nextDistance = 0;

    public float startX = 0;
    public float endX = 0;
    public float leftGap = 0;
    public float rightGap = 0;

    public boolean insetEnabled;

    /**
     * The order below matters: drawRect must exist before updateRect writes into it, and item must
     * be resolved before refreshOffsets, which does nothing while item is null.
     */
    CellLayout(RecyclerView outerRecycler,
               ClipLayoutHelper helper,
               float x,
               float y,
               boolean inset) {

        final float T = EditorDimens.getThumbnailPadding();
        // The point is clamped horizontally to the list width and vertically to the list height
        // less the thumbnail padding at each end, so the lookups always hit inside a row.
        float hitX = Math.max(0, Math.min(x, outerRecycler.getWidth()));
        float hitY = Math.max(T, Math.min(y, outerRecycler.getHeight() - T));

        this.insetEnabled = inset;
        this.firstHolder = TrackLayoutUtils.findViewHolderAt(outerRecycler, hitX, hitY);
        this.recyclerView = findRecyclerView(firstHolder);

        if (firstHolder != null && recyclerView != null) {
            // The inner list is searched with coordinates relative to the row's top-left corner.
            float innerX = hitX - firstHolder.itemView.getLeft();
            float innerY = hitY - firstHolder.itemView.getTop();
            this.secondHolder = TrackLayoutUtils.findViewHolderAt(recyclerView, innerX, innerY);
            this.adapterIndex = resolveAdapterIndex(outerRecycler);
            this.layoutIndex = (secondHolder != null) ? secondHolder.getLayoutPosition() : -1;
            this.viewIndex = firstHolder.getLayoutPosition();

            itemRect = rectOf(firstHolder.itemView);
            if (secondHolder != null) {
                trackRect = TrackLayoutUtils.getLayoutBounds(helper, this.recyclerView, secondHolder, adapterIndex, layoutIndex);
            }

            if (trackRect != null && itemRect != null) {
                // The track bounds are in row coordinates; shifting them by the row's top puts
                // them in outer-list coordinates like itemRect.
                trackRect.offset(0, itemRect.top);
            }
        } else {
            placeFallback(outerRecycler, helper, hitX, hitY);
        }

        // 初始化
        drawRect = new RectF();

        if (item == null) {
            item = helper.getItem(adapterIndex, layoutIndex);
        }

        updateRect(helper);
        refreshOffsets(helper, false);
    }

    private RecyclerView findRecyclerView(RecyclerView.ViewHolder holder) {
        return holder != null ? (RecyclerView) holder.itemView.findViewById(ViewIds.track_list) : null;
    }

    private RectF rectOf(View v) {
        return v != null ? new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()) : null;
    }

    private boolean isReversed(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getReverseLayout();
        } else {
            return lm instanceof StaggeredGridLayoutManager;
        }
    }

    private boolean isAdapterReversed(RecyclerView rv) {
        return false;
    }

    private float resolveY(float height, float y, boolean rev) {
        return rev ? height - y : y;
    }

    /**
     * Used when no row view or inner list is found, so the row index comes from the height alone.
     * Rows are counted up from the bottom unless the layout is reversed: with height 300, cell
     * height 100 and hitY 50, a normal layout gives index 0 and the rect 200..300, while a
     * reversed one gives adjustedY 250, index 2 and the rect 0..100.
     */
    private void placeFallback(RecyclerView rv, ClipLayoutHelper helper, float hitX, float hitY) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        boolean reversed = isReversed(lm);
        float cellH = helper.getCellHeight();
        float adjustedY = resolveY(rv.getHeight(), hitY, reversed);

        // The cast truncates, so any point inside a cell maps to that cell's index.
        adapterIndex = (int) (adjustedY / cellH);
        float top = rv.getHeight() - (adapterIndex + 1) * cellH;
        itemRect = new RectF(0, top, rv.getWidth(), rv.getHeight() - adapterIndex * cellH);
        item = helper.findItemAt(adapterIndex, hitX);

        if (item != null) {
            layoutIndex = item.getTrackIndex();
        }

        Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + itemRect + StringDecoder2.decode("", "") + hitY
                + StringDecoder2.decode("", "") + cellH
                + StringDecoder2.decode("", "") + adapterIndex
                + StringDecoder2.decode("", "") + adjustedY + StringDecoder2.decode("", "") + (hitY / cellH));
    }

    /**
     * Since isAdapterReversed returns false, this currently yields the outer holder's layout
     * position.
     */
    private int resolveAdapterIndex(RecyclerView rv) {
        if (isAdapterReversed(rv)) {
            RecyclerView.Adapter<?> a = rv.getAdapter();
            return a != null ? a.getItemCount() - 1 - firstHolder.getLayoutPosition() : -1;
        } else {
            return firstHolder.getLayoutPosition();
        }
    }

    /**
     * Track bounds win when present; otherwise the row rect is shrunk by half the vertical inset
     * at top and bottom. The inset offset is added in both cases, and if neither rect exists
     * drawRect stays empty.
     */
    private void updateRect(ClipLayoutHelper helper) {
        float offset = insetEnabled ? helper.getInsetOffset() : 0;
        if (trackRect != null) {
            drawRect.set(trackRect);
            drawRect.offset(0, offset);
        } else if (itemRect != null) {
            drawRect.set(itemRect);
            drawRect.inset(0, helper.getVerticalInset() / 2f);
            drawRect.offset(0, offset);
        }
    }

    /**
     * In transition mode no neighbour clip is passed, so the boundary is worked out from this clip
     * alone.
     */
    private float offsetBefore(ClipLayoutHelper helper, boolean forTransition) {
        return helper.timestampToOffset(helper.getPrevBoundary(
                forTransition ? null : helper.getItem(adapterIndex, layoutIndex - 1),
                item, insetEnabled));
    }

    private float offsetAfter(ClipLayoutHelper helper, boolean forTransition) {
        return helper.timestampToOffset(helper.getNextBoundary(
                forTransition ? null : helper.getItem(adapterIndex, layoutIndex + 1),
                item, insetEnabled));
    }

    void refreshOffsets(ClipLayoutHelper helper, boolean forTransition) {
        if (item == null) {
            return;
        }

        prevDistance = offsetBefore(helper, forTransition);
        nextDistance = offsetAfter(helper, forTransition);

        startX = helper.timestampToOffset(item.getTimelineStart());
        endX = helper.timestampToOffset(item.getTimelineEnd());
        // The gaps are the free space on each side; for example startX 120 with prevDistance 80
        // gives leftGap 40.
        leftGap = startX - prevDistance;
        rightGap = nextDistance - endX;
    }

    /**
     * Drops every scroll listener on the inner track list, not just ones added here.
     */
    void release() {
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    /**
     * True only when the hit was resolved through real views down to the inner track holder; the
     * fallback path never sets secondHolder or trackRect.
     */
    boolean isComplete() {
        return item != null && adapterIndex != -1
                && layoutIndex != -1 && secondHolder != null
                && trackRect != null;
    }

    /**
     * Checks just the outer row view and its inner list, which the fallback path leaves null.
     */
    boolean hasViews() {
        return firstHolder != null
                && recyclerView != null
                && itemRect != null;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append(StringDecoder2.decode("", ""))
                .append(adapterIndex)
                .append(StringDecoder2.decode("", ""))
                .append(layoutIndex)
                .append(StringDecoder2.decode("", ""))
                .append(viewIndex)
                .toString();
    }

}
