/*
 * Exposes an executor, a direct execute method and a SerialExecutor dispatcher.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    public Executor getExecutor();
    void execute(Runnable command);

    public SerialExecutor getDispatcher();
}
