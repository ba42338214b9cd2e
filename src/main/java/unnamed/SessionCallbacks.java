/*
 * Callback pair that receives a session object when it starts and when it stops.
 */
package unnamed;

public interface SessionCallbacks {
    void onStart(StartedSession session);
    void onStop(StoppedSession session);
}
