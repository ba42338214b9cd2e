/*
 * Spaces RecyclerView items horizontally. The first item gets startSpacing on its left, the last
 * gets endSpacing on its right, and every other edge gets half of spacing.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int startSpacing;
    private int endSpacing;
    private int spacing;

    public SpacingItemDecoration(int startSpacing, int endSpacing, int spacing) {

        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);

        if (pos == 0) {
            outRect.left = startSpacing;
        } else {
            // Two neighbours each give half, so the gap is spacing when it is even; an odd value
            // loses one pixel, as 15 gives 7+7=14.
            outRect.left = spacing / 2;
        }

        if (parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1) {
            outRect.right = endSpacing;
        } else {
            outRect.right = spacing / 2;
        }

    }
}
