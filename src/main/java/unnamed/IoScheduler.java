/*
 * Offers one shared instance through four equivalent getters. execute passes work to a cached
 * pool, which starts threads on demand and reuses idle ones, so tasks run concurrently with no
 * queue limit.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs TaskChain work on a pool of background threads (for disk and network work). */
public final class IoScheduler implements Executor {
    private static final IoScheduler INSTANCE = new IoScheduler();
    private final ExecutorService pool;

    private IoScheduler() {
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The counter is shared by every thread the factory makes, giving the names io-1,
                // io-2 and so on.
                Thread t = new Thread(r, "io-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive, so running work can be cut off when
                // the process ends.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static IoScheduler get() {
        return INSTANCE;
    }

    public static IoScheduler io() {
        return INSTANCE;
    }

    public static IoScheduler getInstance() {
        return INSTANCE;
    }

    public static IoScheduler instance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
