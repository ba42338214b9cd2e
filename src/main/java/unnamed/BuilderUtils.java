/*
 * Creates a background task queue on the given messenger using default TaskQueueOptions.
 */
package unnamed;

public final class BuilderUtils {
    public static BinaryMessenger.TaskQueue applyDefaultBuilder(BinaryMessenger binaryMessenger) {
        return binaryMessenger.makeBackgroundTaskQueue(new BinaryMessenger.TaskQueueOptions());
    }
}
