/*
 * Permission guide provider that passes a null second argument to its base. It reports itself
 * supported on every device, and all three factory methods return null.
 */
package unnamed;

import android.content.Context;

/** Permission guide for devices without a vendor section: no vendor settings pages. */
public class DefaultBadgeProvider extends ConfigIntentLoader implements FilterFactory2 {

    public DefaultBadgeProvider(Context context) {
        super(context, null);
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public AdResponse createFilter(Context context) {
        return null;
    }

    @Override
    public AdResponse createPreview(Context context) {
        return null;
    }

    @Override
    public AdResponse createOverlay(Context context) {
        return null;
    }
}
