/*
 * Returns true only when the cached Boolean is set and true; the context argument is not read.
 */
package unnamed;

import android.content.Context;

public class FeatureFlags2 {
    private static Boolean cachedValue;

    public static boolean isEnabled(Context context) {
        Boolean cached = cachedValue;
        return cached != null && cached;
    }
}
