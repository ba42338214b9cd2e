/*
 * Supplies the label and height lists for video quality and for the other option menus. There are
 * three parallel pairs of name and height tables. The pair used is picked by a NetworkType2 mode
 * that DeviceProfileCache derives from the current device orientation. Category option arrays are
 * built on each call, and some start with a localized resource string read through AppContext.
 * currentLabel maps the saved selection index back to a name in the current table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QualityOptions {

    /**
     * QUALITY_NAMES and QUALITY_HEIGHTS are parallel by index, with seven entries each. Changing
     * one array means changing the other at the same position.
     */
    public static final String[] QUALITY_NAMES = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", "")
    };

    public static final int[] QUALITY_HEIGHTS = {1080, 720, 640, 540, 480, 360, 240};

    public static final String[] ALTERNATE_QUALITY_NAMES = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    /**
     * The alternate table adds 1440 ahead of the default heights, giving eight entries that pair
     * with ALTERNATE_QUALITY_NAMES.
     */
    public static final int[] ALTERNATE_QUALITY_HEIGHTS = {1440, 1080, 720, 640, 540, 480, 360, 240};

    public static final String[] FALLBACK_QUALITY_NAMES = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    /**
     * The fallback table adds 2160 ahead of the alternate heights, giving nine entries that pair
     * with FALLBACK_QUALITY_NAMES.
     */
    public static final int[] FALLBACK_QUALITY_HEIGHTS = {2160, 1440, 1080, 720, 640, 540, 480, 360, 240};

    public static final String[] LABELS_OF_FOUR = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    public static final String[] LABELS_OF_TEN = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    public static final String[] LABELS_OF_THREE = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    public static final String[] OTHER_LABELS_OF_FOUR = {
        StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
    };

    /**
     * Builds a new array on each call and reads its first entry from resources at that time, so
     * the entry follows the current locale.
     */
    public static String[] fourthCategoryOptions() {
        return new String[]{
                AppContext.get().getString(ResourceIds3.labelDefaultAlternative),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        };
    }

    public static String[] secondCategoryOptions() {
        return new String[]{
                AppContext.get().getString(ResourceIds3.labelDefault),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        };
    }

    public static String[] thirdCategoryOptions() {
        return new String[]{
                AppContext.get().getString(ResourceIds3.labelDefault),
                AppContext.get().getString(ResourceIds3.labelSecondChoice),
                AppContext.get().getString(ResourceIds3.labelThirdChoice)
        };
    }

    public static String[] firstCategoryOptions() {
        return new String[]{
                AppContext.get().getString(ResourceIds3.labelDefault),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        };
    }

    /**
     * The value from selectedIndex is used as an index, not a height. For example, in alternate
     * mode an index of 2 gives the third alternate name, which pairs with 720. An index outside
     * the names array returns the decoded fallback label.
     */
    public static String currentLabel() {
        String[] names = currentNames();
        int height = SettingsWriter.selectedIndex(currentHeights());
        if (height < 0 || height >= names.length) return StringDecoder2.decode("", "");
        return names[height];
    }

    /**
     * Position 0 follows the current mode's names, and positions 1 to 4 follow the category
     * builders. Arrays.asList results are fixed-size, so add or remove on them throws
     * UnsupportedOperationException. Unknown positions return an empty, growable ArrayList.
     */
    public static List<String> optionsForIndex(int pos) {
        switch (pos) {
            case 0: return Arrays.asList(currentNames());
            case 1: return java.util.Arrays.asList(firstCategoryOptions());
            case 2: return Arrays.asList(secondCategoryOptions());
            case 3: return java.util.Arrays.asList(thirdCategoryOptions());
            case 4: return java.util.Arrays.asList(fourthCategoryOptions());
            default: return new java.util.ArrayList<>();
        }
    }

    public static int[] heightsForPlayer() {
        // Picks by the recorder's paused state rather than by device mode. Only the alternate or
        // default heights can come back here, never the fallback table.
        if (RecorderSettings.getInstance().isPaused()) return ALTERNATE_QUALITY_HEIGHTS;
        return QUALITY_HEIGHTS;
    }

    public static String[] namesFor(NetworkType2 mode) {
        // Any mode other than FALLBACK or ALTERNATE, null included, gets the default table.
        // heightsFor branches the same way, so names and heights stay paired.
        if (mode == NetworkType2.FALLBACK) return FALLBACK_QUALITY_NAMES;
        if (mode == NetworkType2.ALTERNATE) return ALTERNATE_QUALITY_NAMES;
        return QUALITY_NAMES;
    }

    public static int[] heightsFor(NetworkType2 mode) {
        if (mode == NetworkType2.FALLBACK) return FALLBACK_QUALITY_HEIGHTS;
        if (mode == NetworkType2.ALTERNATE) return ALTERNATE_QUALITY_HEIGHTS;
        return QUALITY_HEIGHTS;
    }

    private static NetworkType2 currentMode() {
        // The mode is recomputed from orientation on every call, not cached. Each call to
        // currentNames or currentHeights therefore reflects the orientation at that moment.
        return DeviceProfileCache.getModeFor(OrientationUtils.getDeviceOrientation());
    }

    public static String[] currentNames() {
        return namesFor(currentMode());
    }

    public static int[] currentHeights() {
        return heightsFor(currentMode());
    }

    /** The video heights offered on this device. */
    public static int[] getQualities() {
        return currentHeights();
    }

    /** The speed setting's choices (the help screen's "speed" line). */
    public static String[] speedOptions() {
        return fourthCategoryOptions();
    }

    /** The quality setting's choices (default, second, third). */
    public static String[] qualityOptions() {
        return thirdCategoryOptions();
    }
}
