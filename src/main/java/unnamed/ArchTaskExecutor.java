/*
 * Provides one process-wide task executor that forwards its main-thread check, main-thread posting
 * and disk-IO work to a delegate, which starts as a DefaultTaskExecutor. Two static Executor
 * adapters look up the singleton on each call and route the command through it.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor
{
    /**
     * volatile lets the unsynchronized null check in getInstance see a fully built instance once
     * another thread has published it.
     */
    private static volatile ArchTaskExecutor sInstance;
    private final TaskExecutor mDefaultTaskExecutor;
    private TaskExecutor mDelegate;
    private static final Executor sMainThreadExecutor;
    private static final Executor sIOThreadExecutor;
    
    private ArchTaskExecutor() {
        this.mDefaultTaskExecutor = new DefaultTaskExecutor();
        this.mDelegate = this.mDefaultTaskExecutor;
    }
    
    public static Executor getIOThreadExecutor() {
        return ArchTaskExecutor.sIOThreadExecutor;
    }
    
    public static ArchTaskExecutor getInstance() {
        // The fast path skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (ArchTaskExecutor.sInstance != null) {
            return ArchTaskExecutor.sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (ArchTaskExecutor.sInstance == null) {
                ArchTaskExecutor.sInstance = new ArchTaskExecutor();
            }
            return ArchTaskExecutor.sInstance;
        }
    }
    
    private static void runOnMainThread(final Runnable command) {
        getInstance().postToMainThread(command);
    }
    
    private static void runOnDiskIO(final Runnable command) {
        getInstance().executeOnDiskIO(command);
    }
    
    @Override
    public void executeOnDiskIO(final Runnable runnable) {
        this.mDelegate.executeOnDiskIO(runnable);
    }
    
    @Override
    public boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }
    
    @Override
    public void postToMainThread(final Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }
    
    static {
        // Each lambda calls getInstance per command, so these executors always use the singleton's
        // current delegate.
        sMainThreadExecutor = (r -> runOnMainThread(r));
        sIOThreadExecutor = (r -> runOnDiskIO(r));
    }
}
