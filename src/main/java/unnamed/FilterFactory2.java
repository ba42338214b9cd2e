/*
 * Four methods that each take a Context: three return an AdResponse, one returns a boolean.
 */
package unnamed;

import android.content.Context;

public interface FilterFactory2 {

    AdResponse createFilter(final Context context);

    AdResponse createPreview(final Context context);

    AdResponse createOverlay(final Context context);

    boolean isSupported(final Context context);
}
