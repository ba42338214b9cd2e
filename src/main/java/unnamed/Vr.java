/*
 * Stores an Ur for each pair of classes. b() files each entry under a new Yi0 built from both
 * classes. a() reuses the static key b, calls b.a with the two classes under a lock on b, and
 * returns sC.f() when nothing matches.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Vr {
    private final Map<Yi0, Ur<?, ?>> a = new HashMap<>();
    // Reused lookup key, guarded by its own lock
    private static final Yi0 b = new Yi0();

    public <T, Z> Ur<T, Z> a(Class<T> dataClass, Class<Z> resourceClass) {
        Ur transcoder;
        synchronized (b) {
            b.a(dataClass, resourceClass);
            transcoder = this.a.get(b);
        }
        return transcoder == null ? sC.f() : transcoder;
    }

    public <T, Z> void b(Class<T> dataClass, Class<Z> resourceClass, Ur<T, Z> transcoder) {
        this.a.put(new Yi0(dataClass, resourceClass), transcoder);
    }
}
