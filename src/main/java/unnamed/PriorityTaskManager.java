package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.PriorityQueue;

/** Tracks the highest priority of a collection of registered tasks. */
public final class PriorityTaskManager {

  /** Thrown when attempting to perform an operation at too low of a priority. */
  public static class PriorityTooLowException extends IOException {

    /**
     * Creates an instance.
     *
     * @param priority The priority that was too low.
     * @param highestPriority The highest registered priority.
     */
    public PriorityTooLowException(int priority, int highestPriority) {
      super(
        "Priority too low [priority=" +  priority + ", highest=" +  highestPriority + ']');
    }
  }

  private final Object lock;

  private final PriorityQueue<Integer> queue;

  private int highestPriority;

  /** Constructs an instance. */
  public PriorityTaskManager() {
    lock = new Object();
    queue = new PriorityQueue<>(10, Collections.reverseOrder());
    highestPriority = Integer.MIN_VALUE;
  }

  /**
   * Adds a task with the given priority.
   *
   * @param priority The priority of the task, where larger numerical values correspond to higher
   *     priorities.
   */
  public void add(int priority) {
    synchronized (lock) {
      queue.add(priority);
      highestPriority = Math.max(highestPriority, priority);
    }
  }

  /**
   * Throws {@link PriorityTooLowException} if the provided priority is not the highest.
   *
   * @param priority A priority.
   */
  public void validate(int priority) throws PriorityTooLowException {
    synchronized (lock) {
      if (highestPriority != priority) {
        throw new PriorityTooLowException(priority, highestPriority);
      }
    }
  }

  /**
   * Removes a task.
   *
   * @param priority The priority of the task to remove.
   */
  public void remove(int priority) {
    synchronized (lock) {
      queue.remove(Integer.valueOf(priority));
      highestPriority = queue.isEmpty() ? Integer.MIN_VALUE : Checks.checkNotNull(queue.peek()).intValue();
      lock.notifyAll();
    }
  }
}
