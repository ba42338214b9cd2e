/*
 * Static helpers over one private SharedPreferences file, reading flags, counters and display
 * settings with fixed defaults. Plain setters apply each change on their own, while the
 * display-setting setters can be batched. Between beginEdit and commitEdit they write into one
 * shared editor that commitEdit applies together. Text style and frame settings are handed on to
 * PrefsStore.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Name of the preferences file that getPreferences opens; every key in this class lives in it.
     */
    private static final String prefsName = StringDecoder2.decode("", "");

    private static final String selectedIndex = StringDecoder2.decode("", "");

    private static final String enabledFlag = StringDecoder2.decode("", "");

    private static final String cachedCount = StringDecoder2.decode("", "");

    private static final String pendingToken = StringDecoder2.decode("", "");

    private static final String retryLimit = StringDecoder2.decode("", "");

    private static final String autoStartFlag = StringDecoder2.decode("", "");

    private static final String lastOpenPage = StringDecoder2.decode("", "");

    private static final String promptShown = StringDecoder2.decode("", "");

    private static final String launchCount = StringDecoder2.decode("", "");

    private static final String lastCount = StringDecoder2.decode("", "");

    private static final String introSeen = StringDecoder2.decode("", "");

    private static final String ratedFlag = StringDecoder2.decode("", "");

    private static final String maxCount = StringDecoder2.decode("", "");

    public static int getLaunchCount(Context c) {
        return getPreferences(c).getInt(launchCount, 0);
    }

    /**
     * Returns -1 when no index was ever saved or after clearSelectedIndex.
     */
    public static int getSelectedIndex(Context c) {
        return getPreferences(c).getInt(selectedIndex, -1);
    }

    public static boolean isEnabled(Context c) {
        return getPreferences(c).getBoolean(enabledFlag, false);
    }

    public static int getCachedCount(Context c) {
        return getPreferences(c).getInt(lastCount, 0);
    }

    /**
     * Returns -1 when no maximum was ever stored.
     */
    public static int getMaxCount(Context context) {
        return getPreferences(context).getInt(maxCount, -1);
    }

    public static int getLastOpenPage(Context c) {
        return getPreferences(c).getInt(lastOpenPage, 0);
    }

    /**
     * Opened with MODE_PRIVATE, so only this app can read the file; each call fetches it afresh
     * from the context.
     */
    public static SharedPreferences getPreferences(Context c) {
        return c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean isPromptShown(Context c) {
        return getPreferences(c).getBoolean(promptShown, false);
    }

    public static boolean isIntroSeen(Context c) {
        return getPreferences(c).getBoolean(introSeen, false);
    }

    public static boolean isRated(Context c) {
        return getPreferences(c).getBoolean(ratedFlag, false);
    }

    public static boolean isDismissed(Context c) {
        return getPreferences(c).getBoolean(
                StringDecoder2.decode("", ""), false);
    }

    /**
     * Each clear removes one key with apply, so later reads return that getter's default.
     */
    public static void clearPendingToken(Context c) {
        getPreferences(c).edit().remove(pendingToken).apply();
    }

    public static void clearCachedCount(Context c) {
        getPreferences(c).edit().remove(cachedCount).apply();
    }

    public static void clearSelectedIndex(Context c) {
        getPreferences(c).edit().remove(selectedIndex).apply();
    }

    public static void clearEnabled(Context c) {
        getPreferences(c).edit().remove(enabledFlag).apply();
    }

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so reads right
     * after see the new value.
     */
    public static void setLaunchCount(Context c, int n) {
        getPreferences(c).edit().putInt(launchCount, n).apply();
    }

    public static void setPromptShown(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(promptShown, n).apply();
    }

    public static void setAutoStart(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(autoStartFlag, n).apply();
    }

    public static void setSelectedIndex(Context c, int i) {
        getPreferences(c).edit().putInt(selectedIndex, i).apply();
    }

    public static void setEnabled(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(enabledFlag, n).apply();
    }

    public static void setLastCount(Context c, int n) {
        getPreferences(c).edit().putInt(lastCount, n).apply();
    }

    public static void setMaxCount(Context context, int i) {
        getPreferences(context).edit().putInt(maxCount, i).apply();
    }

    public static void setIntroSeen(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(introSeen, n).apply();
    }

    public static void setRated(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(ratedFlag, n).apply();
    }

    public static void setLastOpenPage(Context c, int n) {
        getPreferences(c).edit().putInt(lastOpenPage, n).apply();
    }

    public static void setDismissed(Context c, boolean n) {
        getPreferences(c).edit().putBoolean(StringDecoder2.decode("", ""), n)
                .apply();
    }

    // ---- the editor's display settings (own keys) ----

    // While non-null, the setters below write into this editor until commitEdit is called.
    private static SharedPreferences.Editor editor;

    /**
     * Uses the open batch editor when there is one, otherwise a fresh editor for a single write.
     */
    private static SharedPreferences.Editor writer(Context c) {
        return editor != null ? editor : getPreferences(c).edit();
    }

    /**
     * Applies only single-use editors; writes into the batch editor wait for commitEdit.
     */
    private static void put(Context c, SharedPreferences.Editor e) {
        if (e != editor) {
            e.apply();
        }
    }

    /**
     * Any open batch is applied first, so its pending writes are not dropped when the new editor
     * replaces it.
     */
    public static void beginEdit(Context c) {
        if (editor != null) {
            commitEdit(c);
        }
        editor = getPreferences(c).edit();
    }

    /**
     * Safe to call with no batch open; afterwards the setters go back to applying each write on
     * its own.
     */
    public static void commitEdit(Context c) {
        if (editor != null) {
            editor.apply();
        }
        editor = null;
    }

    /**
     * Reads straight from the preferences, so a mode set inside an open batch is not visible until
     * commitEdit.
     */
    public static int getMode(Context c) {
        return getPreferences(c).getInt("mode", 0);
    }

    public static void setMode(Context c, int mode) {
        put(c, writer(c).putInt("mode", mode));
    }

    public static void setLocale(Context c, String locale) {
        put(c, writer(c).putString("locale", locale));
    }

    public static void setSkin(Context c, String skin) {
        put(c, writer(c).putString("skin", skin));
    }

    public static void setStartPage(Context c, String page) {
        put(c, writer(c).putString("start_page", page));
    }

    /** The colour kept for the given template variant (white when none was kept). */
    public static int getVariant(Context c, int variant) {
        // Keys are built per variant; for example, variant 2 reads "variant_color_2" and falls
        // back to opaque white, 0xFFFFFFFF.
        return getPreferences(c).getInt("variant_color_" + variant, 0xFFFFFFFF);
    }

    public static boolean isBannerEnabled(Context c) {
        return getPreferences(c).getBoolean("banner_enabled", false);
    }

    /**
     * Both banner sizes return 0 when never stored.
     */
    public static float getBannerSize(Context c) {
        return getPreferences(c).getFloat("banner_size", 0f);
    }

    public static float getBottomBannerSize(Context c) {
        return getPreferences(c).getFloat("bottom_banner_size", 0f);
    }

    /** The watermark text's style, kept for the next watermark (PrefsStore holds it). */
    public static void saveTextStyle(Context c, TemplateBuilder textStyle) {
        PrefsStore.saveTextStyle(c, textStyle);
    }

    /** The video layer's frame settings kept by the editor. */
    public static FrameState load(Context c) {
        return PrefsStore.getSettings(c);
    }
}
