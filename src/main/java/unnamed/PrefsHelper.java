package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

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

    public static int getSelectedIndex(Context c) {
        return getPreferences(c).getInt(selectedIndex, -1);
    }

    public static boolean isEnabled(Context c) {
        return getPreferences(c).getBoolean(enabledFlag, false);
    }

    public static int getCachedCount(Context c) {
        return getPreferences(c).getInt(lastCount, 0);
    }

    public static int getMaxCount(Context context) {
        return getPreferences(context).getInt(maxCount, -1);
    }

    public static int getLastOpenPage(Context c) {
        return getPreferences(c).getInt(lastOpenPage, 0);
    }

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

}
