package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Moves an item within the canvas and snaps its centre to the canvas's centre lines: within the
 * snap distance the move stops on the line until the finger has gone past the release distance.
 */
public class MoveHelper {

    private final float snapDistance;
    private final float releaseDistance;
    private boolean horizontalLocked;
    private boolean verticalLocked;
    private float pendingX;
    private float pendingY;

    public MoveHelper(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /** The move to apply for a finger move of dx, dy of the item's bounds inside the canvas. */
    public PointF computeMove(float dx, float dy, RectF canvas, RectF item) {
        PointF move = new PointF(dx, dy);
        if (canvas == null || item == null) {
            return move;
        }
        float offsetX = canvas.centerX() - (item.centerX() + dx);
        if (horizontalLocked) {
            pendingX += dx;
            if (Math.abs(pendingX) < releaseDistance) {
                move.x = 0;
            } else {
                move.x = pendingX;
                horizontalLocked = false;
                pendingX = 0;
            }
        } else if (Math.abs(offsetX) < snapDistance) {
            move.x = canvas.centerX() - item.centerX();
            horizontalLocked = true;
            pendingX = 0;
        }
        float offsetY = canvas.centerY() - (item.centerY() + dy);
        if (verticalLocked) {
            pendingY += dy;
            if (Math.abs(pendingY) < releaseDistance) {
                move.y = 0;
            } else {
                move.y = pendingY;
                verticalLocked = false;
                pendingY = 0;
            }
        } else if (Math.abs(offsetY) < snapDistance) {
            move.y = canvas.centerY() - item.centerY();
            verticalLocked = true;
            pendingY = 0;
        }
        return move;
    }

    public boolean isHorizontalLocked() {
        return horizontalLocked;
    }

    public boolean isVerticalLocked() {
        return verticalLocked;
    }

    public void reset() {
        horizontalLocked = false;
        verticalLocked = false;
        pendingX = 0;
        pendingY = 0;
    }
}
