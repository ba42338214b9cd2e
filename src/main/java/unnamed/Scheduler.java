/*
 * Runs a Runnable now, or after a delay given in milliseconds.
 */
package unnamed;

public interface Scheduler {
    void post(Runnable r);
    void postDelayed(long delayMills, Runnable r);
}
