/*
 * Declares start, stop and destroy callbacks that an implementing class receives.
 */
package unnamed;

public interface Lifecycle {
    void onStart();

    void onStop();

    void onDestroy();
}
