package unnamed;

/** The speeds a clip may play at. */
public class SpeedLimits {
    public static final float MIN_SPEED = 0.2f;
    public static final float MAX_SPEED = 10f;

    public static float getMaxSpeed() {
        return MAX_SPEED;
    }

    /**
     * A wanted speed brought into range and to the slider's steps (0.1 below 1, 0.5 above);
     * roundUp rounds up to the next step, otherwise it rounds down to the step below.
     */
    public static float adjust(float speed, boolean roundUp) {
        float clamped = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
        float step = clamped < 1f ? 0.1f : 0.5f;
        float steps = clamped / step;
        float rounded = (roundUp ? (float) Math.ceil(steps) : (float) Math.floor(steps)) * step;
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, rounded));
    }
}
