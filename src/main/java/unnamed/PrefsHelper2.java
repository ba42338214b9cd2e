/*
 * Static access to SharedPreferences files. getPreferences opens each named file in private mode
 * once and keeps it in a concurrent map. It takes the context from setAppContext or, failing that,
 * from AppContext.get on first use. The typed get and put helpers take a file name, while the
 * short forms and the aliases near the end forward to them with one fixed default file; a few
 * flags use fixed keys, one of them in a second file. Every write goes through apply(), so the
 * in-memory value changes at once and disk persistence happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsHelper2 {

    /**
     * Keyed by file name; a ConcurrentHashMap, so lookups from several threads do not corrupt the
     * map.
     */
    private static final Map<String, SharedPreferences> prefsCache = new ConcurrentHashMap<>();
    private static Context appContext;

    /**
     * The check and the put are separate steps, so two threads that miss at once may both open the
     * file, and the later put wins. If neither setAppContext nor AppContext.get supplies a
     * context, the call throws NullPointerException.
     */
    public static SharedPreferences getPreferences(String prefsName) {
        if (prefsCache.get(prefsName) == null) {
            if (appContext == null) {
                appContext = AppContext.get();
            }
            prefsCache.put(prefsName, appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
        }
        return prefsCache.get(prefsName);
    }

    /**
     * Files already cached keep the context that opened them; only files opened afterwards use
     * this one.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Missing keys read as 0.
     */
    public static int getInt2(String key) {
        return getIntWithDefault(key, 0);
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getBooleanFrom("PbZBj8rx", key, defaultValue);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        return getIntFrom("PbZBj8rx", key, defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        return getLongFrom("PbZBj8rx", key, defaultValue);
    }

    public static boolean hasKey(String key) {
        return getPreferences("PbZBj8rx").contains(key);
    }

    public static void putBoolean3(String key, boolean value) {
        putBooleanTo("PbZBj8rx", key, value);
    }

    public static void putInt3(String key, int value) {
        putIntTo("PbZBj8rx", key, value);
    }

    public static void putLong2(String key, long value) {
        putLongTo("PbZBj8rx", key, value);
    }

    public static boolean getBooleanFrom(String prefsName, String key, boolean defaultValue) {
        return getPreferences(prefsName).getBoolean(key, defaultValue);
    }

    public static int getIntFrom(String prefsName, String key, int defaultValue) {
        return getPreferences(prefsName).getInt(key, defaultValue);
    }

    public static long getLongFrom(String prefsName, String key, long defaultValue) {
        return getPreferences(prefsName).getLong(key, defaultValue);
    }

    public static String getStringFrom(String prefsName, String key, String defaultValue) {
        return getPreferences(prefsName).getString(key, defaultValue);
    }

    public static void putBooleanTo(String preferencesName, String key, boolean value) {
        getPreferences(preferencesName).edit().putBoolean(key, value).apply();
    }

    public static void putIntTo(String prefsName, String key, int value) {
        getPreferences(prefsName).edit().putInt(key, value).apply();
    }

    public static void putLongTo(String prefsName, String key, long value) {
        getPreferences(prefsName).edit().putLong(key, value).apply();
    }

    public static void putStringTo(String prefsName, String key, String value) {
        getPreferences(prefsName).edit().putString(key, value).apply();
    }

    public static boolean isUseSamsungGalaxyFlag() {
        // This flag lives in a separate file from the other settings, so hasKey and the short-form
        // getters do not see it.
        return getPreferences("cRqUMF61").getBoolean("UseSumsungGalaxyFlag", false);
    }

    public static void setUseSamsungGalaxyFlag(boolean isUseSamsungGalaxyFlag) {
        getPreferences("cRqUMF61").edit().putBoolean("UseSumsungGalaxyFlag", isUseSamsungGalaxyFlag).apply();
    }

    public static boolean isHideRecordFloatView() {
        return getPreferences("PbZBj8rx").getBoolean("HideRecordFloatView", false);
    }

    public static void setHideRecordFloatView(boolean hideRecordFloatView) {
        getPreferences("PbZBj8rx").edit().putBoolean("HideRecordFloatView", hideRecordFloatView).apply();
    }

    public static void setSavedFlag(Context context, boolean flag) {
        getPreferences("PbZBj8rx").edit().putBoolean("BufKGCXN", flag).apply();
    }

    public static int getSavedInt() {
        // Returns -1 when the key was never stored.
        return getPreferences("PbZBj8rx").getInt("eKjZ2nhP", -1);
    }

    public static int getFps() {
        // Fps and Quality read 0 when never stored.
        return getPreferences("PbZBj8rx").getInt("Fps", 0);
    }

    public static int getQuality() {
        return getPreferences("PbZBj8rx").getInt("Quality", 0);
    }

    public static void setSavedInt(int value) {
        getPreferences("PbZBj8rx").edit().putInt("eKjZ2nhP", value).apply();
    }

    // The members its other names' callers use (Prefs, PreferenceStore2, ads.data.Preference).

    public static boolean contains(String key) {
        // Each alias below forwards to a default-file helper above and shares its defaults and
        // write behaviour.
        return hasKey(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean3(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean3(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getIntWithDefault(key, defaultValue);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return getIntWithDefault(key, defaultValue);
    }

    public static int getIntWithDefault1(String key, int defaultValue) {
        return getIntWithDefault(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        putInt3(key, value);
    }

    public static void putLong(String key, long value) {
        putLong2(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getStringFrom("PbZBj8rx", key, defaultValue);
    }

    public static void putString(String key, String value) {
        putStringTo("PbZBj8rx", key, value);
    }

    public static boolean getPickerFlag() {
        // Unlike the other boolean flags here, this one defaults to true when unset.
        return getPreferences("PbZBj8rx").getBoolean("PickerFlag", true);
    }

    public static void setPickerFlag(boolean flag) {
        getPreferences("PbZBj8rx").edit().putBoolean("PickerFlag", flag).apply();
    }
}
