/*
 * Plane geometry helpers built on PointF and LineSegment. They cover line angle, line
 * intersection, point-to-line distance, orthogonal projection, segment crossing tests and moving a
 * segment sideways. Intersection, distance and projection treat segments as infinite lines through
 * their endpoints. Vertical lines get their own branches so no slope is divided by a zero x
 * difference. offsetSegment builds on angle and projectPoint, and segmentsCross builds on copyLine
 * and crossProduct.
 */
package unnamed;

import android.graphics.PointF;

public class GeometryUtils2 {

    private static final String placeholder = StringDecoder2.decode("", "");

    public static double angle(LineSegment line) {
        return Math.atan2(line.getEnd().y - line.getStart().y, line.getEnd().x - line.getStart().x);
    }

    /**
     * Returns null when both lines are vertical, even when they coincide. When exactly one line is
     * vertical, its x is put into the other line's equation y = slope * x + intercept.
     */
    public static PointF intersectLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float dx1 = x1 - x2;
        if (dx1 == 0.0F && x3 - x4 == 0.0F) {
            StringDecoder2.decode("", "");
            return null;
        } else if (dx1 == 0.0F && x3 - x4 != 0.0F) {
            float dx2 = x3 - x4;
            return new PointF(x1, (y3 - y4) / dx2 * x1 + (x3 * y4 - x4 * y3) / dx2);
        } else if (dx1 != 0.0F && x3 - x4 == 0.0F) {
            return new PointF(x3, (y1 - y2) / dx1 * x3 + (x1 * y2 - x2 * y1) / dx1);
        } else {
            float dy1 = y1 - y2;
            float c1 = x1 * y2 - x2 * y1;
            float dy2 = y3 - y4;
            float dx2 = x3 - x4;
            float c2 = x3 * y4 - x4 * y3;
            // Example: lines (0,0)-(2,2) and (0,2)-(2,0) give c1 0, c2 -4 and det 8, so the result
            // is (1,1). Parallel lines that are not vertical give det 0, and the float division
            // returns infinite or NaN coordinates.
            float det = dx2 * dy1 - dx1 * dy2;
            return new PointF((dx1 * c2 - dx2 * c1) / det, (dy1 * c2 - c1 * dy2) / det);
        }
    }

    public static PointF intersectSegments(LineSegment first, LineSegment second) {
        return lineIntersection(first.getStart(), first.getEnd(), second.getStart(), second.getEnd());
    }

    public static PointF lineIntersection(PointF start1, PointF end1, PointF start2, PointF end2) {
        return intersectLines(start1.x, start1.y, end1.x, end1.y, start2.x, start2.y, end2.x, end2.y);
    }

    /**
     * Vertical and horizontal lines use the plain coordinate difference; other lines use |slope*x
     * + intercept - y| / sqrt(slope^2 + 1). Example: line (0,0)-(1,1) and point (1,0) give about
     * 0.707.
     */
    public static double distanceToLine(PointF lineStart, PointF lineEnd, PointF point) {
        if (lineStart.x - lineEnd.x == 0.0F) {
            return Math.abs(point.x - lineStart.x);
        } else if (lineStart.y - lineEnd.y != 0.0F) {
            float slope = (lineStart.y - lineEnd.y) / (lineStart.x - lineEnd.x);
            return Math.abs(point.x * slope + (lineStart.y - slope * lineStart.x) - point.y) / Math.sqrt(slope * slope + 1.0F);
        } else {
            return Math.abs(point.y - lineStart.y);
        }
    }

    public static PointF projectPoint(PointF lineStart, PointF lineEnd, PointF point) {
        if (lineStart.x == lineEnd.x) {
            return new PointF(lineStart.x, point.y);
        } else {
            float slope = (lineStart.y - lineEnd.y) / (lineStart.x - lineEnd.x);
            // Takes the mean of the intercept worked out from each endpoint.
            float intercept = (lineStart.y + lineEnd.y - (lineStart.x + lineEnd.x) * slope) / 2.0F;
            PointF projection = new PointF();
            // Foot of the perpendicular from point onto y = slope*x + intercept. Example:
            // projecting (0,2) onto y = x gives (1,1).
            projection.x = (point.x + point.y * slope - slope * intercept) / (slope * slope + 1.0F);
            projection.y = slope * projection.x + intercept;
            return projection;
        }
    }

    public static boolean segmentsIntersect(LineSegment first, LineSegment second) {
        return segmentsCross(first.getStart(), first.getEnd(), second.getStart(), second.getEnd());
    }

    public static boolean segmentsCross(PointF start1, PointF end1, PointF start2, PointF end2) {
        PointDelta startStart = new PointDelta(start1, start2);
        PointDelta startEnd = new PointDelta(start1, end2);
        PointDelta endStart = new PointDelta(end1, start2);
        PointDelta endEnd = new PointDelta(end1, end2);
        PointDelta reversedStartStart = copyLine(startStart);
        PointDelta reversedEndStart = copyLine(endStart);
        PointDelta reversedStartEnd = copyLine(startEnd);
        PointDelta reversedEndEnd = copyLine(endEnd);
        // Each side test multiplies two cross products. A product up to 1e-9 counts as a pass, so
        // touching or collinear endpoints also pass; both tests must pass.
        return crossProduct(startStart, startEnd) * crossProduct(endStart, endEnd) <= 1e-09F && crossProduct(reversedStartStart, reversedEndStart) * crossProduct(reversedStartEnd, reversedEndEnd) <= 1e-09F;
    }

    /**
     * Moves the segment by the given distance towards the side of the given point.
     */
    public static LineSegment offsetSegment(LineSegment line, float distance, PointF side) {
        double angle = angle(line);
        // The sine and cosine of the segment angle give the perpendicular offset sizes. Example: a
        // horizontal segment with distance 5 gets offsetX 0 and offsetY 5.
        float offsetX = (float) Math.abs(Math.sin(angle) * (double) distance);
        float offsetY = (float) Math.abs(Math.cos(angle) * (double) distance);
        PointF projection = projectPoint(line.getStart(), line.getEnd(), side);
        // The signs point the offset from the projection of side toward side, so a side with
        // smaller y turns offsetY 5 into -5.
        if (side.x < projection.x) {
            offsetX = -offsetX;
        }

        if (side.y < projection.y) {
            offsetY = -offsetY;
        }

        PointF start = new PointF();
        PointF end = new PointF();
        start.x = line.getStart().x + offsetX;
        start.y = line.getStart().y + offsetY;
        end.x = line.getEnd().x + offsetX;
        end.y = line.getEnd().y + offsetY;
        return new LineSegment(start, end);
    }

    public static PointDelta copyLine(PointDelta delta) {
        return new PointDelta(delta.getEnd(), delta.getStart());
    }

    /**
     * Example: dx/dy pairs (1,0) and (0,1) give 1, and swapping the arguments gives -1.
     */
    public static float crossProduct(PointDelta first, PointDelta second) {
        return first.dx * second.dy - second.dx * first.dy;
    }
}
