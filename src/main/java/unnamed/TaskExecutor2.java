/*
 * Runs tasks on one static scheduled pool sized at twice the available processors, either at once
 * or after a delay in milliseconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor2 {
    private static final List<Object> pendingTasks = new ArrayList<>();
    /**
     * Both fields start out as the same pool, and scheduler is the one that submit2 uses.
     */
    private static Executor scheduler = sharedExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    public static Executor sharedExecutor;

    /**
     * A positive timeout schedules the task that many milliseconds later, while zero or a negative
     * value submits it now. A plain Executor gives null, since it returns no Future.
     */
    private static Future<?> submit2(Runnable task, int timeout) {
        Future<?> future;
        if (timeout > 0) {
            if (scheduler instanceof ScheduledExecutorService) {
                future = ((ScheduledExecutorService) scheduler).schedule(task, (long) timeout, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException(StringDecoder2.decode("", ""));
            }
        } else if (scheduler instanceof ExecutorService) {
            future = ((ExecutorService) scheduler).submit(task);
        } else {
            scheduler.execute(task);
            return null;
        }
        return future;
    }

    public static void execute(Runnable task) {
        submit2(task, 0);
    }
}
