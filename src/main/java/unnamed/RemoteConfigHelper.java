package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's remote settings and its analytics events. No remote config service is part of this
 * build, so every setting answers its default; events go to {@link FirebaseAnalytics}.
 */
public final class RemoteConfigHelper {
    /** The setting that picks the large native ad card. */
    public static final String KEY_LIMIT = "native_ad_large";
    /** How long an idle session lasts before the app starts a new one, in ms. */
    private static final long SESSION_DURATION_MILLIS = 30 * 60 * 1000L;

    private static Context appContext;

    private RemoteConfigHelper() {
    }

    public static void initAnalytics(Application application) {
        appContext = application;
    }

    public static boolean getFlag(String key) {
        return false;
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return defaultValue;
    }

    /** Idle time after which the main screen starts a new session, in ms. */
    public static long getDuration() {
        return SESSION_DURATION_MILLIS;
    }

    /** Bit mask of the features whose use is reported; none. */
    public static long getInterval() {
        return 0L;
    }

    /** The current time (ms), taken as the start of the recording limit window. */
    public static long getLimit() {
        return System.currentTimeMillis();
    }

    /** The current time (ms), taken as the end of a recording session. */
    public static long getSessionTimeout() {
        return System.currentTimeMillis();
    }

    /** The guide's ad variant; 0 shows no ad in the guide. */
    public static long getRate() {
        return 0L;
    }

    /** Whether recording restarts after an encoder error. */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether the weekly plan's extra offer is shown. */
    public static boolean isFeatureEnabled() {
        return false;
    }

    /** Whether the purchase screen shows its promotion. */
    public static boolean isPromoEnabled() {
        return false;
    }

    public static void logEvent(String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        logFirebaseEvent(event, bundle, false);
    }

    public static void logEventWithExtras(String event, String value, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putString("value", value);
        logFirebaseEvent(event, bundle, false);
    }

    public static void logFirebaseEvent(String event, Bundle bundle, boolean sendDAU) {
        Context context = appContext != null ? appContext : AppContext.get();
        if (context == null || event == null) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
