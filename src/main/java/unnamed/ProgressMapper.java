package unnamed;

/**
 * Maps a seek bar's progress (0..max, in percent) to a factor (volume, speed: progress / 100) and
 * back.
 */
public class ProgressMapper {
    private final float max;

    public ProgressMapper(float max) {
        this.max = max;
    }

    public float toValue(float progress) {
        return clampProgress(progress) / 100f;
    }

    public float fromProgress(float progress) {
        return toValue(progress);
    }

    public int toProgress(float value) {
        return Math.round(clampProgress(value * 100f));
    }

    public int toDisplayValue(float value) {
        return Math.round(value * 100f);
    }

    /** The value as a fraction (0..1) of the largest one. */
    public float toRamp(float value) {
        return max <= 0 ? 0f : clampProgress(value * 100f) / max;
    }

    private float clampProgress(float progress) {
        return Math.max(0f, Math.min(max, progress));
    }
}
