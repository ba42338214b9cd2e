package unnamed;

import java.util.concurrent.Executor;

/**
 * Utility class for releasable executor wrappers.
 */
public final class ExecutorWrappers {

    /**
     * Wraps the given Executor with a ReleasableExecutor.
     *
     * @param executorService the Executor to wrap
     * @param releaseCallback the callback that receives the wrapped Executor on release
     * @return a wrapped ReleasableExecutor
     */
    public static <T extends Executor> ReleasableExecutor wrapExecutor(
            T executorService,
            ReleaseCallback<T> releaseCallback) {

        return new ReleasableExecutor() {

            @Override
            public void execute(Runnable runnable) {
                executorService.execute(runnable);
            }

            @Override
            public void release() {
                releaseCallback.accept(executorService);
            }
        };
    }
}
