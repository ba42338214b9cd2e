/*
 * Stores the app's settings in one MODE_PRIVATE SharedPreferences file, with a static getter and
 * setter per setting. Most keys come from StringDecoder2.a; the later methods use plain string
 * literals. Most setters go through one of five put*Pref methods. Each of these either stages the
 * value in a shared editor opened by beginEdit or, when no batch is open, applies a single change
 * at once. Getters read the file directly and return a fixed default when a key is absent, so
 * staged batch values stay hidden from them until commitEdit. Colour arrays and Config are kept as
 * JSON strings through JsonParser and fall back to defaults when parsing fails.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * All members are static, so callers use the class name and every caller in the process shares the
 * one open batch editor.
 */
public class AppPreferences {

    // While a batch edit is open, all writes go to this editor until commitEdit is called.
    private static android.content.SharedPreferences.Editor editor;
    /**
     * Decoded once at class initialisation and reused by setDefaultKeyValue; every other decoded
     * key here is decoded again on each call.
     */
    public final static String defaultKey = StringDecoder2.a("",
    "");

    /**
     * Opens a batch. An editor that is already open is applied first, so calling beginEdit twice
     * applies the first batch rather than dropping it. The new editor is bound to the preferences
     * of this context and then receives every put*Pref call, whatever context that call passes,
     * until commitEdit. The lint suppression covers edit() being called without commit or apply in
     * this method.
     */
    @SuppressLint("CommitPrefEdits")
    public static void beginEdit(Context activity) {
        if (editor != null)
            commitEdit(activity);
        editor = getPreferences(activity).edit();
    }

    /**
     * Applies the batch with apply(), which updates the in-memory values at once and writes to
     * disk in the background. With no batch open it only leaves editor null, so a stray commitEdit
     * is harmless.
     */
    public static void commitEdit(Context activity) {
        if (editor != null)
            editor.apply();
        // Clearing the field sends later put*Pref calls back to immediate one-off writes.
        editor = null;
    }

    /**
     * Opens the settings file by its decoded name. If the given context throws, for example a null
     * context raising NullPointerException, the lookup is retried through
     * AppContextHolder.getAppContext(). The method returns null only when both attempts throw.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences p = null;
        try {
            p = context.getSharedPreferences(StringDecoder2.a("",
            ""), android.content.Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the application context.
            try {
                p = AppContextHolder.getAppContext().getSharedPreferences(StringDecoder2.a("",
                ""), android.content.Context.MODE_PRIVATE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return p;
    }

    /**
     * While a batch is open, the value is only staged in the shared editor, and getters keep
     * returning the old value until commitEdit. Otherwise a fresh editor is created and applied
     * immediately, so each unbatched call is its own write. The context argument is used only on
     * the unbatched path.
     */
    public static void putLongPref(Context context, String key, long val) {
        if (editor != null) {
            editor.putLong(key, val);
        } else {
            SharedPreferences p = getPreferences(context);
            p.edit().putLong(key, val).apply();
        }
    }

    /**
     * Same batched-or-immediate routing as putLongPref. A null value removes the key, because
     * SharedPreferences.Editor.putString treats null like remove.
     */
    public static void putStringPref(Context context, String key, String val) {
        if (editor != null) {
            editor.putString(key, val);
        } else {
            SharedPreferences p = getPreferences(context);
            p.edit().putString(key, val).apply();
        }
    }

    /**
     * Same routing as putLongPref; clearFlag and every boolean setter here except setWidgetEnabled
     * end up in this method.
     */
    public static void putBooleanPref(Context context, String key, boolean val) {
        if (editor != null) {
            editor.putBoolean(key, val);
        } else {
            SharedPreferences p = getPreferences(context);
            p.edit().putBoolean(key, val).apply();
        }
    }

    /**
     * Same routing as putLongPref; setIndexedInt also passes its composed key through here.
     */
    public static void putIntPref(Context context, String key, int val) {
        if (editor != null) {
            editor.putInt(key, val);
        } else {
            SharedPreferences p = getPreferences(context);
            p.edit().putInt(key, val).apply();
        }
    }

    /**
     * Same routing as putLongPref, used by the two float setters of this class.
     */
    public static void putFloatPref(Context context, String key, float val) {
        if (editor != null) {
            editor.putFloat(key, val);
        } else {
            SharedPreferences p = getPreferences(context);
            p.edit().putFloat(key, val).apply();
        }
    }

    /**
     * Returns null, not an empty string, when no token has been stored.
     */
    public static String getCloudToken(Context context) {
        return getPreferences(context).getString(StringDecoder2.a("",
        ""), null);
    }

