package unnamed;

import android.os.Bundle;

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
}
