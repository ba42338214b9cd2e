/*
 * RecyclerView decoration that hands each item's offsets to a ClipLayoutHelper, passing the
 * current column index and the item's adapter position. setColumnIndex changes the index used for
 * later layout passes; the decoration does not request a new layout itself.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.track.layouts.ClipLayoutHelper;

class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private int columnIndex;

    private final ClipLayoutHelper spacingHelper;

    SpacingItemDecoration2(int columnIndex, ClipLayoutHelper spacingHelper) {
        this.spacingHelper = spacingHelper;
        this.columnIndex = columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so with a null helper every item gets no offset.
        super.getItemOffsets(outRect, view, parent, state);
        // For a view being removed this can be RecyclerView.NO_POSITION (-1), and it is passed to
        // the helper unchanged.
        int adapterPosition = parent.getChildAdapterPosition(view);
        ClipLayoutHelper helper = this.spacingHelper;
        if (helper != null) {
            helper.computeDrawRect(outRect, this.columnIndex, adapterPosition);
        }
    }
}
