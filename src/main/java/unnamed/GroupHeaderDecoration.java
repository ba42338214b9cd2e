/*
 * Spaces and labels a grid of MediaFileInfo items in which items whose hasFilePath() is true act
 * as group titles. getItemOffsets gives fixed views and title items no margins, and every other
 * item top, bottom and horizontal spacing. onDrawOver paints a sticky band at the top of the list
 * and writes in it the file path of the nearest title item at or above the first visible position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
    private int headerHeight;
    private int headerPadding;
    private final int spanCount;
    private int horizontalSpacing;
    private int topSpacing;
    private final int bottomSpacing;
    private int headerGap;
    private int textBaseline;
    private int headerTextOffset;
    private Paint paint;
    private Rect textBounds;
    private final BaseItemAdapter adapter;//仅仅为获取数据

    public GroupHeaderDecoration(int bottomSpacing, int spanCount, BaseItemAdapter adapter) {
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
        this.adapter = adapter;
        // Dimensions are converted from dp, and the text size from sp, once in the constructor
        // using the application context.
        headerHeight = DisplayUtils.dpToPx(AppContext.get(), 56.0F);
        headerPadding = DisplayUtils.dpToPx(AppContext.get(), 8.0F);
        horizontalSpacing = DisplayUtils.dpToPx(AppContext.get(), 5.0F);
        topSpacing = DisplayUtils.dpToPx(AppContext.get(), 8.0F);
        headerGap = DisplayUtils.dpToPx(AppContext.get(), 10.0F);
        textBaseline = DisplayUtils.dpToPx(AppContext.get(), 24.0F);
        headerTextOffset = DisplayUtils.dpToPx(AppContext.get(), 30.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.get(), 2.0F));
        paint.setTextSize(DisplayUtils.spToPx(AppContext.get(), 12));
        paint.setColor(Color.parseColor(StringDecoder2.decode("", "")));
        textBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildLayoutPosition(view);
        if (adapter.isFixedView(adapterPosition)) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }
        // Adapter positions count the optional header layout as position 0, so data indexes are
        // one lower when it exists.
        int dataPosition = adapter.getHeaderLayout() == null ? adapterPosition : adapterPosition - 1;
        if (((MediaFileInfo) adapter.getData().get(dataPosition)).hasFilePath()) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }
        // 列表末尾连续的非分组项个数
        int lastColumnPosition = 0;
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (!((MediaFileInfo) adapter.getData().get(i)).hasFilePath()) {
                lastColumnPosition++;
            } else {
                break;
            }
        }
        // 当前项之前最近的分组项位置，没有时为 0
        int groupPosition = 0;
        // Walks back from the item itself; since that item is not a title, the loop stops at the
        // previous title, or leaves 0 when there is none.
        for (int i = dataPosition; i >= 0; i--) {
            if (((MediaFileInfo) adapter.getData().get(i)).hasFilePath()) {
                groupPosition = i;
                break;
            }
        }
        // Index within its group modulo spanCount; for example, with a title at 4, an item at 9
        // and spanCount 3, 9 - 4 - 1 = 4 gives column 1.
        int columnPosition = dataPosition - groupPosition - 1;
        columnPosition = columnPosition % spanCount;
        int lastRowCount = lastColumnPosition % spanCount;
        // Every grid item gets the same vertical spacing and horizontalSpacing on both sides,
        // whatever its column.
        outRect.bottom = this.bottomSpacing;
        outRect.top = this.topSpacing;
        if (columnPosition == 0) {
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing;
        } else if (columnPosition == spanCount - 1) {
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing;
        } else {
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制悬浮头部
        super.onDrawOver(c, parent, state);
        // The measured height of a sample string sets the band height: headerTextOffset plus that
        // text height.
        paint.getTextBounds("text", 0, 4, textBounds);
        int headerRealHeight = headerTextOffset + textBounds.height();
        int firstPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int positionOfDrag = adapter.getHeaderLayout() == null ? 0 : 1;
        // Nothing is drawn when the first visible position is the header layout or there is none
        // (-1).
        if (firstPosition < positionOfDrag) {
            return;
        } else {
            paint.setColor(Color.parseColor(""));
        }
        // The band spans the list width inside the left and right padding, starting at the top
        // padding.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerRealHeight, paint);
        String header = "";
        BaseItemAdapter mediaAdapter = (MediaSelectAdapter)this.adapter;
        try{
            // Starts from the first visible item's path and replaces it with that of the nearest
            // title at or above it; a failed lookup leaves whatever was already set and only
            // prints the stack trace.
            header = ((MediaFileInfo) mediaAdapter.getItem(firstPosition)).getFilePath();
            for (int i = firstPosition; i >= 0; i--) {
                MediaFileInfo data = (MediaFileInfo) mediaAdapter.getItem(i);
                if (data.hasFilePath()) {
                    header = data.getFilePath();
                    break;
                }
            }
        }catch(Exception error){
            error.printStackTrace();
        }
        // With no title text, the band stays empty.
        if (TextUtils.isEmpty(header)) {
            return;
        }
        paint.setColor(Color.parseColor(""));
        paint.getTextBounds(header, 0, header.length(), textBounds);
        // Drawn at a fixed baseline, indented by twice headerPadding, so the text does not move as
        // titles scroll past.
        c.drawText(header, 0, header.length(), headerPadding * 2, textBaseline, paint);
    }
}
