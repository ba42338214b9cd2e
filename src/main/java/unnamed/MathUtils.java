package unnamed;

import android.graphics.PointF;

import java.util.Random;

/** Geometry and number helpers of the graphic items. */
public final class MathUtils {
    private static final Random RANDOM = new Random();

    private MathUtils() {
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The angle in degrees (0..180) between the vectors a1->a2 and b1->b2. */
    public static float getAngleBetween(PointF a1, PointF a2, PointF b1, PointF b2) {
        double ax = a2.x - a1.x;
        double ay = a2.y - a1.y;
        double bx = b2.x - b1.x;
        double by = b2.y - b1.y;
        double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
        if (lengths == 0) {
            return 0f;
        }
        double cos = Math.max(-1.0, Math.min(1.0, (ax * bx + ay * by) / lengths));
        return (float) Math.toDegrees(Math.acos(cos));
    }

    /** A random whole number from {@code min} to {@code max}, both included. */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
