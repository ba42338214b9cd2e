package unnamed;

import android.os.Bundle;

/**
 * A class to ignore logging of Crashlytics events to Firebase Analytics if not available.
 */
public class NoAnalyticsEventLogger implements ResultListener2 {
    @Override
    public void onResult(String eventToLog, Bundle params) {
        Logger7.getInstance().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
