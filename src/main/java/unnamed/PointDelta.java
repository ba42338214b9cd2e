/*
 * Records two points and their offset; the constructor copies both PointF values, so later changes
 * to the caller's points do not affect start, end, dx or dy.
 */
package unnamed;

import android.graphics.PointF;

public class PointDelta {
    private final PointF end;
    private final PointF start;

    public final float dx;

    public final float dy;

    public PointDelta(PointF pointF, PointF pointF2) {
        this.start = new PointF();
        this.end = new PointF();
        this.start.set(pointF);
        this.end.set(pointF2);
        // For example, (1,2) to (4,6) gives dx 3 and dy 4.
        this.dx = pointF2.x - pointF.x;
        this.dy = pointF2.y - pointF.y;
    }

    public PointF getEnd() {
        return this.end;
    }

    public PointF getStart() {
        return this.start;
    }
}
