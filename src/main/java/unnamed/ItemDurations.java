package unnamed;

/** How long a new text or sticker stays on the timeline. */
public class ItemDurations {
    private static final long DEFAULT_DURATION_US = 3_000_000L;

    public static long defaultDuration() {
        return DEFAULT_DURATION_US;
    }
}
