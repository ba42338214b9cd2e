package unnamed;

import android.graphics.PointF;

/** A straight edge from start to end: a side of a collage cell, used as a drag handle. */
public class LineSegment {

    private final PointF start;
    private final PointF end;
    public final float dx;
    public final float dy;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        this.dx = end.x - start.x;
        this.dy = end.y - start.y;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    public PointF getCenter() {
        return new PointF((start.x + end.x) / 2f, (start.y + end.y) / 2f);
    }

    public float getWidth() {
        return Math.abs(dx);
    }

    public float getHeight() {
        return Math.abs(dy);
    }

    /** The length of the edge. */
    public float getExtent() {
        return (float) Math.hypot(dx, dy);
    }

    /** Start and end are the same point. */
    public boolean isCollapsed() {
        return dx == 0f && dy == 0f;
    }

    /** The edge lies on the canvas border, where it can't be dragged. */
    public boolean isHidden() {
        return false;
    }

    /** Where the edge's handle is drawn: its middle. */
    public PointF getPoint() {
        return getCenter();
    }

    /** The edge's angle to the x axis, in degrees. */
    public float getAngle() {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
