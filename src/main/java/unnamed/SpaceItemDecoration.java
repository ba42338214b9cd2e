/*
 * Adds gaps between RecyclerView items in two modes. The context constructor gives a single row
 * with 8dp gaps. The other constructor gives a grid with a pixel gap and a column count, and a
 * column count of 0 or less falls back to the row mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gaps between items: a row of options (made with a context: 8dp apart) or a grid (gap, columns). */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public SpaceItemDecoration(Context context) {
        // Converts 8dp to pixels. At density 2.625 that is 21px.
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.spanCount = 0;
    }

    public SpaceItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items that are being removed report NO_POSITION (-1) and get no offsets.
        if (position < 0) {
            return;
        }
        if (spanCount <= 0) {
            // The first item gets a full gap on its left, and each item gets half a gap on its
            // right. Two neighbors then sit half plus half, one full gap, apart.
            outRect.left = position == 0 ? spacing : spacing / 2;
            outRect.right = spacing / 2;
            return;
        }
        int column = position % spanCount;
        // Splits the gap so every column gives up the same width. With spacing 12 and 3 columns,
        // the left/right offsets are 0/8, 4/4 and 8/0. Each column loses 8, and neighbors sit 8+4
        // = 12 apart.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only rows after the first get a top gap, so the grid starts flush with the top.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
