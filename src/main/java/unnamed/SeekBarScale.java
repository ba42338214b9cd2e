package unnamed;

/**
 * A seek bar's linear scale for a time: each step of progress is {@code unit} microseconds, up to
 * {@code maxProgress} steps ({@code maxValue}); {@code defaultValue} is the value it starts from.
 */
public class SeekBarScale {
    private final long maxValue;
    private final long defaultValue;
    private final float unit;
    private final float maxProgress;

    public SeekBarScale(long maxValue, long defaultValue, float unit, float maxProgress) {
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.unit = unit;
        this.maxProgress = maxProgress;
    }

    public float toProgress(long value) {
        return Math.max(0f, Math.min(maxProgress, value / unit));
    }

    public float toValue(int progress) {
        return Math.min((float) maxValue, Math.max(0, progress) * unit);
    }
}
