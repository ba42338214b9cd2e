package unnamed;

/**
 * A factory interface to create {@link Task} instances.
 */
public interface TaskFactory {
    Task create(QueueId queueId);
}
