/*
 * Offers the resolutions and bit rates one can pick, as numbers and as labels, and keeps encoder
 * flags in a private SharedPreferences file. getBitrateLabels needs AppContext to hold a context,
 * since its first label comes from a string resource. onEncodeStart stores the current time and
 * onEncodeFinish stores 0.
 */
package unnamed;

import android.content.Context;

/**
 * The video encoder's options: the resolutions and bit rates one can pick, the picked bit rate, and whether
 * the export encodes in hardware (kept in the preferences).
 */
public final class EncoderSettings {
    /**
     * Heights in pixels, largest first; getResolutionLabels makes each a label such as 720P.
     */
    private static final int[] RESOLUTIONS = {1080, 720, 640, 540, 480, 360, 240};
    /**
     * Bit rates in Mbps by option index; index 0 holds 0 and means automatic, so its label comes
     * from a resource.
     */
    private static final int[] BITRATES_MB = {0, 1, 2, 4, 6, 8, 12, 16, 24};
    private static final String PREFS = StringDecoder2.decode("", "");

    private EncoderSettings() {
    }

    public static int[] getResolutions() {
        // A copy, so callers can't change the shared table.
        return RESOLUTIONS.clone();
    }

    public static String[] getResolutionLabels() {
        String[] labels = new String[RESOLUTIONS.length];
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            labels[i] = RESOLUTIONS[i] + "P";
        }
        return labels;
    }

    public static String[] titles() {
        return getResolutionLabels();
    }

    /** Index 0 lets the encoder choose; the others read "<n>Mbps". */
    public static String[] getBitrateLabels() {
        String[] labels = new String[BITRATES_MB.length];
        labels[0] = AppContext.get().getString(com.milelia.screenrecorder.R.string.encoder_bitrate_auto);
        for (int i = 1; i < BITRATES_MB.length; i++) {
            labels[i] = BITRATES_MB[i] + "Mbps";
        }
        return labels;
    }

    public static int getDefaultSize() {
        int index = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        // Any stored index outside 0..8 falls back to 0, the automatic option; e.g. 9 or -1 gives
        // 0.
        return index >= 0 && index < BITRATES_MB.length ? index : 0;
    }

    public static boolean isUsingHardware(Context context) {
        // Hardware encoding counts as on until set otherwise.
        return prefs(context).getBoolean(StringDecoder2.decode("", ""), true);
    }

    public static void setUseHardware(Context context, boolean useHardware) {
        prefs(context).edit().putBoolean(StringDecoder2.decode("", ""), useHardware).apply();
    }

    public static void setLowEndMode(Context context, boolean lowEnd) {
        prefs(context).edit().putBoolean(StringDecoder2.decode("", ""), lowEnd).apply();
    }

    public static void onEncodeStart(Context context) {
        prefs(context).edit().putLong(StringDecoder2.decode("", ""), System.currentTimeMillis()).apply();
    }

    public static void onEncodeFinish(Context context) {
        prefs(context).edit().putLong(StringDecoder2.decode("", ""), 0L).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
