/*
 * Abstract handler that receives a Record, reachable through a shared static instance.
 */
package unnamed;

public abstract class ActionDispatcher {

  /**
   * Global slot for the active dispatcher; it stays null until something assigns it.
   */
  public static ActionDispatcher instance;

  public abstract void handle(Record record);
}
