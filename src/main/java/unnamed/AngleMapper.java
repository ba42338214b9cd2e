package unnamed;

/** The turn slider: progress 0..360 with no turn at 180, shown as -180..180 degrees. */
public class AngleMapper {

    private static final int NEUTRAL = 180;

    public int toDisplayValue(int progress) {
        return progress - NEUTRAL;
    }

    public float toAngle(int progress) {
        return progress - NEUTRAL;
    }
}
