/*
 * Turns a font name into a Typeface and caches the result by name. It tries the name as a file on
 * disk, then as an asset, then as a system family through Typeface.create; that last step also
 * covers a load that threw. load is synchronized because every caller shares the one HashMap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Loads a typeface by name: a font file path, a font in the app's assets, or a system family. */
public class TypefaceLoader {
    /**
     * Holds every name loaded so far, fallbacks included, so a name that failed to load is not
     * tried again.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    private TypefaceLoader() {
    }

    public static synchronized Typeface load(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name returns the default typeface and is not cached.
            return Typeface.DEFAULT;
        }
        Typeface cached = cache.get(name);
        if (cached != null) {
            return cached;
        }
        Typeface typeface = null;
        try {
            if (new File(name).isFile()) {
                typeface = Typeface.createFromFile(name);
            } else if (context != null) {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            }
        } catch (RuntimeException e) {
            typeface = null;
        }
        if (typeface == null) {
            typeface = Typeface.create(name, Typeface.NORMAL);
        }
        cache.put(name, typeface);
        return typeface;
    }
}
