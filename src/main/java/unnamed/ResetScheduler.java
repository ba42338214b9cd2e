/*
 * A process-wide singleton that keeps the set of recording ids marked as watched. schedule adds
 * the id when watched is true and removes it otherwise, then logs the call.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The recordings whose "new" mark is to be taken off once they were watched. */
public class ResetScheduler {

    private static final ResetScheduler INSTANCE = new ResetScheduler();
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Insertion-ordered, and an id added twice is stored once.
     */
    private final Set<Long> scheduled = new LinkedHashSet<>();

    public static ResetScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the single shared instance may be called from several threads.
     */
    public synchronized void schedule(long recordId, boolean watched) {
        if (watched) {
            scheduled.add(recordId);
        } else {
            scheduled.remove(recordId);
        }
        Logger3.debug(TAG, StringDecoder2.decode("", "") + recordId + StringDecoder2.decode("", "") + watched);
    }
}
