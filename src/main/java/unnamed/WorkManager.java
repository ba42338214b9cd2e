/*
 * Abstract entry point for scheduling work, where static getInstance and initialize delegate to
 * WorkManagerImpl and subclasses implement batch enqueueing and cancellation by tag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {
    protected WorkManager() {
    }

    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(Context context, Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    public final StateSource enqueueRequest(WorkRequest workRequest) {
        // A single request is wrapped in an immutable one-element list and passed to
        // enqueueRequests.
        return enqueueRequests(Collections.singletonList(workRequest));
    }

    public abstract StateSource cancelAllWorkByTag(String str);

    public abstract StateSource enqueueRequests(List<? extends WorkRequest> list);
}
