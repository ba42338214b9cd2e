/*
 * Callback interface that receives a Lifecycle event through its single method.
 */
package unnamed;

public interface Listener4 {
    void onEvent(Lifecycle event);
}
