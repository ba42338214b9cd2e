/*
 * Callbacks for a task's start, integer progress, finish and error, each passed the task, the
 * fetcher and the custom-loader flag.
 */
package unnamed;

public interface TaskCallback {
    void onStart(DataSourceFactory task, is fetcher, boolean customLoader);

    void onProgress(DataSourceFactory task, is fetcher, boolean customLoader, int progress);

    void onFinish(DataSourceFactory task, is fetcher, boolean customLoader);

    void onError(DataSourceFactory task, is fetcher, boolean customLoader);
}
