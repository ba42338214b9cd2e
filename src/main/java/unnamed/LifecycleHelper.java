package unnamed;

import android.app.Activity;

/** The splash's ad helper: closes the app-open ad left open when the user comes back. */
public class LifecycleHelper extends AdReturnTracker {
    public void onReturn(Activity activity) {
        closeAdActivity(activity);
    }
}
