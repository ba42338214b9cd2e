/*
 * Static helpers for 2D geometry: the angle of a point around a centre, the distance between two
 * points, a random int in a range, and the angle between two segments.
 */
package unnamed;

import android.graphics.PointF;

import java.util.Random;

public class GeometryUtils3 {
    public static float getAngle(PointF point, PointF center) {
        float dx = point.x - center.x;
        float dy = point.y - center.y;
        // This is the x share of the radius; clamping keeps rounding from pushing it outside
        // asin's domain. A point on the centre gives 0/0, so the result is NaN.
        double sin = dx / Math.sqrt((double) ((dx * dx) + (dy * dy)));
        if (sin > 1.0d) {
            sin = 1.0d;
        } else if (sin < -1.0d) {
            sin = -1.0d;
        }
        float degrees = (float) ((Math.asin(sin) * 180.0d) / 3.141592653589793d);
        float angle = 0.0f;
        // Worked cases: above the centre (dx 0, dy -10) gives 360, right (dx 10, dy 0) gives 360 -
        // 90 = 270, below (dx 0, dy 10) gives 180, and left (dx -10, dy 0) gives 90.
        if (dx >= 0.0f && dy <= 0.0f) {
            angle = 360.0f - degrees;
        } else if (dx <= 0.0f && dy <= 0.0f) {
            angle = -degrees;
        } else if (dx <= 0.0f && dy >= 0.0f) {
            angle = degrees + 180.0f;
        } else if (dx >= 0.0f && dy >= 0.0f) {
            angle = degrees + 180.0f;
        }
        return angle;
    }

    public static float getDistance(float startX, float startY, float endX, float endY) {
        float dx = startX - endX;
        float dy = startY - endY;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    public static int randomInt(int min, int max) {
        // max is exclusive and must exceed min, or nextInt throws IllegalArgumentException; each
        // call creates a new Random.
        return new Random().nextInt(max - min) + min;
    }

    public static float getAngleBetween(PointF start1, PointF end1, PointF start2, PointF end2) {
        PointF first = new PointF(end1.x - start1.x, end1.y - start1.y);
        PointF second = new PointF(end2.x - start2.x, end2.y - start2.y);
        // The dot product over the product of lengths is the cosine, so the result lies in 0..180
        // whichever way the turn goes; a zero-length segment yields NaN.
        return (float) Math.toDegrees(Math.acos((first.x * second.x + first.y * second.y) / (first.length() * second.length())));
    }
}
