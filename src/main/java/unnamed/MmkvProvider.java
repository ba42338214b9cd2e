/*
 * Initialises MMKV lazily with double-checked locking: the volatile flag lets concurrent first
 * callers run initialize only once. All three accessors return the default MMKV instance.
 */
package unnamed;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** Hands out the app's MMKV store, initialising MMKV on first use. */
public final class MmkvProvider {
    private static volatile boolean initialized;

    private MmkvProvider() {
    }

    public static MMKV getMmkv(Context context) {
        if (!initialized) {
            synchronized (MmkvProvider.class) {
                if (!initialized) {
                    // Uses the application context when there is one, otherwise the context passed
                    // in.
                    MMKV.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                    // The flag is set only after initialize returns, so if initialize throws, the
                    // next call tries again.
                    initialized = true;
                }
            }
        }
        return MMKV.defaultMMKV();
    }

    public static MMKV get(Context context) {
        return getMmkv(context);
    }

    public static MMKV getStore(Context context) {
        return getMmkv(context);
    }
}
