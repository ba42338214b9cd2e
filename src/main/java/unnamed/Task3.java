/*
 * Adds a no-argument run method to the Task contract.
 */
package unnamed;

public interface Task3 extends Task {
    void run();
}
