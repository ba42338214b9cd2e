/*
 * Picks a video resolution value from fixed tables, keeping the choice in PrefsHelper2 and capping
 * it by device tier, a per-orientation profile maximum and a memory limit. getSavedResolution is
 * the central read: it returns a stored allowed value, resets any other stored value to 720, or,
 * when nothing is stored, converts a saved table index through loadSavedResolution and writes the
 * result back. resolveResolution then applies the caps in order and falls back to 720 whenever a
 * step finds nothing allowed.
 */
package unnamed;

import android.graphics.Point;

public final class ResolutionHelper {
    /**
     * Choice tables in descending order, read by position; the large-screen table adds 1440 at the
     * front, so the same index gives one step higher, for example index 1 is 720 here and 1080
     * there.
     */
    private static final int[] RESOLUTIONS = {1080, 720, 640, 540, 480, 360, 240};
    private static final int[] LARGE_SCREEN_RESOLUTIONS = {1440, 1080, 720, 640, 540, 480, 360, 240};
    /**
     * Must stay in descending order, because findClosestAllowed returns the first entry not above
     * its limit.
     */
    private static final int[] ALLOWED_RESOLUTIONS = {2160, 1440, 1080, 720, 640, 540, 480, 360, 240};

    public static boolean isHighResolution(int resolution) {
        return resolution >= 1440;
    }

    private static boolean isAllowed(int resolution) {
        for (int allowed : ALLOWED_RESOLUTIONS) {
            if (allowed == resolution) return true;
        }
        return false;
    }

    /**
     * True when billing reports an active state or ScaleTracker reports scaling; resolutions of
     * 1440 or more need this.
     */
    public static boolean isHighEndDevice() {
        return isSupportedByDevice() || ScaleTracker.isScaling();
    }

    /**
     * Any Throwable from the billing lookup counts as not supported instead of propagating.
     */
    public static boolean isSupportedByDevice() {
        try {
            return BillingManager.getInstance().getState().isActive();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isLargeScreen() {
        try {
            Point size = DisplayUtils.getScreenSize(AppContext.get());
            if (size == null) return false;
            // The shorter screen side decides, so a 1440x2560 screen counts as large in either
            // orientation.
            int min = Math.min(size.x, size.y);
            return min >= 1440;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the largest allowed value not above limit, for example 1000 gives 720; a limit under
     * 240 matches nothing and yields 720.
     */
    private static int findClosestAllowed(int limit) {
        for (int allowed : ALLOWED_RESOLUTIONS) {
            if (allowed <= limit) return allowed;
        }
        return 720;
    }

    /**
     * Missing key, an index outside the chosen table or any Throwable all give 720; otherwise
     * index 0 gives 1080, or 1440 on a large screen.
     */
    private static int loadSavedResolution() {
        try {
            if (!PrefsHelper2.hasKey(StringDecoder2.decode("", ""))) {
                return 720;
            }

            int[] options = isLargeScreen() ? LARGE_SCREEN_RESOLUTIONS : RESOLUTIONS;
            int index = PrefsHelper2.getIntWithDefault1(StringDecoder2.decode("", ""), -1);

            if (index >= 0 && index < options.length) {
                return options[index];
            }

            return 720;
        } catch (Throwable ignored) {
            return 720;
        }
    }

    /**
     * Trace: a stored 1080 is returned as is; a stored 999 is overwritten with 720; -1, meaning
     * nothing stored, loads a value from the saved index and persists it, so that conversion runs
     * once.
     */
    public static int getSavedResolution() {
        int saved = PrefsHelper2.getIntWithDefault1(StringDecoder2.decode("", ""), -1);

        if (isAllowed(saved)) {
            return saved;
        }
        if (saved != -1) {
            PrefsHelper2.putInt3(StringDecoder2.decode("", ""), 720);
            return 720;
        }

        int loaded = loadSavedResolution();
        PrefsHelper2.putInt3(StringDecoder2.decode("", ""), loaded);
        return loaded;
    }

    public static int getDefaultResolution() {
        return resolveResolution(OrientationUtils.getDeviceOrientation());
    }

    public static int resolveResolution(Orientation orientation) {
        int resolution = getSavedResolution();

        // High resolutions fall back to 720 unless the device qualifies, then the limits below still apply
        if (resolution >= 1440 && !isHighEndDevice()) {
            resolution = 720;
        }

        // Worked case: saved 1440 on a high-end device with profile maximum 1000 becomes 720, and
        // a memory limit of 600 then lowers it to 540.
        int profileMax = DeviceProfileCache.getModeFor(orientation).value;

        if (resolution > profileMax) {
            resolution = findClosestAllowed(profileMax);
        }

        int memoryMax = MemoryInfo.getLimit();

        if (resolution > memoryMax) {
            resolution = findClosestAllowed(memoryMax);
        }

        // The final check returns 720 when none of the steps above produced an allowed value.
        return isAllowed(resolution) ? resolution : 720;
    }

    /**
     * Values outside ALLOWED_RESOLUTIONS are dropped silently, leaving the stored value unchanged.
     */
    public static void saveResolution(int value) {
        if (!isAllowed(value)) {
            return;
        }
        PrefsHelper2.putInt3(StringDecoder2.decode("", ""), value);
    }

    /**
     * Returns true only when it has rewritten a high stored value to 720 because the device does
     * not qualify; the stored value is otherwise left alone.
     */
    public static boolean downscaleIfNeeded() {
        int resolution = getSavedResolution();

        if (resolution >= 1440 && !isHighEndDevice()) {
            PrefsHelper2.putInt3(StringDecoder2.decode("", ""), 720);
            return true;
        }
        return false;
    }

    /**
     * Returns the index of value, else the index of 720, else 0; a null or empty array also gives
     * 0.
     */
    public static int indexOfResolution(int[] array, int value) {
        if (array == null || array.length == 0) return 0;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == 720) return i;
        }
        return 0;
    }

    public static int findDefaultIndex(int[] array) {
        int defaultValue = getDefaultResolution();
        return indexOfResolution(array, defaultValue);
    }
}
