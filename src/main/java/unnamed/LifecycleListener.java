/*
 * Callback interface receiving androidx Lifecycle events through its single onEvent method.
 */
package unnamed;

public interface LifecycleListener {
    void onEvent(androidx.lifecycle.Lifecycle.Event event);
}
