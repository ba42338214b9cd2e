/*
 * Loads Typefaces for a FontRequest plus style and keeps them in a small shared LRU cache keyed by
 * request identifier and style. fetchFont does the actual lookup: it queries FontProvider, maps
 * the lookup to a status code, builds a Typeface and caches it. getFontAsync answers from the
 * cache or runs fetchFont on an executor, merging concurrent requests for the same key into one
 * fetch. getFontSync answers from the cache or runs fetchFont on the calling thread or with a
 * timeout. The static cache, pending-callback map and lock are shared by all callers.
 */
package unnamed;

import android.util.LruCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class FontLoader {
    /**
     * android.util.LruCache counts each entry as size 1 unless sizeOf is overridden, so this holds
     * at most 16 typefaces and evicts the least recently used.
     */
    static final LruCache<String, Typeface> fontCache = new LruCache<>(16);
    /**
     * Maps a cache key to every callback waiting on the in-flight async fetch for that key; a key
     * is present only while a fetch is running. Every access goes through lock.
     */
    static final SimpleArrayMap<String, ArrayList<ResultCallback4<FontResult>>> pendingCallbacks =
            new SimpleArrayMap<String, ArrayList<ResultCallback4<FontResult>>>();
    static final Object lock = new Object();

    /**
     * Runs async fetches when the caller passes no executor, and every timed fetch from
     * getFontSync.
     */
    private static final ExecutorService ioExecutor = ExecutorUtils.createExecutor(
            "fonts-androidx", Process.THREAD_PRIORITY_BACKGROUND, 10000);

    /**
     * For example, identifier "abc" with style 1 gives "abc-1", so each style of the same request
     * is cached separately.
     */
    private static String createCacheKey(FontRequest request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    /**
     * Maps a lookup to a result code. Status 1 gives -2 and any other nonzero status gives -3.
     * With status 0, a null or empty font list gives 1. Otherwise the first font with a nonzero
     * code decides: a negative code becomes -3 and a positive one is returned as is, so codes [0,
     * 2] give 2. If every font is 0, the result is 0.
     */
    @SuppressLint("WrongConstant")
    private static int resultStatusCode(FontTable.Lookup fallbackLookup) {
        if (fallbackLookup.getStatusCode() != 0) {
            if (fallbackLookup.getStatusCode() != 1) {
                return -3;
            }
            return -2;
        } else {
            FontTable.FontFile[] fonts = fallbackLookup.getFontFiles();
            if (fonts == null || fonts.length == 0) {
                return 1;
            }
            for (FontTable.FontFile font : fonts) {
                int resultCode = font.getResultCode();
                if (resultCode != 0) {
                    if (resultCode < 0) {
                        return -3;
                    }
                    return resultCode;
                }
            }
        }
        return 0;
    }

    /**
     * Holds the outcome of a fetch; statusCode 0 means success, and only the Typeface constructor
     * produces it.
     */
    static final class FontResult {
        final int statusCode;
        final Typeface typeface;

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return statusCode == 0;
        }

        @SuppressLint("WrongConstant")
        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        /**
         * Failure results carry no typeface, so callers must check isSuccess or null before using
         * it.
         */
        FontResult(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }
    }

    /**
     * The cache is checked again here because another thread may have filled it since the caller's
     * check.
     */
    static FontResult fetchFont(final String cacheKey, final Context context, final FontRequest request,
                                final int style) {
        Typeface cachedTypeFace = fontCache.get(cacheKey);
        if (cachedTypeFace != null) {
            return new FontResult(cachedTypeFace);
        }

        FontTable.Lookup fallbackLookup;
        try {
            fallbackLookup = FontProvider.query(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package is reported as -1, distinct from the codes
            // resultStatusCode produces.
            return new FontResult(-1);
        }

        int resultCode = resultStatusCode(fallbackLookup);
        if (resultCode != 0) {
            return new FontResult(resultCode);
        }

        // Reached only when resultStatusCode returned 0, so the font list is non-empty and every
        // entry has code 0.
        Typeface ft = FontLoader2.createFromFontInfo(context, null,
                fallbackLookup.getFontFiles(), style);

        // Only a successfully built typeface is cached; failures are not remembered, so a later
        // call queries again.
        if (ft != null) {
            fontCache.put(cacheKey, ft);
            return new FontResult(ft);
        }
        return new FontResult(-3);
    }

    /**
     * Returns the typeface only on a cache hit, and then calls the callback synchronously before
     * returning. Otherwise it returns null and the callback fires later from the fetch.
     */
    static Typeface getFontAsync(final Context context, final FontRequest request,
                                 final int style, final Executor executor, final FontResultCallback callback) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = fontCache.get(cacheKey);
        if (typeface != null) {
            callback.onResult(new FontResult(typeface));
            return typeface;
        }

        // Wraps the caller's callback so it never receives a null result; null becomes a -3
        // failure.
        final ResultCallback4<FontResult> reply = new ResultCallback4<FontResult>() {
            @Override
            public void accept(FontResult result) {
                if (result == null) {
                    result = new FontResult(-3);
                }

                callback.onResult(result);
            }
        };

        synchronized (lock) {
            ArrayList<ResultCallback4<FontResult>> pendingReplies = pendingCallbacks.get(cacheKey);

            // A fetch for this key is already running, so this callback is queued on it and no
            // second fetch starts.
            if (pendingReplies != null) {
                pendingReplies.add(reply);
                return null;
            }
            pendingReplies = new ArrayList<>();
            pendingReplies.add(reply);
            pendingCallbacks.put(cacheKey, pendingReplies);
        }

        // Any Throwable from the fetch becomes a -3 result, so the waiting callbacks are still
        // answered.
        final Callable<FontResult> fontResultCallable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return fetchFont(cacheKey, context, request, style);
                } catch (Throwable t) {
                    return new FontResult(-3);
                }
            }
        };

        final ResultCallback4<FontResult> finalReply = new ResultCallback4<FontResult>() {
            @Override
            public void accept(final FontResult result) {
                ArrayList<ResultCallback4<FontResult>> replies;
                synchronized (lock) {
                    replies = pendingCallbacks.get(cacheKey);
                    // A null list means the callbacks for this key were already answered and
                    // removed.
                    if (replies == null) { // Already responded.
                        return;
                    }

                    // The list is removed under the lock, but the callbacks run after the lock is
                    // released. A request arriving after removal starts a fresh fetch instead of
                    // joining a finished one.
                    pendingCallbacks.remove(cacheKey);
                }

                for (int i = 0; i < replies.size(); ++i) {
                    replies.get(i).accept(result);
                }
            }
        };

        // A null executor falls back to the shared ioExecutor.
        ExecutorUtils.submitWithCallback(executor == null ? ioExecutor : executor,
                fontResultCallable, finalReply);
        return null;
    }

    /**
     * Unlike getFontAsync, this path does not join pendingCallbacks, so it can fetch the same key
     * in parallel with an async request.
     */
    static Typeface getFontSync(final Context context, final FontRequest request,
                                final FontResultCallback callback, final int style, final int timeoutMs) {
        final String key = createCacheKey(request, style);
        Typeface typeface = fontCache.get(key);
        if (typeface != null) {
            callback.onResult(new FontResult(typeface));
            return typeface;
        }

        // A timeout of -1 means no timeout: the fetch runs on the calling thread.
        if (timeoutMs == -1) {
            final FontResult result = fetchFont(key, context, request, style);
            callback.onResult(result);
            return result.typeface;
        }

        final Callable<FontResult> fontResultCallable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchFont(key, context, request, style);
            }
        };

        try {
            final FontResult result =
                    ExecutorUtils.submitWithTimeout(ioExecutor, fontResultCallable, timeoutMs);
            callback.onResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            // An interrupted wait is reported as a -3 failure and returns null.
            callback.onResult(new FontResult(-3));
            return null;
        }
    }
}
