package unnamed;

/**
 * The recorder's values kept across processes and restarts (session times and count, the bit rate,
 * whether the permissions were checked, times of the result screens' actions), in the app's
 * preferences ({@link PrefsHelper2}).
 */
public class ProcessName {

    private static final String KEY_START_TIME = StringDecoder2.decode("", "");
    private static final String KEY_END_TIME = StringDecoder2.decode("", "");
    private static final String KEY_SESSION_COUNT = StringDecoder2.decode("", "");
    private static final String KEY_BIT_RATE = StringDecoder2.decode("", "");
    private static final String KEY_PERMISSION_CHECKED = StringDecoder2.decode("", "");

    public static long loadStartTime() {
        return PrefsHelper2.getLong2(KEY_START_TIME, -1L);
    }

    public static void saveStartTime(long time) {
        PrefsHelper2.putLong2(KEY_START_TIME, time);
    }

    public static long loadEndTime() {
        return PrefsHelper2.getLong2(KEY_END_TIME, -1L);
    }

    public static void saveEndTime(long time) {
        PrefsHelper2.putLong2(KEY_END_TIME, time);
    }

    public static int loadSessionCount() {
        return PrefsHelper2.getIntWithDefault(KEY_SESSION_COUNT, 0);
    }

    public static void saveSessionCount(int count) {
        PrefsHelper2.putInt3(KEY_SESSION_COUNT, count);
    }

    public static int loadBitRate() {
        return PrefsHelper2.getIntWithDefault(KEY_BIT_RATE, 0);
    }

    public static void saveBitRate(int bitRate) {
        PrefsHelper2.putInt3(KEY_BIT_RATE, bitRate);
    }

    public static boolean loadPermissionChecked() {
        return PrefsHelper2.getBoolean2(KEY_PERMISSION_CHECKED, false);
    }

    public static void clearPermissionChecked() {
        PrefsHelper2.putBoolean3(KEY_PERMISSION_CHECKED, false);
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        return PrefsHelper2.getBoolean2(key, defaultValue);
    }

    /** When the action named by the key was last taken. */
    public static void saveTimestamp(String key, long time) {
        PrefsHelper2.putLong2(key, time);
    }
}
