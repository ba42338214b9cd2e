/*
 * Creates and caches typefaces from parsed font resources, handing the creation work to one
 * FontMatcher implementation picked by SDK level when the class loads. createFromRequest first
 * tries a named system font for provider entries and otherwise requests the font through FontTable
 * with a callback adapter. For file entries it uses the implementation and reports the outcome to
 * the callback. Non-null typefaces from the request and resource-file paths, other than system
 * fonts, go into a shared 16-entry LruCache, which getCachedTypeface reads with a key built the
 * same way.
 */
package unnamed;

import android.util.LruCache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class FontLoader2 {
    private static FontMatcher implementation;
    private static final LruCache<String, Typeface> typefaceCache;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            implementation = new TypefaceApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            implementation = new TypefaceApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            implementation = new TypefaceApi26();
        } else if (Build.VERSION.SDK_INT < 24 || !TypefaceApi24.isSupported()) {
            // On API 24 and 25, the API 24 implementation is used only if its own support check
            // passes; otherwise the base implementation is used.
            implementation = new TypefaceBase();
        } else {
            implementation = new TypefaceApi24();
        }

        // The cache evicts its least-recently-used entries beyond 16.
        typefaceCache = new LruCache<String, Typeface>(16);
    }

    /**
     * Joins the fields in parameter order as package-level-size-id-style, so a lookup hits a
     * stored entry only when its arguments fill the same positions.
     */
    private static String createResourceKey(Resources resources, int resource, String fontLevel, int fontSize, int textStyle) {
        return resources.getResourcePackageName(resource) + "-" + fontLevel + "-" + fontSize + "-" + resource + "-" + textStyle;
    }

    // returns the named system font, or null when it is missing or falls back to the default
    private static Typeface createSystemFont(String systemFontFamily) {
        Typeface typeface = null;
        if (systemFontFamily != null && !systemFontFamily.isEmpty()) {
            Typeface namedTypeface = Typeface.create(systemFontFamily, 0);
            Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
            if (namedTypeface != null && !namedTypeface.equals(defaultTypeface)) {
                typeface = namedTypeface;
            }
        }

        return typeface;
    }

    /**
     * The context is only checked for null; the typeface comes from the platform create with the
     * given style.
     */
    public static Typeface create(Context context, Typeface family, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else {
            return Typeface.create(family, style);
        }
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontTable.FontFile[] fonts, int flags) {
        return implementation.createFromFonts(context, cancellationSignal, fonts, flags);
    }

    public static Typeface createFromRequest(Context context, FontXmlParser.FontFamilyResult familyResult, Resources resource, int id, String fontLevel, int fontType, int style, FontRetrieval.RetrievalCallback retrievalCallback, Handler handler, boolean isRequestFont) {
        Typeface typeface;
        if (familyResult instanceof FontXmlParser.ProviderEntry) {
            FontXmlParser.ProviderEntry providerEntry = (FontXmlParser.ProviderEntry) familyResult;
            Typeface systemFontFamily = createSystemFont(providerEntry.getSystemFontFamily());
            // A matching system font is returned at once and reported to the callback, but it is
            // not cached.
            if (systemFontFamily != null) {
                if (retrievalCallback != null) {
                    retrievalCallback.callbackSuccessAsync(systemFontFamily, handler);
                }

                return systemFontFamily;
            }

            // For a request font, fetching depends on the entry's weight being 0 and the entry's
            // timeout is used; otherwise fetching happens only when no callback was given, and the
            // timeout is -1.
            boolean fetch = isRequestFont ? providerEntry.getWeight() == 0 : retrievalCallback == null;
            int timeoutOrder = isRequestFont ? providerEntry.getTimeoutMs() : -1;

            // Results reach the caller's callback through the adapter, which forwards nothing when
            // that callback is null.
            Handler fontRequestHandler = FontRetrieval.RetrievalCallback.getHandler(handler);
            ResultCallbackAdapter callbackAdapter = new ResultCallbackAdapter(retrievalCallback);
            typeface = FontTable.requestFont(context, providerEntry.getRequest(), style, fetch, timeoutOrder, fontRequestHandler, callbackAdapter);
        } else {
            typeface = implementation.createFromFontInfo(context, (FontXmlParser.FontFamilyFiles) familyResult, resource, style);
            if (retrievalCallback != null) {
                if (typeface != null) {
                    retrievalCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    // -3 is the failure code reported when the file-based family yields no
                    // typeface.
                    retrievalCallback.callbackFailAsync(-3, handler);
                }
            }
        }

        // Null results are not cached, so a failed load is tried again on the next call.
        if (typeface != null) {
            typefaceCache.put(createResourceKey(resource, id, fontLevel, fontType, style), typeface);
        }

        return typeface;
    }

    public static Typeface createFromResourceFile(Context context, Resources resources, int id, String fontLevel, int fontType, int style) {
        Typeface typeface = implementation.createFromResource(context, resources, id, fontLevel, style);
        if (typeface != null) {
            String resourceKey = createResourceKey(resources, id, fontLevel, fontType, style);
            typefaceCache.put(resourceKey, typeface);
        }

        return typeface;
    }

    /**
     * Returns null on a cache miss; the key is built from the arguments in the order they are
     * passed.
     */
    public static Typeface getCachedTypeface(Resources resources, int id, String familyName, int style, int weight) {
        String resourceKey = createResourceKey(resources, id, familyName, style, weight);
        return typefaceCache.get(resourceKey);
    }

    /**
     * Passes FontTable results on to a RetrievalCallback that may be null.
     */
    public static class ResultCallbackAdapter extends FontTable.FontResultCallback {
        private FontRetrieval.RetrievalCallback callback;

        public ResultCallbackAdapter(FontRetrieval.RetrievalCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRetrievalFailed(int reasonCode) {
            if (this.callback != null) {
                this.callback.onFontRetrievalFailed(reasonCode);
            }

        }

        @Override
        public void onRetrieved(Typeface typeface) {
            if (this.callback != null) {
                this.callback.onFontRetrieved(typeface);
            }

        }
    }
}
