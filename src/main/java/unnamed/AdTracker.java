package unnamed;

/**
 * Analytics events around ad and purchase entry points.
 */
public final class AdTracker {
    private AdTracker() {
    }

    /** The purchase screen was opened from a promotion. */
    public static void trackPromoOpen() {
        LogUtils.logMessage("promo_open");
    }

    /** The saving screen was shown. */
    public static void report() {
        LogUtils.logMessage("saving_shown");
    }

    /** The guide showed the page at this position. */
    public static void logGuidePage(int position) {
        LogUtils.logTagged("guide_page", String.valueOf(position));
    }
}
