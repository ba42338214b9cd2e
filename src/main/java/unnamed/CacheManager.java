/*
 * Keeps two in-memory LRU key maps, one plain and one secure, each wrapped in a Store that marks
 * itself dirty on a change and writes a snapshot through KeyEncoder.persist under cacheName.
 * Writes are batched: put marks the map and queues at most one flush per store on the
 * BackgroundExecutor, and the flush clears the mark before persisting. create seeds both maps from
 * KeyEncoder.derive without marking them, so nothing is written until the first change.
 * getInstance builds a shared instance with a null CipherSpec.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class CacheManager {

    private final Store unsecureStore;
    private final Store secureStore;
    private final String cacheName;
    private final KeyEncoder codec;
    private final BackgroundExecutor scheduler;
    private final AtomicMarkableReference<String> lastKey;

    private static final String SESSION_KEY = "session";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CacheManager instance;

    /** The app's store of report keys (created on first use, saved in the background). */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(StringDecoder2.decode("", ""), null,
                            new BackgroundExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()));
                }
            }
        }
        return instance;
    }

    /** Saves the pending changes of the app's store now. */
    public static void refresh() {
        // Flushes on the calling thread rather than the executor; does nothing before getInstance
        // has run, and a store without changes writes nothing.
        CacheManager cache = instance;
        if (cache != null) {
            cache.unsecureStore.flush();
            cache.secureStore.flush();
        }
    }

    /** Notes the session (a recording) that starts now. */
    public void begin(String name) {
        putUnsecure(SESSION_KEY, name);
    }

    /** Notes that the session ended. */
    public void end() {
        putUnsecure(SESSION_KEY, "");
    }

    /** Forgets every key. */
    public void clear() {
        // Replacing the map and setting the mark under the store's monitor matches flush, which
        // snapshots under the same monitor.
        synchronized (unsecureStore) {
            unsecureStore.store.set(new LruMap(64, 1024), true);
        }
        synchronized (secureStore) {
            secureStore.store.set(new LruMap(64, 8192), true);
        }
        unsecureStore.scheduleFlush();
        secureStore.scheduleFlush();
    }

    /**
     * Stateless helper that builds a one-off KeyEncoder for the spec.
     */
    public static String encodeKey(String password, CipherSpec codecSpec) {
        return (new KeyEncoder(codecSpec)).encode(password);
    }

    public static CacheManager create(String encoded, CipherSpec codec, BackgroundExecutor scheduler) {
        KeyEncoder kc = new KeyEncoder(codec);
        CacheManager cache = new CacheManager(encoded, codec, scheduler);
        // derive with false fills the plain map and with true the secure one; loading into the
        // reference leaves the dirty mark unset.
        Map insecure = kc.derive(encoded, false);
        cache.unsecureStore.store.getReference().load(insecure);
        Map secure = kc.derive(encoded, true);
        cache.secureStore.store.getReference().load(secure);
        String pass = kc.encode(encoded);
        cache.lastKey.set(pass, false);
        return cache;
    }

    public CacheManager(String cacheName, CipherSpec codec, BackgroundExecutor scheduler) {
        this.unsecureStore = new Store(false);
        this.secureStore = new Store(true);
        this.lastKey = new AtomicMarkableReference<String>(null, false);
        this.cacheName = cacheName;
        // codec may be null, as it is from getInstance; KeyEncoder receives it as is.
        this.codec = new KeyEncoder(codec);
        this.scheduler = scheduler;
    }

    public Map<String, String> getUnsecureMap() {
        return this.unsecureStore.getEntries();
    }

    public Map<String, String> getSecureMap() {
        return this.secureStore.getEntries();
    }

    public boolean putUnsecure(String key, String value) {
        return this.unsecureStore.put(key, value);
    }

    /**
     * One map plus its dirty mark; put and clear set the mark, and flush clears it.
     */
    private class Store {

        private final boolean secure;
        /**
         * Holds the one flush queued on the executor, or null when none is queued.
         */
        private final AtomicReference<Callable<Void>> pendingTask;
        final AtomicMarkableReference<LruMap> store;

        public Store(boolean secure) {
            this.pendingTask = new AtomicReference<>(null);
            this.secure = secure;
            // The secure map gets the larger limit, 8192 versus 1024.
            int maxLength = secure ? 8192 : 1024;
            LruMap map = new LruMap(64, maxLength);
            this.store = new AtomicMarkableReference<LruMap>(map, false);
        }

        /**
         * Resets pendingTask before flushing, so a put arriving during the write queues a fresh
         * flush instead of being lost.
         */
        private Void clearPending() {
            this.pendingTask.set(null);
            this.flush();
            return null;
        }

        private void scheduleFlush() {
            CacheManager.Store self = this;
            Callable task = () -> {
                return self.clearPending();
            };
            // Only the caller that swaps null for its task submits it; later changes are covered
            // by the flush already queued.
            if (this.pendingTask.compareAndSet(null, task)) {
                CacheManager.this.scheduler.submit(task);
            }

        }

        /**
         * Takes the snapshot and clears the mark under the monitor, then persists outside it so
         * slow writes do not block put.
         */
        private void flush() {
            Map<String, String> data = null;
            synchronized (this) {
                if (this.store.isMarked()) {
                    data = this.store.getReference().snapshot();
                    this.store.set(this.store.getReference(), false);
                }
            }

            if (data != null) {
                CacheManager.this.codec.persist(CacheManager.this.cacheName, data, this.secure);
            }

        }

        public Map<String, String> getEntries() {
            return this.store.getReference().snapshot();
        }

        /**
         * Returns false and schedules nothing when putValue reports no change.
         */
        public boolean put(String key, String value) {
            synchronized (this) {
                boolean changed = this.store.getReference().putValue(key, value);
                if (!changed) {
                    return false;
                }

                this.store.set(this.store.getReference(), true);
            }

            this.scheduleFlush();
            return true;
        }
    }
}
