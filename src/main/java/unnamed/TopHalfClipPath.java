/*
 * An overlay item that, in its constructor, builds a rectangle path covering the upper half of the
 * view size reported by its model, and that reports -1 for its mask texture. updateBounds asks the
 * model for the quad points and turns them into handle points.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

class TopHalfClipPath extends BaseOverlayItem {

    private final Matrix matrix;

    private final Path tempPath;

    private final Path topHalfPath;

    private final RectF bounds;

    TopHalfClipPath(Context context, VideoOverlayView videoOverlayView, int itemType) {
        super(context, videoOverlayView, itemType);
        this.bounds = new RectF();
        this.topHalfPath = new Path();
        this.tempPath = new Path();
        // The model must already be usable at this point. The path is sized from the model's view
        // size only once and is not rebuilt later in this class.
        initPath();
        this.matrix = new Matrix();
    }

    private void initPath() {
        this.topHalfPath.addRect(0.0f, 0.0f, this.model.getViewWidth(), this.model.getViewHeight() / 2.0f, Path.Direction.CW);
    }

    @Override
    public int getMaskTextureId() {
        return -1;
    }

    @Override
    void updateBounds() {
        // The handle points form an axis-aligned box: the x values come from quad entries 0 and 4,
        // and the y values from entries 1 and 9. A fifth point follows, at the x of entry 8 on the
        // lower edge.
        this.model.computeQuad(this.startPoints);
        float left = this.startPoints[0];
        float right = this.startPoints[4];
        float top = this.startPoints[1];
        float bottom = this.startPoints[9];
        this.handlePoints[0] = left;
        this.handlePoints[1] = top;
        this.handlePoints[2] = right;
        this.handlePoints[3] = top;
        this.handlePoints[4] = right;
        this.handlePoints[5] = bottom;
        this.handlePoints[6] = left;
        this.handlePoints[7] = bottom;
        this.handlePoints[8] = this.startPoints[8];
        this.handlePoints[9] = bottom;
    }
}
