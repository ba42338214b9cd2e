package unnamed;

import android.content.Context;

/**
 * The process-wide application context. AppContext2's and AppContextHolder's callers use this one
 * holder too.
 */
public final class AppContext {
    /** Read by Kotlin callers as {@code AppContext.context}; set with the holder. */
    public static Context context;

    private AppContext() {
    }

    /** Called from Application.attachBaseContext with the base context. */
    public static void attach(Context base) {
        if (base != null) {
            context = base;
        }
    }

    /** Keeps the application context of the given one, if none is kept yet or it is a base context. */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** Like {@link #init}, but only when nothing is kept yet. */
    public static void initContext(Context ctx) {
        if (context == null) {
            init(ctx);
        }
    }

    public static Context get() {
        Context c = context;
        if (c == null) {
            return null;
        }
        Context app = c.getApplicationContext();
        if (app != null && app != c) {
            context = app;
            return app;
        }
        return c;
    }

    public static Context getContext() {
        return get();
    }

    public static Context getInstance() {
        return get();
    }

    public static Context appContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }
}
