/*
 * Scheduler that runs posted and delayed tasks on the main thread through a Handler bound to the
 * main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadScheduler implements Scheduler {
    private final Handler handler = HandlerFactory.createHandler(Looper.getMainLooper());

    @Override
    public void postDelayed(long delayMills, Runnable runnable) {
        // Handler takes the runnable first, so the arguments are swapped.
        handler.postDelayed(runnable, delayMills);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
