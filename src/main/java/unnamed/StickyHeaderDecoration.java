/*
 * Divider decoration that also draws group titles, from a SparseArray mapping adapter positions to
 * titles. getItemOffsets leaves room above each group's first item, and onDraw writes each visible
 * title just above that item. onDrawOver paints a fixed band at the top with the title of the
 * group the first visible item belongs to. Positions are shifted down by one when the adapter is a
 * BaseItemAdapter with a header view, so map keys count data rows only. The visible item count is
 * taken once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends DividerItemDecoration {
    private final Context context;
    private int headerHeight;
    private int headerPadding;
    private Paint paint;
    /**
     * SparseArray keeps its keys sorted, and the scan in onDrawOver relies on that ascending
     * order.
     */
    private SparseArray<String> headers = new SparseArray<>();
    private int headerMargin;
    /**
     * Top offset for the first group. headerMargin is used for later groups and as the sticky
     * title's baseline.
     */
    private int headerTopMargin;
    private int headerBottomMargin;
    private int spanCount = 1;
    private LinearLayoutManager layoutManager;
    /**
     * Measured once at construction, so visibleCount reflects the layout at that moment, not later
     * scrolling or resizing.
     */
    private int[] visibleRange = new int[2];
    private int visibleCount;
    /**
     * Reused for text measurement. onDrawOver sizes the sticky band from the height of the title
     * measured last.
     */
    private Rect textBounds;
    private Paint.FontMetrics fontMetrics;
    private float textLeft;

    public StickyHeaderDecoration(Context context, int orientation, LinearLayoutManager lm) {
        super(context, orientation);
        this.context = context;
        this.layoutManager = lm;
        this.visibleRange[0] = this.layoutManager.findFirstVisibleItemPosition();
        this.visibleRange[1] = this.layoutManager.findLastVisibleItemPosition();
        this.visibleCount = (this.visibleRange[1] - this.visibleRange[0]) + 1;
        this.headerBottomMargin = DisplayUtils.dpToPx(context, 12.0f);
        this.headerHeight = DisplayUtils.dpToPx(context, 56.0f);
        this.textLeft = DisplayUtils.dpToPx(context, 16.0f);
        // Defaults to 36 dp above the first group and 24 dp above later ones.
        setHeaderMargins(36.0f, 24.0f);
        this.headerPadding = DisplayUtils.dpToPx(context, 30.0f);
        // Flag 1 turns on anti-aliasing.
        this.paint = new Paint(1);
        this.paint.setStrokeWidth(DisplayUtils.dpToPx(context, 2.0f));
        this.paint.setTextSize(DisplayUtils.spToPx(context, 12));
        this.paint.setColor(Color.parseColor(StringDecoder2.decode("", "")));
        this.fontMetrics = this.paint.getFontMetrics();
        this.textBounds = new Rect();
    }

    private boolean hasHeaderAdapter(RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return (adapter instanceof BaseItemAdapter) && ((BaseItemAdapter) adapter).getHeaderView() != null;
    }

    // Positions in the header map do not count the adapter's header row.
    private int adjustPosition(int position, RecyclerView parent) {
        return hasHeaderAdapter(parent) ? position - 1 : position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        int adjusted = adjustPosition(parent.getChildAdapterPosition(view), parent);
        SparseArray<String> sparseArray = this.headers;
        if (sparseArray == null) {
            return;
        }
        // indexOfKey is 0 for the first group and positive for later groups. It is negative when
        // the item starts no group, which leaves top at 0.
        int headerIndex = sparseArray.indexOfKey(adjusted);
        if (headerIndex == 0) {
            outRect.top = this.headerTopMargin;
        } else if (headerIndex > 0) {
            outRect.top = this.headerMargin;
        }
        // The bottom gap uses layout positions, not adjusted ones. pageStart is where the last row
        // begins, stepping back one full row when the count divides evenly. Example with spanCount
        // 1 and 10 items: pageStart is 10, equal to itemCount, so the threshold is 9. Only the
        // last item gets a gap of headerBottomMargin plus headerHeight, and only if more items
        // exist than were visible at construction.
        int position = parent.getChildLayoutPosition(view);
        int column = position % this.spanCount;
        int itemCount = parent.getAdapter().getItemCount();
        int pageBottom = this.spanCount;
        int pageStart = itemCount - (itemCount % pageBottom);
        if (position >= this.spanCount && position >= (pageStart == itemCount ? pageStart - this.spanCount : pageStart) && itemCount > this.visibleCount) {
            outRect.bottom = this.headerBottomMargin + this.headerHeight;
        }
    }

    /**
     * Converts the dp values to pixels and returns this, so calls can be chained.
     */
    public StickyHeaderDecoration setHeaderMargins(float top, float margin) {
        this.headerTopMargin = DisplayUtils.dpToPx(this.context, top);
        this.headerMargin = DisplayUtils.dpToPx(this.context, margin);
        return this;
    }

    /**
     * Null is replaced by an empty map.
     */
    public void setHeaders(SparseArray<String> headers) {
        this.headers = headers == null ? new SparseArray<>() : headers;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int adjusted = adjustPosition(parent.getChildAdapterPosition(view), parent);
            SparseArray<String> sparseArray = this.headers;
            if (sparseArray == null) {
                return;
            }
            int headerIndex = sparseArray.indexOfKey(adjusted);
            if (headerIndex >= 0) {
                String group = this.headers.valueAt(headerIndex);
                if (group != null && group.length() != 0) {
                    this.paint.getTextBounds(group, 0, group.length(), this.textBounds);
                    float top = view.getTop() - this.fontMetrics.descent;
                    c.drawText(group, 0, group.length(), this.textLeft, top, this.paint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Uses textBounds from the most recent measurement, so the band follows the last title
        // measured in onDraw or here.
        int headerBlockHeight = this.headerPadding + this.textBounds.height();
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition < (hasHeaderAdapter(parent) ? 1 : 0)) {
            return;
        }
        if (this.headers.size() == 0) {
            return;
        }
        Paint paint = this.paint;
        paint.setColor(Color.parseColor(""));
        // The band spans the list's inner width, starting at its top padding.
        canvas.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerBlockHeight, paint);
        String firstHeader = this.headers.get(0);
        int adjusted = adjustPosition(firstVisiblePosition, parent);
        int lastKey = 0;
        int headerIndex = 0;
        // Find the last header whose position is not after the first visible item.
        while (true) {
            if (headerIndex >= this.headers.size()) {
                break;
            }
            int currentKey = this.headers.keyAt(headerIndex);
            if (adjusted < currentKey) {
                break;
            }
            lastKey = currentKey;
            headerIndex++;
        }
        // Example: with keys 0, 5 and 12 and adjusted position 7, the scan stops at 12 and leaves
        // lastKey at 5, so group 5's title is shown. If the first key is above the position,
        // lastKey stays 0; a missing title there returns early.
        String group = this.headers.get(lastKey);
        if (TextUtils.isEmpty(group)) {
            return;
        }
        // The title baseline is headerMargin pixels from the canvas top, not from the padding.
        float top = this.headerMargin;
        paint = this.paint;
        paint.setColor(Color.parseColor(""));
        paint.getTextBounds(group, 0, group.length(), this.textBounds);
        canvas.drawText(group, 0, group.length(), this.textLeft, top, paint);
    }
}
