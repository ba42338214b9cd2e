package unnamed;

/**
 * Whether a result screen may ask for a rating: not once the user has rated or dismissed the prompt.
 */
public final class RatePolicy {
    private RatePolicy() {
    }

    public static boolean shouldShowRate() {
        return !PrefsHelper.isRated(AppContext.get()) && !PrefsHelper.isDismissed(AppContext.get());
    }
}
