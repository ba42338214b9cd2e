package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the app the user last shared to (its package and label, kept across runs) so the
 * share screen can list it first.
 */
public class ShareTracker {
    private static final String PREFS = "share_tracker";
    private static final String KEY_PACKAGE = "last_package";
    private static final String KEY_LABEL = "last_label";
    private static final ShareTracker INSTANCE = new ShareTracker();

    public static ShareTracker getInstance() {
        return INSTANCE;
    }

    /** Notes that the share action was used from this screen (logged only). */
    public static void track(Activity activity) {
        LogUtils.logTagged("ShareTracker", activity == null ? "" : activity.getClass().getSimpleName());
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getLastPackageName() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_PACKAGE, "");
    }

    public void setLastPackageName(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_PACKAGE, packageName).apply();
        }
    }

    public String getLastAppLabel() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_LABEL, "");
    }

    public void setLastAppLabel(String label) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_LABEL, label).apply();
        }
    }

    /** The package shared to (same as setLastPackageName). */
    public void trackTarget(String packageName) {
        setLastPackageName(packageName);
    }

    /** The label of the app shared to (same as setLastAppLabel). */
    public void trackSource(String appLabel) {
        setLastAppLabel(appLabel);
    }
}
