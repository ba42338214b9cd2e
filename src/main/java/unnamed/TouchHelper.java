package unnamed;

import android.content.Context;
import android.graphics.PointF;

/**
 * Drags a position measured from the centre of the view and holds it on the centre lines: within
 * the snap distance it stops on the line (x = 0 or y = 0) until the finger has gone past the release
 * distance.
 */
public class TouchHelper {
    private final float snapDistance;
    private final float releaseDistance;
    private boolean horizontalHeld;
    private boolean verticalHeld;
    private float pendingX;
    private float pendingY;

    public TouchHelper(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /** One with the usual distances (10 dp snap, 20 dp release). */
    public static TouchHelper get(Context context) {
        return new TouchHelper(MediaFileUtils.dpToPx(context, 10.0f), MediaFileUtils.dpToPx(context, 20.0f));
    }

    /** The new position for a finger move of dx, dy from the position x, y (from the centre). */
    public PointF transformTouch(float dx, float dy, float x, float y) {
        PointF result = new PointF(x + dx, y + dy);
        if (horizontalHeld) {
            pendingX += dx;
            if (Math.abs(pendingX) < releaseDistance) {
                result.x = 0;
            } else {
                result.x = pendingX;
                horizontalHeld = false;
                pendingX = 0;
            }
        } else if (Math.abs(result.x) < snapDistance) {
            result.x = 0;
            horizontalHeld = true;
            pendingX = 0;
        }
        if (verticalHeld) {
            pendingY += dy;
            if (Math.abs(pendingY) < releaseDistance) {
                result.y = 0;
            } else {
                result.y = pendingY;
                verticalHeld = false;
                pendingY = 0;
            }
        } else if (Math.abs(result.y) < snapDistance) {
            result.y = 0;
            verticalHeld = true;
            pendingY = 0;
        }
        return result;
    }

    /** x moves freely (not held on the vertical centre line). */
    public boolean isAtStart() {
        return !horizontalHeld;
    }

    /** y moves freely (not held on the horizontal centre line). */
    public boolean isAtEnd() {
        return !verticalHeld;
    }

    public void reset() {
        horizontalHeld = false;
        verticalHeld = false;
        pendingX = 0;
        pendingY = 0;
    }
}
