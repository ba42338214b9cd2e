/*
 * Holds one batch of work requests plus the chains it must follow, forming a graph walked upward
 * through parents. Each chain gathers its own ids and those of every ancestor at construction.
 * hasCycles walks that graph depth-first, looking for an id that reappears in a direct parent.
 * enqueue submits an EnqueueTask to the manager's task executor, and markEnqueued sets the flag
 * that stops further submissions.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A chain of work requests together with the chains it depends on.
 */
public class WorkContinuationChain extends ContinuationBase {

    private static final String TAG = Logger.tagFor("WorkContinuationImpl");

    private final WorkEngine manager;
    private final String name;
    private final ExistingWorkPolicy existingWorkPolicy;
    private StateSource enqueueResult;
    private final List<? extends WorkItem> workRequests;
    private final List<WorkContinuationChain> parents;
    private final List<String> workIds;
    /**
     * Lists every ancestor's ids, then this chain's. Each parent's list already includes its own
     * ancestors, so an ancestor shared by two parents appears twice.
     */
    private final List<String> allIds;
    private boolean enqueued;

    /**
     * Builds a chain with no name, the KEEP policy and no parents.
     */
    public WorkContinuationChain(
            WorkEngine workManager,
            List<? extends WorkItem> work) {
        this(workManager, null, ExistingWorkPolicy.KEEP, work, null);
    }

    public WorkContinuationChain(
            WorkEngine workManager,
            String name,
            ExistingWorkPolicy existingWorkPolicy,
            List<? extends WorkItem> work,
            List<WorkContinuationChain> parents) {
        this.manager = workManager;
        this.name = name;
        this.existingWorkPolicy = existingWorkPolicy;
        this.workRequests = work;
        this.parents = parents;
        // work must be non-null, while parents may be null.
        this.workIds = new ArrayList<>(work.size());
        this.allIds = new ArrayList<>();
        if (parents != null) {
            for (WorkContinuationChain parent : parents) {
                allIds.addAll(parent.allIds);
            }
        }
        for (int i = 0; i < work.size(); ++i) {
            String id = work.get(i).getId();
            workIds.add(id);
            allIds.add(id);
        }
    }

    /**
     * Utility method for determining if a work continuation has cycles.
     *
     * @param root    The continuation to check
     * @param current A Set of ids collected on the current path
     * @return {@code true} if we have cycles; {@code false} otherwise
     */
    private static boolean hasCycle(WorkContinuationChain root, Set<String> current) {
        // current holds the ids of every chain on the walk from the starting chain to root; a
        // cycle is any of them also found in root's direct parents.
        current.addAll(root.getIds());
        Set<String> parentIds = collectParentIds(root);
        for (String id : current) {
            if (parentIds.contains(id)) {
                return true;
            }
        }
        List<WorkContinuationChain> parents = root.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (WorkContinuationChain parent : parents) {
                if (hasCycle(parent, current)) {
                    return true;
                }
            }
        }
        // Backtracks so that sibling branches are checked only against their own path.
        current.removeAll(root.getIds());
        return false;
    }

    /**
     * Collects the ids of the direct parent chains.
     *
     * @return All ids of the parent chains
     */
    public static Set<String> collectParentIds(WorkContinuationChain root) {
        // Only direct parents are read, not further ancestors; a null or empty parent list gives
        // an empty set.
        Set<String> result = new HashSet<>();
        List<WorkContinuationChain> parents = root.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (WorkContinuationChain parent : parents) {
                result.addAll(parent.getIds());
            }
        }
        return result;
    }

    /**
     * Until markEnqueued sets the flag, each call submits a fresh EnqueueTask and keeps its
     * operation. After that, only a log line is written and the last stored result is returned,
     * which is null if none was ever stored.
     */
    public StateSource enqueue() {
        if (!enqueued) {
            EnqueueTask enqueueRunnable = new EnqueueTask(this);
            manager.getTaskExecutor().execute(enqueueRunnable);
            enqueueResult = enqueueRunnable.getOperation();
        } else {
            Logger.getInstance().info(TAG,
                    String.format("Already enqueued work ids (%s)", TextUtils.join(", ", workIds)));
        }
        return enqueueResult;
    }

    public ExistingWorkPolicy getExistingWorkPolicy() {
        return existingWorkPolicy;
    }

    public List<String> getIds() {
        return workIds;
    }

    public String getName() {
        return name;
    }

    public List<WorkContinuationChain> getParents() {
        return parents;
    }

    public List<? extends WorkItem> getWorkRequests() {
        return workRequests;
    }

    public WorkEngine getManager() {
        return manager;
    }

    /**
     * Starts the walk with an empty path set.
     */
    public boolean hasCycles() {
        return hasCycle(this, new HashSet<String>());
    }

    public boolean isEnqueued() {
        return enqueued;
    }

    public void markEnqueued() {
        enqueued = true;
    }
}
