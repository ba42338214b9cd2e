/*
 * Pairs a string id with a holder for a LogSessionId on API 31 and later; the holder starts at
 * LOG_SESSION_ID_NONE. a() reads the id and b() sets it through rt0.n, both synchronized on the
 * instance. c and d are shared instances whose ids are empty and "preload".
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.os.Build;

public final class Vr0 {
    public static final Vr0 c;
    public static final Vr0 d;
    public final String a;
    private final a b;

    public Vr0(String id) {
        this.a = id;
        // LogSessionId exists only from API 31 on
        this.b = Build.VERSION.SDK_INT >= 31 ? new a() : null;
    }

    public synchronized LogSessionId a() {
        return rt0.n(b).a;
    }

    public synchronized void b(LogSessionId logSessionId) {
        (rt0.n(b)).a(logSessionId);
    }

    static {
        c = new Vr0("");
        d = new Vr0("preload");
    }

    private static final class a {
        public LogSessionId a;

        public a() {
            this.a = LogSessionId.LOG_SESSION_ID_NONE;
        }

        /**
         * Passes to rt0.s whether the id is still LOG_SESSION_ID_NONE, then overwrites it.
         */
        public void a(LogSessionId logSessionId) {
            rt0.s(this.a.equals(LogSessionId.LOG_SESSION_ID_NONE));
            this.a = logSessionId;
        }
    }
}
