/*
 * Builds a ContextProvider for a context, and loading this class also initializes
 * ProviderRegistry.Key.
 */
package unnamed;

import android.content.Context;

public final class ProviderFactory2 {
    static {
        ProviderRegistry.Key key = ProviderRegistry.Key.INSTANCE;
    }

    public static ProviderRegistry.Key create(Context context) {
        return new ContextProvider(context);
    }
}