    /**
     * Goes through putBooleanPref, so inside a batch isCloudSyncEnabled keeps returning the old
     * value until commitEdit.
     */
    public static void setCloudSync(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""),
                p);
    }

    /**
     * An absent key reads as true, so sync counts as on until a false value has actually been
     * stored.
     */
    public static boolean isCloudSyncEnabled(Context context) {
        return getPreferences(context).getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setLastUpdate(Context activity, long p) {
        putLongPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setAccountId(Context activity, String p) {
        putStringPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns null when no account id has been stored.
     */
    public static String getAccountId(Context context) {
        return getPreferences(context).getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setAccountName(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setDeviceId(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static String getDeviceId(Context context) {
        return getPreferences(context).getString(
                StringDecoder2.a("",
                ""), null);
    }

    /**
     * A null or empty array returns before anything is written, so the colours already stored are
     * kept. Otherwise the array is serialised to JSON and stored as a string. Any Throwable from
     * serialisation or the write is printed and swallowed, so the caller never sees a failure.
     */
    public static void setColors(Context activity,
            int[] p) {
        if (p == null || p.length == 0) {
            return;
        }
        try {
            JsonParser json = new JsonParser();
            // The anonymous TypeToken subclass carries the int[] type to JsonParser at run time.
            String p1 = json.toJsonWithType(p,
                    new TypeToken<int[]>() {
                    }.getType());
            putStringPref(
                    activity,
                    StringDecoder2
                            .a("",
                            ""),
                    p1);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /** The background gradient's colours: what getGradientColors reads back. */
    public static void setGradientColors(Context context, int[] colors) {
        // Delegates fully to setColors, so the same null/empty guard and the same JSON string
        // format apply.
        setColors(context, colors);
    }

    /**
     * Reads the stored JSON string, or an empty string when the key is absent, and parses it back
     * to int[]. A null result, an empty array or any Throwable all lead to the fallback. Example:
     * with nothing stored the result is {Color.BLACK, Color.BLACK}, while a stored "[1,2,3]" comes
     * back as that three-element array.
     */
    public static int[] getGradientColors(Context context) {
        String cls = getPreferences(context).getString(
                StringDecoder2
                        .a("",
                        ""),
                "");
        int[] arr = null;
        try {
            JsonParser json = new JsonParser();
            arr = (int[]) json.fromJson(cls,
                    new TypeToken<int[]>() {
                    }.getType());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The fallback always has two entries, but a stored one-element array passes this check
        // and is returned as it is.
        return (arr == null || arr.length == 0)? new int[] { Color.BLACK,
                Color.BLACK } : arr;
    }

    /**
     * Same read, parse and fallback path as getGradientColors, but the fallback is {Color.WHITE,
     * Color.WHITE}. A failed parse is printed, not thrown.
     */
    public static int[] getDefaultColors(Context context) {
        String cls = getPreferences(context).getString(
                StringDecoder2
                        .a("",
                        ""),
                "");
        int[] arr = null;
        try {
            JsonParser json = new JsonParser();
            arr = (int[]) json.fromJson(cls,
                    new TypeToken<int[]>() {
                    }.getType());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Example: a stored value that parses to an empty array still yields the two white
        // entries.
        return (arr == null || arr.length == 0)? new int[] { Color.WHITE,
                Color.WHITE } : arr;
    }

    public static void setAutoSync(Context activity, boolean p) {
        putBooleanPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * An absent key reads as true.
     */
    public static boolean isAutoSyncEnabled(Context context) {
        return getPreferences(context).getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setSoundEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static boolean isSoundEnabled(Context context) {
        return getPreferences(context).getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    /**
     * Passes the raw stored string, which is null when the key is absent, to
     * ExportConfig.fromString together with the context; what a null string becomes is decided
     * there.
     */
    public static ExportConfig getProfile(Context context) {
        SharedPreferences p = getPreferences(context);
        String profileStr = p.getString(
                StringDecoder2.a("",
                ""), null);
        ExportConfig profile = ExportConfig.fromString(context, profileStr);
        return profile;
    }

    /**
     * A null profile stores a null string, which removes the key, so a later getProfile passes
     * null to ExportConfig.fromString. Any other profile is flattened by
     * ExportConfig.toStoredString first.
     */
    public static void setProfile(Context activity, ExportConfig p) {
        putStringPref(activity, StringDecoder2.a("",
        ""), p == null ? null : ExportConfig.toStoredString(activity, p));
    }

    /**
     * Returns 0 when no start page has been stored.
     */
    public static int getStartPage(Context activity) {
        SharedPreferences p = getPreferences(activity);
        return p.getInt(
                StringDecoder2.a("",
                ""), 0);
    }

    public static void setOfflineToken(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns null when absent; compare getSyncTokenValue, which returns an empty string instead.
     */
    public static String getOfflineToken(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setRetentionId(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns 1, not 0, when no value has been stored.
     */
    public static int getRetentionId(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 1);
    }

    public static void setDebugMode(Context activity, boolean p) {
        putBooleanPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Stores false under the caller's key, which is used exactly as given and not decoded;
     * isFlagSet reads that same key.
     */
    public static void clearFlag(Context context, String p) {
        putBooleanPref(context, p, false);
    }

    /**
     * An absent key reads true, so a flag counts as set until it is cleared. isFlagSet(ctx, k) is
     * true at first and false after clearFlag(ctx, k). No method here sets it back to true, though
     * putBooleanPref with the same key would.
     */
    public static boolean isFlagSet(Context context, String p) {
        return getPreferences(context).getBoolean(p, true);
    }

    /**
     * Off unless true has been stored.
     */
    public static boolean isDebugOn(Context context) {
        return getPreferences(context)
                .getBoolean(
                        StringDecoder2.a("",
                        ""), false);
    }

    public static void setNoteCount(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getNoteCountValue(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 0);
    }

    public static void setRetryCount(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static int getRetryCount(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 0);
    }

    public static void setLastSearch(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * This method does not call putStringPref, so whether the write joins an open batch depends on
     * Preferences.saveLanguage.
     */
    public static void setLanguage(Context activity, String p) {
        Preferences.saveLanguage(activity, p);
    }

    public static void setLastPath(Context activity, String p) {
        putStringPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setSyncToken(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as an empty string, not null, unlike getOfflineToken and
     * getSecondaryToken.
     */
    public static String getSyncTokenValue(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), "");
    }

    public static void setCountryCode(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns an empty string when no country code has been stored.
     */
    public static String getCountryCode(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), "");
    }

    public static void setCompactLayout(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static boolean isCompactLayoutSet(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    public static void setScaleValue(Context activity, float p) {
        putFloatPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * The int default 1 widens to 1.0f, so an unset scale reads as 1.0f.
     */
    public static float getScaleValue(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getFloat(
                StringDecoder2.a("",
                ""), 1);
    }

    /**
     * Answered by Preferences.checkSupported, not by this class's settings file.
     */
    public static boolean isSupported(Context context) {
        return Preferences.checkSupported(context);
    }

    public static void setSecondaryToken(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns null when absent, as getSecondaryName does.
     */
    public static String getSecondaryToken(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setSecondaryName(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static String getSecondaryName(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setNotificationEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    /**
     * Writes under the precomputed defaultKey; no getter in this class refers to defaultKey.
     */
    public static void setDefaultKeyValue(Context activity,
            int p1) {
        putIntPref(activity, defaultKey, p1);
    }

    public static void setOfflineEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as true.
     */
    public static boolean isOfflineEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setLockEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean isLockEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    public static void setPreferredFont(Context activity,
            int p1) {
        putIntPref(activity,
                StringDecoder2.a("",
                        ""), p1);
    }

    public static void setVibrate(Context activity, boolean p) {
        putBooleanPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * An absent key reads as true, as in isRemindEnabled.
     */
    public static boolean isVibrateEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setRemindEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static boolean isRemindEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setSyncEncryptEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean isSyncEncryptEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    public static void setServerUrl(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns null when no server address has been stored.
     */
    public static String getServerUrl(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setHomeTab(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns an empty string, not null, when absent.
     */
    public static String getHomeTab(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), "");
    }

    public static void setMaxCache(Context activity,
            int p) {
        putIntPref(activity,
                StringDecoder2.a("",
                        ""), p);
    }

    /**
     * Returns 4096 when nothing is stored. A stored zero or negative value comes back unchanged,
     * because no range check is applied.
     */
    public static int getMaxCache(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 4096);
    }

    public static void setMaxItems(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Falls back to 30 when absent and, like getMaxCache, applies no bounds.
     */
    public static int getMaxItems(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 30);
    }

    public static void setWifiOnly(Context activity, boolean p) {
        putBooleanPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * An absent key reads as true.
     */
    public static boolean isWifiOnly(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setBackupPath(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    // Returns the stored path if it passes the check, else the app's storage path.
    public static String getStoragePathOrDefault(Context activity) {
        // contains() is checked first, so an absent key goes straight to the fallback. A present
        // key whose path fails FileUtils3.fileExists also falls through: the stored value stays in
        // the file but is ignored.
        if (getPreferences(activity).contains(
                StringDecoder2.a("",
                ""))) {
            String p1 = getPreferences(activity).getString(
                    StringDecoder2.a("",
                    ""), null);
            if (FileUtils3.fileExists(p1)) {
                return p1;
            }
        }
        return MediaFileUtils.getAppStoragePath(activity);
    }

    // Returns the stored path if it passes the check, else an empty string.
    public static String getExistingPath(Context activity) {
        // Same contains-then-check sequence as getStoragePathOrDefault; only the fallback value
        // differs.
        if (getPreferences(activity).contains(
                StringDecoder2.a("",
                ""))) {
            String p1 = getPreferences(activity).getString(
                    StringDecoder2.a("",
                    ""), null);
            if (FileUtils3.fileExists(p1)) {
                return p1;
            }
        }
        return "";
    }

    /**
     * Takes a boxed Boolean and passes it, possibly null, to Preferences.saveWidgetEnabled without
     * going through putBooleanPref.
     */
    public static void setWidgetEnabled(Context activity,
            Boolean p) {
        Preferences.saveWidgetEnabled(activity, p);
    }

    /**
     * Returns 1 when no page has been stored.
     */
    public static int getPreferredPage(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 1);
    }

    public static void setRemindHour(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns -1 when no hour has been stored, so a stored hour of 0 can still be told apart from
     * the unset case.
     */
    public static int getRemindHourValue(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), -1);
    }

    public static void setRemindMinute(Context activity,
            int p) {
        putIntPref(activity,
                StringDecoder2.a("",
                        ""), p);
    }

    public static void setPinCount(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setFontIndex(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns -1 when no index has been stored.
     */
    public static int getFontIndex(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), -1);
    }

    public static boolean isPinLockEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    public static void setPinLockEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static void setAnalytics(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static void setHaptic(Context activity, boolean p) {
        putBooleanPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setViewMode(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setSyncTime(Context activity, long p) {
        putLongPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns -1, widened to long, when no sync time has been stored.
     */
    public static long getSyncTime(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getLong(
                StringDecoder2.a("",
                ""), -1);
    }

    public static void setTextScaleId(Context activity,
            int p) {
        putIntPref(activity,
                StringDecoder2.a("",
                        ""), p);
    }

    /**
     * Returns 2 when nothing has been stored.
     */
    public static int getTextScaleId(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), 2);
    }

    public static void setBadgeCount(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    /**
     * Returns -1 when absent, as getIconSize does.
     */
    public static int getBadgeCount(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), -1);
    }

    public static void setIconSize(Context activity, int p) {
        putIntPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static int getIconSize(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getInt(
                StringDecoder2.a("",
                ""), -1);
    }

    public static void setLastSyncId(Context activity,
            String p) {
        putStringPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static String getLastSyncId(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getString(
                StringDecoder2.a("",
                ""), null);
    }

    public static void setAutoBackup(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as true.
     */
    public static boolean isAutoBackup(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), true);
    }

    public static void setEncryptionEnabled(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    public static boolean isEncryptionEnabled(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getBoolean(
                StringDecoder2.a("",
                ""), false);
    }

    public static void setExpiry(Context activity, long p) {
        putLongPref(activity, StringDecoder2.a("",
        ""), p);
    }

    public static void setDarkTheme(Context activity,
            boolean p) {
        putBooleanPref(activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean isDarkThemeEnabled(Context context) {
        return getPreferences(context)
                .getBoolean(
                        StringDecoder2
                                .a("",
                                ""), false);
    }

    public static void setFontScale(Context activity,
            float p) {
        putFloatPref(
                activity,
                StringDecoder2.a("",
                ""), p);
    }

    /**
     * Returns 1f when no scale has been stored.
     */
    public static float getFontScale(Context context) {
        SharedPreferences p = getPreferences(context);
        return p.getFloat(
                StringDecoder2.a("",
                ""), 1f);
    }

    public static void setSortIndex(Context activity, int p) {
        putIntPref(
                activity,
                StringDecoder2
                        .a("",
                        ""), p);
    }

    public static void setSortOrder(Context activity, int p) {
        putIntPref(
                activity,
                StringDecoder2
                        .a("",
                        ""), p);
    }

    /**
     * Returns -100 when no sort order has been stored.
     */
    public static int getSortOrder(Context context) {
        return getPreferences(context)
                .getInt(
                        StringDecoder2
                                .a("",
                                ""), -100);
    }

    /**
     * Builds the key by appending p1 to a decoded prefix, so each distinct p1 gets its own int
     * entry. For p1 "3" the key is that prefix followed by "3". A null p1 appends the text "null"
     * through Java string concatenation.
     */
    public static void setIndexedInt(Context activity,
            String p1, int p2) {
        putIntPref(
                activity,
                StringDecoder2
                        .a("",
                        "") + p1,
                p2);
    }

    /**
     * A null context returns without writing anything.
     */
    public static void setConfig(Context activity, Config p) {
        if (activity == null) {
            return;
        }
        try {
            String p1;
            if (p != null) {
                JsonParser json = new JsonParser();
                p1 = json.toJson(p);
                // An empty serialisation returns early, so the value already stored is kept.
                if (TextUtils.isEmpty(p1)) {
                    return;
                }
            } else {
                // A null Config stores a null string, which removes the key, and getSettings then
                // returns null.
                p1 = null;
            }
            putStringPref(
                    activity,
                    StringDecoder2
                            .a("",
                            ""),
                    p1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Missing or empty JSON returns null at once. A parse failure is printed and also leaves
     * config null, so null stands for never saved, cleared and unreadable alike.
     */
    public static Config getSettings(Context context) {
        Config config = null;
        try {
            String json = getPreferences(context).getString(
                    StringDecoder2
                            .a("",
                            ""), null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JsonParser gson = new JsonParser();
            config = (Config) gson.fromJson(json,
                    new TypeToken<Config>() {
                    }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return config;
    }

    // ---- more settings of the editor and the recorder (each under its own key) ----

    public static boolean isVibrateOn(Context context) {
        // An absent key reads as true.
        return getPreferences(context).getBoolean("vibrate_on", true);
    }

    public static boolean isOfflineMode(Context context) {
        return getPreferences(context).getBoolean("offline_mode", false);
    }

    public static void setReminderHour(Context context, int value) {
        putIntPref(context, "reminder_hour", value);
    }

    /**
     * Reads false until setTipShown(true) has been stored under the same "tip_shown" key.
     */
    public static boolean isTipShown(Context context) {
        return getPreferences(context).getBoolean("tip_shown", false);
    }

    public static void setTipShown(Context context, boolean value) {
        putBooleanPref(context, "tip_shown", value);
    }

    /**
     * Returns null until setSaveDir stores a value under "save_dir".
     */
    public static String getSaveDir(Context context) {
        return getPreferences(context).getString("save_dir", null);
    }

    public static void setSaveDir(Context context, String value) {
        putStringPref(context, "save_dir", value);
    }

    /**
     * Paired with setRestorePending on the "restore_pending" key; an absent key reads as false.
     */
    public static boolean isRestorePending(Context context) {
        return getPreferences(context).getBoolean("restore_pending", false);
    }

    public static void setRestorePending(Context context, boolean value) {
        putBooleanPref(context, "restore_pending", value);
    }

    /**
     * Reads the "scale" key that setScale writes, and returns 1.0f when it is absent.
     */
    public static float getScale(Context context) {
        return getPreferences(context).getFloat("scale", 1.0f);
    }

    public static void setScale(Context context, float value) {
        putFloatPref(context, "scale", value);
    }

    public static boolean isLocked(Context context) {
        return getPreferences(context).getBoolean("locked", false);
    }

    /**
     * Returns -100 when no result code has been stored.
     */
    public static int getSavedResultCode(Context context) {
        return getPreferences(context).getInt("result_code", -100);
    }

    public static boolean isDebugEnabled(Context context) {
        return getPreferences(context).getBoolean("debug_enabled", false);
    }

    public static boolean isSyncPaused(Context context) {
        return getPreferences(context).getBoolean("sync_paused", false);
    }

    public static boolean isSyncBlocked(Context context) {
        return getPreferences(context).getBoolean("sync_blocked", false);
    }

    public static boolean isReminderOn(Context context) {
        return getPreferences(context).getBoolean("reminder_on", false);
    }

    /**
     * Starts as true, so the tip counts as pending until setEffectTipPending(false) has been
     * stored.
     */
    public static boolean isEffectTipPending(Context context) {
        return getPreferences(context).getBoolean("effect_tip_pending", true);
    }

    public static void setEffectTipPending(Context context, boolean value) {
        putBooleanPref(context, "effect_tip_pending", value);
    }

    /**
     * Reads the key that setPermissionPromptShown writes in negated form. With nothing stored it
     * returns true. After setPermissionPromptShown(true) the stored value is false, so this
     * returns false.
     */
    public static boolean isPermissionPromptEnabled(Context context) {
        return getPreferences(context).getBoolean("permission_prompt_shown_not", true);
    }

    /** Once the prompt was shown it is not offered again. */
    public static void setPermissionPromptShown(Context context, boolean shown) {
        // The negation makes shown=true land as false on the shared key.
        putBooleanPref(context, "permission_prompt_shown_not", !shown);
    }

    public static float getCanvasRatio(Context context) {
        return getPreferences(context).getFloat("canvas_ratio", 1.0f);
    }

    public static void saveFitMode(Context context, int value) {
        putIntPref(context, "fit_mode", value);
    }

    /**
     * Reads "editor_mode", the same key setColumnCount writes: after setColumnCount(ctx, 3) this
     * returns 3. It returns -1 while that key is absent.
     */
    public static int getPageCount(Context context) {
        return getPreferences(context).getInt("editor_mode", -1);
    }

    public static void setColumnCount(Context context, int value) {
        putIntPref(context, "editor_mode", value);
    }

    public static void setRememberMe(Context context, boolean value) {
        putBooleanPref(context, "remember_me", value);
    }

    public static String getEmptyTitle(Context context) {
        return getPreferences(context).getString("empty_title", "");
    }

    /**
     * The default is the device locale's language code, read on each call, so it follows locale
     * changes until a "language" value is stored.
     */
    public static String getLanguageOrDefault(Context context) {
        return getPreferences(context).getString("language", java.util.Locale.getDefault().getLanguage());
    }

    public static String getNotes(Context context) {
        return getPreferences(context).getString("notes", "");
    }

    public static void setReminderMinute(Context context, int value) {
        putIntPref(context, "reminder_minute", value);
    }

    /**
     * Reads the "retention" key that setRetention writes, and returns -1 when it is absent.
     */
    public static int getRetention(Context context) {
        return getPreferences(context).getInt("retention", -1);
    }

    public static void setRetention(Context context, int value) {
        putIntPref(context, "retention", value);
    }

    public static void setProfileId(Context context, int value) {
        putIntPref(context, "profile_id", value);
    }

    public static float getTextScale(Context context) {
        return getPreferences(context).getFloat("text_scale", 1.0f);
    }

    public static int getLayoutMode(Context context) {
        return getPreferences(context).getInt("layout_mode", -1);
    }

    /**
     * Reads "account_email", the key setAccountEmail writes, so it returns that stored string or
     * null.
     */
    public static String getAccountToken(Context context) {
        return getPreferences(context).getString("account_email", null);
    }

    public static void setAccountEmail(Context context, String value) {
        putStringPref(context, "account_email", value);
    }

    public static int getSortOrderValue(Context context) {
        return getPreferences(context).getInt("sort_order_value", 0);
    }

    public static boolean isAnalyticsOn(Context context) {
        return getPreferences(context).getBoolean("analytics_on", false);
    }

    public static void setNotify(Context context, boolean value) {
        putBooleanPref(context, "notify", value);
    }

    /**
     * Returns 1 when "view_mode" is absent.
     */
    public static int getViewMode(Context context) {
        return getPreferences(context).getInt("view_mode", 1);
    }

    /** The saved editor project (what setRecentFolder writes). */
    public static String getRecentFolder(Context context) {
        return getPreferences(context).getString("recent_folder", null);
    }

    /**
     * Writes the same "recent_folder" key that getRecentFolder reads; a null value removes it.
     */
    public static void setRecentFolder(Context context, String value) {
        putStringPref(context, "recent_folder", value);
    }

    /**
     * An absent key reads as true.
     */
    public static boolean isEnabledDefault(Context context) {
        return getPreferences(context).getBoolean("enabled_default", true);
    }

    public static boolean isPinned(Context context) {
        return getPreferences(context).getBoolean("pinned", false);
    }

    public static boolean isTabletMode(Context context) {
        return getPreferences(context).getBoolean("tablet_mode", false);
    }

    /** Whether a conversion kept running while its dialog was away (the flag setWifiOnly writes). */
    public static boolean isHapticOn(Context context) {
        // Decodes its key on every call and returns false when the entry is absent.
        return getPreferences(context).getBoolean(StringDecoder2.a("", ""), false);
    }
}
