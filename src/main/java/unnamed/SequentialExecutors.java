/*
 * Factory for two executors: an OrderedExecutor wrapped around a given delegate, and one shared
 * direct executor that runs each task on the calling thread before execute returns.
 */
package unnamed;

import java.util.concurrent.Executor;

public class SequentialExecutors {

    public static Executor sequentialExecutor(Executor delegate) {
        return new OrderedExecutor(delegate);
    }

    /**
     * An enum with a single constant gives one JVM-wide instance that needs no lazy-initialization
     * code.
     */
    private enum DirectExecutor implements Executor {
        INSTANCE;

        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }
}
