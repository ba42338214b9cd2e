/*
 * Draws boundary handles over a clip strip shown in a RecyclerView and hit-tests taps on them.
 * Each onDraw rebuilds the marker list through updateMarkers. With an active selection and
 * position scales it places one marker per scaled index; otherwise it walks the visible clips plus
 * a margin and marks each place where neighbouring clips without text lie on different layers.
 * computeBounds gives each marker a thumb rectangle and a larger touch rectangle. findMarkerAt
 * tests taps against the list left by the last draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.SeekBarCellLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimelineOverlay extends TimelineBaseView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Paint highlightPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private float strokeWidth;
    private float[] dashIntervals;
    private FloatSize thumbSize;
    private FloatSize handleSize;
    private float markerOffset;
    private float markerRadius;
    private float markerInset;

    private Drawable handleDrawable;
    private LinearLayoutManager layoutManager;
    private SeekBarCellLayout positionCalculator;

    private RecyclerView recyclerView;
    private ClipTrackAdapter adapter;
    private Context context;

    private int lineColor = Color.parseColor(StringDecoder2.decode("", ""));
    /**
     * When set, thumbs are drawn at half width and height, while touch areas keep their full size.
     */
    private boolean halfSize = false;
    private boolean refreshing = false;
    private int highlightIndex = -1;
    /**
     * Rebuilt from scratch on every draw, so findMarkerAt sees the markers of the latest draw.
     */
    private List<Marker> markers = new ArrayList<>();
    private Path linePath = new Path();

    public TimelineOverlay(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager and a ClipTrackAdapter, or
        // these casts fail.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = (ClipTrackAdapter) this.recyclerView.getAdapter();
        positionCalculator = new SeekBarCellLayout(this.context);
        initSizes(context);
        initPaints();
    }

    private void initSizes(Context context) {
        strokeWidth = dp(context, 1);
        dashIntervals = new float[]{EditorDimens.getMinCropSize(), dp(context, 1)};
        thumbSize = new FloatSize(dp(context, 24), dp(context, 24));
        handleSize = new FloatSize(dp(context, 24), dp(context, 30));
        markerOffset = dp(context, 10);
        handleDrawable = ResourceCompat.getDrawable(this.context, DrawableIds4.handle);
        markerRadius = dp(this.context, 5);
        markerInset = dp(this.context, 2);
    }

    /**
     * Returns the index of the first marker whose area contains the point, or -1. Markers at the
     * selected index and the one before it are skipped, matching what onDraw leaves undrawn.
     */
    public int findMarkerAt(float tx, float ty) {
        if (markers == null) return -1;

        for (Marker m : markers) {
            if (index >= 0 &&
                    (m.index == index - 1 || m.index == index)) continue;
            if (m.contains(tx, ty)) return m.index;
        }
        return -1;
    }

    private void initPaints() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
        // Dashes and gaps both equal the stroke width, 1dp each.
        linePaint.setPathEffect(new DashPathEffect(
                new float[]{strokeWidth, strokeWidth}, 0));
        fillPaint.setColor(Color.WHITE);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void clearHighlight() {
        setHighlight(-1, false);
    }

    public void setHalfSize(boolean halfSize) {
        this.halfSize = halfSize;
    }

    /**
     * Stores the highlight index and refreshing flag, then requests a refresh; clearHighlight
     * passes -1 and false.
     */
    public void setHighlight(int index, boolean refreshing) {
        this.refreshing = refreshing;
        this.highlightIndex = index;
        refresh();
    }

    /** A clip of the strip was selected (from the clip after it when {@code fromNext}). */
    public void selectClip(int index, boolean fromNext) {
        setSelectedIndex(index);
    }

    /** A clip's trim is being dragged. */
    public void updateClipTime(int index, long startUs, long endUs) {
        refresh();
    }

    /** A clip's trim was let go. */
    public void commitClipTime(int index, long startUs, long endUs) {
        refresh();
    }

    public void setPositionScales(Map<Integer, Float> scales) {
        this.positionScales = scales;
    }

    /**
     * Index-to-scale map from setPositionScales. Only its keys and whether each value is non-null
     * are read; while the map is null, the selection layout is never used.
     */
    private Map<Integer, Float> positionScales;

    // Returns the thumb bounds and the larger touch area, both centred vertically on the anchor view.
    private RectF[] computeBounds(int index, View anchor, float centerX) {
        // Returns null for a negative index or missing anchor. Example: thumb 48x48px, handle
        // 48x60px, centerX 100 and anchor height 60 give thumb (76,6,124,54) and handle
        // (76,0,124,60). With halfSize the thumb becomes (88,18,112,42) and the handle is
        // unchanged.
        if (index >= 0 && anchor != null) {
            float centerY = anchor.getMeasuredHeight() / 2.0F;
            float thumbWidth = thumbSize.getWidth();
            float thumbHeight = thumbSize.getHeight();
            float handleWidth = handleSize.getWidth();
            float handleHeight = handleSize.getHeight();
            if (halfSize) {
                thumbWidth /= 2.0F;
                thumbHeight /= 2.0F;
            }
            float halfThumbWidth = thumbWidth / 2.0F;
            float halfThumbHeight = thumbHeight / 2.0F;
            float halfHandleWidth = handleWidth / 2.0F;
            float halfHandleHeight = handleHeight / 2.0F;
            return new RectF[]{
                    new RectF(centerX - halfThumbWidth, centerY - halfThumbHeight,
                            halfThumbWidth + centerX, halfThumbHeight + centerY),
                    new RectF(centerX - halfHandleWidth, centerY - halfHandleHeight,
                            centerX + halfHandleWidth, centerY + halfHandleHeight)};
        }
        return null;
    }

    private float[] computeMarkerCoords(int index, RectF bounds) {
        return new float[0];
    }

    /**
     * The selection layout applies only when scales are present and either an index is selected or
     * a drag is in progress.
     */
    private boolean isSelectionActive() {
        return positionScales != null && (index > -1 || dragging);
    }

    /**
     * Clears and rebuilds the markers. It returns early with the list unchanged when there is no
     * adapter, and with the list empty when the first visible item has no view.
     */
    private void updateMarkers() {
        if (adapter == null) return;
        markers.clear();
        int first = layoutManager.findFirstVisibleItemPosition();
        View firstChild = layoutManager.findViewByPosition(first);
        if (firstChild == null) return;
        if (isSelectionActive()) {
            // In selection mode every scaled index is placed against the first visible child at x
            // 0, not at a clip position.
            for (Map.Entry<Integer, Float> e : positionScales.entrySet()) {
                int idx = e.getKey();
                Float scale = positionScales.get(idx);
                RectF[] b = computeBounds(idx, firstChild, 0);
                if (scale != null && b != null) {
                    Marker m = new Marker();
                    m.index = idx;
                    m.points = computeMarkerCoords(idx, b[0]);
                    m.bounds = b[0];
                    m.touchArea = b[1];
                    createMarker(idx, m.bounds);
                    markers.add(m);
                }
            }
        } else {
            // Widens the scan on both sides by twice the ceiling of MAX_STEP_DURATION over the
            // per-bitmap timestamp width. The loop below clamps it to the adapter's range.
            int extraVisible = (int) Math.ceil(VideoClip.MAX_STEP_DURATION / CellItemHelper.getPerBitmapWidthConvertTimestamp()) * 2;
            int start = first - extraVisible;
            TextItem3 firstClip = adapter.getClipAt(layoutManager.findFirstVisibleItemPosition());
            int end = layoutManager.findLastVisibleItemPosition() + extraVisible;
            for (int i = Math.max(0, start);
                 i < Math.min(end + 1, adapter.getItemCount());
                 i++) {
                TextItem3 curr = adapter.getClipAt(i);
                // A marker goes on clip i when clip i and clip i+1 both exist, neither has text,
                // and their layers differ. Its x comes from clip i's offset relative to the first
                // visible clip's left edge.
                if (isDistinctPair(curr, adapter.getClipAt(i + 1))) {
                    float offset = positionCalculator.computeLeftOffset(
                            adapter, firstClip, firstChild.getLeft(), curr);
                    RectF[] b = computeBounds(curr.layer, firstChild, offset);
                    if (b != null) {
                        Marker marker = new Marker();
                        marker.index = curr.layer;
                        marker.points = computeMarkerCoords(curr.layer, b[0]);
                        marker.bounds = b[0];
                        marker.touchArea = b[1];
                        createMarker(curr.layer, marker.bounds);
                        markers.add(marker);
                    }
                }
            }
        }
    }

    private boolean isDistinctPair(TextItem3 curr, TextItem3 pair) {
        return curr != null &&
                pair != null &&
                !curr.hasText() &&
                !pair.hasText() &&
                !(curr.layer == pair.layer);
    }

    private MarkerIcon createMarker(int i, RectF f) {
        return null;
    }

    /**
     * Rebuilding markers here ties hit-testing to what was last drawn. Markers without an icon are
     * skipped entirely. The others get the handle and icon drawn, except at the selected index and
     * the one before it, and linePath is stroked once per remaining marker.
     */
    @Override
    public void onDraw(Canvas canvas) {
        updateMarkers();
        for (Marker marker : markers) {
            if (marker.icon == null) continue;
            if (index < 0 ||
                    (marker.index != index - 1 && marker.index != index)) {
                handleDrawable.setBounds(
                        (int) marker.bounds.left,
                        (int) marker.bounds.top,
                        (int) marker.bounds.right,
                        (int) marker.bounds.bottom
                );
                handleDrawable.draw(canvas);
                marker.icon.draw(canvas);
            }
            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * Detaching resets the highlight index to -1 and the refreshing flag to false.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        clearHighlight();
    }

    private class MarkerIcon {
    }
}
