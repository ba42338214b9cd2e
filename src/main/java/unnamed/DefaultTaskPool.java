/*
 * Serial-per-key executor on top of one fixed thread pool. A key present in the map means a chain
 * is running for it, and its deque holds only the tasks waiting behind the running one. Tasks of
 * different keys run in parallel, up to the pool's thread count.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A pool of background threads where the tasks of one key run in order, one at a time. */
public class DefaultTaskPool implements Scheduler2 {
    /**
     * At least two threads even on a single-core device; the threads are daemons, so they do not
     * keep the process alive.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "task-pool");
                t.setDaemon(true);
                return t;
            });
    private final Map<String, ArrayDeque<Runnable>> queues = new HashMap<>();

    @Override
    public void schedule(String key, Runnable task) {
        // A null key is treated as "", so all null-key tasks share one chain.
        final String k = key == null ? "" : key;
        synchronized (queues) {
            ArrayDeque<Runnable> queue = queues.get(k);
            if (queue != null) {
                queue.add(task);
                return;
            }
            queues.put(k, new ArrayDeque<Runnable>());
        }
        // Submitted outside the lock; the map entry put above already stops a second chain
        // starting for this key.
        pool.execute(() -> runChain(k, task));
    }

    private void runChain(String key, Runnable first) {
        Runnable next = first;
        while (next != null) {
            try {
                next.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            synchronized (queues) {
                ArrayDeque<Runnable> queue = queues.get(key);
                next = queue == null ? null : queue.poll();
                // The key is removed under the same lock that schedule checks. A task added at the
                // same moment is therefore either polled here or starts a fresh chain.
                if (next == null) {
                    queues.remove(key);
                }
            }
        }
    }
}
