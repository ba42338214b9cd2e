/*
 * Static logging front end. Analytics events go to RemoteConfigHelper, some with a decoded prefix
 * added to the tag. Throwables go to Crashlytics, and plain text lines go to the Android log. The
 * later methods log, logEvent, logSized, logScreen, logError and logSplashDuration only forward to
 * earlier ones, so behaviour changes belong in those.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogUtils {
    public static void logInfo(String tag, String message) {
        RemoteConfigHelper.logEvent(StringDecoder2.decode("", "") + tag, message);
    }

    public static void logDebug(String tag, String message) {
        RemoteConfigHelper.logEvent(StringDecoder2.decode("", "") + tag, message);
    }

    public static void logMessage(String message) {
        RemoteConfigHelper.logEvent(message, "");
    }

    public static void logWithBundle(String event, Bundle bundle) {
        RemoteConfigHelper.logFirebaseEvent(event, bundle, true);
    }

    public static void logTagged(String tag, String value) {
        RemoteConfigHelper.logEvent(tag, value);
    }

    public static void logTaggedWithBundle(String tag, String value, Bundle bundle) {
        RemoteConfigHelper.logEventWithExtras(tag, value, bundle);
    }

    public static void logException(Throwable throwable) {
        try {
            // An Exception thrown while reporting is caught and printed rather than passed to the
            // caller. If Crashlytics throws, Logger6 is not reached.
            FirebaseCrashlytics.getInstance().recordException(throwable);
            Logger6.log(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void recordException(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPrefixed(String message) {
        RemoteConfigHelper.logEvent(StringDecoder2.decode("", ""), message);
    }

    public static void logCountdown(boolean enabled, long time) {
        String event;
        // Milliseconds are rounded to whole seconds. 5499 ms gives 5 (first bucket), 5500 gives 6
        // (second), 15400 gives 15 (third) and 15500 gives 16 (last). Zero or negative times fall
        // into the first bucket.
        int time1 = Math.round((float) time / 1000.0f);
        if (time1 <= 5) {
            event = StringDecoder2.decode("", "");
        } else if (time1 <= 10) {
            event = StringDecoder2.decode("", "");
        } else if (time1 <= 15) {
            event = StringDecoder2.decode("", "");
        } else {
            event = StringDecoder2.decode("", "");
        }

        if (enabled) {
            logTagged(StringDecoder2.decode("", ""), event);
            return;
        }
        logTagged(StringDecoder2.decode("", ""), event);
    }

    private static final String TAG = "LogUtils";

    /** Error line to the device log. */
    public static void e(String tag, String message) {
        // A null or empty tag falls back to TAG, and String.valueOf writes a null message as the
        // text "null".
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(message));
    }

    /** Info line to the device log. */
    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Debug line to the device log. */
    public static void print(String tag, String message) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(message));
    }

    /** Analytics event: name and value. */
    public static void log(String event, String value) {
        logTagged(event, value);
    }

    public static void logEvent(String event, String value) {
        logTagged(event, value);
    }

    /** Event whose value is a size label. */
    public static void logSized(String event, String size) {
        logTagged(event, size);
    }

    public static void logScreen(String screen) {
        logMessage(screen);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    /** How long the splash screen showed, bucketed like logCountdown. */
    public static void logSplashDuration(boolean firstLaunch, long duration) {
        logCountdown(firstLaunch, duration);
    }
}
