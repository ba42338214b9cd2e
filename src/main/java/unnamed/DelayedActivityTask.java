package unnamed;

import android.app.Activity;

/**
 * Holds a host activity and a pending task that can be cancelled.
 */
public class DelayedActivityTask {
    private Activity activity;
    private int delayMillis = 500;
    private Runnable pendingTask;

    public DelayedActivityTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Releases the activity and cancels the pending task, if any.
     */
    public void cancelPendingTask() {
        this.activity = null;
        if (pendingTask != null) {
            ThreadHelper.getInstance().cancel(pendingTask);
        }
    }

}
