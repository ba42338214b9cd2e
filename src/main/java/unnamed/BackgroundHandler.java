/*
 * Keeps one background HandlerThread per name, each with a Handler bound to that thread's Looper,
 * so callers can queue Runnables away from the calling thread. getInstance looks the name up in a
 * shared concurrent map of weak references. It reuses the stored wrapper only if its thread is
 * still alive and not interrupted. Otherwise it drops the entry, then creates, starts and
 * registers a new wrapper under that name.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class BackgroundHandler {
    private static final AnimationTracker log = AnimationTracker.forName(BackgroundHandler.class.getSimpleName());
    private HandlerThread thread;
    private Handler handler;
    /**
     * Weak references let an unused wrapper be garbage-collected; getInstance treats a cleared
     * reference like a dead thread and replaces the entry.
     */
    private static final ConcurrentHashMap<String, WeakReference<BackgroundHandler>> instances = new ConcurrentHashMap(4);

    public static BackgroundHandler getInstance(String name) {
        ConcurrentHashMap concurrentHashMap = instances;
        if (concurrentHashMap.containsKey(name)) {
            BackgroundHandler handler = (BackgroundHandler) ((WeakReference) concurrentHashMap.get(name)).get();
            if (handler != null) {
                HandlerThread thread = handler.thread;
                if (thread.isAlive() && !thread.isInterrupted()) {
                    log.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), name);
                    return handler;
                }
            }
            log.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), name);
            concurrentHashMap.remove(name);
        }
        log.warn(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), name);
        BackgroundHandler stream = new BackgroundHandler(name);
        concurrentHashMap.put(name, new WeakReference(stream));
        return stream;
    }

    private BackgroundHandler(String name) {
        this.thread = new HandlerThread(name);
        // As a daemon, this thread does not by itself keep the JVM running.
        this.thread.setDaemon(true);
        this.thread.start();
        // getLooper blocks until the started thread has prepared its Looper, so start must run
        // before the Handler is built.
        this.handler = new Handler(this.thread.getLooper());
    }

    public Handler getHandler() {
        return this.handler;
    }

    public HandlerThread getThread() {
        return this.thread;
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }
}
