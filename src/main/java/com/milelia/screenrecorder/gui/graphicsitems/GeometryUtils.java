/*
 * Geometry on item point arrays that hold x,y pairs, with four corners at indices 0–7. It offers a
 * hit test against that quad, edge-length ratios between an original and a transformed array, and
 * a turn angle kept in 0–360. The methods keep no state and read only the arrays passed in.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import android.graphics.PointF;

import unnamed.MathUtils;

public class GeometryUtils {

    /**
     * A point is inside when it lies counterclockwise of all four edges, taken 1→2→3→4→1, so the
     * corners must run in that winding around a convex quad.
     */
    static boolean isPointInQuad(float[] transformedPoints, float x, float y) {
        // If the helper finds NaN, the edge test is skipped and the point counts as inside.
        if (unnamed.GeometryUtils.hasNaN(transformedPoints)) {
            return true;
        }
        PointF corner1 = new PointF(transformedPoints[0], transformedPoints[1]);
        PointF corner2 = new PointF(transformedPoints[2], transformedPoints[3]);
        PointF corner3 = new PointF(transformedPoints[4], transformedPoints[5]);
        PointF corner4 = new PointF(transformedPoints[6], transformedPoints[7]);
        PointF targetPoint = new PointF(x, y);

        boolean isCounterClockwise12 = unnamed.GeometryUtils.isCounterClockwise(corner1, corner2, targetPoint);
        boolean isCounterClockwise23 = unnamed.GeometryUtils.isCounterClockwise(corner2, corner3, targetPoint);
        boolean isCounterClockwise34 = unnamed.GeometryUtils.isCounterClockwise(corner3, corner4, targetPoint);
        boolean isCounterClockwise41 = unnamed.GeometryUtils.isCounterClockwise(corner4, corner1, targetPoint);

        return isCounterClockwise12
                && isCounterClockwise23
                && isCounterClockwise34
                && isCounterClockwise41;
    }

    public static float[] getScaleRatios(float[] originalPoints, float[] transformedPoints) {
        float[] scaleRatios = new float[2];
        // Index 0 compares the first edge, corner 1 to corner 2: a length of 50 becoming 100 gives
        // 2. A zero-length original edge gives Infinity or NaN by float division.
        scaleRatios[0] = MathUtils.getDistance(transformedPoints[0], transformedPoints[1], transformedPoints[2], transformedPoints[3])
                / MathUtils.getDistance(originalPoints[0], originalPoints[1], originalPoints[2], originalPoints[3]);
        // Index 1 compares the second edge, corner 2 to corner 3.
        scaleRatios[1] = MathUtils.getDistance(transformedPoints[2], transformedPoints[3], transformedPoints[4], transformedPoints[5])
                / MathUtils.getDistance(originalPoints[2], originalPoints[3], originalPoints[4], originalPoints[5]);

        return scaleRatios;
    }

    public static float getAngleBetween(float[] originalPoints, float[] transformedPoints) {
        PointF originalStart = new PointF(originalPoints[0], originalPoints[1]);
        PointF originalEnd = new PointF(originalPoints[2], originalPoints[3]);
        PointF transformedStart = new PointF(transformedPoints[0], transformedPoints[1]);
        PointF transformedEnd = new PointF(transformedPoints[2], transformedPoints[3]);
        float angle = MathUtils.getAngleBetween(originalStart, originalEnd, transformedStart, transformedEnd);

        // When the transformed first edge heads toward smaller y, the angle moves to the other
        // half circle: 30 becomes 330, while 0 stays 0 because 360 % 360 is 0.
        if (transformedEnd.y - transformedStart.y < 0) {
            return (360 - angle) % 360;
        } else {
            return angle;
        }
    }

    public static float getScaleRatio(float[] originalPoints, float[] transformedPoints) {
        return MathUtils.getDistance(transformedPoints[0], transformedPoints[1], transformedPoints[2], transformedPoints[3])
                / MathUtils.getDistance(originalPoints[0], originalPoints[1], originalPoints[2], originalPoints[3]);
    }
}
