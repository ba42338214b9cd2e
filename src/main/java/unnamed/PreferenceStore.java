/*
 * Keeps app-wide values in one named preferences file obtained through PrefsHelper2, and builds a
 * device summary from the build, the runtime and system services. Some getters create their value
 * on first read and store it, so later reads return the stored value: the install id, the API
 * level and the screen density. Writes go through apply, which updates the in-memory preferences
 * at once and saves to disk in the background. The recorder mode is kept as an int and mapped back
 * to PlaybackMode, and a second key holds the last mode other than INACTIVE.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * The app's small key-value store (its own preferences file): install id, config timestamp and
 * value, the recorder's stored mode, quality and density, and the device summary.
 */
public final class PreferenceStore {
    private static final String FILE = "preference_store";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_TIMESTAMP = "config_timestamp";
    private static final String KEY_STORED = "config_value";
    private static final String KEY_API_LEVEL = "api_level";
    private static final String KEY_MODE = "mode";
    private static final String KEY_LAST_MODE = "last_mode";
    private static final String KEY_HIGH_QUALITY = "high_quality";
    private static final String KEY_DENSITY = "density";
    private static final String KEY_GPU = "gpu_info";

    private PreferenceStore() {
    }

    /**
     * Every accessor fetches the preferences again instead of caching them, so all reads and
     * writes go to the file named by FILE.
     */
    private static SharedPreferences prefs() {
        return PrefsHelper2.getPreferences(FILE);
    }

    /** The install id of this app, made on first use. */
    public static String read(Context context) {
        // A null default marks a missing id. The first call creates a random UUID and stores it,
        // and later calls return that same string. The context argument is not used.
        String id = prefs().getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * The int is boxed into an Integer; it is never null, because the default is returned for a
     * missing key.
     */
    public static Integer getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getTimestamp() {
        return prefs().getLong(KEY_TIMESTAMP, 0L);
    }

    public static void setTimestamp(long timestamp) {
        put(KEY_TIMESTAMP, timestamp);
    }

    public static String getStoredString() {
        return prefs().getString(KEY_STORED, "");
    }

    public static void setStoredString(String value) {
        put(KEY_STORED, value);
    }

    /** The API level the device was last seen on (the running one the first time). */
    public static int getApiLevel() {
        // -1 means nothing is stored yet. Once the running level has been stored, that stored
        // value is returned and the running level is not read again.
        int level = prefs().getInt(KEY_API_LEVEL, -1);
        if (level == -1) {
            level = Build.VERSION.SDK_INT;
            put(KEY_API_LEVEL, level);
        }
        return level;
    }

    /** Stores the mode; the last mode other than INACTIVE is kept too. */
    public static void saveMode(int mode) {
        // Both keys go into one editor, so they are written together by a single apply.
        SharedPreferences.Editor editor = prefs().edit().putInt(KEY_MODE, mode);
        if (mode != PlaybackMode.INACTIVE.getValue()) {
            editor.putInt(KEY_LAST_MODE, mode);
        }
        editor.apply();
    }

    public static PlaybackMode getMode() {
        // If nothing was saved, INACTIVE's value is the default, so the result is INACTIVE.
        return modeOf(prefs().getInt(KEY_MODE, PlaybackMode.INACTIVE.getValue()));
    }

    /** The last action chosen; none yet is stop the recording, the action the shake-stop tips describe. */
    public static PlaybackMode getLastKnownMode() {
        return modeOf(prefs().getInt(KEY_LAST_MODE, PlaybackMode.STOP_RECORDING.getValue()));
    }

    private static PlaybackMode modeOf(int value) {
        // Linear search over the enum values; a stored int that matches no mode falls back to
        // INACTIVE instead of failing.
        for (PlaybackMode mode : PlaybackMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return PlaybackMode.INACTIVE;
    }

    public static void setHighQuality(boolean on) {
        put(KEY_HIGH_QUALITY, on);
    }

    public static boolean isHighQuality() {
        return prefs().getBoolean(KEY_HIGH_QUALITY, false);
    }

    /** The screen density, stored the first time it is read. */
    public static float getDensity() {
        // A density of 0 or less means it is not stored yet. If AppContext has no context, 1 is
        // used and stored, and it is then returned on every later call.
        float density = prefs().getFloat(KEY_DENSITY, 0f);
        if (density <= 0f) {
            Context c = AppContext.get();
            density = c != null ? c.getResources().getDisplayMetrics().density : 1f;
            prefs().edit().putFloat(KEY_DENSITY, density).apply();
        }
        return density;
    }

    // ---- device summary ----

    public static String getCpuInfo(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        // The result is the hardware name, the first supported ABI and the core count, such as "hw
        // arm64-v8a x8"; with no ABIs the middle part is empty.
        return Build.HARDWARE + " " + (abis.length > 0 ? abis[0] : "") + " x" + Runtime.getRuntime().availableProcessors();
    }

    /** The GL renderer, once someone stored it (the GL probe runs on a GL thread). */
    public static String getGpuInfo(Context context) {
        return prefs().getString(KEY_GPU, "");
    }

    public static void setGpuInfo(String renderer) {
        put(KEY_GPU, renderer);
    }

    public static String getMemInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Shifting by 20 turns bytes into mebibytes: 4294967296 >> 20 = 4096, giving "4096MB".
        return (info.totalMem >> 20) + "MB";
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels, then the density in dpi, for example "1080x2400@420".
        return dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi;
    }

    /** The hardware-capable H.264 encoder names. */
    public static String getCodecInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // Only encoders are scanned. Each one whose supported types include video/avc (compared
        // case-insensitively) adds its name, separated by commas, so the result is empty when none
        // matches.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(info.getName());
                }
            }
        }
        return sb.toString();
    }
}
