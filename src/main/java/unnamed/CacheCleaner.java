/*
 * Empties the cache held by the CacheManager singleton when clearCache is called.
 */
package unnamed;

import android.content.Context;

public class CacheCleaner {
    private static final String TAG = StringDecoder2.decode("", "");

    public static void clearCache(Context context) {
        CacheManager.getInstance().clear();
    }
}
