package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one value (the screen-capture consent) for the sessions that use it. A session takes an entry and
 * releases it when it ends; a scheduled reset runs only once no entry is held any more.
 */
public class CaptureStore<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Long> held = new HashSet<>();
    private long nextId = 1L;
    private T value;
    private Runnable pendingReset;

    public static class Entry<T> {
        public final long id;
        public final T value;

        Entry(long id, T value) {
            this.id = id;
            this.value = value;
        }
    }

    public synchronized void set(T value) {
        this.value = value;
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void clear() {
        this.value = null;
    }

    public synchronized Entry<T> handle() {
        long id = nextId++;
        held.add(id);
        return new Entry<>(id, value);
    }

    public void release(long id) {
        Runnable reset;
        synchronized (this) {
            if (!held.remove(id) || !held.isEmpty()) {
                return;
            }
            reset = pendingReset;
            pendingReset = null;
        }
        if (reset != null) {
            handler.post(reset);
        }
    }

    public void schedule(long delayMillis, Runnable reset) {
        handler.postDelayed(() -> {
            synchronized (CaptureStore.this) {
                if (!held.isEmpty()) {
                    pendingReset = reset;
                    return;
                }
            }
            reset.run();
        }, delayMillis);
    }
}
