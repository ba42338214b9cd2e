/*
 * Singleton provider of executors. The lazy holder class creates the instance on first use of
 * create(), and each get() delegates to provideExecutor without caching the result.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Provider<Executor> {
    public static ExecutorFactory create() {
        return InstanceHolder.instance;
    }

    public static Executor provideExecutor() {
        return ProvisionChecks.checkNotNull(SerialExecutorFactory.createSerialExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }

    private static final class InstanceHolder {
        private static final ExecutorFactory instance = new ExecutorFactory();
    }
}
