package unnamed;

import android.app.Activity;

/** The editor screen that is open now, or null. */
public final class ActivityHolder {
    public static Activity current;

    private ActivityHolder() {
    }
}
