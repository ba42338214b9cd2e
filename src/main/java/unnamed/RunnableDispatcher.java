/*
 * Declares post, which hands off a Runnable and reports a boolean result.
 */
package unnamed;

public interface RunnableDispatcher {
    boolean post(Runnable r);
}
