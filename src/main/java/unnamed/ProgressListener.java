/*
 * Callback for progress with elapsed time, index changes and resets.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(int progress, int elapsedTime);

    void onIndexChanged(int index);

    void onReset();
}
