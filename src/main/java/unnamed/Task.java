package unnamed;

/** An action run when a task chain completes. */
public interface Task {
    void run() throws Exception;
}
