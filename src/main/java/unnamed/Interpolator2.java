/*
 * Maps a linear progress fraction through one of four curves, chosen by the type constants.
 */
package unnamed;

/** Easing between two keyframes: maps a linear fraction (0..1) through the keyframe's curve. */
public final class Interpolator2 {
    public static final int LINEAR = 0;
    public static final int EASE_IN = 1;
    public static final int EASE_OUT = 2;
    public static final int EASE_IN_OUT = 3;

    private Interpolator2() {
    }

    public static float interpolate(int type, float fraction) {
        // The input is clamped first, so 1.5 acts as 1 and -0.2 acts as 0.
        float t = Math.max(0f, Math.min(1f, fraction));
        switch (type) {
            case EASE_IN:
                return t * t;
            case EASE_OUT:
                return 1f - (1f - t) * (1f - t);
            case EASE_IN_OUT:
                // Smoothstep: t=0.5 gives 0.5, and t=0.25 gives 0.0625*2.5 = 0.15625.
                return t * t * (3f - 2f * t);
            // LINEAR and any unknown type return t unchanged.
            default:
                return t;
        }
    }
}
