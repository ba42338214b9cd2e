package unnamed;

/** Reads back which of the offered recording heights is the chosen one. */
public final class SettingsWriter {
    private SettingsWriter() {
    }

    /** The index of the saved resolution in {@code heights}, -1 when it is not offered. */
    public static int selectedIndex(int[] heights) {
        int saved = ResolutionHelper.getSavedResolution();
        for (int i = 0; i < heights.length; i++) {
            if (heights[i] == saved) {
                return i;
            }
        }
        return -1;
    }
}
