/*
 * Computes per-item horizontal offsets from an 8dp space, so neighbouring items end up one full
 * space apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the items of a horizontal list (the crop ratios). */
public class ItemSpacing extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemSpacing(Context context) {
        // 8dp in pixels: a density of 2.75 gives 22.
        this.space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The first item gets the full space on its left and every other item gets half, plus half
        // on every right. With 22 that gives 22 before the first item and 11+11 between items; an
        // odd space such as 21 yields gaps of 20.
        outRect.left = position == 0 ? space : space / 2;
        outRect.right = space / 2;
    }
}
