package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler, where task results are delivered. */
public final class HandlerProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerProvider() {
    }

    public static Handler getHandler() {
        return MAIN;
    }
}
