package unnamed;

import android.app.Activity;

/** The guide's ad helper: closes the full-screen ad left open when the user comes back. */
public class AdHelper extends AdReturnTracker {
    public void handleCallBack(Activity activity) {
        closeAdActivity(activity);
    }
}
